/*
 * Builds the "Foreign Keys" folder for a table, with one leaf per foreign key in the table's
 * order. It also supplies context-menu items that update or remove a single foreign key. Two
 * private factories produce the update and remove commands, so leaves and menu items use the same
 * dialog configuration and the same one-element removal list. The folder's add prompt wraps a new
 * ForeignKey with an empty name, bound to the table. Only the folder goes through
 * applyExpandedBehaviour; the leaves have no expansion tracking.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.common.dialog.PromptRemove;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeItem;

public class ForeignKeyItemBuilder {

    private static final DialogConfig DIALOG_CONFIG = DialogConfig.FOREIGN_KEY;
    private static final EntityType ENTITY_TYPE = EntityType.FOREIGN_KEY;

    public static TreeItem<MenuItemData> createFolder(Table table) {

        PromptAdd<ForeignKey> promptAdd = getAddForeignKeyCommand(table);
        List<ForeignKey> foreignKeys = table.getForeignKeys();
        // The folder text is appended as it is, so the dot note becomes the table's dot note plus
        // ".Foreign Keys", space included.
        TreeItem<MenuItemData> folderItem = ItemBuilderUtils.createFolderItem("Foreign Keys", table.getDotNote(), foreignKeys::size, promptAdd);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);

        foreignKeys.stream()
                .map(ForeignKeyItemBuilder::createLeaf)
                .forEach(leaf -> folderItem.getChildren().add(leaf));
        return folderItem;
    }

    private static TreeItem<MenuItemData> createLeaf(ForeignKey foreignKey) {
        List<Command> commands = new ArrayList<>();

        // The update command comes first, so it becomes the default command below.
        commands.add(getPromptUpdateCommand(foreignKey));
        commands.add(getPromptRemoveCommand(foreignKey));

        MenuItemData data = new MenuItemData();
        data.setDisplayText(foreignKey.getName())
                .setDotNote(foreignKey.getDotNote())
                .setCommands(commands)
                .setDefaultCommand(commands.get(0))
                .setEntityType(ENTITY_TYPE);
        return new TreeItem<>(data);
    }

    public static MenuItem getUpdateItem(ForeignKey foreignKey) {
        MenuItem item = new MenuItem("Update");
        // A new command is created on every click and run at once through actionPerformed.
        item.setOnAction(event -> getPromptUpdateCommand(foreignKey).actionPerformed());
        return item;
    }

    public static MenuItem getRemoveItem(ForeignKey foreignKey) {
        MenuItem item = new MenuItem("Remove");
        item.setOnAction(event -> getPromptRemoveCommand(foreignKey).actionPerformed());
        return item;
    }

    private static PromptUpdate<ForeignKey> getPromptUpdateCommand(ForeignKey foreignKey) {
        return new PromptUpdate<>(foreignKey, DIALOG_CONFIG);
    }

    private static PromptRemove getPromptRemoveCommand(ForeignKey foreignKey) {
        return new PromptRemove(Collections.singletonList(foreignKey));
    }

    static PromptAdd<ForeignKey> getAddForeignKeyCommand(Table table) {
        // The constructor binds the key to the table, and the name is set empty for the add
        // dialog.
        ForeignKey newForeignKey = new ForeignKey(table);
        newForeignKey.setName("");
        return new PromptAdd<>(newForeignKey, DIALOG_CONFIG);
    }

}
