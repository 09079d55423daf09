package com.seltatro.obdadex.element.notification.structure;

/**
 * A class implementing this contract will be notified if the object which is
 * being tracked has had its table structure change
 */
public interface IStructureTracker {
	/**
	 * Receives the structure that changed, not the element inside it.
	 */
	public void notifyStructureChanged(IStructureTrackable clzz);
}
