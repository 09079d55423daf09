/*
 * JavaFX controller for a form that inserts or edits one row of a table. initialize pulls the SQL
 * operation, an optional row index and the TableDataController from TableDataOperationLookup. It
 * then fills the vBox with a header, one row per widget group pre-filled from that row's current
 * values, and an Insert or Update button. A button press collects the widget values in order and
 * hands them to TableDataService. It records the DbDataResult in a history service and lists all
 * results, newest first, in a grid built on the first press and reloaded on later ones.
 */
package com.obdadex.db;

import com.obdadex.fx.db.DataResultHistoryService;
import com.obdadex.fx.db.TableDataController;
import com.obdadex.fx.db.TableDataOperationLookup;
import com.obdadex.fx.db.TableViewUtil;
import com.obdadex.sql.TableDataService;
import com.obdadex.sql.WidgetGroupService;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.db.DbValue;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.fx.db.dataEdit.DbValueWidgetGroup;
import com.seltatro.obdadex.javafx.common.dialog.DialogUtils;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.jdbc.db.DbDataResult;
import com.seltatro.obdadex.util.LogUtil;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class DataEditController implements Initializable {
  private SqlOperation sqlOperation;
  /**
   * Null when the lookup holds no row index; passed on unchanged to getCurrentValues.
   */
  private Integer rowIndex;
  private TableDataController tableDataController;
  private ObservableList<Node> vBoxChildren;
  private Table table;
  private List<DbValueWidgetGroup> widgets;
  /**
   * Set only once, in addWidgets, so every Update press passes updateRow the values loaded when
   * the form opened.
   */
  private Map<String, DbValue> oldValues;
  /**
   * Null until the first Insert or Update press; refreshHistoryGrid uses that null to choose
   * between building the grid and reloading it.
   */
  private TableView historyGrid;
  /**
   * Collects the DbDataResult of each Insert or Update press for the history grid.
   */
  private DataResultHistoryService dataResultHistoryService = new DataResultHistoryService();

  @FXML
  private VBox vBox;
  private String lastCellValue = "";
  /**
   * Given to TableViewUtil.showHistoryGrid as the way to store a cell value; the key listener and
   * the double-click handler read lastCellValue back.
   */
  private final Consumer<String> lastCellValueConsumer = value -> lastCellValue = value;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    try {
      sqlOperation = TableDataOperationLookup.getSqlOperation();
      rowIndex = TableDataOperationLookup.getRowIndex().orElse(null);
      // A missing controller or table throws before anything is added, so the form shows only a
      // warning and no content.
      if(TableDataOperationLookup.getTableDataController().isPresent()) {
        tableDataController = TableDataOperationLookup.getTableDataController().get();
      } else {
        throw new IllegalStateException("No TableDateController is set in Lookup");
      }
      if(tableDataController.getTable().isPresent()) {
        table = tableDataController.getTable().get();
      } else {
        throw new IllegalStateException("No table set in TableDateController from Lookup");
      }

      // Cached because every add method appends to this list; the order of the three calls below
      // is the top-to-bottom layout, and history is later appended under the buttons.
      vBoxChildren = vBox.getChildren();

      addMainHeader();
      addWidgets();
      addButtonPanel();
    } catch(Exception ex) {
      // Any failure during setup ends here as a warning dialog, leaving whatever was already added
      // on screen.
      FxAlertUtils.showWarning(ex);
    }
  }

  private void addMainHeader() {
    // For example, a description "Insert" and dot notation s.t give the header "Insert 's.t'
    // Data".
    String text = sqlOperation.getDescription() + " '" + table.getDotNote() + "' Data";
    Label headerLabel = new Label(text);
    headerLabel.getStyleClass().add("panelHeader");
    vBoxChildren.add(headerLabel);
  }

  private void addHistoryHeader() {
    String text = sqlOperation.getDescription() + " History";
    Label headerLabel = new Label(text);
    headerLabel.getStyleClass().add("panelHeader");
    vBoxChildren.add(headerLabel);
  }

  private void addWidgets() {
    // The widget list order becomes both the on-screen row order and the key order of
    // getGuiValues.
    oldValues = tableDataController.getCurrentValues(rowIndex);
    widgets = WidgetGroupService.buildWidgets(table, oldValues, null);
    for(DbValueWidgetGroup widgetGroup : widgets) {
      HBox hBox = new HBox(5d);
      hBox.getStyleClass().add("hboxrow");
      ObservableList<Node> hBoxChildren = hBox.getChildren();
      hBoxChildren.add(widgetGroup.getNameLabel());
      // Only the listed widget types get an editor; any other type shows just its name label and
      // data type label.
      switch(widgetGroup.getWidgetType()) {
        case CHECK_BOX:
        case COMBO_BOX:
        case TEXT_FIELD:
        case TEXT_AREA:
        case FLOAT_FIELD:
        case INT_FIELD:
        case DATE_FIELD:
          hBoxChildren.add(widgetGroup.getEditWidget());
          break;
        default:
          break;
      }
      // Show the data type
      Column column = table.getColumn(widgetGroup.getName());
      // A column whose data type is named INTEGER shows "(INTEGER)" in gray after its editor.
      String dataTypeText = "(" + column.getDataType().getName() + ")";
      Label dataTypeLabel = new Label(dataTypeText);
      widgetGroup.configureLabel(dataTypeLabel);
      dataTypeLabel.setStyle("-fx-text-fill: gray;");
      hBoxChildren.add(dataTypeLabel);

      vBoxChildren.add(hBox);
    }
  }

  private void addButtonPanel() {
    HBox buttonHBox = new HBox(5d);
    buttonHBox.setAlignment(Pos.CENTER_LEFT);
    buttonHBox.getStyleClass().add("hboxrow");
    ObservableList<Node> children = buttonHBox.getChildren();
    // Only INSERT and UPDATE get a button; any other operation leaves the button row empty, so the
    // form cannot submit.
    switch(sqlOperation) {
      case INSERT:
        Button insertButton = new Button("Insert");
        // As the default button it fires when Enter is pressed in the form.
        insertButton.setDefaultButton(true);
        children.add(insertButton);
        insertButton.setOnAction(event -> insertData());
        break;
      case UPDATE:
        Button updateButton = new Button("Update");
        updateButton.setDefaultButton(true);
        children.add(updateButton);
        updateButton.setOnAction(event -> updateData());
        break;
      default:
        break;
    }

    // 5-pixel spacer between the last widget row and the buttons.
    Region verticalRegion = new Region();
    verticalRegion.setMinHeight(5d);
    vBoxChildren.add(verticalRegion);
    vBoxChildren.add(buttonHBox);
  }

  private ITestResult insertData() {
    ITestResult result = validateGuiValues();
    if(result.getPassed()) {
      Map<String,DbValue> newValues = getGuiValues();
      DbDataResult dataResult = TableDataService.insertRow(table,newValues);
      dataResultHistoryService.addDataResult(dataResult);
    }

    // Runs even when validation fails, so the first press always makes the history section appear.
    refreshHistoryGrid();
    // The button's action lambda discards this result.
    return result;
  }

  private ITestResult updateData() {
    ITestResult result = validateGuiValues();

    if(result.getPassed()){
      Map<String,DbValue> newValues = getGuiValues();
      // Unlike insertRow, updateRow also receives oldValues, the row as it was when the form
      // opened.
      DbDataResult dataResult = TableDataService.updateRow(table,oldValues,newValues);
      dataResultHistoryService.addDataResult(dataResult);
    }

    refreshHistoryGrid();

    return result;
  }

  private void refreshHistoryGrid() {
    if(historyGrid == null) {
      // Show the grid
      Region verticalRegion = new Region();
      // First press only: a 25-pixel spacer, the history header and the grid are appended below
      // the button row.
      verticalRegion.setMinHeight(25d);
      vBoxChildren.add(verticalRegion);

      addHistoryHeader();
      historyGrid = new TableView();
      // historyGrid must be assigned before these calls because both listener helpers dereference
      // it.
      addKeyListener();
      addMouseListener();
      vBoxChildren.add(historyGrid);

      // This call does the initial fill, so the reload branch below only runs from the second
      // press on.
      TableViewUtil.showHistoryGrid(historyGrid,dataResultHistoryService,lastCellValueConsumer);

    } else {
      // Reload the grid data, newest first
      historyGrid.getItems().clear();
      // Clearing and re-adding every result rebuilds the whole list on each press so the newest
      // result lands first.
      dataResultHistoryService.getResultsInReverseOrder()
              .forEach(dataResult -> historyGrid.getItems().add(dataResult));
    }
  }

  private void addKeyListener() {
    // Suppliers are passed so the listener reads lastCellValue when a key is pressed, not its
    // value now.
    TableViewUtil.addKeyListener(historyGrid, () -> lastCellValue, () -> handleRowSelection());
  }

  private void addMouseListener() {
    historyGrid.setOnMouseClicked(event -> {
      // Exactly two clicks opens a modal showing the last stored cell value.
      if (event.getClickCount() == 2) {
        DialogUtils.showDetailModal(getClass(), lastCellValue);
      }
    });
  }

  private void handleRowSelection() {

  }

  private Map<String, DbValue> getGuiValues() {
    // LinkedHashMap keeps the widget order, so the service receives values in form order.
    Map<String,DbValue> guiDbValues = new LinkedHashMap<>();
    for(DbValueWidgetGroup widgetGroup : widgets) {
      DbValue newDbValue = widgetGroup.getCurrentValue();
      // A null value is logged but still stored under the widget's name, so the map keeps one key
      // per widget.
      if(newDbValue == null) {
        LogUtil.logErr("WidgetGroup: " + widgetGroup.getName() + " has NULL dbValue");
      }

      guiDbValues.put(widgetGroup.getName(), newDbValue);
    }
    return guiDbValues;
  }

  // No validation is done; the result always passes
  private ITestResult validateGuiValues() {
    return new DataEntryResult(true);
  }

  // Not implemented; always returns null
  public String getUpdateSql(Map newDbValues) {
    return null;
  }
}
