/*
 * Backs the dialog that edits a custom type's name and notes. setEditable loads the existing type
 * into the fields. When the button given to the validation filter is pressed, a new CustomType is
 * built from the fields and validated against the old one, and the event is consumed on failure so
 * the dialog stays open. The result converter then returns that new type for OK or apply, and a
 * cancel result with no value for any other button.
 */
package com.obdadex.fx.db;

import com.obdadex.core.validation.CustomTypeValidator;
import com.obdadex.core.validation.ValidationException;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;
import javafx.util.Callback;

public class CustomTypeController implements EditableController<CustomType> {
    /**
     * The type being edited; it supplies the initial field values and the schema and is not
     * modified here.
     */
    private CustomType oldCustomType;
    /**
     * Rebuilt on each validation attempt and null until the first one, so the converter returns
     * whatever the last attempt produced.
     */
    private CustomType newCustomType;

    @FXML
    private TextField nameField;

    @FXML
    private TextField notesField;

    @Override
    public Callback<ButtonType, DialogResult<CustomType>> getResultConverter() {
        return buttonType -> {
            ButtonBar.ButtonData buttonData = buttonType.getButtonData();

            // OK and apply both return the new type together with the pressed button; any other
            // button is reported as CANCEL with no value.
            switch (buttonData) {
                case OK_DONE:
                case APPLY:
                    return new DialogResult<>(buttonType, newCustomType);
                default:
                    return new DialogResult<>(ButtonType.CANCEL, null);
            }
        };
    }

    @Override
    public void setEditable(CustomType oldCustomType) {
        this.oldCustomType = oldCustomType;
        loadValues();
    }

    @Override
    public void addValidationEventFilter(Button button) {
        button.addEventFilter(ActionEvent.ACTION, event -> {
            // Consuming the action event stops the button's own handling, which keeps the dialog
            // open so the user can correct the input.
            if (!validateAndStore()) {
                //validation has failed - consume the event to prevent the dialog close
                event.consume();
            }
        });
    }

    /**
     * Populates the field with existing values
     */
    private void loadValues() {
        nameField.setText(oldCustomType.getName());
        notesField.setText(oldCustomType.getNotes());
    }

    /**
     * Stores first because the validator compares the freshly built type with the old one; it
     * returns true only when no ValidationException is thrown.
     */
    private boolean validateAndStore() {
        //first store
        storeValues();

        CustomTypeValidator validator = new CustomTypeValidator();

        try {
            validator.validate(oldCustomType, newCustomType);
            //validation was successful
            return true;
        } catch (ValidationException ve) {
            //validation failed
            FxAlertUtils.checkAndAlert(ve.getResult());
            // The validation result has already been shown to the user; returning false makes the
            // filter consume the event.
            return false;
        }
    }

    /**
     * Stores values from the input fields to the new custom type
     *
     * @throws RuntimeException If an error occurs during storing
     */
    private void storeValues() throws RuntimeException {
        // Each call asks DataTypeSvr for the next id of the current database, so every validation
        // attempt builds a new object rather than editing the old one.
        newCustomType = new CustomType(DataTypeSvr.getCustomTypeNextId(DatabaseLookup.getDatabase()), nameField.getText(), notesField.getText());

        //copy over the schema
        newCustomType.setSchema(oldCustomType.getSchema());
    }

    /**
     * The focus request is deferred with runLater so it happens after the dialog has been built,
     * not while the controller is still being loaded.
     */
    public void initialize(URL url, ResourceBundle rb) {
        //focus on the first field
        Platform.runLater(() -> nameField.requestFocus());
    }
}
