/*
 * Keeps the application's open database, the current table and related UI flags as static state
 * shared across the program. setDatabase is the one entry point for changing the database. It
 * notifies observers and recomputes the list of used data types. For a non-null database it also
 * runs the registered change callback and posts status texts. init opens the first recent database
 * file, or installs a newly created database when there is none.
 */
package com.seltatro.obdadex.system;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.obdadex.javafx.root.CreateNewDatabase;
import com.seltatro.obdadex.javafx.root.OpenDatabase;
import com.seltatro.obdadex.javafx.root.StatusPanelConsumers;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DatabaseLookup {

    private static Database database;
    private static Table currentTable;
    private static final List<IObserver> observers = new ArrayList<>();

    public static void setDatabase(Database database) {
        DatabaseLookup.database = database;
        // Observers get null and run before usedDataTypes is rebuilt, so one that reads
        // getUsedDataTypes during update sees the previous list.
        observers.stream().forEach(observer -> observer.update(null));
        // Reset first so that a null database leaves an empty list rather than the old one.
        usedDataTypes = new ArrayList<>();
        if (database != null) {
            usedDataTypes = DataTypeSvr.getUsedDataTypes(database);
            if (databaseChangeRunnable != null) {
                databaseChangeRunnable.run();
            }

            if (statusPanelConsumers != null) {
                // The left status shows "Opened " plus the file path; the right shows the display
                // title.
                statusPanelConsumers.getLeftStatusConsumer().accept("Opened "+database.getFilePath());
                statusPanelConsumers.getRightStatusConsumer().accept(database.getDisplayTitle());
            }
        }
    }

    static void init() {
        loadMostRecent();
    }

    private static void loadMostRecent() {
        // UserLookup.getUser returns null until a user is set, which would throw here, so
        // UserLookup.init must run before this.
        List<File> recentFiles = UserLookup.getUser().getFileUseMgr().getRecentFiles("Database");
        if(!recentFiles.isEmpty()) {
            OpenDatabase.openForUI(recentFiles.get(0));
        } else {
            setDatabase(CreateNewDatabase.createNewDatabase());
        }
    }

    public static Database getDatabase() { return database; }

    public static List<IDataType> getUsedDataTypes() { return usedDataTypes; }

    public static void setDatabaseChangeRunnable(Runnable runnable) {
        databaseChangeRunnable = runnable;
    }

    public static void setStatusPanelConsumer(StatusPanelConsumers statusPanelConsumers) {
        DatabaseLookup.statusPanelConsumers = statusPanelConsumers;
    }

    public static Optional<Table> getCurrentTable() {
        // Returns an empty Optional while no table has been set.
        return Optional.ofNullable(currentTable);
    }

    public static void setCurrentTable(Table currentTable) {
        DatabaseLookup.currentTable = currentTable;
    }

    public static boolean isUnitTest() {
        return isUnitTest;
    }

    public static void setIsUnitTest(boolean isUnitTest) {
        DatabaseLookup.isUnitTest = isUnitTest;
    }

    public static void addObserver(IObserver observer) {
        observers.add(observer);
    }

    public static boolean getShowApplicationLogPanel() {
        return showApplicationLogPanel;
    }

    public static void setShowApplicationLogPanel(boolean showApplicationLogPanel) {
        DatabaseLookup.showApplicationLogPanel = showApplicationLogPanel;
    }

    private static Runnable databaseChangeRunnable;
    private static StatusPanelConsumers statusPanelConsumers;

    private static boolean isUnitTest;
    private static List<IDataType> usedDataTypes = new ArrayList<>();
    private static boolean showApplicationLogPanel;
}
