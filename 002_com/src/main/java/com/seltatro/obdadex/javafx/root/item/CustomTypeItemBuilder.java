/*
 * Builds the "Custom Types" folder under a schema, with one leaf per custom type in the schema's
 * list. The folder's add prompt gets a new CustomType whose id comes from DataTypeSvr for the
 * schema's database and whose two text fields start empty. Each leaf offers update, the default,
 * and remove, both with the CUSTOM_TYPE dialog configuration. The folder and every leaf go through
 * ItemBuilderUtils.applyExpandedBehaviour, so their expansion is restored from the shared set of
 * dot notes.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.common.dialog.PromptRemove;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdate;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.object.CustomType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.TreeItem;

public class CustomTypeItemBuilder {

    private static final DialogConfig DIALOG_CONFIG = DialogConfig.CUSTOM_TYPE;
    private static final EntityType ENTITY_TYPE = EntityType.CUSTOM_TYPE;
    private static final String FOLDER_TEXT = "Custom Types";

    public static TreeItem<MenuItemData> createFolder(Schema schema) {
        // The id is taken once, when the folder is built, and stays fixed in this placeholder.
        CustomType newCustomType = new CustomType(DataTypeSvr.getCustomTypeNextId(schema.getDatabase()), "", "");
        newCustomType.setSchema(schema);
        PromptAdd<CustomType> promptAdd = new PromptAdd<>(newCustomType, DIALOG_CONFIG);
        List<CustomType> customType = schema.getCustomTypes();
        TreeItem<MenuItemData> folderItem = ItemBuilderUtils.createFolderItem(FOLDER_TEXT, schema.getDotNote(), customType::size, promptAdd);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);

        customType.stream()
                .map(CustomTypeItemBuilder::createLeaf)
                .forEach(leaf -> folderItem.getChildren().add(leaf));
        return folderItem;
    }

    private static TreeItem<MenuItemData> createLeaf(CustomType sequence) {
        List<Command> commands = new ArrayList<>();
        commands.add(new PromptUpdate(sequence, DIALOG_CONFIG));
        commands.add(new PromptRemove(Collections.singletonList(sequence)));

        MenuItemData data = new MenuItemData();
        // No dot note is set, so the leaf's dot note stays null, and its expanded state is looked
        // up and recorded under null.
        data.setDisplayText(sequence.getName()).setCommands(commands).setDefaultCommand(commands.get(0)).setEntityType(ENTITY_TYPE);

        TreeItem<MenuItemData> treeItem = new TreeItem<>(data);
        ItemBuilderUtils.applyExpandedBehaviour(treeItem);
        return treeItem;
    }

}
