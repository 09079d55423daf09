/*
 * Provides an FXML-initializable controller whose initialize callback does nothing, so loading it
 * sets up no state.
 */
package com.seltatro.obdadex.javafx.db;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class CreateDocumentationController implements Initializable {

    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }
}
