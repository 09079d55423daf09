/*
 * Backs the About dialog: on FXML load it fills the text area with version information, and it
 * meets the editable-dialog contract without editing anything.
 */
package com.obdadex.fx.root;

import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.obdadex.system.AppLookup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.util.Callback;

/**
 * This class controls the actions for the About screen
 *
 */
public class AboutController implements EditableController<Object> , Initializable {

    @FXML
    private Label systemInformationLabel;
    @FXML
    private TextArea textArea;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        textArea.setText(AppLookup.getVersionsInformation());
    }

    /**
     * Joins the label font's family and size with a comma, e.g. a 12-point font gives "<family>,
     * 12.0".
     */
    private String getFontInformation() {
        return systemInformationLabel.getFont().getFamily() + ", " + systemInformationLabel.getFont().getSize();
    }

    @Override
    public void setEditable(Object t) {
        //do nothing
    }

    @Override
    public Callback<ButtonType, DialogResult<Object>> getResultConverter() {
        // Every button closes the dialog with a result carrying the pressed button and a null
        // value, as the dialog holds no data.
        return (ButtonType b) -> new DialogResult<>(b, null);
    }

}
