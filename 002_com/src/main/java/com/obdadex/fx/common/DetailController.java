/*
 * Shows a text value in a text area that initialize makes read-only; setValue replaces the whole
 * contents.
 */
package com.obdadex.fx.common;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextArea;

public class DetailController implements Initializable  {
    @FXML
    private TextArea textArea;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        textArea.setEditable(false);
    }

    public void setValue(String value) {
        textArea.setText(value);
    }
}
