/*
 * Creates the explorer tree's cells and starts drag-and-drop from them. Each cell gets a drag
 * handler that works only for a non-root item of a draggable entity type. It gives DragLookup the
 * drag objects of every selected item and puts the dragged item's serializable data on the
 * dragboard as a Java serialized object.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.seltatro.obdadex.system.DragLookup;
import com.seltatro.obdadex.system.DragObject;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.util.Callback;

public class MenuItemFactory implements Callback<TreeView<MenuItemData>, TreeCell<MenuItemData>> {

    /**
     * JavaFX rejects a second DataFormat with the same identifier, so this one is created once, as
     * a static field.
     */
    private static final DataFormat JAVA_FORMAT = new DataFormat("application/x-java-serialized-object");

    @Override
    public TreeCell<MenuItemData> call(final TreeView<MenuItemData> treeView) {
        TreeCellImpl cell = new TreeCellImpl();
        cell.setOnDragDetected((MouseEvent event) -> dragDetected(event, cell, treeView));
        return cell;
    }

    private void dragDetected(MouseEvent event, TreeCell<MenuItemData> treeCell, TreeView<MenuItemData> treeView) {
        TreeItem<MenuItemData> draggedItem = treeCell.getTreeItem();
        // An empty cell has no tree item, so no drag starts from it.
        if(draggedItem == null)
            return;
        MenuItemData menuItemData = draggedItem.getValue();

        // root can't be dragged
        if(draggedItem.getParent() == null || !menuItemData.getEntityType().isDraggable())
            return;

        Dragboard db = treeCell.startDragAndDrop(TransferMode.MOVE);

        // The drag objects come from the whole selection, which can be several items, while the
        // clipboard content below carries only the item under the pointer.
        List<DragObject> dragObjects = treeView.getSelectionModel().getSelectedItems().stream()
                .map(TreeItem::getValue)
                .map(MenuItemData::getDragObject)
                .collect(Collectors.toList());

        DragLookup.setDragObjects(dragObjects);

        final ClipboardContent content = new ClipboardContent();
        content.put(JAVA_FORMAT, menuItemData.getSerializableData());
        db.setContent(content);
        // The drag image is a snapshot of this cell only.
        db.setDragView(treeCell.snapshot(null, null));

        event.consume();
    }

}
