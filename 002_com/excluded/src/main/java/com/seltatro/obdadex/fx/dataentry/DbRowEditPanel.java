/*
 * Edits a single row of a database table in a JavaFX panel and hands the data work and SQL to a
 * DbRowEditPanelCtrl, which is built from the table, the row's current values and the JDBC config.
 * setupGui must run before any edit starts, because it registers the status label and this panel
 * with the controller as its callback target. Each insert, update or delete sets a status text,
 * records in isAnInsert whether the action is an insert, passes the matching button to the
 * controller and asks the controller to start. The controller later calls threadDone, which reads
 * the SQL result, appends it to the log and uses isAnInsert to choose between resetting the form
 * and calling closeParentDlg.
 */
package com.seltatro.obdadex.fx.dataentry;

import com.seltatro.obdadex.dataentry.DbRowEditPanelCtrl;
import com.seltatro.obdadex.dataentry.ISized;
import com.seltatro.obdadex.display.ActionListener;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.fx.GuiMessageHelper;
import com.seltatro.obdadex.fx.db.dataEdit.WidgetFocusCtrl;
import com.seltatro.obdadex.fx.db.worker.edit.RowEditDlgDisplayWorker;
import com.seltatro.obdadex.fx.panel.subpanel.StatusPanel;
import com.seltatro.obdadex.fx.panel.subpanel.TextPanel;
import com.seltatro.obdadex.fx.sub.StatusLabel;
import com.seltatro.obdadex.images.Icons;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.coreclasses.text.scanner.BasicKeywordScanner;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TabPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public final class DbRowEditPanel extends VBox implements ISized {
    /**
     * Owns the table, the current values, the config and the selected column; this panel reads
     * them back through the controller and keeps no copy of its own.
     */
    private final DbRowEditPanelCtrl panelCtrl_;
    private HBox header_;
    private final Database db_;
    private final Table table_;
    private final JdbcConfig config_;
    private Stage parentDlg_;

    /**
     * Turns true after the last finished SQL command passed and false after one failed, so a
     * caller can tell whether the table needs reloading.
     */
    private boolean dataChanged_ = false;

    /**
     * Written by each start method and read in threadDone to pick the follow-up once the command
     * finishes.
     */
    private boolean isAnInsert;

    private final TabPane tabPane_ = new TabPane();

    private final Button btnInsert_ = new Button(ResMgr.getCommonValue("insert.label"));
    private final Button btnUpdate_ = new Button(ResMgr.getCommonValue("update.label"));
    private final Button btnDelete_ = new Button(ResMgr.getCommonValue("delete.label"));
    private final Button btnReset_ = new Button(ResMgr.getCommonValue("reset.label"));
    private final Button btnClose_ = new Button(ResMgr.getCommonValue("close"));

    private TextPanel txtSqlPreview_;

    private TextPanel txtLog_;

    private StatusLabel readyStatusLbl_;
    private StatusLabel serverStatusLbl_;

    private StatusPanel statusPanel_;

    private ActionListener lisInsert_;
    private ActionListener lisUpdate_;
    private ActionListener lisDelete_;
    private ActionListener lisReset_;
    private ActionListener lisClose_;

    private ChangeListener lisTab_;

    private SwingThemeCtrl themeCtrl_;

    public final static int PREFERRED_WIDTH = 625;

    /**
     * Chooses which SQL refreshSql shows, and must be set before refreshSql runs, since a null
     * value throws there.
     */
    private RowEditDlgDisplayWorker.EEditType editType;

    private final static int SQL_PREVIEW_IDX = 1;

    /**
     * The controller is created and given the values and config before the grid column is set,
     * because setSelectedGridColumn writes straight into the controller.
     */
    public DbRowEditPanel(Database db, Table table, Map currentValues, JdbcConfig config, int selectedGridCol) {
        db_ = db;
        table_ = table;
        config_ = config;
        panelCtrl_ = new DbRowEditPanelCtrl(table_);
        panelCtrl_.setCurrentValues(currentValues);
        panelCtrl_.setConfig(config_);

        setSelectedGridColumn(selectedGridCol);
    }

    public void setSelectedGridColumn(int selectedGridCol) {
        panelCtrl_.setSelectedGridColumn(selectedGridCol);
    }

    public int getSelectedGridCol() {
        return panelCtrl_.getSelectedGridCol();
    }

    /**
     * Calls addParentListeners on every call, so setting the dialog twice runs it twice.
     */
    public void setParentDialog(Stage parentDlg) {
        parentDlg_ = parentDlg;

        addParentListeners();
    }


    public boolean getDataChanged() {
        return dataChanged_;
    }

    private void setDataChanged(boolean dataChanged) {
        dataChanged_ = dataChanged;
    }

    public RowEditDlgDisplayWorker.EEditType getEditType() {
        return editType;
    }

    public void setEditType(RowEditDlgDisplayWorker.EEditType editType) {
        this.editType = editType;
    }

    private void setReadyStatus() {
        readyStatusLbl_.setText(StrHelper.READY_STR);
    }

    /**
     * Listeners are built before they are added, and both steps come after layout and cosmetics.
     */
    public void setupGui() {
        layoutComponents();
        setCosmetics();
        buildListeners();
        addListeners();

        // the panelCtrl_ needs to know who to call back
        panelCtrl_.setStatusLabel(readyStatusLbl_);
        panelCtrl_.setThreadObserver(this);
    }


    private void layoutComponents() {
    }

    private HBox getSouthPanel() {
        HBox panel = new HBox();
        return panel;
    }

    private HBox getTabPanel() {
        HBox panel = new HBox();
        return panel;
    }

    /**
     * The list order fixes the label order: ready status first, then the server, database and
     * table names.
     */
    private void buildStatusPanel() {
        readyStatusLbl_ = new StatusLabel(25, StrHelper.READY_STR, null);
        serverStatusLbl_ = new StatusLabel(25, config_.getServer(), Icons.SERVER);

        StatusLabel dbStatus = new StatusLabel(25, db_.getName(), Icons.DATABASE);
        StatusLabel tabStatus = new StatusLabel(25, table_.getName(), Icons.TABLE);


        List labels = new ArrayList();
        labels.add(readyStatusLbl_);
        labels.add(serverStatusLbl_);
        labels.add(dbStatus);
        labels.add(tabStatus);

        statusPanel_ = new StatusPanel(labels, true);
    }

    private Node getSqlPreviewPanel() {
        txtSqlPreview_ = new TextPanel("");
        txtSqlPreview_.setKeywordScanner(new BasicKeywordScanner(new String[]{"note", "error", "err"}, "Error"));

        txtSqlPreview_.setEditable(false);

        HBox sqlPreviewPanel = new HBox();

        return sqlPreviewPanel;
    }

    private VBox getLogPanel() {
        txtLog_ = new TextPanel("");
        txtLog_.setKeywordScanner(new BasicKeywordScanner(new String[]{"note", "error", "err"}, "Error"));
        txtLog_.setEditable(false);

        VBox logPanel = new VBox();

        return logPanel;
    }

    private VBox getEditPanel() {
        VBox editPanel = new VBox();
        return editPanel;
    }

    private HBox getWidgetPanel() {
        return null;
    }

    /**
     * Makes a new WidgetFocusCtrl on each call and gives it the controller's current widget
     * groups.
     */
    public void setWidgetFocus() {
        WidgetFocusCtrl widgetFocusCtrl = new WidgetFocusCtrl();
        widgetFocusCtrl.setWidgetFocus(panelCtrl_.getWidgetGroups());
    }

    private HBox getButtonPanel() {
        HBox buttonPanel = new HBox();
        return buttonPanel;
    }

    private void setCosmetics() {
    }


    private void buildListeners() {
        addButtonListeners();
    }

    private void addButtonListeners() {
    }

    private void addListeners() {
    }

    private void addParentListeners() {
    }

    private void closeParentDlg() {
    }

    /**
     * Sets the status back to ready, clears the widgets through the controller, then puts focus
     * back on them so the next row can be typed in at once.
     */
    private void doReset() {
        setReadyStatus();
        panelCtrl_.resetWidgets();
        setWidgetFocus();
    }

    private void setInsertStatus() {
        readyStatusLbl_.setText(StrHelper.INSERTING_DATA_STR);
    }

    private void setUpdateStatus() {
        readyStatusLbl_.setText(StrHelper.UPDATING_DATA_STR);
    }

    private void setDeleteStatus() {
        readyStatusLbl_.setText(StrHelper.DELETING_DATA_STR);
    }

    /**
     * isAnInsert is set before the controller starts so that threadDone resets the form instead of
     * calling closeParentDlg.
     */
    private void startInsert() {

        setInsertStatus();
        isAnInsert = true;

        panelCtrl_.setDisabledBtn(btnInsert_);
        ITestResult startResult = panelCtrl_.startInsert();


        // A failed start shows the test result as an input error and sets the status back to
        // ready.
        if (!startResult.getPassed()) {
            GuiMessageHelper.showInputErrMsg(null, startResult);
            setReadyStatus();
        }
    }

    private void startUpdate() {
        setUpdateStatus();
        isAnInsert = false;

        panelCtrl_.setDisabledBtn(btnUpdate_);

        ITestResult startResult = panelCtrl_.startUpdate();

        if (!startResult.getPassed()) {
            GuiMessageHelper.showInputErrMsg(null, startResult);
            setReadyStatus();
        }

    }

    /**
     * Runs nothing unless the user answers yes, and the controller's startDelete gives back no
     * result to check here.
     */
    private void startDelete() {

        String msg = ResMgr.getCommonValue("delete.confirm.db.record.msg");

        boolean response = GuiMessageHelper.showYesNoMsg(null, "Confirm Remove", msg);

        if (response) {
            setDeleteStatus();
            // A delete is not an insert, so a successful one takes the closeParentDlg branch in
            // threadDone.
            isAnInsert = false;

            panelCtrl_.setDisabledBtn(btnDelete_);

            panelCtrl_.startDelete();
        }
    }

    private void showErrorTab() {
        int sessionIdx = 2;
    }

    /**
     * Adds to the existing log text: with an empty log and a failed result whose detail is "x",
     * the log becomes "ERROR: x", and a later entry is added after a dashed separator line and a
     * blank line.
     */
    private void updateLog(ITestResult result) {
        StringBuilder sb = new StringBuilder(txtLog_.getText());

        if (sb.length() > 0) {
            sb.append("\n-------------------------------------\n\n");
        }

        if (!result.getPassed()) {
            sb.append("ERROR: ");
        }

        sb.append(result.getDetail());

        txtLog_.setText(sb.toString());
        txtLog_.scrollDown();
    }

    private void refreshSql() {
        txtSqlPreview_.setText("");
        String sql = "";


        // INSERT shows only the insert SQL; any other edit type shows the update SQL, then the
        // delete SQL on the next line.
        if (editType.equals(RowEditDlgDisplayWorker.EEditType.INSERT)) {
            sql = panelCtrl_.getInsertSql();
        } else {
            String updateSql = panelCtrl_.getUpdateSql();
            String deleteSql = panelCtrl_.getDeleteSql();

            sql = updateSql + "\n" + deleteSql;
        }

        txtSqlPreview_.setText(sql);
    }

    @Override
    public Rectangle getPreferredBounds() {
        return null;
    }

    //For thread reporting...
    public void threadDone(Object threadWorker) {
        // The result comes from the controller, not from the worker passed in.
        ITestResult result = panelCtrl_.getSqlCmdResult();

        updateLog(result);

        // On success after an insert the form is reset for another row; after an update or delete
        // closeParentDlg is called.
        if (result.getPassed()) {
            setDataChanged(true);

            if (isAnInsert) {
                doReset();
            } else {
                closeParentDlg();
            }

        }//success
        else {
            setDataChanged(false);
            showErrorTab();
        }
    }
}
