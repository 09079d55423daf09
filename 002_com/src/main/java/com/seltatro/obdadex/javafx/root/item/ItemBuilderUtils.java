/*
 * Shared helpers for the explorer builders: they make folder nodes with a count in the label, wrap
 * stored images in ImageView nodes, and tie a node's expanded state to the ExpandedExplorerPaths
 * instance.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.coregui.image.ImageKey;
import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.fx.render.FxImageStore;

import java.util.Collections;
import java.util.function.Supplier;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.TreeItem;
import javafx.scene.image.ImageView;

public class ItemBuilderUtils {

    static TreeItem<MenuItemData> createFolderItem(String displayText, String parentDotNote, Supplier<Integer> countSupplier, Command addCommand) {
        MenuItemData data = new MenuItemData();
        // The dot note uses the bare folder text, not the label with the count, so it stays the
        // same as counts change. For example, parent "a.b" and text "Columns" give "a.b.Columns".
        data.setDisplayText(getCountAppendedText(displayText, countSupplier)).setDotNote(parentDotNote + "." + displayText).setEntityType(EntityType.FOLDER);

        // Without an add command, the data keeps its default empty command list; with one, it gets
        // an immutable one-element list.
        if(addCommand != null)
            data.setCommands(Collections.singletonList(addCommand));

        return new TreeItem<>(data);
    }

    static String getCountAppendedText(String prefix, Supplier<Integer> countSupplier) {
        Integer count = countSupplier.get();
        return count > 0 ? new StringBuilder(prefix)
                .append(" (")
                .append(count.toString())
                .append(")")
                .toString() : prefix;
    }

    public static ImageView getImage(ImageKey imageKey) {
        return new ImageView(FxImageStore.getInstance().getImage(imageKey));
    }

    public static void applyExpandedBehaviour(TreeItem<MenuItemData> treeItem) {
        // The initial state is set before the listener is attached, so restoring it does not call
        // updatePath again.
        treeItem.setExpanded(ExpandedExplorerPaths.getInstance().isExpanded(treeItem.getValue()));
        addExpansionListener(treeItem);
    }

    private static void addExpansionListener(TreeItem<MenuItemData> treeItem) {
        // The dot note is captured now, so a later change to the data's dot note does not change
        // which path is recorded.
        String dotNote = treeItem.getValue().getDotNote();
        treeItem.expandedProperty().addListener(
                (ObservableValue<? extends Boolean> obs, Boolean oldValue, Boolean newValue) ->
                        ExpandedExplorerPaths.getInstance().updatePath(dotNote, newValue));
    }

}
