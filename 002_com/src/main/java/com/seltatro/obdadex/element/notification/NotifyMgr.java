package com.seltatro.obdadex.element.notification;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.INotifyMgr;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.sketch.core.Diagram;

/**
 * Passes the changes of one database's objects on to their observers, the database and the
 * diagrams that draw them.
 */
public class NotifyMgr implements INotifyMgr {

    private final Database db_;
    /**
     * enabled_ stops idfChanged and tableChanged entirely. dbEnabled_ only stops the database
     * update step.
     */
    private boolean enabled_ = true;
    private boolean dbEnabled_ = true;

    public NotifyMgr(final Database db) {
        db_ = db;
    }

    public void setEnabled(final boolean enabled) {
        enabled_ = enabled;
    }

    public boolean getEnabled() {
        return enabled_;
    }

    public void setDbEnabled(final boolean dbEnabled) {
        dbEnabled_ = dbEnabled;
    }

    public boolean getDbEnabled() {
        return dbEnabled_;
    }

    /** Notifies the collector's observers, then updates the db. */
    public void idfChanged(final Collector coll, final Identifiable idf) {
        if (!enabled_) {
            return;
        }
        // The collector's observers get a null argument, not the update chain, and they are told
        // before the database.
        if (coll instanceof IObservable) {
            ((IObservable) coll).notifyObservers(null);
        }
        UpdateChain chain = new UpdateChain(idf);
        chain.add(coll);
        checkUpdateDb(chain);
    }

    /** No changes, just updates the db. */
    public void updateDb() {
        // Only dbEnabled_ is checked here, so the database is still updated while enabled_ is
        // false.
        checkUpdateDb(new UpdateChain(null));
    }

    /**
     * Notifies the table's observers, updates the db, then every diagram that holds a glyph for
     * the table.
     */
    public void tableChanged(final Table tbl, final Identifiable idf) {
        if (!enabled_) {
            return;
        }
        UpdateChain chain = new UpdateChain(idf);
        chain.add(tbl);
        // Order matters: the table's observers first, then the database, then the diagrams, all
        // with the same chain.
        tbl.notifyObservers(chain);
        checkUpdateDb(chain);
        String tblDotNote = tbl.getDotNote();
        for (Diagram diagram : db_.getDiagrams()) {
            // A diagram is updated only if it holds a glyph keyed by the table's dot note.
            if (diagram.getGlyph(tblDotNote) != null) {
                diagram.update(chain);
            }
        }
    }

    private void checkUpdateDb(final UpdateChain chain) {
        if (dbEnabled_) {
            db_.update(chain);
        }
    }
}
