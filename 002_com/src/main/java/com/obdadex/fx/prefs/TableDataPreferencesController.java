/*
 * Controller for a panel whose initialization does nothing and which keeps no state.
 */
package com.obdadex.fx.prefs;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class TableDataPreferencesController implements Initializable {

	@Override
	public void initialize(URL url, ResourceBundle rb) {
	}
}
