/*
 * Keeps a tree view of the current database's elements in step with the loaded database, and
 * locates diagram glyphs when a table, note or zone is selected. The controller observes both the
 * database lookup and the current database. Each update rebuilds the whole tree, reopens the
 * expanded paths and restores the last vertical scroll position. That position is recorded by a
 * listener that ignores scroll changes made during a rebuild.
 */
package com.obdadex.fx.db;

import com.obdadex.core.command.LocateGlyph;
import com.obdadex.db.EntityType;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.javafx.root.item.DatabaseItemBuilder;
import com.seltatro.obdadex.javafx.root.item.ExpandedExplorerPaths;
import com.seltatro.obdadex.javafx.root.item.MenuItemData;
import com.seltatro.obdadex.javafx.root.item.MenuItemFactory;
import com.seltatro.obdadex.javafx.utils.ScrollBarState;
import com.seltatro.obdadex.javafx.utils.ScrollbarUtils;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Orientation;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

public class DatabaseExplorerController implements Initializable, IObserver {
    /**
     * The database currently shown; refresh reads it again from DatabaseLookup on each update.
     */
    private Database database;
    private TreeItem<MenuItemData> rootNode;
    private ScrollBar vScrollBar;
    /**
     * Last position set outside a refresh; it is null until the scroll bar first moves, and the
     * restore is skipped while it is null.
     */
    private ScrollBarState vScrollBarState;
    /**
     * True while refresh rebuilds the tree, so scroll changes caused by the rebuild do not
     * overwrite the user's saved position.
     */
    private boolean isRefreshing;

    public static final String SCRIPT_EXPLORER_TAB_TEXT = "Script Explorer";

    @FXML
    private TreeView<MenuItemData> databaseExplorerTree;


    public void initialize(URL url, ResourceBundle rb) {
        // Registered with the lookup so that a change of database triggers refresh; the tree stays
        // empty until the first notification arrives.
        DatabaseLookup.addObserver(this);
        App.setDatabaseExplorerController(this);

        //add item select handler, once for the tree
        databaseExplorerTree.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            handleItemSelect(newValue);
        });
    }

    private void refresh() {
        this.database = DatabaseLookup.getDatabase();
        isRefreshing = true;

        // With no database loaded, the tree shows a single folder item with placeholder text.
        if (database == null) {
            MenuItemData noDbData = new MenuItemData();
            noDbData.setDisplayText("<no database set>").setEntityType(EntityType.FOLDER);
            rootNode = new TreeItem<>(noDbData);
        } else {
            // Taken off first, so the explorer stays registered once however often it refreshes.
            this.database.removeObserver(this);
            this.database.addObserver(this);
            // Rebuilds the whole item tree from the database; previously expanded items are
            // reopened afterwards by expandPaths.
            rootNode = DatabaseItemBuilder.getDatabaseItem(this.database);
        }

        databaseExplorerTree.setRoot(rootNode);
        databaseExplorerTree.setEditable(true);
        databaseExplorerTree.setCellFactory(new MenuItemFactory());

        //allow multiple selection
        databaseExplorerTree.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        //init the scrollbar
        initScrollbar();

        //expand paths
        ExpandedExplorerPaths.getInstance().expandPaths();

        //restore position
        restoreScrollbarPosition();

        // Cleared only after the restore, so restoring the position is not recorded as a new user
        // position.
        isRefreshing = false;
    }

    private void restoreScrollbarPosition() {
        if (vScrollBarState != null) {
            ScrollbarUtils.restoreScrollBarPositions(vScrollBar, vScrollBarState);
        }
    }

    /**
     * Init the vertical scroll bar listener
     */
    private void initScrollbar() {
        // The scroll bar is looked up and given a listener only once, and later refreshes reuse
        // it, so listeners do not pile up.
        if (vScrollBar == null) {
            vScrollBar = ScrollbarUtils.getScrollBar(databaseExplorerTree, Orientation.VERTICAL);

            //add listener
            vScrollBar.valueProperty().addListener((observable, oldValue, newValue) -> {
                if (!isRefreshing) {
                    // Records min, max, value and both increments so that the position can be
                    // restored after the next rebuild.
                    vScrollBarState = new ScrollBarState(vScrollBar.getMin(), vScrollBar.getMax(), vScrollBar.getValue(), vScrollBar.getBlockIncrement(), vScrollBar.getUnitIncrement());
                }
            });
        }
    }

    private void handleItemSelect(TreeItem<MenuItemData> selectedTreeItem) {
        // The selection can become null, for example when it is cleared, and then there is nothing
        // to locate.
        if (selectedTreeItem == null) return;

        MenuItemData selectedItemData = selectedTreeItem.getValue();

        //just locate the table on canvas...
        switch (selectedItemData.getEntityType()) {
            case TABLE:
            case NOTE:
            case ZONE:
                LocateGlyph.locateGlyph(selectedItemData);
                break;
            default:
                //ignore
        }
    }

    @Override
    public void update(UpdateChain chain) {
        // Any notification, from the lookup or from the database, triggers a full rebuild of the
        // tree.
        refresh();
    }

    public TreeView<MenuItemData> getDatabaseExplorerTree() {
        return databaseExplorerTree;
    }
}
