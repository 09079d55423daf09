/*
 * Holds the set of dot notes whose explorer nodes are expanded, in one instance that is created
 * lazily. The expansion listeners from ItemBuilderUtils call updatePath on each toggle, and
 * builders read isExpanded when they create nodes. expandPaths applies the set again to the whole
 * tree held by the database explorer controller. The set can be exported as a list or replaced as
 * a whole.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.scene.control.TreeItem;

public class ExpandedExplorerPaths {

    private static ExpandedExplorerPaths INSTANCE;

    private Set<String> expandedDotNotes = new HashSet<>();

    private ExpandedExplorerPaths() {}

    public static ExpandedExplorerPaths getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new ExpandedExplorerPaths();
        }
        return INSTANCE;
    }

    public void updatePath(String dotNote, boolean expanded) {
        if(expanded) {
            expandedDotNotes.add(dotNote);
        } else {
            expandedDotNotes.remove(dotNote);
        }
    }

    public void expandPaths() {
        TreeItem<MenuItemData> root = App.getDatabaseExplorerController().getDatabaseExplorerTree().getRoot();
        expandChildPaths(root);
    }

    private void expandChildPaths(TreeItem<MenuItemData> parentNode) {
        // This only expands nodes: items whose dot note is not in the set are left as they are,
        // and only the root's descendants are checked, never the root itself.
        parentNode.getChildren().forEach(menuItemData -> {
            if(expandedDotNotes.contains(menuItemData.getValue().getDotNote())) {
                menuItemData.setExpanded(true);
            }
            if(!menuItemData.isLeaf()) expandChildPaths(menuItemData);
        });
    }

    public void setExpandedPaths(Set<String> expandedDotNotes) {
        // The given set is stored itself, not copied, so later updatePath calls change the
        // caller's set.
        this.expandedDotNotes = expandedDotNotes;
    }

    public List<String> getExpandedDotNotes() {
        return new ArrayList<>(expandedDotNotes);
    }

    public boolean isExpanded(MenuItemData data) {
        return expandedDotNotes.contains(data.getDotNote());
    }

    public void printPaths() {
        expandedDotNotes.stream().forEach(path -> LogUtil.logMsg(path));
    }

}
