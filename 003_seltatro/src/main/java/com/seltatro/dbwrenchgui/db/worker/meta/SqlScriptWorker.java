/*
 * Hands a JDBC config and script to the script controller on a SwingWorker thread. startScript
 * stores them, registers the observer, marks the UI running and calls execute; done undoes the
 * marking before the base class reports to the observer. Set the optional button and status
 * display before startScript, because both the start and the end read them.
 */
package com.seltatro.dbwrenchgui.db.worker.meta;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coregui.display.status.IStatusDisplayer;
import com.seltatro.coregui.jdesktop.swingworker.IThreadObserver;
import com.seltatro.coregui.jdesktop.swingworker.SwingWorker;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.script.JdbcScriptCtrl;

import javax.swing.JButton;

/**
 * Runs a script on a server off the event thread. While it runs the button that started it is
 * disabled and the status display is busy; the thread observer is told when it is done.
 */
public class SqlScriptWorker extends SwingWorker<Void, Void> {
    private IStatusDisplayer statusDisplayer_;
    private JButton disabledBtn_;
    private JdbcConfig config_;
    private JdbcScriptCtrl scriptCtrl_;
    private IScript script_;

    public void setSvrStatusBar(IStatusDisplayer statusDisplayer) {
        statusDisplayer_ = statusDisplayer;
    }

    public void setDisabledButton(JButton btn) {
        disabledBtn_ = btn;
    }

    public void startScript(JdbcConfig config, JdbcScriptCtrl scriptCtrl, IScript script,
            IThreadObserver threadObserver) {
        config_ = config;
        scriptCtrl_ = scriptCtrl;
        script_ = script;
        setThreadObserver(threadObserver);
        // The UI is marked busy before execute, so the button can't start a second run while this
        // one is still in the background.
        showRunning(true);
        execute();
    }

    protected Void doInBackground() throws Exception {
        scriptCtrl_.execute(config_, script_);
        return null;
    }

    protected void done() {
        showRunning(false);
        super.done();
    }

    /**
     * With running true the button is disabled and the processing message shows with its
     * animation; false reverses all three.
     */
    private void showRunning(boolean running) {
        if (disabledBtn_ != null) {
            disabledBtn_.setEnabled(!running);
        }
        if (statusDisplayer_ != null) {
            statusDisplayer_.setStatusMsg(running ? StrHelper.PROCESSING_STR : StrHelper.READY_STR);
            if (running) {
                statusDisplayer_.startAnimation();
            } else {
                statusDisplayer_.stopAnimation();
            }
        }
    }
}
