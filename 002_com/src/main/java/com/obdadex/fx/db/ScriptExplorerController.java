/*
 * Shows a generated forward-engineering script as a tree. The script is the root, nested scripts
 * become branches, and every other step becomes a leaf. Selecting a node sends its step to the
 * forward-engineer controller and records the selection path. Expanding or collapsing a nested
 * script is recorded in a NodeExpansionManager, so a rebuild after setScript re-expands the same
 * paths. initialize registers this controller with App and shows a placeholder root until a script
 * is set.
 */
package com.obdadex.fx.db;

import com.obdadex.db.EntityType;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.javafx.root.item.MenuItemData;
import com.seltatro.obdadex.javafx.root.item.MenuItemFactory;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

public class ScriptExplorerController implements Initializable {

    /**
     * Replaced with a new tree on every refresh.
     */
    private TreeItem<MenuItemData> rootNode;
    private IScript script;
    private NodeExpansionManager nodeExpansionManager;

    @FXML
    private TreeView<MenuItemData> tree;

    public ScriptExplorerController() {
        // no op constructor
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        App.setScriptExplorerController(this);
        // Here the script field is still null, so only the placeholder root is built, and
        // attachStep, which needs nodeExpansionManager, is not reached before the manager is
        // created.
        refresh();
        addSelectionListener();
        nodeExpansionManager = new NodeExpansionManager();
    }

    private void refresh() {
        if(script == null) {
            MenuItemData noData = new MenuItemData();
            noData.setDisplayText("<no forward engineer script generated>").setEntityType(EntityType.SCRIPT);
            rootNode = new TreeItem<>(noData);
        } else {
            loadScript();
        }
        tree.setRoot(rootNode);
        tree.setEditable(true);
        // The editable flag and cell factory are reapplied on each refresh.
        tree.setCellFactory(new MenuItemFactory());
    }

    private void loadScript() {
        MenuItemData rootData = new MenuItemData();
        rootData.setDisplayText(script.getName()).setStep(script).setEntityType(EntityType.SCRIPT);
        rootNode = new TreeItem<>(rootData);
        // The root is always expanded, and its expansion is not tracked by the manager.
        rootNode.setExpanded(true);

        for (Object subObject : script.values()) {
            // Each value must be an IStep, or the cast throws ClassCastException.
            IStep subStep = (IStep) subObject;
            attachStep(rootNode, subStep);
        }
    }

    public void attachStep(TreeItem<MenuItemData> parentNode, IStep step) {
        // Nested scripts are tested first and become expandable branches; any other step becomes a
        // leaf with no children.
        if(step instanceof IScript) {
            MenuItemData data = new MenuItemData();
            IScript subScript = (IScript) step;
            data.setDisplayText(subScript.getName()).setStep(subScript).setEntityType(EntityType.SCRIPT);
            TreeItem<MenuItemData> treeItem = new TreeItem<>(data);
            // The listener is attached before the expansion is restored at the setExpanded call
            // below, so restoring an expanded node also records its path again.
            treeItem.expandedProperty().addListener((observable, oldValue, newValue) -> {
                TreeItemPath itemPath = NodeExpansionManager.buildPath(treeItem);
                if (newValue) {
                    nodeExpansionManager.addExpandedPath(itemPath);
                } else {
                    nodeExpansionManager.removeExpandedPath(itemPath);
                }
            });

            parentNode.getChildren().add(treeItem);
            TreeItemPath itemPath = NodeExpansionManager.buildPath(treeItem);
            // Re-expands this node if its path was recorded as expanded during an earlier build of
            // the tree.
            if(nodeExpansionManager.getExpandedPaths().contains(itemPath)) {
                treeItem.setExpanded(true);
            }

            for (Object subObject : subScript.values()) {
                IStep subStep = (IStep) subObject;
                attachStep(treeItem, subStep);
            }
        } else {
            MenuItemData data = new MenuItemData();
            data.setDisplayText(step.getName()).setStep(step).setEntityType(EntityType.STEP);
            TreeItem<MenuItemData> stepItem = new TreeItem<>(data);
            parentNode.getChildren().add(stepItem);
        }
    }

    private void addSelectionListener() {
        tree.getSelectionModel().selectedItemProperty().addListener((observable, oldSelected, newSelected) -> {
            if (newSelected != null) {
                // The placeholder root carries no step, so the step passed on can be null.
                IStep step = newSelected.getValue().getStep();
                App.getForwardEngineerController().refreshStepText(step);
                // The last-selected path is recorded here but not reapplied when the tree is
                // rebuilt.
                nodeExpansionManager.setLastSelectedPath(NodeExpansionManager.buildPath(newSelected));
            }
        });
    }

    public void setScript(IScript script) {
        this.script = script;
        // The whole tree is rebuilt from the new script.
        refresh();
    }

}
