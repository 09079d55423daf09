package com.seltatro.obdadex.element.notification.structure;

/**
 * Contract for objects that support structure notification when something has changed.
 */
public interface IStructureTrackable {
	/**
	 * Registers a tracker to be told about structure changes.
	 */
	public void addStructureTracker(IStructureTracker structureTracker);

	public void removeStructureTracker(IStructureTracker structureTracker);

	/**
	 * Reports how many registrations exist, counting duplicates.
	 */
	public int getStructureTrackerCount() ;

}
