package com.seltatro.coreclasses.notification.dirty;

/**
 * Default implementation of IDirtyTrackable.
 */
public final class BasicDirtyTrackable implements IDirtyTrackable {
    /**
     * An tracker to inform when this object's state has been modified.
     * @return
     */
    public IDirtyTracker getDirtyTracker()
    {
        return tracker_;
    }

    /**
     * An tracker to inform when this object's state has been modified.
     * @param tracker
     */
    public void setDirtyTracker(final IDirtyTracker tracker)
    {
        tracker_ = tracker;
    }

    //--------------------------------------------------------------------
    // Attributes...
    //--------------------------------------------------------------------
    private IDirtyTracker tracker_ = null;
}
