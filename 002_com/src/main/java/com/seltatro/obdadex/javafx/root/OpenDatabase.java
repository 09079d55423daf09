/*
 * Loads a saved database design from a file and installs it as the application's current database.
 * openForUI first asks about saving the open design, then reads and installs the new one on the
 * calling thread under a wait cursor; openForSingleThread can also be used on its own and skips
 * the UI step during unit tests.
 */
package com.seltatro.obdadex.javafx.root;

import com.obdadex.core.util.FileUtils;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.file.save.DatabaseReader;
import com.seltatro.obdadex.javafx.root.item.ExpandedExplorerPaths;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.LogUtil;

import java.io.File;

import javafx.application.Platform;
import javafx.scene.Cursor;

public class OpenDatabase {

    public static void openForUI(File databaseFile) {
        SaveDatabase.checkSaveDatabase();

        // The wait cursor covers both the read and the UI load, since both run on this thread.
        App.getScene().setCursor(Cursor.WAIT);

        openForSingleThread(databaseFile);

        App.getScene().setCursor(Cursor.DEFAULT);
    }

    public static Database openForSingleThread(File databaseFile) {
        LogUtil.logMsg("Database.read: Start");

        Database database = readDatabase(databaseFile);

        LogUtil.logMsg("Database.read: Finish");

        // Unit tests get the parsed database back without the menus or explorer being touched.
        if(!DatabaseLookup.isUnitTest()) {
            loadDatabaseIntoUI(database);
        }

        return database;
    }

    public static void loadDatabaseIntoUI(Database database) {
        RecentFileMenuBuilder.getInstance().refreshMenuItems();

        DatabaseLookup.setDatabase(database);

        ExpandedExplorerPaths.getInstance().expandPaths();
    }

    public static Database readDatabase(File databaseFile) {
        debug("Opening database design file {} STARTED", databaseFile.getAbsolutePath());
        Database database = DatabaseReader.read(databaseFile);
        // Both the design's folder and the most-recent folder are set to the file's parent
        // directory.
        database.setFolder(databaseFile.getParent());

        FileUtils.setMostRecentFolder(databaseFile.getParentFile());
        debug("Opening database design file {} COMPLETED", databaseFile.getAbsolutePath());
        return database;
    }

    private static void openForUI_theadable(File databaseFile) {
        Database database = readDatabase(databaseFile);

        Platform.runLater(() -> {
            FileUtils.setMostRecentFolder(databaseFile.getParentFile());
            RecentFileMenuBuilder.getInstance().refreshMenuItems();
            DatabaseLookup.setDatabase(database);
            App.getScene().setCursor(Cursor.DEFAULT);
        });
    }

    private static void debug(String message, Object ... obj) {
        LogUtil.debug(message, obj);
    }

}
