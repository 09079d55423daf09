package com.obdadex.fx.db;

import com.seltatro.obdadex.javafx.root.item.MenuItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.scene.control.TreeItem;

/**
 * Remembers which tree paths are expanded and the last selected path, so they can be restored
 * after the tree is rebuilt.
 */
public class NodeExpansionManager {
    /**
     * TreeItemPath is stored in a HashSet, so its equals and hashCode decide which paths count as
     * duplicates.
     */
    private final Set<TreeItemPath> expandedPaths = new HashSet<>();

    private TreeItemPath lastSelectedPath;

    public Set<TreeItemPath> getExpandedPaths() {
        return expandedPaths;
    }

    /**
     * Add an expanded path
     * This method should be executed each time a tree item is expanded
     *
     * @param treeItemPath Add a new expanded path
     */
    public void addExpandedPath(TreeItemPath treeItemPath) {
        expandedPaths.add(treeItemPath);
    }

    void removeExpandedPath(TreeItemPath treeItemPath) {
        expandedPaths.remove(treeItemPath);
    }

    public TreeItemPath getLastSelectedPath() {
        return lastSelectedPath;
    }

    public void setLastSelectedPath(TreeItemPath lastSelectedPath) {
        this.lastSelectedPath = lastSelectedPath;
    }

    /**
     * Build a path from the given treeItem to root
     *
     * @param treeItem This TreeItem
     * @return Resolved TreeItem Path
     */
    public final static TreeItemPath buildPath(TreeItem<MenuItemData> treeItem) {
        // Collected from the leaf upward, e.g. table, folder, db, then reversed to db, folder,
        // table.
        List<MenuItemData> dataList = new ArrayList<>();
        dataList.add(treeItem.getValue());

        TreeItem<MenuItemData> parent = treeItem.getParent();

        while (parent != null) {
            dataList.add(parent.getValue());
            parent = parent.getParent();
        }

        //reverse the list - should be from root
        Collections.reverse(dataList);

        return new TreeItemPath(dataList);
    }
}
