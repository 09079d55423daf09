/*
 * Builds the database-level branch. It is a Schemas folder with one expandable item per schema,
 * and each of those holds Tables, Views, Procedures, Sequences and custom type folders in that
 * order. The folder's add action prompts over a fresh Schema with an empty name. Schema leaves
 * carry an update prompt and a remove prompt in their context menu but no default command.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.core.command.PromptUpdateSchema;
import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.common.dialog.PromptRemove;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

public class SchemaItemBuilder{
    private static final String FOLDER_TEXT = "Schemas";
    private static final DialogConfig DIALOG_CONFIG = DialogConfig.SCHEMA;

    /**
     * Builds the schema folder tree item. This is to be used for listing all schemas of a database.
     * @param database Database to work from
     * @return Tree item, which is a sub-tree containing schema leaf tree items.
     */
    static TreeItem<MenuItemData> createFolder(Database database){
        Schema newSchema = new Schema("");
        PromptAdd<Schema> promptAdd = new PromptAdd<>(newSchema, DIALOG_CONFIG);
        // Unlike the sibling builders, the count asks the database for its schema count instead of
        // sizing a captured list.
        TreeItem<MenuItemData> folderItem = ItemBuilderUtils.createFolderItem(FOLDER_TEXT, database.getName(), () -> database.getSchemaCount(), promptAdd);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);
        database.getSchemas().stream().map(SchemaItemBuilder::createLeaf).forEach(schemaItem -> folderItem.getChildren().add(schemaItem));
        return folderItem;
    }

    /**
     * Building a leaf calls five child builders, so creating the Schemas folder builds the whole
     * subtree of every schema up front.
     */
    private static TreeItem<MenuItemData> createLeaf(Schema schema){
        List<Command> commands = new ArrayList<>();
        commands.add(new PromptUpdateSchema(schema));
        commands.add(new PromptRemove(Collections.singletonList(schema)));

        MenuItemData data = new MenuItemData();
        // There is no setDefaultCommand call, so TreeCellImpl's double-click handler finds null
        // and runs nothing for a schema.
        data.setDisplayText(schema.getName()).setDotNote(schema.getDotNote()).setCommands(commands).setEntityType(EntityType.SCHEMA);
        TreeItem<MenuItemData> treeItem = new TreeItem<>(data);
        ItemBuilderUtils.applyExpandedBehaviour(treeItem);
        ObservableList<TreeItem<MenuItemData>> schemaChildren = treeItem.getChildren();
        // The order of these adds is the order in which the child folders appear under each
        // schema.
        schemaChildren.add(TableItemBuilder.createFolder(schema));
        schemaChildren.add(ViewItemBuilder.createFolder(schema));
        schemaChildren.add(ProcedureItemBuilder.createFolder(schema));
        schemaChildren.add(SequenceItemBuilder.createFolder(schema));
        schemaChildren.add(CustomTypeItemBuilder.createFolder(schema));
        return treeItem;
    }
}
