package com.seltatro.coreclasses.dataEntry;

import javax.swing.RootPaneContainer;

/**
 * A panel that is told the window it is shown in.
 */
public interface IChildComponent
{
	void setParentContainer(RootPaneContainer parentContainer);
}
