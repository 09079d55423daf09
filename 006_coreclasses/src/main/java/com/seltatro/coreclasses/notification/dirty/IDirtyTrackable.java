package com.seltatro.coreclasses.notification.dirty;

/**
 * An object that reports its changes to the tracker set on it.
 */
public interface IDirtyTrackable {
    /**
     * The tracker that is told of the later changes of this object.
     */
    void setDirtyTracker(IDirtyTracker tracker);
}
