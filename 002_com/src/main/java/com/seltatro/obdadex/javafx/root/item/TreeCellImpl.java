/*
 * Renders each node of the root tree. It sets the text and an entity-type icon, builds a context
 * menu from the item's ready-made menu items followed by one entry per command, and runs the
 * default command on double-click. Empty cells are cleared, so a reused cell shows no stale
 * content.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.seltatro.obdadex.command.core.Command;

import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeCell;

/**
 * Represents an item in the root tree.
 */
public class TreeCellImpl extends TreeCell<MenuItemData>{
    @Override
    public void updateItem(MenuItemData itemData, boolean empty){
        super.updateItem(itemData, empty);
        if(empty){
            setText(null);
            setGraphic(null);
            setContextMenu(null);
        }else{
            setText(itemData.getDisplayText());
            // Every non-empty item needs an entity type, because getImageKey is called on it
            // directly.
            setGraphic(ItemBuilderUtils.getImage(itemData.getEntityType().getImageKey()));

            ContextMenu contextMenu = new ContextMenu();
            // Ready-made menu items come first, then one entry per command, labelled from that
            // command's NAME value.
            itemData.getMenuItems().forEach(menuItem -> contextMenu.getItems().add(menuItem));
            List<Command> commands = itemData.getCommands();
            commands.forEach(command -> {
                MenuItem menuItem = new MenuItem(command.getValue(Command.NAME).toString());
                menuItem.setOnAction(event -> command.execute());
                contextMenu.getItems().add(menuItem);
            });
            setContextMenu(contextMenu);
            setOnMouseClicked(event -> {
                // isEmpty() is checked again because this handler stays attached after the cell is
                // reused for an empty row, while itemData remains the one captured at the last
                // non-empty update.
                if(event.getClickCount() == 2 && !isEmpty()){
                    if(itemData.getDefaultCommand() != null){
                        itemData.getDefaultCommand().actionPerformed();
                    }
                }
            });
        }
    }
}
