/*
 * Controller for the naming conventions view; its initialize does nothing, so it holds no state.
 */
package com.obdadex.fx.prefs.namingconventions;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class NamingConventionsController implements Initializable {
  @Override
  public void initialize(URL url, ResourceBundle rb) {

  }
}
