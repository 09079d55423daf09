package com.seltatro.coreclasses.interfaces;

import javax.swing.ImageIcon;

/**
 * A panel that tells the title, tool tip and icon of the frame it is shown in.
 */
public interface ITitled
{
	/**
	 * The title of the frame that holds this panel.
	 */
	String getTitle();

	String getToolTip();

	ImageIcon getIcon();
}
