/*
 * Supplies the FXML resource path for the save panel and holds its injected save button as a
 * public field for other code.
 */
package com.obdadex.fx.common;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;

public class SavePanelController implements Initializable {
    public static final String SAVE_PANEL_PATH = "common/SavePanel.fxml";
    @FXML
    public Button saveButton;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }
}
