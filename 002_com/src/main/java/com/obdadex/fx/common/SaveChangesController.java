/*
 * Exposes a boolean save-changes flag. This class never assigns it, so it reads false by default.
 */
package com.obdadex.fx.common;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class SaveChangesController implements Initializable {
    private boolean saveChanges;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    public boolean getSaveChanges() {
        return saveChanges;
    }
}
