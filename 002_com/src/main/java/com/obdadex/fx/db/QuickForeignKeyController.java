/*
 * Backs a dialog that picks the parent table for a quick foreign key. setEditable stores the child
 * table, fills the combo box with the names of every table from the database lookup, and enables
 * prefix selection on it. The validation filter on the dialog button turns the selected name back
 * into a Table and blocks the action unless that table exists and has a primary key. The result
 * converter then returns that table.
 */
package com.obdadex.fx.db;

import com.obdadex.fx.util.combocustomizer.PrefixSelectionCustomizer;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.net.URL;
import java.util.List;
import java.util.Optional;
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
import javafx.scene.control.ComboBox;
import javafx.util.Callback;

public class QuickForeignKeyController implements EditableController<Table> {

    private Table childTable;

    /**
     * Set only in validateAndStore and read by the result converter.
     */
    private Table parentTable;

    private final ObservableList<String> parentTableNames = FXCollections.observableArrayList();

    @FXML
    private ComboBox<String> parentTableCombo;

    public QuickForeignKeyController() {
        // no op constructor
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        Platform.runLater(() -> parentTableCombo.requestFocus());
    }

    @Override
    public void setEditable(Table childTable) {
        this.childTable = childTable;
        loadValues();

        PrefixSelectionCustomizer.customize(parentTableCombo);
    }

    @Override
    public Callback<ButtonType, DialogResult<Table>> getResultConverter() {
        return buttonType -> {
            ButtonBar.ButtonData buttonData = buttonType.getButtonData();
            switch (buttonData) {
                case OK_DONE:
                case APPLY:
                    // OK and APPLY return the table resolved by the validation filter, which runs
                    // on the button's action before the dialog can close.
                    return new DialogResult<>(buttonType, parentTable);
                default:
                    // Any other button data yields CANCEL with a null table, whatever button was
                    // actually pressed.
                    return new DialogResult<>(ButtonType.CANCEL, null);
            }
        };
    }

    @Override
    public void addValidationEventFilter(Button button) {
        button.addEventFilter(ActionEvent.ACTION, event -> {
            if(!validateAndStore()) {
                // Consuming the action event blocks the button's action, so the dialog stays open.
                event.consume();
            }
        });
    }

    private void loadValues() {
        // Populate list of potential parent tables from the DB
        List<String> tableNames = DatabaseLookup.getDatabase().getAllTables().stream()
                .map(Table::getName)
                .collect(Collectors.toList());

        // setAll replaces the earlier contents, so calling setEditable again doesn't duplicate
        // names.
        parentTableNames.setAll(tableNames);
        parentTableCombo.setItems(parentTableNames);
    }

    private boolean validateAndStore() {
        String tableName = parentTableCombo.getSelectionModel().getSelectedItem();
        // The selected item is null when nothing has been picked.
        if(tableName == null) {
            showParentTableNotSelectedAlert();
            return false;
        }

        // A name that no longer resolves to a table gets the same alert as an empty selection.
        Optional<Table> selectedTable = DatabaseLookup.getDatabase().getTableFromTableName(tableName);
        if(selectedTable.isPresent()) {
            parentTable = selectedTable.get();
            // However we also need the selected table to have a primary key
            if(parentTable.getPrimaryKeyOpt().isEmpty()) {
                FxAlertUtils.showWarning("Invalid Selection", "To add a quick foreign key the parent table must have a primary key defined.");
                return false;
            }
            return true;
        } else {
            showParentTableNotSelectedAlert();
            return false;
        }
    }

    void showParentTableNotSelectedAlert() {
        FxAlertUtils.showWarning("Invalid Selection", "Parent table must be selected");
    }

}
