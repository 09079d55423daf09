package com.seltatro.coregui.label;

import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.SwingThemeCtrl;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * A StatusLabel is used as a component of the StatusBar class. Each label
 * contains its proportion size that the StatusBar uses during placement,
 * some optional text and an optional icon; without an icon a default
 * strip icon is used.
 *
 * Additionally, text that has '...' in it is drawn in the busy colour, to
 * indicate it is a busy process. For e.g. "Loading.....".
 */
public final class StatusLabel extends JLabel
{

	private int proportion_;
	private SwingThemeCtrl themeCtrl_;
	private ImageIcon icon_;

	private Color foreColor_;

	private static final Color BUSY_COLOR = Color.BLACK;

	/**
	 * The proportion is only stored here and handed back unchanged by getProportion for the
	 * StatusBar to use during placement.
	 */
	public StatusLabel(int proportion, String text, ImageIcon icon)
	{
		super(text);

		proportion_ = proportion;

		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

		icon_ = icon;

		if(icon_ == null)
		{
			icon_ = Icons.VERT_STRIP;
		}

		// Captured before any text change so setText can restore this colour once the text no
		// longer contains "...".
		foreColor_ = getForeground();

		setCosmetics();
		setIcon(icon_);
	}

	private void setCosmetics()
	{
	}

	private void setDefaultBorder()
	{
		Border in = BorderFactory.createMatteBorder(4, 0, 0, 0, Icons.STATUS_BORDER_TOP);
		Border out = BorderFactory.createMatteBorder(0, 0, 4, 0, Icons.STATUS_BORDER_BTM);
		CompoundBorder both = BorderFactory.createCompoundBorder(in, out);
		setBorder(both);
	}

	public int getProportion()
	{
		return proportion_;
	}

	/**
	 * The method detects if the text is meant to look busy, i.e. contains
	 * '...' and switches to the busy foreground colour; otherwise the
	 * original foreground colour is restored.
	 */
	@Override
	public void setText(String text)
	{
		super.setText(text);

		// Null text is treated as not busy; any run of three or more dots, as in "Loading.....",
		// counts as busy.
		if(text != null && text.indexOf("...") >= 0)
		{
			setForeground(BUSY_COLOR);
		}
		else
		{
			setForeground(foreColor_);
		}
	}
}
