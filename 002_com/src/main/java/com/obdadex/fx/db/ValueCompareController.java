/*
 * Shows a server value and a design value in two read-only code areas, one in each pane.
 * initialize must create the wrappers through FXML loading before setCompareResult fills them.
 */
package com.obdadex.fx.db;

import com.obdadex.editor.fx.CodeAreaWrapper;
import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.DiffItem;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.BorderPane;

public class ValueCompareController implements Initializable {

  /* Controls. */
  private CodeAreaWrapper serverCodeAreaWrapper;
  private CodeAreaWrapper designCodeAreaWrapper;

  @FXML private BorderPane serverPane;
  @FXML private BorderPane designPane;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    serverCodeAreaWrapper = new CodeAreaWrapper();
    serverCodeAreaWrapper.setEditable(false);
    serverPane.setCenter(serverCodeAreaWrapper.getStackPane());

    designCodeAreaWrapper = new CodeAreaWrapper();
    designCodeAreaWrapper.setEditable(false);
    designPane.setCenter(designCodeAreaWrapper.getStackPane());
  }

  public void setCompareResult(CompareResult compareResult) {
    // With no diff items, both panes show a placeholder. Otherwise only the first item is shown:
    // value A in the server pane and value B in the design pane, and any later items are ignored.
    if (compareResult.getDiffItems().isEmpty()) {
      serverCodeAreaWrapper.setText("Invalid compare result");
      designCodeAreaWrapper.setText("Invalid compare result");
    } else {
      DiffItem diffItem = compareResult.getDiffItems().get(0);
      serverCodeAreaWrapper.setText(diffItem.getValueA());
      designCodeAreaWrapper.setText(diffItem.getValueB());
    }
  }
}
