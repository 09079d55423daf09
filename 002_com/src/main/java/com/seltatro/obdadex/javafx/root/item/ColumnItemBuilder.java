/*
 * Builds the explorer's "Columns" folder for a table: a folder node whose one command adds a
 * column, with one leaf per column in the table's column order. Each leaf has an update prompt and
 * a remove prompt, and the update prompt is the default command. The folder's expansion is
 * restored from, and recorded in, the shared expanded-path set through ItemBuilderUtils.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.common.dialog.PromptRemove;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.TreeItem;

public class ColumnItemBuilder {

    private static final String FOLDER_TEXT = "Columns";

    public static TreeItem<MenuItemData> createFolder(Table table) {
        PromptAdd<Column> promptAdd = getAddColumnCommand(table);
        // The folder's dot note is the table's dot note plus ".Columns". Its count suffix is read
        // only once, here, so the label does not change when columns are added or removed later.
        TreeItem<MenuItemData> folderItem = ItemBuilderUtils.createFolderItem(FOLDER_TEXT, table.getDotNote(), () -> table.getColumns().size(), promptAdd);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);

        table.getColumns()
                .stream().map(ColumnItemBuilder::createColumnItem)
                .forEach(columnItem -> folderItem.getChildren().add(columnItem));
        return folderItem;
    }

    public static PromptAdd<Column> getAddColumnCommand(Table table) {
        // This placeholder starts with an empty name but is already linked to its table before the
        // add dialog gets it.
        Column newColumn = new Column("");
        newColumn.setTable(table);
        return new PromptAdd<>(newColumn, DialogConfig.COLUMN);
    }

    private static TreeItem<MenuItemData> createColumnItem(Column column) {
        List<Command> commands = new ArrayList<>();
        commands.add(new PromptUpdate(column, DialogConfig.COLUMN));
        commands.add(new PromptRemove(Collections.singletonList(column)));

        MenuItemData data = new MenuItemData();
        data.setDisplayText(column.getName()).setDotNote(column.getDotNote()).setCommands(commands).setDefaultCommand(commands.get(0)).setEntityType(EntityType.COLUMN);
        return new TreeItem<>(data);
    }

}
