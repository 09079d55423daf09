package com.seltatro.coreclasses.notification.dirty;

/**
 * Basic implementation of the IDirtyTracker interface
 */
public final class BasicDirtyTracker implements IDirtyTracker {
    /**
     * get the notified value.
     * @return Current value of the notifiecation property.
     */
    public boolean getNotified()
    {
        return notified_;
    }

    /**
     * Sets the notified flag.
     * @param notified The value of the notifiied flag.
     */
    public void setNotified(final boolean notified)
    {
        // The only way to reset the flag that notifyDirty sets.
        notified_ = notified;
    }

    /**
     * Notifies the object of state change.
     * @param obj Object that changed.
     */
    public void notifyDirty(final Object obj)
    {
        // The object passed in is ignored; only the fact that a change happened is recorded.
        setNotified(true);
    }

    //--------------------------------------------------------------------
    // Attributes...
    //--------------------------------------------------------------------
    private boolean notified_ = false;
 
}
