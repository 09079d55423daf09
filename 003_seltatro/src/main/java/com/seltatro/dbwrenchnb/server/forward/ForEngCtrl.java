/*
 * A single shared controller that compares a server's database, read back by reverse engineering,
 * with the design. It keeps the resulting script, the failure result and the truncation warning
 * for later calls. getWasExecuted and getBackupWarningStr read that stored state, so they describe
 * the latest recalculate. startRecalculate runs recalculate on a new thread and hands the script
 * to the client on the event thread. Each status change is stored, shown on the optional status
 * display and sent to observers in an update chain that holds this controller.
 */
package com.seltatro.dbwrenchnb.server.forward;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.display.status.IStatusDisplayer;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;
import com.seltatro.obdadex.script.svrSync.ISvrSyncCtrl;
import com.seltatro.obdadex.script.svrSync.PsqlSvrSyncCtrl;
import com.seltatro.obdadex.security.App;

import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import foxtrot.Task;
import foxtrot.Worker;

/**
 * Works out the forward engineer script that brings a server's database to the design, and
 * checks the server afterwards for objects it created itself. Observers hear of each new status
 * message.
 */
public class ForEngCtrl implements IObservable {
    private static ForEngCtrl instance__ = new ForEngCtrl();

    private BasicObservable observable_ = new BasicObservable();
    private JdbcScriptCtrl scriptCtrl_ = new JdbcScriptCtrl();
    /**
     * Starts as the empty script so getWasExecuted has a script to check before any recalculate.
     */
    private IScript script_ = DatabaseScriptBuilder.getEmptyScript();
    /**
     * Passed until a server read fails in revEngServerDb.
     */
    private ITestResult recalculateResult_ = new DataEntryResult(true);
    /**
     * An empty string means no warning; only a comparison with a server database sets it.
     */
    private String dataTruncationWarning_ = "";
    private String statusMsg_ = "";
    private IStatusDisplayer statusDisplayer_ = null;
    private JButton disabledButton_ = null;

    private ForEngCtrl() {
    }

    public static ForEngCtrl getInstance() {
        return instance__;
    }

    /**
     * Compares the server's database with the design and returns the script between them. A
     * generic config is compared as an empty database; a server that can't be read gives the
     * empty script and a failed recalculate result.
     */
    public IScript recalculate(JdbcConfig config, Database db) {
        DatabaseScriptBuilder builder = new DatabaseScriptBuilder(config);
        builder.setForEngOptMgr(App.getUser().getOptionMgr("forward.engineer.option.mgr"));
        builder.setAllowTableDrop(true);
        // Reset before the server is read, so a failure result set by revEngServerDb is the one
        // left for getRecalculateResult.
        recalculateResult_ = new DataEntryResult(true);
        dataTruncationWarning_ = "";
        if (config.isGeneric()) {
            // A generic config has no server to read, so the design is compared with an empty
            // database that has the same name.
            script_ = (IScript) builder.getStep(new Database(db.getName()), db);
        } else {
            Database svrDb = revEngServerDb(config);
            // Null means the read failed, and the failed result is already stored.
            if (svrDb == null) {
                script_ = DatabaseScriptBuilder.getEmptyScript();
            } else {
                script_ = (IScript) builder.getStep(svrDb, db);
                dataTruncationWarning_ = builder.getDataTruncationWarning();
            }
        }
        setStatusMsg("Ready");
        return script_;
    }

    /**
     * Recalculates off the event thread: the button stays disabled and the status animates until
     * the client has the new script.
     */
    public void startRecalculate(final JdbcConfig config, final IScriptClient client, final Database db) {
        setButtonEnabled(false);
        if (statusDisplayer_ != null) {
            statusDisplayer_.startAnimation();
        }
        // recalculate runs on this plain thread, so revEngServerDb reads the server directly
        // rather than through Foxtrot.
        new Thread(new Runnable() {
            public void run() {
                final IScript script = recalculate(config, db);
                // The animation, the button and the client are handled back on the event thread.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        if (statusDisplayer_ != null) {
                            statusDisplayer_.stopAnimation();
                        }
                        setButtonEnabled(true);
                        client.setForEngScript(script);
                    }
                });
            }
        }, "ForEngCtrl.recalculate").start();
    }

    public ITestResult getRecalculateResult() {
        return recalculateResult_;
    }

    public ITestResult getWasExecuted(IStep step) {
        // Asks about the step within the script of the latest recalculate, not about a script
        // passed in.
        return scriptCtrl_.getWasExecuted(script_, step);
    }

    /**
     * The confirmation shown before a script runs: where it runs, the advice to back up, and any
     * data the script drops or truncates.
     */
    public String getBackupWarningStr(JdbcConfig config, IScript script, String dbName) {
        StringBuffer buf = new StringBuffer();
        buf.append("Applying the script will update the structure of the database.\n");
        buf.append("It is highly recommended to backup the database before running the script.\n\n");
        buf.append("Apply script for design " + dbName + " to:\n" + config + "\n");
        // Appended only when non-empty; with no data loss and no truncation warning the text ends
        // after the target config.
        String dataLoss = scriptCtrl_.getDataLossWarning(script);
        if (dataLoss.length() > 0) {
            buf.append("\n" + dataLoss);
        }
        // The truncation warning comes from the latest recalculate, whichever script is passed in.
        if (dataTruncationWarning_ != null && dataTruncationWarning_.length() > 0) {
            buf.append("\n" + dataTruncationWarning_);
        }
        return buf.toString();
    }

    /**
     * After a run, offers to bring into the design the objects the server created by itself,
     * where the connection has a server sync controller.
     */
    public void checkDbSynced(JdbcConfig config, Database db) {
        final ISvrSyncCtrl svrSyncCtrl = config.getSvrSyncCtrl();
        // Only connections with a server sync controller are checked; the others return without
        // any status change.
        if (svrSyncCtrl == null) {
            return;
        }
        setStatusMsg("Checking for automatically created objects...");
        ITestResult result = svrSyncCtrl.refreshSvrDb();
        if (result.getPassed()) {
            ITestResult inSyncResult = svrSyncCtrl.isDbInSync(db);
            // The user is asked only when the server differs from the design; a No leaves the
            // design as it is.
            if (!inSyncResult.getPassed()
                    && GuiMessageHelper.showYesNoMsg(null, inSyncResult.getSummary(), inSyncResult.getDetail())) {
                svrSyncCtrl.syncAll(db);
            }
            // For a PsqlSvrSyncCtrl the server is read again and removeObsoleteDesignSeqs runs,
            // whether or not the user synced.
            if (svrSyncCtrl instanceof PsqlSvrSyncCtrl) {
                svrSyncCtrl.refreshSvrDb();
                ((PsqlSvrSyncCtrl) svrSyncCtrl).removeObsoleteDesignSeqs(db);
            }
        } else {
            // A failed server read is shown as an input error, and nothing is synced.
            GuiMessageHelper.showInputErrMsg(null, result);
        }
        setStatusMsg("Ready");
    }

    public void setStatusDisplayer(IStatusDisplayer statusDisplayer) {
        statusDisplayer_ = statusDisplayer;
    }

    public void setDisabledButton(JButton button) {
        disabledButton_ = button;
    }

    public String getStatusMsg() {
        return statusMsg_;
    }

    private void setButtonEnabled(boolean enabled) {
        if (disabledButton_ != null) {
            disabledButton_.setEnabled(enabled);
        }
    }

    /**
     * Each change is stored for getStatusMsg, shown, and announced to observers.
     */
    private void setStatusMsg(String msg) {
        statusMsg_ = msg;
        if (statusDisplayer_ != null) {
            statusDisplayer_.setStatusMsg(msg);
        }
        notifyObservers(null);
    }

    private Database revEngServerDb(final JdbcConfig config) {
        setStatusMsg("Analyzing Server Database: Connecting...");
        final IMetaDataCtrl metaDataCtrl = config.getMetaDataCtrl();
        Task revEngTask = new Task() {
            public Object run() throws Exception {
                // The server's version is stored in the config before its objects are read.
                config.setVersion(metaDataCtrl.getDbmsVersion());
                setStatusMsg("Analyzing Server Database: Reading...");
                return metaDataCtrl.reverseEngineer();
            }
        };
        try {
            // On the event thread Foxtrot keeps the window painting while the server is read.
            if (SwingUtilities.isEventDispatchThread()) {
                return (Database) Worker.post(revEngTask);
            }
            return (Database) revEngTask.run();
        } catch (Exception e) {
            String msg = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
            recalculateResult_ = new DataEntryResult(false, "Connection Failed", msg);
            return null;
        }
    }

    public void addObserver(IObserver observer) {
        observable_.addObserver(observer);
    }

    public void removeObserver(IObserver observer) {
        observable_.removeObserver(observer);
    }

    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    public void notifyObservers(UpdateChain chain) {
        // A null chain is replaced, and this controller is added to the chain so observers can
        // tell where the update came from.
        if (chain == null) {
            chain = new UpdateChain();
        }
        chain.add(this);
        observable_.notifyObservers(chain);
    }
}
