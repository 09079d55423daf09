package com.seltatro.coreclasses.dataEntry;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;

/**
 * A panel that edits one Identifiable of a Collector and checks the entered data.
 */
public interface DataEditor
	extends ISized
{
	String getTitle();

	/** @return the object being edited */
	Identifiable getDataObject();

	/** @return the collector the edited object belongs to */
	Collector getCollector();

	/** @return whether the entered data passed, with its summary and detail */
	ITestResult validateData();

	/**
	 * Sets whether each edit is written to the data object at once.
	 */
	void setSyncOnEdit(boolean sync);
}
