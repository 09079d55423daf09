/*
 * Builds the table-level branch listing a table's triggers. The folder's add action is a
 * TabBasedUpdate with no trigger and with the table as collector. Each leaf gets a tab-based
 * update, which is its double-click default, and a remove prompt.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.javafx.common.dialog.PromptRemove;
import com.seltatro.obdadex.javafx.common.dialog.TabBasedUpdate;
import com.seltatro.obdadex.javafx.root.TabConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.TreeItem;

public class TriggerItemBuilder{
    private static final TabConfig TAB_CONFIG = TabConfig.TRIGGER;
    private static final EntityType ENTITY_TYPE = EntityType.TRIGGER;
    private static final String FOLDER_TEXT = "Triggers";

    /**
     * Builds the trigger folder tree item. This is to be used for listing all triggers of a table.
     * @param table Table to work from
     * @return Tree item, which is a sub-tree containing trigger leaf tree items.
     */
    public static TreeItem<MenuItemData> createFolder(Table table){
        // No existing trigger is passed in; the table is given as collector instead.
        TabBasedUpdate<Trigger> addCommand = new TabBasedUpdate<>(null, TAB_CONFIG);
        addCommand.setCollector(table);
        List<Trigger> triggers = table.getTriggers();
        // The folder is keyed by the table's dot-note and counts through a supplier over the
        // captured trigger list.
        TreeItem<MenuItemData> folderItem = ItemBuilderUtils.createFolderItem(FOLDER_TEXT, table.getDotNote(), () -> triggers.size(), addCommand);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);
        triggers.stream().map(TriggerItemBuilder::createLeaf).forEach(leaf -> folderItem.getChildren().add(leaf));
        return folderItem;
    }

    private static TreeItem<MenuItemData> createLeaf(Trigger trigger){
        List<Command> commands = new ArrayList<>();
        commands.add(new TabBasedUpdate(trigger, TAB_CONFIG));
        commands.add(new PromptRemove(Collections.singletonList(trigger)));
        MenuItemData data = new MenuItemData();
        // The leaf text is the bare trigger name, and no dot-note is set.
        data.setDisplayText(trigger.getName()).setCommands(commands).setDefaultCommand(commands.get(0)).setEntityType(ENTITY_TYPE);
        return new TreeItem<>(data);
    }
}
