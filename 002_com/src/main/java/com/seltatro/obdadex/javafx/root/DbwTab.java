/*
 * A closable tab, titled from its TabConfig, that carries the controller of its content, which is
 * set after construction. On a close request it closes a diagram controller and offers to save an
 * editable one that has unsaved changes.
 */
package com.seltatro.obdadex.javafx.root;

import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.TabBasedController;
import com.seltatro.obdadex.javafx.diagram.DiagramController;

import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Tab;

public class DbwTab extends Tab {

    private final TabConfig tabConfig;
    private Initializable controller;

    public DbwTab(TabConfig tabConfig, Node node) {
        super(tabConfig.getTitle(), node);
        this.tabConfig = tabConfig;
        init();
        setOnCloseRequest(event -> preProcessClose());
    }

    public void preProcessClose() {

        // The two checks are independent, so a controller of both types gets both steps, and with
        // no controller set neither step runs.
        if (controller instanceof DiagramController) {
            ((DiagramController)controller).close();
        }

        if (controller instanceof TabBasedController) {
            promptSaveChanges();
        }
    }

    private void promptSaveChanges() {
        TabBasedController tabBasedController = ((TabBasedController)controller);
        // Saving happens only when the controller reports unsaved changes and the user agrees in
        // the prompt.
        if (tabBasedController.isDirty()) {
            boolean doSave = FxAlertUtils.promptSave(tabBasedController.getDisplayName());
            if (doSave) {
                tabBasedController.saveChanges();
            }
        }
    }

    public TabConfig getTabConfig() {
        return tabConfig;
    }

    public Initializable getController() {
        return controller;
    }

    public void setController(Initializable controller) {
        this.controller = controller;
    }

    private void init() {
        setClosable(true);
    }
}
