/*
 * Exposes the add and delete buttons that FXML loading injects, so other code can attach handlers;
 * initialization does nothing.
 */
package com.obdadex.fx.common;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;

public class AddRemoveController implements Initializable {
    @FXML
    private Button addButton;
    @FXML
    private Button deleteButton;

    public void initialize(URL url, ResourceBundle rb) {}

    public Button getAddButton() {
        return addButton;
    }

    public Button getDeleteButton() {
        return deleteButton;
    }
}
