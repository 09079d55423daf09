/*
 * Edits one Column in a dialog, with the data-type fields handled by a nested DataTypeController.
 * setEditable loads the old column into the controls. When OK is pressed, the event filter first
 * has the nested controller store its values, then builds a new Column from this panel's fields
 * plus the nested controller's stored column. It then validates the new column against the old
 * one. If validation fails, an alert is shown and the click is consumed, so the dialog stays open.
 */
package com.seltatro.obdadex.javafx.db;

import com.obdadex.core.validation.ColumnValidator;
import com.obdadex.core.validation.ValidationException;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

/**
 * Controller for the column panel
 *
 */
public class ColumnController extends  ColumnBaseController implements Initializable  {


    private static final int LABEL_MINIMUM_WIDTH = 110;
    @FXML
    private TextField nameField;
    @FXML
    private DataTypeController dataTypeController;
    @FXML
    private CheckBox nullableCheckBox;
    @FXML
    private CheckBox autoNumberCheckBox;
    @FXML
    private CheckBox primaryKeyCheckBox;
    @FXML
    private TextField defaultField;
    @FXML
    private TextArea commentField;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Gives the nested panel's labels this panel's minimum label width and drops its left
        // padding, so the two panels line up side by side.
        dataTypeController.setLabelMinWidth(LABEL_MINIMUM_WIDTH);
        dataTypeController.removeLeftPadding();
        // Focus is requested later because a node that is not yet in a showing window cannot take
        // focus during initialize.
        Platform.runLater(() -> nameField.requestFocus());
    }

    /**
     * Set the column to edit
     * @param column
     */
    @Override
    public void setEditable(Column column) {
        // The old column must be set first because loadValues and the nested setEditable both read
        // it through getOldColumn.
        setOldColumn(column);
        loadValues();
    }

    /**
     * Catches when a validation error occurs
     * @param okButton
     */
    @Override
    public void addValidationEventFilter(Button okButton) {
        // Event filters run before the button's own action, so consuming the event here stops the
        // dialog from closing on invalid input.
        okButton.addEventFilter(ActionEvent.ACTION, event -> {
            if (!validateAndStore())
                event.consume();  // Cease the event propagation
        });
    }

    /**
     * Load column values into controls
     */
    private void loadValues() {
        nameField.setText(getOldColumn().getName());
        dataTypeController.setEditable(getOldColumn());
        nullableCheckBox.setSelected(getOldColumn().getIsNullable());
        autoNumberCheckBox.setSelected(getOldColumn().getAutoNumber());
        Table table = getOldColumn().getTable();
        // Assumes the column has a table; if that table has no primary key, the checkbox keeps its
        // initial state.
        table.getPrimaryKeyOpt().ifPresent(pk -> primaryKeyCheckBox.setSelected(pk.containsColumnName(getOldColumn().getName())));
        defaultField.setText(getOldColumn().getDefault());
        commentField.setText(getOldColumn().getComment());
    }

    /**
     * Validate and store values into newColumn
     * @return true if save was successful
     */
    private boolean validateAndStore() {
        // The nested controller must store first, because storeValues reads its newest stored
        // column for the data type, length, scale and signed flag.
        dataTypeController.storeValues();
        storeValues();
        ColumnValidator validator = new ColumnValidator();
        try {
            validator.validate(getOldColumn(), getNewColumn());
            return true;
        } catch (ValidationException ve) {
            FxAlertUtils.checkAndAlert(ve.getResult());
            return false;
        }
    }

    /**
     * Store column values into the new column
     */
    @Override
    protected void storeValues() {
        // Builds a fresh Column from the name rather than cloning the old one, so any property not
        // copied below takes the Column constructor's default.
        Column column = new Column(nameField.getText());
        // Keeps the new column attached to the same table as the old one.
        column.setTable(getOldColumn().getTable());

        Column dataTypeColumn = dataTypeController.getNewColumn();
        column.setDataType(dataTypeColumn.getDataType());
        column.setLength(dataTypeColumn.getLength());
        column.setScale(dataTypeColumn.getScale());
        column.setSigned(dataTypeColumn.getSignedFlag());

        column.setIsNullable(nullableCheckBox.isSelected());
        column.setAutoNumber(autoNumberCheckBox.isSelected());
        column.setDefaultValue(defaultField.getText());
        column.setComment(commentField.getText());

        setNewColumn(column);
    }
}
