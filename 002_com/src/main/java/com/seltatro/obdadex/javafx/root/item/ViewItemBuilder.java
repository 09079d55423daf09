/*
 * Builds the "Views" folder of the tree for a schema, with one leaf per view. Unlike the
 * prompt-based builders, both adding and editing open a tab described by TabConfig.VIEW. Leaves
 * are created once, in the schema's list order, while the folder's count is read live from that
 * list.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.javafx.common.dialog.PromptRemove;
import com.seltatro.obdadex.javafx.common.dialog.TabBasedUpdate;
import com.seltatro.obdadex.javafx.root.TabConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.TreeItem;

public class ViewItemBuilder {
    private static final TabConfig TAB_CONFIG = TabConfig.VIEW;
    private static final EntityType ENTITY_TYPE = EntityType.VIEW;
    private static final String FOLDER_TEXT = "Views";

    public static TreeItem<MenuItemData> createFolder(Schema schema) {
        // Adding is a tab update with no view, and the schema is set as its collector. The new
        // view therefore has no template object, only the schema it will belong to.
        TabBasedUpdate<View> addCommand  = new TabBasedUpdate<>(null, TAB_CONFIG);
        addCommand.setCollector(schema);
        List<View> views = schema.getViews();
        TreeItem<MenuItemData> folderItem = ItemBuilderUtils.createFolderItem(FOLDER_TEXT, schema.getDotNote(), () -> views.size(), addCommand);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);
        views.stream().map(ViewItemBuilder::createLeaf).forEach(leaf -> folderItem.getChildren().add(leaf));
        return folderItem;
    }

    private static TreeItem<MenuItemData> createLeaf(View view) {

        List<Command> commands = new ArrayList<>();
        // Editing opens the same tab config on the existing view. Being first in the list makes it
        // the default command.
        commands.add(new TabBasedUpdate<>(view, TAB_CONFIG));
        commands.add(new PromptRemove(Collections.singletonList(view)));
        MenuItemData data = new MenuItemData();
        data.setDisplayText(view.getName())
                .setCommands(commands)
                .setDefaultCommand(commands.get(0))
                .setEntityType(ENTITY_TYPE);
        return new TreeItem<>(data);
    }
}
