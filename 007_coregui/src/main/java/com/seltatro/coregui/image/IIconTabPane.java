package com.seltatro.coregui.image;

import javax.swing.Icon;

/**
 * A panel with tabs whose icons can be read and replaced, e.g. to animate a busy tab.
 */
public interface IIconTabPane
{
	void setIconAt(int index, Icon icon);

	Icon getIconAt(int index);
}
