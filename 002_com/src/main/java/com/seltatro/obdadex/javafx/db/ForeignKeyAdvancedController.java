/*
 * A JavaFX controller whose initialize method is empty, so it sets nothing up itself.
 */
package com.seltatro.obdadex.javafx.db;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class ForeignKeyAdvancedController implements Initializable {
    @Override
    public void initialize(final URL url, final ResourceBundle resourceBundle) {
    }
}
