package com.seltatro.coreclasses.display;

/**
 * The window or tab that holds a panel; the panel sets its title.
 */
public interface IPanelContainer {
	void setTitle(String title);
}
