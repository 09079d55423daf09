/*
 * Builds the "Indexes" folder for a table, with one leaf per index in the table's index list. The
 * folder's add command wraps a placeholder Index with an empty name, linked to the table and shown
 * with the INDEX dialog configuration. getAddIndexCommand is public, so it can be used without
 * building the tree. Each leaf has update and remove commands, and update is the default.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.common.dialog.PromptRemove;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.TreeItem;

public class IndexItemBuilder {

    private static final DialogConfig DIALOG_CONFIG = DialogConfig.INDEX;
    private static final String FOLDER_TEXTS = "Indexes";
    private static final EntityType ENTITY_TYPE = EntityType.INDEX;

    public static TreeItem<MenuItemData> createFolder(Table table) {
        PromptAdd<Index> promptAdd = getAddIndexCommand(table);

        List<Index> indexes = table.getIndexes();
        // The count suffix comes from the list size at this moment. For example, three indexes
        // give "Indexes (3)", and none gives just "Indexes".
        TreeItem<MenuItemData> folderItem = ItemBuilderUtils.createFolderItem(FOLDER_TEXTS, table.getDotNote(), indexes::size, promptAdd);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);

        indexes.stream()
                .map(IndexItemBuilder::createLeaf)
                .forEach(leaf -> folderItem.getChildren().add(leaf));

        return folderItem;
    }

    public static PromptAdd<Index> getAddIndexCommand(Table table) {
        Index newIndex = new Index("", null);
        newIndex.setTable(table);
        return new PromptAdd<>(newIndex, DIALOG_CONFIG);
    }

    private static TreeItem<MenuItemData> createLeaf(Index index) {
        List<Command> commands = new ArrayList<>();

        commands.add(new PromptUpdate(index, DIALOG_CONFIG));
        commands.add(new PromptRemove(Collections.singletonList(index)));

        MenuItemData data = new MenuItemData();
        // No dot note is set, so the leaf's dot note stays null, and its serializable and drag
        // data carry null for it.
        data.setDisplayText(index.getName()).setCommands(commands).setDefaultCommand(commands.get(0)).setEntityType(ENTITY_TYPE);
        return new TreeItem<>(data);
    }

}
