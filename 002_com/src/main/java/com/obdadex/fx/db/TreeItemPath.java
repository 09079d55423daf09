package com.obdadex.fx.db;

import com.seltatro.obdadex.javafx.root.item.MenuItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * The items from the tree's root down to one item. Two paths are equal when their items are, so
 * a path found again in a rebuilt tree matches the stored one.
 */
public final class TreeItemPath {
    private final List<MenuItemData> items;

    public TreeItemPath(List<MenuItemData> items) {
        // Copied so later changes to the caller's list cannot alter this path's equality or hash.
        this.items = new ArrayList<>(items);
    }

    public List<MenuItemData> getItems() {
        // A copy, so callers cannot change the path.
        return new ArrayList<>(items);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TreeItemPath && items.equals(((TreeItemPath) obj).items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
