/*
 * Controls the result grid under the SQL editor, switching between a data view of the latest
 * result and a history view. Both views read from the DataResultHistoryService owned by the
 * SqlEditorController, so setSqlEditorController must be called before any load or refresh. The
 * data view builds columns from the result's Table when one is resolved; otherwise it uses header
 * row 0 of the raw data array and marks the grid read-only. Insert and update pass this
 * controller, the operation and the row index to the data editor tab through
 * TableDataOperationLookup. Delete runs one delete per selected row, logs each to history and
 * re-runs the original query. Copy cell factories record the last touched cell value, which
 * dialogs, copy actions and the key listener reuse.
 */
package com.obdadex.fx.db;

import com.obdadex.db.SqlOperation;
import com.obdadex.editor.fx.SqlEditorController;
import com.obdadex.sql.TableDataService;
import com.seltatro.obdadex.db.DbValue;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.DialogUtils;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.javafx.root.TabConfig;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.jdbc.db.DbDataResult;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.MapValueFactory;
import javafx.scene.input.MouseButton;

public class TableDataController implements Initializable {
    private SqlEditorController sqlEditorController;
    /**
     * Raw-typed selection model captured once in initialize, and the source of every
     * selected-index lookup.
     */
    private TableView.TableViewSelectionModel selectionModel;
    /**
     * Mode flag read by refreshUiElements, the row edit buttons and the context menu to tell
     * history view from data view.
     */
    private boolean isShowingHistory = false;
    private String lastCellValue = "";
    /**
     * Passed to each copy cell factory and key listener so they can record the value of the last
     * cell used.
     */
    private final Consumer<String> lastCellValueConsumer = (String value) -> lastCellValue = value;
    private ContextMenu contextMenu;

    private static final String HISTORY_TEXT = "History";
    private static final String DATA_TEXT = "Data";
    private static final String READ_ONLY_TEXT = "(Read Only)";
    private static final String SQL_GENERATION_ERROR = "SQL Generation Error";

    @FXML
    private TableView tableView;
    @FXML
    private Button toggleButton;
    @FXML
    private Button refreshButton;
    @FXML
    private Button insertButton;
    @FXML
    private Button updateButton;
    @FXML
    private Button deleteButton;
    @FXML
    private Label rowCountLabel;
    @FXML
    private Label readOnlyLabel;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        selectionModel = tableView.getSelectionModel();
        // The toggle stays disabled until showDataGrid runs with a result to switch back to.
        toggleButton.setDisable(true);  //only enable if data exists
        addKeyListener();
        addMouseListener();
        setTooltips();
    }

    public DbDataResult loadData(Table table) {
        DbDataResult dataResult = TableDataService.fetchData(table);
        // The result is appended to history before display because showDataGrid reads only the
        // latest history entry.
        getSqlEditorResultHistory().addDataResult(dataResult);
        showDataGrid();
        return dataResult;
    }

    public void showDataGrid() {
        clearGrid();
        // Throws if the history holds no result, so callers must have added one first.
        DbDataResult dataResult = getLastResult().orElseThrow(() -> new IllegalStateException("Expected a data result set but none is present."));

        //data will exist now so user should be able to toggle
        if(toggleButton.isDisabled())
            toggleButton.setDisable(false);

        //adjust gui based on whether or not getTable successfully set table on DataResult
        if(isTableSet()) {
            Table table = dataResult.getTable();
            addGridColumns(table);  //create columns from column names
            // getRowList skips row 0, which holds column names rather than data.
            ObservableList<Map<String, Object>> rowList = getRowList(table, dataResult.getData());
            tableView.getItems().addAll(rowList);
        }
        else {
            //use data contained in DataResult directly
            Object[][] data = dataResult.getData();
            // With no result set or no data, an error is shown and the method returns early. The
            // grid stays cleared and the mode flag and labels are left as they were.
            if (!dataResult.getHasResultSet() || data == null) {
                FxAlertUtils.showError(dataResult);
                return;
            }

            if(data.length > 0) {
                ObservableList<Map<String, Object>> rowItems = FXCollections.observableArrayList();
                for(int row=0; row < data.length; row++) {
                    Map<String, Object> rowItem = null;
                    // Row 0 builds the columns and later rows build maps. For example,
                    // {{"ID","NAME"},{1,"a"}} gives columns ID and NAME and one row {ID=1,
                    // NAME=a}.
                    if(row > 0) {
                        rowItem = new HashMap<>();
                        rowItems.add(rowItem);
                    }
                    for(int col=0; col<data[row].length; col++) {
                       String header = (String) data[0][col];
                       if(row == 0) {
                           TableColumn<Map, String> gridColumn = new TableColumn(header);
                           TableViewUtil.setCopyCellFactoryData(gridColumn, lastCellValueConsumer);
                           // MapValueFactory keys each cell on the header text, matching the keys
                           // put into the row maps below.
                           gridColumn.setCellValueFactory(new MapValueFactory(header));
                           tableView.getColumns().add(gridColumn);
                       }
                       else
                           rowItem.put(header, data[row][col]);
                    }

                }
                tableView.getItems().addAll(rowItems);
            }
        }

        isShowingHistory = false;
        refreshUiElements();
    }

    public void showHistoryGrid() {
        clearGrid();
        TableViewUtil.showHistoryGrid(
            tableView,
            getSqlEditorResultHistory(),
            lastCellValueConsumer
        );
        isShowingHistory = true;
        refreshUiElements();
    }

    @FXML
    public void refreshData() {
        // Only a SELECT is re-run; refreshing after any other operation does nothing.
        getLastResult()
            .filter(
                dataResult -> dataResult
                    .getSqlOperation() == SqlOperation.SELECT
            )
            .ifPresent(
                dataResult -> sqlEditorController.doSql(dataResult.getSql())
            );
    }

    @FXML
    public void toggleGrid() {
        if(isShowingHistory) {
            getLastResult().ifPresent(lastDataResult -> showDataGrid());
            toggleButton.setText(HISTORY_TEXT);
        }
        else {
            showHistoryGrid();
            // Going to history leaves the toggle usable only when the last operation was a SELECT.
            if(getLastOperationType() == SqlOperation.SELECT) {
                toggleButton.setDisable(false);
                toggleButton.setText(DATA_TEXT);
            }
            else
                toggleButton.setDisable(true);
        }
        // In history mode, refreshUiElements runs last and re-sets the toggle's text and enabled
        // state from hasData, overriding the branch above.
        refreshUiElements();
    }

    @FXML
    public void insertData() {
        getTable()
            .ifPresentOrElse(
                table -> {
                    // Static lookup state hands this controller and the operation to the data
                    // editor tab; the row index is null because no existing row is involved.
                    TableDataOperationLookup.setTableDataController(this);
                    TableDataOperationLookup.setSqlOperation(SqlOperation.INSERT);
                    TableDataOperationLookup.setRowIndex(null);
                    MainWindowController.getInstance().showTab(TabConfig.DATA_EDITOR);
                    // Renames the data editor tab, if it is open, to show which operation it is
                    // serving.
                    MainWindowController.getInstance()
                        .existsTab(TabConfig.DATA_EDITOR.getTitle())
                        .ifPresent(tab -> tab.setText("Insert Data"));
                },
                () -> {
                    FxAlertUtils.showWarning(
                        "Invalid Selection",
                        "Can not determine the table, from the result set, to insert data into.\nEnsure the server database specified is the correct one."
                    );
                }
            );
    }

    @FXML
    public void updateData() {
        ObservableList selectedIndices = getSelectedIndices();
        // Exactly one row is required, because only one row index can be passed to the editor.
        if (selectedIndices.size() != 1) {
            FxAlertUtils.showWarning("Invalid Selection", "One and only one row must be selected to update.");
            return;
        }

        getTable()
            .ifPresentOrElse(
                table -> {
                    TableDataOperationLookup.setTableDataController(this);
                    TableDataOperationLookup.setSqlOperation(SqlOperation.UPDATE);
                    // The index refers to a row in tableView's items, in the order they are
                    // displayed.
                    TableDataOperationLookup.setRowIndex((Integer) selectedIndices.get(0));
                    MainWindowController.getInstance().showTab(TabConfig.DATA_EDITOR);
                    MainWindowController.getInstance()
                        .existsTab(TabConfig.DATA_EDITOR.getTitle())
                        .ifPresent(tab -> tab.setText("Update Data"));
                },
                () -> {
                    FxAlertUtils.showWarning(
                        "Invalid Selection",
                        "Can not determine the table, from the result set, to update data in.\nEnsure the server database specified is the correct one."
                    );
                }
            );
    }

    @FXML
    public void deleteData() {
        ObservableList selectedIndices = getSelectedIndices();

        if (selectedIndices.isEmpty()) {
            FxAlertUtils.showWarning("Invalid Selection", "At least 1 row must be selected to delete.");
            return;
        }

        boolean confirm = FxAlertUtils.showConfirmation("Confirm", "Confirm Row Delete", "Delete selected records?");
        if (!confirm)
            return;

        try {
            getLastResult().ifPresentOrElse(
                (lastResult) -> {
                    List<DbDataResult> deleteResults = new ArrayList<>();
                    // The table and the query SQL are taken once from the result on screen, before
                    // any deletes run.
                    Table table = lastResult.getTable();
                    String querySql = lastResult.getSql();
                    // Each selected row is deleted separately using its current grid values. A
                    // failed delete shows a warning, but the remaining rows are still processed.
                    selectedIndices.forEach(row -> {
                        Map<String, DbValue> currentValues = getCurrentValues((Integer) row);

                        DbDataResult dataResult = TableDataService.deleteRow(
                            table,
                            currentValues
                        );
                        deleteResults.add(dataResult);
                        if(!dataResult.getPassed())
                            FxAlertUtils.showWarning("Delete Failed", dataResult.getDetail());
                    });
                    //add delete statements and error details to history
                    deleteResults.forEach(result -> sqlEditorController.addToHistory(result));
                    //refresh grid with select statement that populated it
                    sqlEditorController.doSql(querySql);
                },
                () -> showNoResultsetMessage()
            );
        } catch (Exception ex) {
            // An exception such as the missing-column IllegalStateException lands here. Deletes
            // already issued stand, but the history logging and the re-run query are skipped.
            FxAlertUtils.showWarning(SQL_GENERATION_ERROR, ex.getMessage());
        }
    }

    /**
     * Pairs each grid column, in display order, with the header name at the same position in row
     * 0. Values go into a LinkedHashMap that keeps that order. A null row yields DbValues with a
     * null value and a false flag. This requires a last result to be present.
     */
    public Map<String, DbValue> getCurrentValues(Integer row) {
        ObservableList gridColumns = tableView.getColumns();
        Object[][] data = getLastResult().get().getData();
        Table dbTable = getLastResult().get().getTable();
        int dataColumn = 0;
        Map<String, DbValue> currentValues = new LinkedHashMap<>();

        for (Object obj : gridColumns) {
            TableColumn gridColumn = (TableColumn) obj;
            String columnName = (String) data[0][dataColumn++];
            checkColumnInDesign(dbTable, columnName);
            Column dbColumn = dbTable.getColumn(columnName);
            DbValue dbValue;
            if ( row != null) {
                HashMap itemMap = (HashMap) tableView.getItems().get(row);
                // Cell values are read through the column's value factory and cast to String.
                String cellValue = (String) gridColumn.getCellObservableValue(itemMap).getValue();
                dbValue = new DbValue(dbColumn, cellValue);
            }
            else
                dbValue = new DbValue(dbColumn, null, false);
            currentValues.put(columnName, dbValue);
        }
        return currentValues;
    }

    //invalid select statements can cause issues for our UPDATE and DELETE SQL creation
    private void checkColumnInDesign(Table dbTable, String columnName) throws IllegalStateException {
        // Stops SQL construction when a result column is absent from the design table, so no
        // statement is built for unknown columns.
        if(!dbTable.hasColumn(columnName))
            throw new IllegalStateException(
                "Column '" + columnName + "' not found in design database." +
                    "\nCould not construct SQL statement. \nSyncing design and server database may resolve this issue."
            );
    }

    private void refreshUiElements() {
        //set defaults
        rowCountLabel.setText("");
        readOnlyLabel.setText("");

        // Run before the mode-specific settings so the button states follow the current mode and
        // selection.
        refreshRowEditButtons();

        //respond to whatever mode we are in
        if (isShowingHistory) {
            refreshButton.setDisable(true);

            //set toggler based on data result existence
            toggleButton.setText(DATA_TEXT);
            if (hasData())
                toggleButton.setDisable(false);
            else
                toggleButton.setDisable(true);
        }
        else {
            getLastResult().ifPresent(
                (DbDataResult dataResult) -> rowCountLabel.setText(dataResult.getDetail())
            );

            refreshButton.setDisable(false);

            // Without a resolved Table the rows can't be mapped to columns for editing, so the
            // view is labelled read-only.
            if (!isTableSet())
                readOnlyLabel.setText(READ_ONLY_TEXT);

            toggleButton.setDisable(false);
            toggleButton.setText(HISTORY_TEXT);
        }
    }

    private void showNoResultsetMessage() {
        FxAlertUtils.showWarning(
            "Invalid Selection",
            "No data resultset is present"
        );
    }

    private void addGridColumns(Table dbTable) {
        dbTable.getColumns().forEach((dbColumn) ->
            tableView.getColumns().add(createGridColumn(dbColumn))
        );
    }

    private SqlOperation getLastOperationType() {
        Optional<DbDataResult> dataResult = getLastResult();
        // Falls back to UNKNOWN when the history is empty.
        return dataResult.isPresent() ? dataResult.get().getSqlOperation() : SqlOperation.UNKNOWN;
    }

    private Optional<DbDataResult> getLastResult() {
        return getSqlEditorResultHistory().getLastDataResult();
    }

    private boolean hasData() {
        // A present result without a result set, such as from a DML statement, counts as no data.
        return getLastResult().isPresent() && getLastResult().get().getHasResultSet();
    }

    private boolean isTableSet() {
        // Table resolution only counts when data exists, so isTableSet implies hasData.
        return hasData() && getLastResult().get().isTableSet();
    }

    public Optional<Table> getTable() {
        if (isTableSet())
            return Optional.of(getLastResult().get().getTable());
        return Optional.empty();
    }

    //used when displaying based on Table object
    private TableColumn<Map, String> createGridColumn(Column dbColumn) {
        TableColumn<Map, String> gridColumn = new TableColumn(dbColumn.getName());
        TableViewUtil.setCopyCellFactoryData(gridColumn, lastCellValueConsumer);
        gridColumn.setCellValueFactory(new MapValueFactory(dbColumn.getName()));
        return gridColumn;
    }

    private ObservableList<Map<String, Object>> getRowList(Table dbTable, Object[][] data) {
        ObservableList<Map<String, Object>> items = FXCollections.observableArrayList();
        // Starts at 1 to skip the header row of column names.
        for (int row = 1; row < data.length; row++)
            items.add(getRowMap(dbTable, data[row]));
        return items;
    }

    private Map<String, Object> getRowMap(Table dbTable, Object[] dataRow) {
        Map<String, Object> rowMap = new HashMap<>();
        int dataColumn = 0;
        // Values are matched to table columns by position, so data row order must follow the
        // table's column order.
        for (Column dbColumn : dbTable.getColumns()) {
            rowMap.put(dbColumn.getName(), dataRow[dataColumn]);
            dataColumn++;
        }
        return rowMap;
    }

    private void clearGrid() {
        tableView.getColumns().clear();
        // Both columns and items are cleared, since each view rebuilds its own column set.
        tableView.getItems().clear();
    }

    private void addKeyListener() {
        TableViewUtil.addKeyListener(
            tableView,
            () -> lastCellValue,
            () -> refreshRowEditButtons()
        );
    }

    private void addMouseListener() {
        tableView.setOnMouseClicked(event -> {
            // A double click opens the detail dialog for the last recorded cell value.
            if (event.getClickCount() == 2) {
                DialogUtils.showDetailModal(getClass(), lastCellValue);
            }

            if (event.getButton() == MouseButton.SECONDARY) {
                // A fresh menu is built on each right-click, so its items always reflect the
                // current selection and mode.
                contextMenu = new ContextMenu();
                ObservableList selectedIndices = getSelectedIndices();

                if (selectedIndices.size() == 1) { //single item selection
                    MenuItem viewDetails = new MenuItem("View Cell Value");
                    viewDetails.setOnAction(e -> DialogUtils.showDetailModal(getClass(), lastCellValue));
                    contextMenu.getItems().add(viewDetails);

                    MenuItem copyCell = new MenuItem("Copy Cell Value");
                    copyCell.setOnAction(e -> FxUtils.copyToClipboard(lastCellValue));
                    contextMenu.getItems().add(copyCell);

                    if (!isShowingHistory) {
                        contextMenu.getItems().add(new SeparatorMenuItem());
                        MenuItem updateRow = new MenuItem("Update Row");
                        updateRow.setOnAction(e -> updateData());
                        contextMenu.getItems().add(updateRow);
                    }
                }

                // Delete is offered in data view for any selection; deleteData itself warns when
                // nothing is selected.
                if (!isShowingHistory) {//one or more selection
                    MenuItem deleteRow = new MenuItem("Delete Row");
                    deleteRow.setOnAction(e -> deleteData());
                    contextMenu.getItems().add(deleteRow);
                }

                contextMenu.show(tableView, event.getScreenX(), event.getScreenY());
            }
            else if (contextMenu != null && contextMenu.isShowing())
                contextMenu.hide();
        });
    }

    private ObservableList getSelectedIndices() {
        return selectionModel.getSelectedIndices();
    }

    private void setTooltips() {
        refreshButton.setTooltip(new Tooltip("Refresh data results"));
        insertButton.setTooltip(new Tooltip("Insert row"));
        updateButton.setTooltip(new Tooltip("Edit row"));
        deleteButton.setTooltip(new Tooltip("Delete row"));
        toggleButton.setTooltip(new Tooltip("Switch between command history and data views"));
    }

    private void refreshRowEditButtons() {
        // Insert depends only on the view mode; insertData warns when no table can be resolved.
        boolean enableInsert = isShowingData();
        insertButton.setDisable(!enableInsert);

        boolean enableUpdate = isShowingData() && isTableSet()
            && getSelectedIndices().size() == 1;
        updateButton.setDisable(!enableUpdate);

        boolean enableDelete = isShowingData() && isTableSet()
            && getSelectedIndices().size() > 0;
        deleteButton.setDisable(!enableDelete);
    }

    private boolean isShowingData() {
        return !isShowingHistory;
    }

    public void setSqlEditorController(SqlEditorController sqlEditorController) {
        this.sqlEditorController = sqlEditorController;
    }

    private DataResultHistoryService getSqlEditorResultHistory() {
        // Throws if setSqlEditorController has not been called yet.
        return sqlEditorController.getDataResultHistoryService();
    }
}
