package com.seltatro.coreclasses.notification;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;

/**
 * Passes the changes of the objects of a collector on to the views that show them.
 */
public interface INotifyMgr {
    /** Turns the passing on of changes on or off. */
    void setEnabled(boolean enabled);

    /**
     * Passes on that idf in coll has changed, unless passing on is turned off.
     */
    void idfChanged(Collector coll, Identifiable idf);
}
