/*
 * Shows a comparison result in a single main-window tab titled "Value Compare". If a tab with that
 * title is already open, its controller gets the new result and the tab is selected. Otherwise the
 * tab's FXML is loaded and wrapped in a DbwTab, which is wired to its controller, added to the
 * main tab pane and selected.
 */
package com.obdadex.fx.db;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.obdadex.javafx.root.DbwTab;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.javafx.root.TabConfig;
import com.seltatro.obdadex.javafx.utils.ControllerExtracter;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class ShowValueCompare {
    private static final TabConfig TAB_CONFIG = TabConfig.VALUE_COMPARE;
    private static final String TAB_TITLE = "Value Compare";

    /**
     * Shows the compare result in the value compare tab, reusing an open tab if there is one.
     */
    public void showTab(CompareResult compareResult) {
        // The lookup is by title alone, so the casts in updateExisting need any tab with this
        // title to be a DbwTab holding a ValueCompareController.
        MainWindowController.getInstance().existsTab(ShowValueCompare.TAB_TITLE)
                .ifPresentOrElse(tab -> {
                    this.updateExisting(tab, compareResult);
                }, () -> this.openTab(compareResult));
    }

    private void openTab(CompareResult compareResult) {
        TabPane tabPane = MainWindowController.getInstance().getMainTabPane();

        // If the FXML does not load, the Optional is empty and no tab is opened or selected.
        FxmlUtils.loadFxml(this.getClass(),
                ShowValueCompare.TAB_CONFIG.getResourceSubPath())
                .ifPresent(node -> {
                    DbwTab dbwTab = new DbwTab(ShowValueCompare.TAB_CONFIG, node);
                    dbwTab.setText(ShowValueCompare.TAB_TITLE);

                    // A missing controller throws before the tab is added, so no unwired tab
                    // reaches the pane.
                    ValueCompareController valueCompareController = ControllerExtracter
                            .extractController(ValueCompareController.class, node)
                            .orElseThrow(() -> new IllegalStateException("Could not extract value compare controller"));

                    valueCompareController.setCompareResult(compareResult);
                    dbwTab.setController(valueCompareController);
                    tabPane.getTabs().add(dbwTab);

                    MainWindowController.getInstance().selectTab(dbwTab);
                });
    }

    private void updateExisting(Tab tab, CompareResult compareResult) {
        DbwTab dbwTab = (DbwTab) tab;
        // The same result is set on the existing tab's controller and the tab is selected.
        ValueCompareController valuePairController = (ValueCompareController) dbwTab.getController();
        valuePairController.setCompareResult(compareResult);

        MainWindowController.getInstance().selectTab(dbwTab);
    }
}
