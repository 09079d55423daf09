package com.seltatro.dbwrenchgui.db.worker.meta;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coregui.display.status.IStatusDisplayer;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.jdesktop.swingworker.IThreadObserver;
import com.seltatro.coregui.jdesktop.swingworker.SwingWorker;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.object.Database;

import javax.swing.JButton;

/**
 * Reverse engineers the database of a server off the event thread. For a reverse sync only the
 * objects are read; otherwise the server's version is kept in the configuration and the database
 * gets a default diagram. The thread observer is told when it is done and takes the database
 * with getRevEngDb, which is null when it failed.
 */
public class RevEngWorker extends SwingWorker<Database, Void> {
    private IStatusDisplayer statusDisplayer_;
    private JButton disabledBtn_;
    private JdbcConfig config_;
    private IMetaDataCtrl metaDataCtrl_;
    private boolean forRevSync_ = false;

    public void setDisabledButton(JButton btn) {
        disabledBtn_ = btn;
    }

    public void setStatusDisplayer(IStatusDisplayer statusDisplayer) {
        statusDisplayer_ = statusDisplayer;
    }

    public void setForRevSync(boolean forRevSync) {
        forRevSync_ = forRevSync;
    }

    public boolean getForRevSync() {
        return forRevSync_;
    }

    /**
     * forRevSync is read in doInBackground, and the button and status displayer are read here, so
     * their setters must be called before this.
     */
    public void startRevEng(JdbcConfig config, IMetaDataCtrl metaDataCtrl, IThreadObserver threadObserver) {
        config_ = config;
        metaDataCtrl_ = metaDataCtrl;
        setThreadObserver(threadObserver);
        if (disabledBtn_ != null) {
            disabledBtn_.setEnabled(false);
        }
        if (statusDisplayer_ != null) {
            statusDisplayer_.setStatusMsg("Analyzing Server Database...");
            statusDisplayer_.startAnimation();
        }
        execute();
    }

    protected Database doInBackground() throws Exception {
        Database revDb;
        // Only the full reverse engineer stores the DBMS version in the config and adds a default
        // diagram; the sync path changes neither.
        if (forRevSync_) {
            revDb = metaDataCtrl_.revEngForSync();
        } else {
            config_.setVersion(metaDataCtrl_.getDbmsVersion());
            revDb = metaDataCtrl_.reverseEngineer();
            revDb.addDefaultDiagram();
        }
        return revDb;
    }

    /**
     * Runs on success and on failure, so the button is enabled again and the status reset either
     * way, before super.done().
     */
    protected void done() {
        if (disabledBtn_ != null) {
            disabledBtn_.setEnabled(true);
        }
        if (statusDisplayer_ != null) {
            statusDisplayer_.stopAnimation();
            statusDisplayer_.setStatusMsg(StrHelper.READY_STR);
        }
        super.done();
    }

    /**
     * A failure of the reverse engineering is shown to the user, and null is returned.
     */
    public Database getRevEngDb() {
        try {
            return get();
        } catch (Exception e) {
            // The worker's exception usually wraps the real one; its message is shown, or that of
            // the exception itself when there is no cause.
            Throwable cause = (e.getCause() != null) ? e.getCause() : e;
            // Each failing call shows the message again, so this should be called once per run.
            GuiMessageHelper.showGeneralAppErrMsg(null, JdbcHelper.cleanMySqlConnErrMsg(cause.getMessage()));
            return null;
        }
    }
}
