package com.seltatro.coregui.display;

import com.seltatro.coreclasses.display.BlueAngelTheme;
import com.seltatro.coreclasses.display.IColorTheme;
import com.seltatro.coreclasses.display.IFontTheme;
import com.seltatro.coreclasses.display.StandardFontTheme;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

/**
 * Applies a font theme and a colour theme to Swing components. The control ids passed to the
 * themes name the kind of component being themed.
 */
public final class SwingThemeCtrl
{
	/**
	 * Control ids name the kind of component. They are passed to the themes as keys.
	 */
	public static final int CTRL_LIST = 1;
	public static final int CTRL_TABLE = 3;
	public static final int CTRL_TREE = 4;
	public static final int CTRL_OTHER = 9;
	public static final int CTRL_TEXT = 12;
	public static final int CTRL_COMBO = 15;
	public static final int CTRL_VIEWPORT = 21;
	/**
	 * A header level, not a control id; it shares the value 1 with CTRL_LIST but is only passed to
	 * the header getters.
	 */
	public static final int HEADER_TABLE = 1;

	private static SwingThemeCtrl defaultCtrl__ = null;

	private IFontTheme fontTheme_;
	private IColorTheme colorTheme_;

	/**
	 * The newest ctrl becomes the default instance, so a theme change made by building a new ctrl
	 * reaches every panel that asks for the default.
	 */
	public SwingThemeCtrl(IFontTheme fontTheme, IColorTheme colorTheme)
	{
		fontTheme_ = fontTheme;
		colorTheme_ = colorTheme;
		// Every construction replaces the default, including the fallback made in
		// getDefaultCtrlInstance.
		defaultCtrl__ = this;
	}

	public static synchronized SwingThemeCtrl getDefaultCtrlInstance()
	{
		if(defaultCtrl__ == null)
		{
			// The constructor stores itself as the default, so the new instance need not be kept
			// here.
			new SwingThemeCtrl(new StandardFontTheme(), new BlueAngelTheme());
		}
		return defaultCtrl__;
	}

	public IFontTheme getFontTheme()
	{
		return fontTheme_;
	}

	public IColorTheme getColorTheme()
	{
		return colorTheme_;
	}

	public Color getUneditColumnBackground()
	{
		return colorTheme_.getUneditColumnBackground();
	}

	/**
	 * Sets the theme font on the component, and the theme colours on text, list, table, tree and
	 * combo components and on a scroll pane's viewport; other components keep their own colours.
	 */
	public void process(Component comp)
	{
		// Every component gets the theme font, even CTRL_OTHER ones that keep their colours.
		int id = getCtrlId(comp);
		comp.setFont(fontTheme_.getFont(id));

		// Text components are checked first because their colours depend on whether they are
		// editable.
		if(comp instanceof JTextComponent)
		{
			boolean editable = ((JTextComponent)comp).isEditable();
			comp.setBackground(colorTheme_.getTextBackground(id, editable));
			comp.setForeground(colorTheme_.getTextForeground(id, editable));
		}
		else if(comp instanceof JScrollPane)
		{
			((JScrollPane)comp).getViewport().setBackground(colorTheme_.getBackground(id));
		}
		else if(id != CTRL_OTHER)
		{
			comp.setBackground(colorTheme_.getBackground(id));
			comp.setForeground(colorTheme_.getForeground(id));
		}

		// The table header is themed separately, with the level-1 header font and colours.
		if(comp instanceof JTable && ((JTable)comp).getTableHeader() != null)
		{
			Component header = ((JTable)comp).getTableHeader();
			header.setFont(fontTheme_.getHeaderFont(HEADER_TABLE));
			header.setBackground(colorTheme_.getHeaderBackground(HEADER_TABLE));
			header.setForeground(colorTheme_.getHeaderForeground(HEADER_TABLE));
		}
	}

	/**
	 * The first matching type wins. Anything unlisted is CTRL_OTHER, which process leaves
	 * uncoloured.
	 */
	private static int getCtrlId(Component comp)
	{
		int id = CTRL_OTHER;
		if(comp instanceof JTextComponent)
		{
			id = CTRL_TEXT;
		}
		else if(comp instanceof JList)
		{
			id = CTRL_LIST;
		}
		else if(comp instanceof JTable)
		{
			id = CTRL_TABLE;
		}
		else if(comp instanceof JTree)
		{
			id = CTRL_TREE;
		}
		else if(comp instanceof JComboBox)
		{
			id = CTRL_COMBO;
		}
		else if(comp instanceof JScrollPane)
		{
			id = CTRL_VIEWPORT;
		}
		return id;
	}
}
