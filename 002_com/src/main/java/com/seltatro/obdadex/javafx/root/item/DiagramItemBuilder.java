/*
 * Builds the "Diagrams" folder under a database node, with one leaf per diagram. Each leaf lists
 * show, update and remove commands, and showing the diagram is the default. Each leaf also gets
 * note and zone subfolders from NoteItemBuilder and ZoneItemBuilder. The folder's dot note is the
 * database name plus ".Diagrams", while each leaf's dot note is just the diagram name, and both
 * restore and track their expansion through ItemBuilderUtils.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.core.command.PromptDiagramAdd;
import com.obdadex.core.command.PromptDiagramUpdate;
import com.obdadex.db.EntityType;
import com.obdadex.fx.command.ShowDiagram;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.javafx.common.dialog.PromptRemove;
import com.seltatro.obdadex.sketch.core.Diagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

public class DiagramItemBuilder {

    private static final String FOLDER_TEXT = "Diagrams";

    static TreeItem<MenuItemData> createFolder(Database database) {
        // Unlike the other folders' add prompts, this one is built without a placeholder entity or
        // a database argument.
        PromptDiagramAdd promptAdd = new PromptDiagramAdd();
        TreeItem<MenuItemData> folderItem = ItemBuilderUtils.createFolderItem(FOLDER_TEXT, database.getName(), () -> database.getDiagrams().size(), promptAdd);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);

        database.getDiagrams().stream()
                .map(DiagramItemBuilder::createLeaf)
                .forEach(diagramItem -> folderItem.getChildren().add(diagramItem));
        return folderItem;
    }

    private static TreeItem<MenuItemData> createLeaf(Diagram diagram) {
        List<Command> commands = new ArrayList<>();
        commands.add(new ShowDiagram(diagram));
        commands.add(new PromptDiagramUpdate(diagram));
        commands.add(new PromptRemove((Collections.singletonList(diagram))));

        MenuItemData data = new MenuItemData();
        data.setDisplayText(diagram.getName()).setDotNote(diagram.getName()).setDefaultCommand(commands.get(0)).setCommands(commands).setEntityType(EntityType.DIAGRAM);

        TreeItem<MenuItemData> treeItem = new TreeItem<>(data);
        ItemBuilderUtils.applyExpandedBehaviour(treeItem);

        ObservableList<TreeItem<MenuItemData>> tableChildren = treeItem.getChildren();
        // The order of these calls fixes the display order: notes come before zones.
        tableChildren.add(NoteItemBuilder.createFolder(diagram));
        tableChildren.add(ZoneItemBuilder.createFolder(diagram));

        return treeItem;
    }

}
