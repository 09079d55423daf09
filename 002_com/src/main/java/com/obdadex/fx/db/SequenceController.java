/*
 * Backs a dialog that edits a sequence, copying its name, comment, increment and start into text
 * fields whose numeric inputs are limited to integers by text formatters. When the dialog button
 * fires, the validation filter builds a new Sequence from the fields and checks it against the old
 * one. A failed check shows an alert and consumes the event, so the dialog stays open. The result
 * converter returns the new sequence for OK or APPLY, and a CANCEL result otherwise.
 */
package com.obdadex.fx.db;

import com.obdadex.core.validation.SequenceValidator;
import com.obdadex.core.validation.ValidationException;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.obdadex.javafx.utils.FxTextFieldUtils;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.util.Callback;

public class SequenceController implements EditableController<Sequence> {

    /**
     * Must be non-null when setEditable runs, because loadValues reads it directly and the new
     * sequence takes its schema.
     */
    private Sequence oldSequence;
    private Sequence newSequence;

    /**
     * Both formatters are created in loadValues, so storeValues relies on setEditable having run
     * first.
     */
    private TextFormatter<Integer> incrementFormatter;
    private TextFormatter<Integer> startFormatter;

    @FXML
    private TextField nameField;

    @FXML
    private TextField commentField;

    @FXML
    private TextField incrementField;

    @FXML
    private TextField startField;

    public SequenceController() {
        // NO OP constructor
    }

    @Override
    public Callback<ButtonType, DialogResult<Sequence>> getResultConverter() {
        return buttonType -> {
            ButtonBar.ButtonData buttonData = buttonType.getButtonData();
            switch(buttonData) {
                case OK_DONE:
                case APPLY:
                    // Returns the sequence built during the most recent validation.
                    return new DialogResult<>(buttonType, newSequence);
                default:
                    return new DialogResult<>(ButtonType.CANCEL, null);
            }
        };
    }

    @Override
    public void setEditable(Sequence oldSequence) {
        this.oldSequence = oldSequence;
        loadValues();
    }

    @Override
    public void addValidationEventFilter(Button button) {
        button.addEventFilter(ActionEvent.ACTION, event -> {
            if(!validateAndStore()) {
                event.consume();
            }
        });
    }

    private void loadValues() {
        nameField.setText(oldSequence.getName());
        commentField.setText(oldSequence.getComment());

        incrementFormatter = FxTextFieldUtils.configureAsIntegerOnly(incrementField);
        incrementField.setText(Integer.toString(oldSequence.getIncrement()));

        startFormatter = FxTextFieldUtils.configureAsIntegerOnly(startField);
        // The start value is a long displayed with Long.toString but parsed back through an
        // Integer formatter, and storeValues widens it to a long again.
        startField.setText(Long.toString(oldSequence.getStart()));
    }

    private boolean validateAndStore() {
        storeValues();

        var validator = new SequenceValidator();
        try {
            validator.validate(oldSequence, newSequence);
        } catch (ValidationException ve) {
            FxAlertUtils.checkAndAlert(ve.getResult());
            return false;
        }

        return true;
    }

    private void storeValues() throws RuntimeException {
        // The Sequence constructor takes name, increment and comment, in that order.
        newSequence = new Sequence(nameField.getText(), incrementFormatter.valueProperty().get(), commentField.getText());
        Integer start = startFormatter.valueProperty().get();
        // An empty start field gives a null formatter value, and it is stored as null, not zero.
        newSequence.setStart(start == null ? null : start.longValue());
        newSequence.setSchema(oldSequence.getSchema());
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        Platform.runLater(() -> nameField.requestFocus());
    }

}
