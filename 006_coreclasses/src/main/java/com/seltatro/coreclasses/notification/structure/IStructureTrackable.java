package com.seltatro.coreclasses.notification.structure;

/**
 * An object that tells its structure trackers when its structure changes.
 */
public interface IStructureTrackable {
	void addStructureTracker(IStructureTracker structureTracker);

	void removeStructureTracker(IStructureTracker structureTracker);

	/**
	 * The number of structure trackers added and not yet removed.
	 */
	int getStructureTrackerCount();
}
