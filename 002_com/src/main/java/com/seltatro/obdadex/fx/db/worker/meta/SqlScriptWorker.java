/*
 * Runs an SQL script through JdbcScriptCtrl after checking the connection configuration.
 * startScript must supply the config, controller and script before doInBackground runs. The
 * helper's button must also be set, because both the configuration check and done use it. An
 * invalid configuration skips execution without a message, and done restores the ready status
 * either way.
 */
package com.seltatro.obdadex.fx.db.worker.meta;

import com.seltatro.coregui.display.status.IStatusDisplayer;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.obdadex.fx.db.worker.helper.DbWorkerUpdateHelper;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.script.JdbcScriptCtrl;

import javafx.scene.control.Button;

public class SqlScriptWorker {

    private Object threadObserver;
    private DbWorkerUpdateHelper updateHelper = new DbWorkerUpdateHelper();
    private JdbcConfig config;
    private IScript script;
    private JdbcScriptCtrl scriptCtrl;

    public SqlScriptWorker() {
        super();
    }

    protected Void doInBackground() throws Exception {
        if (!updateHelper.isConfigValid(config)) {
            return null;
        }

        scriptCtrl.execute(config, script);
        return null;
    }

    protected void done() {
        // Stops the animation, shows the ready text and enables the button that the configuration
        // check disabled.
        updateHelper.displayReady();
    }


    public void setDisabledButton(Button btn) {
        updateHelper.setDisabledBtn(btn);
    }

    public void setSvrStatusBar(IStatusDisplayer statusDisplay) {
        updateHelper.setSvrStatusDisplayer(statusDisplay);
    }

    public void startScript(JdbcConfig config, JdbcScriptCtrl scriptCtrl, IScript script, Object threadObserver) {
        this.config = config;
        this.scriptCtrl = scriptCtrl;
        this.script = script;
        this.threadObserver = threadObserver;
    }

}
