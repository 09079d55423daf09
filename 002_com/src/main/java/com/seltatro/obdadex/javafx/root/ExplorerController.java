/*
 * Controller for the explorer tab pane; it registers itself with App when FXML initializes it, so
 * other code can switch its tabs.
 */
package com.seltatro.obdadex.javafx.root;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TabPane;

public class ExplorerController implements Initializable {

    public static final String SCRIPT_EXPLORER_TAB_TEXT = "Script Explorer";

    @FXML
    private TabPane explorerTabPane;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
       App.setExplorerController(this);
    }

    public void selectTab(String tabText) {
        // Selects the first tab whose text equals the argument ignoring case, such as "script
        // explorer"; with no match the selection is left unchanged.
        explorerTabPane.getTabs().stream()
                .filter(tab -> tab.getText().equalsIgnoreCase(tabText))
                .findFirst()
                .ifPresent(tab -> explorerTabPane.getSelectionModel().select(tab));
    }
}
