/*
 * Builds a row editor panel for one table row, for either updating or inserting it, and drives a
 * status label and animator around that work. The caller sets the edit type and calls
 * displayDialog with the row's values and selected grid column, and doInBackground then reads
 * those fields to construct the panel. doInBackground shows a busy message and starts the
 * animator. done stops the animator, restores the ready text and then calls createDialog, so the
 * two methods are meant to run as a pair in that order.
 */
package com.seltatro.obdadex.fx.db.worker.edit;

import com.seltatro.coregui.display.Animator;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.ui.IRefreshable;
import com.seltatro.obdadex.fx.dataentry.DbRowEditPanel;
import com.seltatro.obdadex.fx.db.worker.helper.DbWorkerUpdateHelper;
import com.seltatro.obdadex.fx.sub.StatusLabel;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.util.Map;

import javafx.stage.Stage;

public class RowEditDlgDisplayWorker {

    private Table table;
    private Map currentRowValues;
    private ConnMgr connMgr = ConnMgr.getInstance();
    private DbWorkerUpdateHelper updateHelper = new DbWorkerUpdateHelper();
    private StatusLabel readyStatus;
    private Animator animator;
    private IRefreshable refreshable;
    private int selectedGridCol;
    private EEditType editType;

    public enum EEditType {
        UPDATE,
        INSERT
    }

    public RowEditDlgDisplayWorker(Table table, StatusLabel readyStatus, Animator animator, IRefreshable refreshable) {
        super();
        this.table = table;
        this.readyStatus = readyStatus;
        this.animator = animator;
        this.refreshable = refreshable;
    }

    protected DbRowEditPanel doInBackground() throws Exception
    {
        readyStatus.setText("Opening editor panel...");
        animator.start();
        // The database comes from DatabaseLookup and the JDBC configuration from the ConnMgr
        // singleton's current configuration, both read at this call rather than at construction.
        DbRowEditPanel editPanel = new DbRowEditPanel(getDatabase(), table, currentRowValues, getConfig(), selectedGridCol);
        editPanel.setEditType(editType);
        // setupGui runs only after the edit type is set on the panel, so the panel can lay itself
        // out for an update or an insert.
        editPanel.setupGui();
        return editPanel;
    }

    protected void done() {
        animator.stop();
        readyStatus.setText(StrHelper.READY_STR);
        createDialog();
    }

    public EEditType getEditType() {
        return editType;
    }

    public void setEditType(EEditType editType) {
        this.editType = editType;
    }

    /**
     * Only stores the row and column for the later background run; nothing is built or shown here.
     */
    public void displayDialog(Map rowValues, int selectedGridCol)
    {
        this.currentRowValues = rowValues;
        this.selectedGridCol = selectedGridCol;
    }

    private void createDialog()
    {
    }

    private String getDlgTitle() {
        // editType must be non-null, since equals is called on it. UPDATE selects the update label
        // and INSERT selects the insert label.
        final String title = editType.equals(EEditType.UPDATE) ? ResMgr.getCommonValue("update.record.label") : ResMgr.getCommonValue("insert.record.label");
        return title;
    }


    private DbRowEditPanel getEditDlg() {
        DbRowEditPanel editPanel = null;
        return editPanel;
    }

    private void addWindowAdapter(Stage dlg, DbRowEditPanel editPanel) {
    }

    private JdbcConfig getConfig() {
        return connMgr.getCurrentCfg();
    }

    private Database getDatabase() {
        return DatabaseLookup.getDatabase();
    }

    /**
     * True when ConnMgr currently holds a configuration; doInBackground passes that configuration
     * to the panel.
     */
    public boolean isConfigSet() {
        return getConfig() != null;
    }

}
