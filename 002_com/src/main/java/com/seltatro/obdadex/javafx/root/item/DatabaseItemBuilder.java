/*
 * Creates the top node for a database, keyed by the database name, with the schema folder and then
 * the diagrams folder as its children.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.db.EntityType;
import com.seltatro.obdadex.element.db.Database;

import javafx.scene.control.TreeItem;

public class DatabaseItemBuilder {

    public static TreeItem<MenuItemData> getDatabaseItem(Database database) {
        MenuItemData dbData = new MenuItemData();
        dbData.setDisplayText(database.getName()).setEntityType(EntityType.DATABASE).setDotNote(database.getName());

        TreeItem<MenuItemData> dbItem = new TreeItem<>(dbData);
        // This node is always expanded; it is not restored from ExpandedExplorerPaths.
        dbItem.setExpanded(true);

        dbItem.getChildren().add(SchemaItemBuilder.createFolder(database));
        dbItem.getChildren().add(DiagramItemBuilder.createFolder(database));

        return dbItem;
    }

}
