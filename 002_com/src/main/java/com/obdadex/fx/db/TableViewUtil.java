/*
 * Builds and wires JavaFX table grids for query results and query history. showHistoryGrid clears
 * a grid, adds four columns that read DbDataResult values by property name, and fills the rows
 * from the history service in its reverse order. The copy cell factories pass the text of a
 * clicked cell to a consumer supplied by the caller. addKeyListener copies whatever its supplier
 * returns, so the caller must back that consumer and supplier with the same holder for the last
 * clicked value.
 */
package com.obdadex.fx.db;

import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.jdbc.db.DbDataResult;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.geometry.Pos;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

public class TableViewUtil {

  /**
   * Clearing first lets repeated calls replace the columns and rows instead of stacking
   * duplicates. The columns always come out in this order: status icon, command, result, executed
   * time.
   */
  public static void showHistoryGrid(
      TableView resultsGrid,
      DataResultHistoryService dataResultHistoryService,
      Consumer<String> lastCellValueConsumer) {
    clearGrid(resultsGrid);

    /* Passed column. */
    TableColumn<DbDataResult, Image> passedColumn = new TableColumn<>("");
    setPassedColumnCellFactory(passedColumn);
    // PropertyValueFactory finds the passedImage property on each DbDataResult by reflection, so
    // renaming that getter leaves the column blank without any error.
    passedColumn.setCellValueFactory(new PropertyValueFactory<>("passedImage"));
    resultsGrid.getColumns().add(passedColumn);

    /* Command column. */
    TableColumn<DbDataResult, String> commandColumn = new TableColumn<>("Command");
    setCopyCellFactoryHistory(commandColumn, lastCellValueConsumer);
    commandColumn.setCellValueFactory(new PropertyValueFactory<>("sql"));
    commandColumn.setPrefWidth(500);
    resultsGrid.getColumns().add(commandColumn);

    /* Result column */
    TableColumn<DbDataResult, String> resultColumn = new TableColumn<>("Result");
    setCopyCellFactoryHistory(resultColumn, lastCellValueConsumer);
    resultColumn.setCellValueFactory(new PropertyValueFactory<>("detail"));
    resultColumn.setPrefWidth(400);
    resultsGrid.getColumns().add(resultColumn);

    /* Executed time column. */
    TableColumn<DbDataResult, String> executedColumn = new TableColumn<>("Executed");
    setCopyCellFactoryHistory(executedColumn, lastCellValueConsumer);
    executedColumn.setCellValueFactory(new PropertyValueFactory<>("executionTimeFormatted"));
    resultsGrid.getColumns().add(executedColumn);

    // Rows are appended in the order the service returns them, after all columns exist.
    dataResultHistoryService
        .getResultsInReverseOrder()
        .forEach(dataResult -> resultsGrid.getItems().add(dataResult));
  }

  /**
   * setOnKeyPressed replaces any key handler already on the grid rather than adding a second one.
   */
  public static void addKeyListener(
      TableView resultsGrid, Supplier<String> lastCellValueSupplier, Runnable cellSelectionRunnable) {
    /* Copy the last clicked cell value when Ctrl C or Meta C is pressed. */
    KeyCodeCombination ctrlCopy =
        new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_ANY);
    KeyCodeCombination metaCopy =
        new KeyCodeCombination(KeyCode.C, KeyCombination.META_ANY);
    resultsGrid.setOnKeyPressed(
        event -> {
          if (ctrlCopy.match(event) || metaCopy.match(event)) {
            // What gets copied is the value held for the last clicked cell, taken from the
            // supplier, not the current row selection.
            FxUtils.copyToClipboard(lastCellValueSupplier.get());
          }
        });

    TableView.TableViewSelectionModel selectionModel = resultsGrid.getSelectionModel();
    // The runnable takes no arguments and ignores the old and new values; it runs each time the
    // selected item property changes.
    selectionModel.setSelectionMode(SelectionMode.MULTIPLE);
    selectionModel
        .selectedItemProperty()
        .addListener((observable, oldValue, newValue) -> cellSelectionRunnable.run());
  }

  /**
   * Each cell owns one ImageView, set as its graphic once. updateItem only swaps the image, and a
   * null item clears it, so a recycled cell on an empty row shows no stale icon.
   */
  public static void setPassedColumnCellFactory(TableColumn<DbDataResult, Image> passedColumn) {
    passedColumn.setCellFactory(
        column -> {
          final ImageView imageview = new ImageView();
          TableCell<DbDataResult, Image> cell =
              new TableCell<DbDataResult, Image>() {
                @Override
                public void updateItem(Image item, boolean empty) {
                  if (item != null) {
                    imageview.setImage(item);
                  } else {
                    imageview.setImage(null);
                  }
                }
              };
          cell.setGraphic(imageview);
          cell.setAlignment(Pos.CENTER);
          return cell;
        });
  }

  /**
   * Builds the copy cell for grids whose rows are Maps. Text and graphic are reset before the new
   * item is applied, so a recycled cell never keeps the previous row's text.
   */
  public static void setCopyCellFactoryData(TableColumn<Map, String> gridColumn,
                                            Consumer<String> lastCellValueConsumer) {
    gridColumn.setCellFactory(
        column -> {
          TableCell<Map, String> cell =
              new TableCell<Map, String>() {
                @Override
                public void updateItem(String item, boolean empty) {
                  super.updateItem(item, empty);
                  setText(null);
                  setGraphic(null);
                  if (!empty) {
                    setText(item);
                  }
                }
              };
          // The cell reports getText(), which stays null for empty cells, so the consumer can
          // receive null.
          cell.setOnMouseClicked(event -> lastCellValueConsumer.accept(cell.getText()));
          return cell;
        });
  }

  /**
   * Uses the same cell logic as setCopyCellFactoryData, typed for DbDataResult rows of the history
   * grid.
   */
  public static void setCopyCellFactoryHistory(
      TableColumn<DbDataResult, String> gridColumn, Consumer<String> lastCellValueConsumer) {
    gridColumn.setCellFactory(
        column -> {
          TableCell<DbDataResult, String> cell =
              new TableCell<DbDataResult, String>() {
                @Override
                public void updateItem(String item, boolean empty) {
                  super.updateItem(item, empty);
                  setText(null);
                  setGraphic(null);
                  if (!empty) {
                    setText(item);
                  }
                }
              };
          cell.setOnMouseClicked(event -> lastCellValueConsumer.accept(cell.getText()));
          return cell;
        });
  }

  /**
   * Both lists must be emptied because showHistoryGrid rebuilds both the columns and the rows.
   */
  public static void clearGrid(TableView resultsGrid) {
    resultsGrid.getColumns().clear();
    resultsGrid.getItems().clear();
  }
}
