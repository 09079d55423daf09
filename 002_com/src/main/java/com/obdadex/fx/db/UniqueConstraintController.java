/*
 * Controls the dialog that edits a unique constraint. setEditable keeps the original constraint
 * and fills the name field, plus two lists that split the table's columns into those in the
 * constraint and the rest. Add and remove buttons, and double clicks, move the selected names
 * between the lists. On OK or Apply the validation filter rebuilds newUniqueConstraint from the
 * field and the used names and checks it against the original; a failure consumes the event so the
 * dialog stays open. setEditable must run before any button is used, because loadValues creates
 * the lists and attaches the handlers.
 */
package com.obdadex.fx.db;

import com.obdadex.core.validation.UniqueConstraintValidator;
import com.obdadex.core.validation.ValidationException;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.UniqueConstraintNameBldr;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.util.Callback;

public class UniqueConstraintController implements EditableController<UniqueConstraint> {

  /**
   * The constraint passed in is only read: it supplies the table and serves as the baseline for
   * validation.
   */
  private UniqueConstraint oldUniqueConstraint;
  /**
   * This stays null until storeValues runs. The result converter returns it as is, so it reflects
   * the last validate or auto-name call.
   */
  private UniqueConstraint newUniqueConstraint;
  /**
   * These observable lists are the ListViews' own items, so changing them updates the display
   * directly.
   */
  private ObservableList<String> usedColumnNames;
  private ObservableList<String> unusedColumnNames;

  @FXML private TextField nameField;
  @FXML private Button autoNameButton;

  @FXML private ListView<String> usedColumnsList;
  @FXML private ListView<String> unusedColumnsList;

  @FXML private Button buttonAdd;
  @FXML private Button buttonRemove;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    /* Focus the name field once the dialog is shown. */
    Platform.runLater(() -> nameField.requestFocus());
  }

  private void loadValues() {
    nameField.setText(oldUniqueConstraint.getName());

    List<Column> usedColumns = oldUniqueConstraint.getColumns();
    usedColumnNames =
        FXCollections.observableArrayList(
            usedColumns.stream().map(Column::getName).collect(Collectors.toList()));
    usedColumnsList.setItems(usedColumnNames);

    Table table = oldUniqueConstraint.getTable();
    List<Column> unusedColumns = new ArrayList<>(table.getColumns());
    // removeAll relies on Column equality. For example, table columns A, B and C with a constraint
    // on B leave A and C unused.
    unusedColumns.removeAll(usedColumns);

    unusedColumnNames =
        FXCollections.observableArrayList(
            unusedColumns.stream().map(Column::getName).collect(Collectors.toList()));
    unusedColumnsList.setItems(unusedColumnNames);

    usedColumnsList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    unusedColumnsList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

    // setOnAction and setOnMouseClicked replace earlier handlers, so calling setEditable again
    // does not stack them.
    addButtonListeners();
    addListViewListeners();
  }

  private void storeValues() throws RuntimeException {
    Table table = oldUniqueConstraint.getTable();

    // Names are resolved back to Column objects in used-list order, which is the order in which
    // the names were moved in.
    List<Column> columns = table.getColsFromNms(usedColumnNames);
    newUniqueConstraint = new UniqueConstraint(table, columns, nameField.getText());
    newUniqueConstraint.setTable(table);
  }

  @Override
  public Callback<ButtonType, DialogResult<UniqueConstraint>> getResultConverter() {
    return buttonType -> {
      ButtonBar.ButtonData buttonData = buttonType.getButtonData();
      // Only OK_DONE and APPLY carry the constraint; every other button, including close, maps to
      // CANCEL with a null value.
      switch (buttonData) {
        case OK_DONE:
        case APPLY:
          return new DialogResult<>(buttonType, newUniqueConstraint);
        default:
          return new DialogResult<>(ButtonType.CANCEL, null);
      }
    };
  }

  @Override
  public void setEditable(UniqueConstraint oldUniqueConstraint) {
    this.oldUniqueConstraint = oldUniqueConstraint;
    loadValues();
  }

  @Override
  public void addValidationEventFilter(Button button) {
    button.addEventFilter(
        ActionEvent.ACTION,
        event -> {
          // An ACTION event filter runs before the dialog button's own handling, so consuming the
          // event here stops the dialog from closing.
          if (!validateAndStore()) {
            event.consume();
          }
        });
  }

  private boolean validateAndStore() {
    storeValues();
    UniqueConstraintValidator validator = new UniqueConstraintValidator();
    try {
      validator.validate(oldUniqueConstraint, newUniqueConstraint);
      return true;
    } catch (ValidationException ve) {
      FxAlertUtils.checkAndAlert(ve.getResult());
      return false;
    }
  }

  private void addButtonListeners() {
    buttonAdd.setOnAction(event -> addColumns());
    buttonRemove.setOnAction(event -> removeColumns());
    autoNameButton.setOnAction(event -> autoName());
  }

  private void addColumns() {
    // selectedItems is a live view of the selection, so the names are copied into the target list
    // before being removed from the source.
    ObservableList<String> selectedItems = unusedColumnsList.getSelectionModel().getSelectedItems();
    usedColumnNames.addAll(selectedItems);
    unusedColumnNames.removeAll(selectedItems);
  }

  private void removeColumns() {
    ObservableList<String> selectedItems = usedColumnsList.getSelectionModel().getSelectedItems();
    unusedColumnNames.addAll(selectedItems);
    usedColumnNames.removeAll(selectedItems);
  }


  /**
   * Builds a candidate constraint from the current field and list first, because the name builder
   * works from a constraint object; this overwrites newUniqueConstraint.
   */
  private void autoName() {
    storeValues();
    UniqueConstraintNameBldr nameBuilder =
            DbwNameBldrSvr.instance().getUniqueConstraintNameBldr();
    String formedName = nameBuilder.getFormedName(newUniqueConstraint);
    nameField.setText(formedName);
  }

  private void addListViewListeners() {
    usedColumnsList.setOnMouseClicked(
        mouseEvent -> {
          // A double click moves the selected names, just as the remove button does.
          if (mouseEvent.getClickCount() > 1) {
            removeColumns();
          }
        });
    unusedColumnsList.setOnMouseClicked(
        mouseEvent -> {
          if (mouseEvent.getClickCount() > 1) {
            addColumns();
          }
        });
  }
}
