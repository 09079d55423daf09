package com.seltatro.obdadex.element.notification.dirty;

/**
 * Contract for objects that support 'dirty' notification when something has changed.
 */
public interface IDirtyTrackable {
	/**
	 * Installs the tracker that this object reports its changes to.
	 */
	public void setDirtyTracker(IDirtyTracker tracker);
}
