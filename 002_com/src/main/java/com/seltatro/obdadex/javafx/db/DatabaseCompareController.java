package com.seltatro.obdadex.javafx.db;

import com.obdadex.fx.db.ShowValueCompare;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.obdadex.fx.command.bldr.RevSyncCmdBldr;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.root.SaveDatabase;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.sql.SQLException;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;

/**
 * Controller class for the Database Compare TableView. Controller is also
 * responsible for re-synching a design database to a server database.
 */
public class DatabaseCompareController implements Initializable {

    /**
     * Builds the re-sync commands for the selected table rows.
     */
    private final RevSyncCmdBldr cmdBldr = new RevSyncCmdBldr();

    /**
     * Specifies the currently selected table rows in the TableView.
     */
    private TableView.TableViewSelectionModel<CompareResult> selectionModel;

     /**
     * Specifies the number of table rows that have been synchronized to the design database.
     */
    private int syncedCount = 0;

    /**
     * Specifies the column header text for the Object Name FX table column.
     */
    public static final String OBJ_NM_HDR = "Object Name";

    /**
     * Specifies the column header text for the Class FX table column.
     */
    public static final String OBJ_CLZ_HDR = "Clz";

    /**
     * Specifies the column header text for the Object Type FX table column.
     */
    public static final String OBJ_TYPE_HDR = "Object Type";

    /**
     * Specifies the column header text for the Synced FX table column.
     */
    public static final String SYNCED_HDR = "Synced";


    /*------------------------------------------------------------------------*/

    @FXML public TableView<CompareResult> tableView;
    @FXML public TableColumn<CompareResult, Integer> idColumn;
    @FXML public TableColumn<CompareResult, String> objectTypeColumn;
    @FXML public TableColumn<CompareResult, String> objectNameColumn;
    @FXML public TableColumn<CompareResult, String> summaryColumn;
    @FXML public TableColumn<CompareResult, String> differenceColumn;
    @FXML public TableColumn<CompareResult, String> syncedColumn;
    @FXML public Label statusLabel;
    @FXML public TextArea differenceTextArea;
    @FXML public Button syncDesignButton;
    @FXML public Button showDetailButton;
    @FXML public Button refreshButton;

    /*------------------------------------------------------------------------*/

    /**
     * FX initializer invoked when retrieving the database differences.
     *
     * @param url Required URL for the FXML file being invoked.
     * @param rb Resource bundle of globalization strings.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        initUI();

        // Both buttons start disabled; the selection listener enables them once a row is selected.
        showDetailButton.setDisable(true);
        syncDesignButton.setDisable(true);

        // Refresh the TableView with the latest differences
        refresh(null);
    }

    /**
     * Refresh the TableView with the latest differences and update the status
     * label with the number of differences found.
     *
     * @param event Unused ActionEvent.
     */
    @FXML
    public void refresh(ActionEvent event) {
        // A generic connection has no comparison support here, so the user is warned and the table
        // is left as it was.
        if (getJdbcConfig().isGeneric()) {
            FxAlertUtils.showGenericConnectionWarning("Database Compare"); 
            return;
        }

        // Clearing happens before the worker starts, so a failed comparison leaves an empty table
        // rather than stale rows.
        tableView.getItems().clear();
        // The comparison runs off the JavaFX thread so the dialog stays responsive; the returned
        // list is discarded and the table is filled as a side effect.
        Thread taskThread = new Thread(() -> getDiffResultsDispatch());
        taskThread.start();
    }


    /**
     * Retrieve the differences between the server database and the design
     * database, and update the status label with the number of differences
     * found. If meta data could not be retrieved, report the exception.
     *
     * @return List of differences.
     */
    private NamedList getDiffResultsDispatch() {
        try {
            updateStatusThreaded("Comparing databases ...");

            DatabaseCompareService databaseCompareService = new DatabaseCompareService();
            List<CompareResult> compareResults = databaseCompareService.generateCompareResults();
            NamedList nameds = new NamedList();
            nameds.addAll(compareResults);
            // The items are added to the live TableView on the JavaFX thread through
            // Platform.runLater.
            Platform.runLater(() -> loadTableData(compareResults));
            updateStatusThreaded(compareResults.size() + " differences found");
            return nameds;
        } catch (Exception ex) {
            updateStatusThreaded("ERROR: " + ex.getMessage());
            // SQL errors are reported only through the status label; any other exception also
            // prints its stack trace.
            if (!(ex instanceof SQLException ))
                ex.printStackTrace();
            // Null means the comparison failed; the status label already carries the error text.
            return null;
        }
    }

    /**
     * Synchronize the Object Name that is currently selected into the
     * design database
     *
     * @param event Unused ActionEvent.
     */
    @FXML
    public void syncDesign(ActionEvent event) {
        Thread taskThread = new Thread(() -> syncDesignDispatch());
        taskThread.start();
        // This refresh runs as soon as the worker starts, usually before any row is marked synced,
        // so the Synced column may not update until a later redraw.
        tableView.refresh();
    }

    /**
     * Synchronize the Object Name that is currently selected into the
     * design database and update the status field with the number of objects
     * that have been synchronized.
     */
    private void syncDesignDispatch() {
        // The counter is reset on each run; overlapping runs share this field and can mix their
        // counts.
        syncedCount = 0;

        // The selection model is read from the worker thread, not from the JavaFX thread.
        ObservableList<CompareResult> selectedItems = selectionModel.getSelectedItems();
        int selectedCount = selectedItems.size();
        selectedItems.forEach(compareResult -> {
            Command cmd = cmdBldr.getCmd(compareResult);
            // A result with no command is skipped and not counted, so the status can read, for
            // example, "Synced 2/3".
            if (cmd != null) {
                // Each command is queued to the JavaFX thread, so the row is marked synced and
                // counted before the command has actually run.
                Platform.runLater(() -> cmd.actionPerformed());
                compareResult.setSynced(true);
                syncedCount += 1;
            }
        });

        // Queued after every command, so the auto-save check runs only once all the sync commands
        // have run.
        Platform.runLater(() -> SaveDatabase.checkAutoSave());
        String syncedText = "Synced " + syncedCount + "/" + selectedCount;
        updateStatusThreaded(syncedText);
    }

    /**
     * Populate the TableView with the database comparison results.
     *
     * Each row in the table represents one difference and each column
     * represents a property of that difference.
     */
    private void loadTableData(List<CompareResult> sortedResults) {
        tableView.getItems().addAll(sortedResults);
    }

    /**
     * Preview the differences between the design database and the selected
     * server database object.
     *
     * Invoke the {@code ShowValueCompare} dialog to database differences
     * between the design database object and the server database object.
     *
     * @param event Unused ActionEvent.
     */
    @FXML
    public void showDetail(ActionEvent event) {
        // The detail button is enabled only while a selection exists, so a selected item is
        // normally present here.
        CompareResult compareResult = selectionModel.getSelectedItem();
        ShowValueCompare showValueCompare = new ShowValueCompare();
        showValueCompare.showTab(compareResult);
    }

    /**
     * Initialize the FXML select-able database table rows that are part of
     * the differences that have been found. Then configure the table
     * rows/columns. Then add a TableView selection change event listener
     * that will update the table row column difference details visible to the
     * user.
     */
    private void initUI() {
        // Each property name must match a getter on CompareResult, for example "detailTruncated"
        // resolves to getDetailTruncated().
        idColumn.setCellValueFactory(new PropertyValueFactory<>("id"));
        objectTypeColumn.setCellValueFactory(new PropertyValueFactory<>("displayClzNm"));
        objectNameColumn.setCellValueFactory(new PropertyValueFactory<>("objectName"));
        summaryColumn.setCellValueFactory(new PropertyValueFactory<>("summary"));
        differenceColumn.setCellValueFactory(new PropertyValueFactory<>("detailTruncated"));
        syncedColumn.setCellValueFactory(new PropertyValueFactory<>("syncedText"));

        selectionModel = tableView.getSelectionModel();
        // Multiple selection lets one sync act on several rows, while the detail views show only
        // the first selected row.
        selectionModel.setSelectionMode(SelectionMode.MULTIPLE);

        // Listen for selection changes and show the difference details when changed.
        ObservableList<CompareResult> selectedItems = selectionModel.getSelectedItems();
        selectedItems.addListener((ListChangeListener.Change<? extends CompareResult> change) -> {
            ObservableList<? extends CompareResult> selecteds = change.getList();

            if (selecteds.isEmpty()) {
                differenceTextArea.setText("");
                showDetailButton.setDisable(true);
                syncDesignButton.setDisable(true);
            } else {
                // Only the first selected row's detail is shown, even when several rows are
                // selected.
                differenceTextArea.setText(selecteds.get(0).getDetail());
                showDetailButton.setDisable(false);
                syncDesignButton.setDisable(false);
            }
        });

        setTooltips();
    }

    /**
     * Initialize the tooltips on the dialog buttons.
     */
    private void setTooltips() {
        refreshButton.setTooltip(new Tooltip("Retrieve differences between the server database and design database"));
        syncDesignButton.setTooltip(new Tooltip("Sync selected differences on the server database back into the design database"));
        showDetailButton.setTooltip(new Tooltip("View this difference in a larger window"));
    }


    private void updateStatusThreaded(String text) {
        // Status text is always set on the JavaFX thread, so this is safe to call from worker
        // threads.
        Platform.runLater(() -> statusLabel.setText(text));
    }

    private JdbcConfig getJdbcConfig() {
        return getUser().getCurrentJdbcConfig();
    }

    private static DbUser getUser() {
        return UserLookup.getUser();
    }
}
