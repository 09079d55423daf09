package com.seltatro.coreclasses.dataEntry;

import com.seltatro.coreclasses.display.IPanelContainer;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;

/**
 * A panel that edits data on its own and saves it when its container asks.
 */
public interface IDataEditPanel
	extends ITitled, ISized
{
	/** @return whether there are changes that are not saved */
	boolean isDirty();

	/**
	 * Gives the outcome of saving as an ITestResult.
	 */
	ITestResult save();

	/**
	 * The container whose title this panel sets.
	 */
	void setPanelContainer(IPanelContainer panelContainer);
}
