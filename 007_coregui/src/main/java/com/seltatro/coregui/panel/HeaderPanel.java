/*
 * Shows a title as one label filling a border-layout panel, styled through the default theme
 * controller. The panel itself goes to the theme, the label takes the header font of the given
 * level, and an optional one-pixel bottom line underlines it.
 */
package com.seltatro.coregui.panel;

import com.seltatro.coregui.display.SwingThemeCtrl;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A title line above a panel, drawn in the theme's header font for its level; optionally
 * underlined.
 */
public class HeaderPanel extends JPanel
{
	private JLabel lblTitle_ = new JLabel();

	public HeaderPanel(String title)
	{
		// The one-argument form uses header level 1 with no underline.
		this(title, 1, false);
	}

	public HeaderPanel(String title, int headerLevel, boolean underline)
	{
		super(new BorderLayout());
		SwingThemeCtrl themeCtrl = SwingThemeCtrl.getDefaultCtrlInstance();
		themeCtrl.process(this);
		lblTitle_.setFont(themeCtrl.getFontTheme().getHeaderFont(headerLevel));
		if(underline)
		{
			// The line colour is read from the label's foreground once, here, so later foreground
			// changes do not recolour it.
			lblTitle_.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, lblTitle_.getForeground()));
		}
		setTitle(title);
		add(lblTitle_, BorderLayout.CENTER);
	}

	public void setTitle(String title)
	{
		lblTitle_.setText(title);
	}

	public String getTitle()
	{
		return lblTitle_.getText();
	}
}
