/*
 * FXML controller whose initialize hook does nothing; it holds no fields or state.
 */
package com.seltatro.obdadex.javafx.db;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class ForeignKeyDetailsController implements Initializable {

    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }


}
