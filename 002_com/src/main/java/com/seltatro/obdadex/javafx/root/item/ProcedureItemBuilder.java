/*
 * Builds the tree branch listing a schema's stored procedures. The folder's add action is a
 * TabBasedUpdate with no procedure and with the schema set as collector. Each leaf gets a
 * tab-based update, which is its double-click default, and a remove prompt.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.javafx.common.dialog.PromptRemove;
import com.seltatro.obdadex.javafx.common.dialog.TabBasedUpdate;
import com.seltatro.obdadex.javafx.root.TabConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.TreeItem;

public class ProcedureItemBuilder{
    private static final TabConfig TAB_CONFIG = TabConfig.PROCEDURE;
    private static final EntityType ENTITY_TYPE = EntityType.PROCEDURE;
    private static final String FOLDER_TEXT = "Procedures";

    /**
     * Builds the procedure folder tree item. This is to be used for listing all procedures of a schema.
     * @param schema Schema to work from
     * @return Tree item, which is a sub-tree containing procedure leaf tree items.
     */
    public static TreeItem<MenuItemData> createFolder(Schema schema){
        // A null subject with the schema as collector, unlike the leaves, which pass an existing
        // procedure.
        TabBasedUpdate<Proc> addCommand = new TabBasedUpdate<>(null, TAB_CONFIG);
        addCommand.setCollector(schema);
        List<Proc> procedures = schema.getProcs();
        TreeItem<MenuItemData> folderItem = ItemBuilderUtils.createFolderItem(FOLDER_TEXT, schema.getDotNote(), () -> procedures.size(), addCommand);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);
        procedures.stream().map(ProcedureItemBuilder::createLeaf).forEach(leaf -> folderItem.getChildren().add(leaf));
        return folderItem;
    }

    private static TreeItem<MenuItemData> createLeaf(Proc procedure){
        List<Command> commands = new ArrayList<>();
        // Procedure leaves set no dot-note, unlike schema and table leaves, and their text is the
        // bare procedure name.
        commands.add(new TabBasedUpdate(procedure, TAB_CONFIG));
        commands.add(new PromptRemove(Collections.singletonList(procedure)));
        MenuItemData data = new MenuItemData();
        data.setDisplayText(procedure.getName()).setCommands(commands).setDefaultCommand(commands.get(0)).setEntityType(ENTITY_TYPE);
        return new TreeItem<>(data);
    }
}
