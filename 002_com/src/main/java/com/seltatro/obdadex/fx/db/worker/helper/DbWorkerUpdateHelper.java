/*
 * Drives status feedback for database workers. Each display method sends a status message to
 * whichever of the status displayer and the label have been supplied, and most also start or stop
 * the animation and disable or enable a button. The class also shows error dialogs for SQL and
 * worker exceptions and checks a JDBC configuration before work starts. The displayer and label
 * are null-checked, but the button is used without a check. setDisabledBtn must therefore be
 * called before displayLocatingSvr, displayConnecting, displayProcessing, displayReady or
 * isConfigValid.
 */
package com.seltatro.obdadex.fx.db.worker.helper;

import com.seltatro.coregui.display.status.IStatusDisplayer;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.fx.GuiMessageHelper;
import com.seltatro.dbwrenchnb.server.conn.ConnChecker;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;

import javafx.scene.control.Button;
import javafx.scene.control.Label;

public class DbWorkerUpdateHelper {

    private Button disabledBtn;
    private IStatusDisplayer statusDisplayer;
    private Label statusLbl;

    public DbWorkerUpdateHelper() {
        super();
    }

    public void displayLocatingSvr() {
        setStatusMsg("Locating Server...");
        startAnimation();
        // The button stays disabled while work runs, and only displayReady enables it again.
        disabledBtn.setDisable(true);
    }

    public void startAnimation() {
        if (statusDisplayer != null)
            statusDisplayer.startAnimation();
    }

    public void displayAnalysingSvr() {
        setStatusMsg("Analyzing Server Database...");
    }

    public void displayConnecting() {
        setStatusMsg("Connecting to Server...");
        disabledBtn.setDisable(true);
    }

    public void displayProcessing() {
        setStatusMsg(StrHelper.PROCESSING_STR);
        startAnimation();
        disabledBtn.setDisable(true);
    }

    public void displayReady() {
        stopAnimation();
        setStatusMsg(StrHelper.READY_STR);
        disabledBtn.setDisable(false);
    }

    public void stopAnimation() {
        if (statusDisplayer != null)
            statusDisplayer.stopAnimation();
    }

    /**
     * Either target may be absent; when both are set, each one receives the same message.
     */
    public void setStatusMsg(String msg) {
        if (statusDisplayer != null)
            statusDisplayer.setStatusMsg(msg);
        if (statusLbl != null)
            statusLbl.setText(msg);
    }

    public boolean isConfigValid(JdbcConfig config) {
        // Shows the locating status and disables the button before the connection check runs.
        // Nothing here resets them, so the caller must end with displayReady.
        displayLocatingSvr();

        ConnChecker connChecker = new ConnChecker();

        return connChecker.isConfigValid(config);
    }

    public void showSqlException(Exception e) {
        String cleanMsg_ = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
        GuiMessageHelper.showGeneralAppErrMsg(null, cleanMsg_);
    }

    /**
     * The message is shown to the user and also logged, prefixed with the worker's name. For
     * example, a class name followed by " threw an exception:" and the exception message on the
     * next line.
     */
    public void handleExecuteException(Exception ex, String workerNm) {
        final String errMsg = workerNm + " threw an exception: \n" + ex.getMessage();
        GuiMessageHelper.showGeneralAppErrMsg(null, errMsg);
        LogUtil.logErr(errMsg);
    }

    public void setDisabledBtn(Button disabledBtn) {
        this.disabledBtn = disabledBtn;
    }

    public void setSvrStatusDisplayer(IStatusDisplayer statusDisplayer) {
        this.statusDisplayer = statusDisplayer;
    }

    public void setStatusLabel(Label statusLbl) {
        this.statusLbl = statusLbl;
    }
}
