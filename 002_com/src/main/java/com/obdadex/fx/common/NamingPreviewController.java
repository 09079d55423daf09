/*
 * Shows a preview string in a single text field. setText replaces its contents, and initialization
 * does nothing.
 */
package com.obdadex.fx.common;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;

public class NamingPreviewController  implements Initializable {
    @FXML
    public TextField previewText;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    public void setText(String text) {
        previewText.setText(text);
    }
}
