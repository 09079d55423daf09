package com.seltatro.coreclasses.notification.structure;

/**
 * Told when the structure of a tracked object, e.g. a database, has changed.
 */
public interface IStructureTracker {
	/**
	 * The trackable is passed so that one tracker can watch several objects.
	 */
	void notifyStructureChanged(IStructureTrackable trackable);
}
