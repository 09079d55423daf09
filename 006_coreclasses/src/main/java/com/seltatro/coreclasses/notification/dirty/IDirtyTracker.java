package com.seltatro.coreclasses.notification.dirty;

/**
 * Told by the tracked objects when they have changed; the same contract as the model's
 * IDirtyTracker, so a tracker serves both.
 */
public interface IDirtyTracker
	extends com.seltatro.obdadex.element.notification.dirty.IDirtyTracker {
}
