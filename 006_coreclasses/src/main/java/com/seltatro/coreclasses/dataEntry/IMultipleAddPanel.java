package com.seltatro.coreclasses.dataEntry;

/**
 * An editor that adds one object after another; resetUI clears it for the next one.
 */
public interface IMultipleAddPanel
	extends DataEditor
{
	void resetUI();
}
