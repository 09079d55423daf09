package com.seltatro.coregui.dataEntry;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;

import javax.swing.AbstractAction;

/**
 * Makes the actions that open the editors for adding or updating an identifiable of a collector.
 * A null action means the factory has no editor for it, so the caller uses its own.
 */
public interface IEditorActionFactory
{
	/**
	 * No identifiable exists yet, so the editor is chosen by class name; null when the factory has
	 * none.
	 */
	AbstractAction getAddEditorAction(Collector collector, String className);

	/**
	 * Null when the factory has no update editor for this identifiable.
	 */
	AbstractAction getUpdateEditorAction(Collector collector, Identifiable idf);
}
