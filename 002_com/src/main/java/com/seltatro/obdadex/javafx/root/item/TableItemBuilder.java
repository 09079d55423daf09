package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.core.command.PromptAddQuickForeignKey;
import com.obdadex.core.command.PromptRemoveTable;
import com.obdadex.core.command.PromptUpdateTable;
import com.obdadex.db.EntityType;
import com.obdadex.fx.db.TableSqlLookup;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.javafx.root.TabConfig;
import com.seltatro.obdadex.sql.show.EShowSqlType;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TreeItem;

/**
 * Builds the "Tables" folder and each table's context menu and child folders.
 */
public class TableItemBuilder{
    private static final String FOLDER_TEXT = "Tables";

    /**
     * Builds the table folder tree item. This is to be used for listing all tables of a schema.
     * @param schema Schema to work from
     * @return Tree item, which is a sub-tree containing table leaf tree items.
     */
    static TreeItem<MenuItemData> createFolder(Schema schema){
        // Blank table bound to the schema for the add dialog, using the add-specific dialog
        // config.
        Table newTable = new Table("");
        newTable.setSchema(schema);
        PromptAdd<Table> promptAdd = new PromptAdd<>(newTable, DialogConfig.TABLE_ADD);
        // The supplier calls getTables() on each read, so the count follows the schema's current
        // list.
        TreeItem<MenuItemData> folderItem = ItemBuilderUtils.createFolderItem(FOLDER_TEXT, schema.getDotNote(), () -> schema.getTables().size(), promptAdd);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);
        schema.getTables().stream().map(TableItemBuilder::createLeaf).forEach(tableItem -> folderItem.getChildren().add(tableItem));
        return folderItem;
    }

    /**
     * Tables use prebuilt menu items instead of commands and set no default command, so
     * double-clicking a table runs nothing.
     */
    private static TreeItem<MenuItemData> createLeaf(Table table){
        // Menu order, separators included, is the order the user sees.
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(getUpdateItem(table));
        menuItems.add(getViewDetailsItem(table));
        menuItems.add(getSortColumnsItem(table));
        menuItems.add(new SeparatorMenuItem());
        menuItems.add(getViewTableDataItem(table));
        menuItems.add(new SeparatorMenuItem());
        menuItems.add(getAddColumnItem(table));
        menuItems.add(getAddIndexItem(table));
        menuItems.add(getAddForeignKeyItem(table));
        menuItems.add(new SeparatorMenuItem());
        menuItems.add(getTableSqlItem(table, EShowSqlType.CREATE));
        menuItems.add(getTableSqlItem(table, EShowSqlType.UPDATE));
        menuItems.add(getTableSqlItem(table, EShowSqlType.INSERT));
        menuItems.add(getTableSqlItem(table, EShowSqlType.DELETE));
        menuItems.add(new SeparatorMenuItem());
        menuItems.add(getRemoveItem(table));
        MenuItemData data = new MenuItemData();
        // Dot-note identifies the table; display text is just its name.
        data.setDisplayText(table.getName()).setDotNote(table.getDotNote()).setMenuItems(menuItems).setEntityType(EntityType.TABLE);
        TreeItem<MenuItemData> treeItem = new TreeItem<>(data);
        ItemBuilderUtils.applyExpandedBehaviour(treeItem);

        // Child folder order is the display order: columns, indexes, foreign keys, triggers,
        // unique constraints.
        ObservableList<TreeItem<MenuItemData>> tableChildren = treeItem.getChildren();
        tableChildren.add(ColumnItemBuilder.createFolder(table));
        tableChildren.add(IndexItemBuilder.createFolder(table));
        tableChildren.add(ForeignKeyItemBuilder.createFolder(table));
        tableChildren.add(TriggerItemBuilder.createFolder(table));
        tableChildren.add(UniqueConstraintItemBuilder.createFolder(table));
        return treeItem;
    }

    /**
     * Build the update menu item, which updates details of the table.
     * @param table Table to work from
     * @return MenuItem which updates details of the table.
     */
    public static MenuItem getUpdateItem(Table table){
        MenuItem item = new MenuItem("Edit Table");
        item.setOnAction((ActionEvent event) -> {
            // A new command is built per click, so each edit reflects the table's state at that
            // moment.
            Command command = new PromptUpdateTable(table);
            command.actionPerformed();
        });
        return item;
    }

    /**
     * Build the view details menu item, which shows all details of the table.
     * @param table Table to work from
     * @return MenuItem which shows all details of the table.
     */
    public static MenuItem getViewDetailsItem(Table table){
        MenuItem item = new MenuItem("View Table Details");
        item.setOnAction((ActionEvent event) -> showTableDetails(table));
        return item;
    }

    /**
     * Opens the SQL editor pre-filled with a table-data query for this table.
     */
    public static MenuItem getViewTableDataItem(Table table){
        MenuItem item = new MenuItem("View Table Data");
        item.setOnAction((ActionEvent event) -> showTableSql(table, EShowSqlType.TABLE_DATA));
        return item;
    }

    /**
     * Build the add column menu item, which prompts the user to add a new column.
     * @param table Table to work from
     * @return MenuItem which prompts the user to add a new column.
     */
    public static MenuItem getAddColumnItem(Table table){
        MenuItem item = new MenuItem("Add Column");
        item.setOnAction((ActionEvent event) -> {
            Command command = ColumnItemBuilder.getAddColumnCommand(table);
            command.actionPerformed();
        });
        return item;
    }

    /**
     * Build the add index menu item, which prompts the user to add a new index.
     * @param table Table to work from
     * @return MenuItem which prompts the user to add a new index.
     */
    public static MenuItem getAddIndexItem(Table table){
        MenuItem item = new MenuItem("Add Index");
        item.setOnAction((ActionEvent event) -> {
            Command command = IndexItemBuilder.getAddIndexCommand(table);
            command.actionPerformed();
        });
        return item;
    }

    /**
     * Build the add foreign key menu item, which prompts the user to add a foreign key.
     * @param table Table to work from
     * @return MenuItem which prompts the user to add a foreign key.
     */
    public static MenuItem getAddForeignKeyItem(Table table){
        MenuItem item = new MenuItem("Add Foreign Key");
        item.setOnAction((ActionEvent event) -> doPromptAddQuickForeignKey(table));
        return item;
    }

    /**
     * Public so other callers can open the quick foreign key prompt without a menu item.
     */
    public static void doPromptAddQuickForeignKey(Table table){
        Command command = new PromptAddQuickForeignKey(table);
        command.actionPerformed();
    }

    /**
     * Build the remove menu item, which prompts the user to remove the table.
     * @param table Table to work from
     * @return MenuItem which prompts the user to remove the table.
     */
    public static MenuItem getRemoveItem(Table table){
        MenuItem item = new MenuItem("Delete Table");
        item.setOnAction((ActionEvent event) -> {
            Command command = new PromptRemoveTable(table);
            command.actionPerformed();
        });
        return item;
    }

    /**
     * Opens the same details tab as "View Table Details"; sorting happens there.
     */
    public static MenuItem getSortColumnsItem(Table table){
        MenuItem item = new MenuItem("Sort Columns");
        item.setOnAction((ActionEvent event) -> showTableDetails(table));
        return item;
    }

    public static MenuItem getTableSqlItem(Table table, EShowSqlType sqlType){
        // The label uses the enum constant name, for example CREATE gives "Show CREATE SQL".
        MenuItem item = new MenuItem("Show " + sqlType.name() + " SQL");
        item.setOnAction((ActionEvent event) -> showTableSql(table, sqlType));
        return item;
    }

    /**
     * Updates the {@link DatabaseLookup} instance with the provided table. Then, we open the Table Details tab and title it after the table.
     * @param table Table to be displayed.
     */
    public static void showTableDetails(Table table){
        // The current table must be set before the tab opens so the tab shows this table.
        DatabaseLookup.setCurrentTable(table);
        MainWindowController.getInstance().showTab(TabConfig.TABLE_DETAILS);
        // The tab is looked up by its configured title, then renamed, for example "orders
        // Details"; if it is already renamed the lookup may find nothing and the title stays.
        MainWindowController.getInstance().existsTab(TabConfig.TABLE_DETAILS.getTitle()).ifPresent(tab -> tab.setText(table.getName() + " Details"));
    }

    private static void showTableSql(Table table, EShowSqlType sqlType){
        // Auto-populate is set before the editor is shown so the editor picks up this table and
        // SQL type.
        TableSqlLookup.setAutoPopulate(table, sqlType);
        MainWindowController.getInstance().showTab(TabConfig.SQL_EDITOR);
        MainWindowController.getInstance().existsTab(TabConfig.SQL_EDITOR.getTitle()).ifPresent(tab -> tab.setText(table.getName() + " " + sqlType.name() + " SQL"));
    }
}
