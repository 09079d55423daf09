package com.seltatro.obdadex.element.notification.dirty;

/**
 * A class implementing this contract will be notified if the object which is
 * being tracked has changed.
 */
public interface IDirtyTracker {
	/**
	 * Receives the changed object, which may be of any type.
	 */
	public void notifyDirty(Object clzz);
}
