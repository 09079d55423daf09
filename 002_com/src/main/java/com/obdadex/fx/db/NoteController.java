package com.obdadex.fx.db;

import com.obdadex.core.validation.NoteValidator;
import com.obdadex.core.validation.ValidationException;
import com.obdadex.fx.diagram.DiagramLookup;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.util.LogUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextArea;
import javafx.util.Callback;

/**
 * Dialog controller that edits a note glyph in place; unlike the custom type editor, it keeps no
 * separate copy.
 */
public class NoteController implements EditableController<NoteGlyph> {
    private NoteGlyph noteGlyph;

    @FXML
    private TextArea textArea;

    @Override
    public void setEditable(NoteGlyph noteGlyph) {
        this.noteGlyph = noteGlyph;
        loadValues();
    }

    @Override
    public Callback<ButtonType, DialogResult<NoteGlyph>> getResultConverter() {
        return buttonType -> {
            ButtonBar.ButtonData buttonData = buttonType.getButtonData();

            switch (buttonData) {
                case OK_DONE:
                case APPLY:
                    // Returns the same glyph that was edited, already holding the new text.
                    return new DialogResult<>(buttonType, noteGlyph);
                default:
                    //cancelled
                    return new DialogResult<>(ButtonType.CANCEL, null);
            }
        };
    }

    @Override
    public void addValidationEventFilter(Button button) {
        button.addEventFilter(ActionEvent.ACTION, event -> {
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
        textArea.setText(noteGlyph.getText());
    }

    private boolean validateAndStore() {
        //first store
        String oldText = noteGlyph.getText();
        storeValues();

        NoteValidator validator = new NoteValidator();

        try {
            // The same glyph is passed as both old and new because edits are applied directly to
            // it.
            validator.validate(noteGlyph, noteGlyph);
            //validation was successful
            return true;
        } catch (ValidationException ve) {
            //validation failed
            noteGlyph.setText(oldText);
            FxAlertUtils.checkAndAlert(ve.getResult());
            return false;
        }
    }

    /**
     * Stores values from the input fields to the note glyph
     *
     * @throws RuntimeException If an error occurs during storing
     */
    private void storeValues() throws RuntimeException {
        // The text is written before validation; a failed validation restores the previous text
        // on the glyph.
        noteGlyph.setText(textArea.getText());

        // A new note without a position gets the diagram's default add point; if there is none,
        // only an error is logged and the origin stays null.
        if (noteGlyph.getOrigin() == null) {
            //need to set the default point
            DiagramLookup.getGlyphAddPoint(noteGlyph.getDiagram())
                    .ifPresentOrElse(origin -> noteGlyph.setOrigin(origin),
                            () -> LogUtil.logErr("Could not find a default note origin"));
        }
    }

    public void initialize(URL url, ResourceBundle rb) {
        //focus on the first field
        Platform.runLater(() -> textArea.requestFocus());
    }
}
