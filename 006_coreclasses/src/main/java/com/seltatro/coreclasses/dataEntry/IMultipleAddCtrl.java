package com.seltatro.coreclasses.dataEntry;

/**
 * Adds the object being edited and keeps the editor open for another one.
 */
public interface IMultipleAddCtrl
{
	void addAndAddAnother();
}
