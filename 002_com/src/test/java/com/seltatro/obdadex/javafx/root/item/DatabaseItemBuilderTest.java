package com.seltatro.obdadex.javafx.root.item;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.sql.Types;

import javafx.application.Platform;
import javafx.scene.control.TreeItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The database explorer shows the open design as a tree: schema, its tables, and each table's
 * columns under a folder that offers to add a column.
 */
public class DatabaseItemBuilderTest {

    /** The folders carry JavaFX images. */
    @BeforeAll
    public static void startFx() {
        // Platform.startup throws IllegalStateException when the toolkit is already running, which
        // happens when another test class in the same JVM started it.
        try {
            Platform.startup(() -> { });
        }
        catch (IllegalStateException alreadyStarted) {
            // Another test started it.
        }
    }

    @Test
    public void treeShowsTableColumns() {
        DatabaseLookup.setIsUnitTest(true);
        Database db = new Database("treeDb");
        Schema schema = new Schema("shop");
        db.add(schema);
        Table table = new Table("Item");
        schema.add(table);
        table.add(new Column("label", Types.VARCHAR, 40, true));

        // find matches on a text prefix, so "Item" would also match a longer table name that
        // starts with it; the schema holds only this one table.
        TreeItem<MenuItemData> tableItem = find(DatabaseItemBuilder.getDatabaseItem(db), "Item");
        TreeItem<MenuItemData> columnsFolder = find(tableItem, "Columns");
        assertThat(columnsFolder.getChildren().get(0).getValue().getDisplayText(), startsWith("label"));
        // One column was added, so the folder must hold exactly one child.
        assertThat(columnsFolder.getChildren().size(), is(1));
    }

    /** The first item below the given one whose text starts with the given text. */
    private static TreeItem<MenuItemData> find(TreeItem<MenuItemData> item, String text) {
        // The given item is checked before its children, so the search is depth-first in display
        // order; it returns null when nothing matches, and the caller then fails with a
        // NullPointerException.
        if (item.getValue().getDisplayText().startsWith(text)) {
            return item;
        }
        for (TreeItem<MenuItemData> child : item.getChildren()) {
            TreeItem<MenuItemData> found = find(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
