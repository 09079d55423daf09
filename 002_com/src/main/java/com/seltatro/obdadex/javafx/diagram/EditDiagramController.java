/*
 * FXML controller for a diagram edit view; its initialize method takes no action.
 */
package com.seltatro.obdadex.javafx.diagram;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class EditDiagramController implements Initializable {

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }
}
