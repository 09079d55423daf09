/*
 * Backs a dialog that edits one value. setValue stores the config and old value, uses the config's
 * long-text flag to choose between a single-line text field and a multi-line text area, loads the
 * old value into the chosen control and sets the label. For the INTEGER class type, the text field
 * gets an integer-only formatter whose Escape handler closes the dialog given through setDialog.
 * The converter from getIntegerResultConverter turns OK or Apply into a DialogResult holding the
 * formatter's integer or the entered text, and any other button into a Cancel result with a null
 * value.
 */
package com.seltatro.obdadex.javafx.common;

import com.seltatro.obdadex.javafx.common.dialog.DialogPurpose;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.SingleFieldDialogConfig;
import com.seltatro.obdadex.javafx.utils.FxTextFieldUtils;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * Acts as a controller for single fields of data, such as for renaming a table, column, database ect.
 */
public class SingleFieldController implements Initializable
{
    private TextFormatter<Integer> integerFormatter;
    private SingleFieldDialogConfig singleFieldDialogConfig;
    /**
     * Kept as Object so integers or strings can be passed; it is shown through toString, and null
     * is shown as empty text.
     */
    private Object oldValue;
    /**
     * Optional; the Escape handler checks for null, so the integer formatter works even if no
     * dialog was set.
     */
    private Dialog dialog;

    @FXML
    private VBox mainVBox;

    @FXML
    private Label label;

    @FXML
    private TextField textField;

    @FXML
    private TextArea textArea;

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        // The deferred runnable reads the config through useTextArea, so setValue must have been
        // called before it executes.
        Platform.runLater(() ->
        {
            if (this.useTextArea())
                textArea.requestFocus();
            else
                textField.requestFocus();
        });
    }

    /**
     * Set the single field dialog data to be used for this panel.
     * @param singleFieldDialogConfig
     * @param oldValue
     */
    public void setValue(SingleFieldDialogConfig singleFieldDialogConfig, Object oldValue)
    {
        this.oldValue = oldValue;
        this.singleFieldDialogConfig = singleFieldDialogConfig;

        this.configureTextField();
        this.configureTextArea();

        label.setText(this.getLabelText());
    }

    private void configureTextField()
    {
        // In text-area mode the text field is only made invisible, while configureTextArea removes
        // the unused area from the VBox entirely.
        if (this.useTextArea())
            textField.setVisible(false);
        else
        {
            switch (singleFieldDialogConfig.getClassType())
            {
                case INTEGER -> {
                    Runnable escapeHandler = () -> {
                        if (dialog != null)
                            dialog.close();
                    };

                    // The formatter is kept because getResultDisp reads its converted value for
                    // INTEGER fields instead of the raw text.
                    this.integerFormatter = FxTextFieldUtils.configureAsIntegerOnly(textField, escapeHandler);
                }

                // Fields other than integers stretch to fill the row; the integer field keeps only
                // its preferred width.
                default -> HBox.setHgrow(textField, Priority.ALWAYS);
            }

            textField.setPrefWidth(singleFieldDialogConfig.getFieldWidth());
            loadOldText(textField);
        }
    }

    private void configureTextArea()
    {
        if (this.useTextArea())
            loadOldText(textArea);
        else
            mainVBox.getChildren().remove(textArea);
    }

    private void loadOldText(TextInputControl textInputControl)
    {
        String old = oldValue != null ? oldValue.toString() : "";

        textInputControl.setText(old);
        // The listener fires on both gaining and losing focus. The isFocused check means only a
        // gain selects the text, and runLater applies the selection after the focus change has
        // been processed.
        textInputControl.focusedProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue ov, Boolean t, Boolean t1)
            {
                javafx.application.Platform.runLater(() ->
                {
                    if (textInputControl.isFocused() && !textInputControl.getText().isEmpty())
                        textInputControl.selectAll();
                });
            }
        });
    }

    private boolean useTextArea()
    {
        return singleFieldDialogConfig.isLongText();
    }

    private String getLabelText()
    {
        // An explicit label in the config overrides the generated one.
        if (singleFieldDialogConfig.getLabel() != null)
            return singleFieldDialogConfig.getLabel();
        else
            return this.getGeneratedLabelText();
    }

    private String getGeneratedLabelText()
    {
        // Example: with purpose RENAME and object name "Table" the label is "Table Name"; with any
        // other purpose it is just "Table".
        return singleFieldDialogConfig.getDialogPurpose() == DialogPurpose.RENAME ? singleFieldDialogConfig.getObjectName() + " Name" : singleFieldDialogConfig.getObjectName();
    }

    /**
     * Set the text of the text field.
     * @param value what to set this to
     */
    public void setStringValue(String value)
    {
        textField.setText(value);
    }

    public void setDialog(Dialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Get the result converter that should be used for this controller.
     * @return Callback<ButtonType, DialogResult> - The callback to be used to process the buttons
     */
    public Callback<ButtonType, DialogResult> getIntegerResultConverter()
    {
        return(ButtonType buttonType) ->
        {
            ButtonBar.ButtonData buttonData = buttonType.getButtonData();

            // OK_DONE or APPLY keeps the clicked button type in the result. Every other button
            // data, such as Cancel or Close, becomes ButtonType.CANCEL with a null value. Despite
            // its name, the converter also returns text values through getResultDisp.
            switch (buttonData)
            {
                case OK_DONE, APPLY -> {
                    return this.getResultDisp(buttonType);
                }
                default -> {
                    return new DialogResult<>(ButtonType.CANCEL, null);
                }
            }
        };
    }

    private DialogResult getResultDisp(ButtonType buttonType)
    {
        switch (singleFieldDialogConfig.getClassType())
        {
            case INTEGER:
            {
                // Returns the formatter's converted Integer, not the field's text.
                return new DialogResult<>(buttonType, integerFormatter.getValue());
            }

            default:
            {
                // Reads whichever control setValue chose, since only that one holds the edited
                // value.
                String newValue = this.useTextArea() ? textArea.getText() : textField.getText();
                return new DialogResult<>(buttonType, newValue);
            }
        }
    }
}
