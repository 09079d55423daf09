/*
 * Saves the database held by DatabaseLookup to its design file, asking for a location when it has
 * no folder, and also offers prompted and option-driven saves that go through
 * MainWindowController. Both save paths in this class end in saveDispatch, which writes the file
 * and then updates the dirty flag, the most recent folder, the recent-files menu and both status
 * panel texts.
 */
package com.seltatro.obdadex.javafx.root;

import com.obdadex.core.util.FileUtils;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.file.save.DatabaseWriter;
import com.seltatro.obdadex.file.save.DbFullDirtyChecker;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.util.LogUtil;

import java.io.File;

import javafx.scene.control.Alert;
import javafx.stage.FileChooser;

public class SaveDatabase {

    public static void save(StatusPanelConsumers statusPanelConsumers) {
        Database database = DatabaseLookup.getDatabase();
        if (!checkDatabaseIsSet(database)) {
            return;
        }

        // With a folder already set, the file is written in place; a database without a folder
        // goes through the Save As dialog.
        if (database.isFolderSet()) {
            saveDispatch(statusPanelConsumers);
        }
        else {
            saveAs(statusPanelConsumers);
        }
    }

    public static void saveAs(StatusPanelConsumers statusPanelConsumers) {
        Database database = DatabaseLookup.getDatabase();
        if (!checkDatabaseIsSet(database)) {
            return;
        }

        FileChooser fileChooser = new FileChooser();
        // The dialog proposes the stored file name, or the database name when no file name is set,
        // and starts in the database's folder or else the most recent folder.
        String initialName = database.getFileName() != null ? database.getFileName() : database.getName();
        fileChooser.setInitialFileName(initialName);
        File initialDirectory = database.isFolderSet() ? new File(database.getFolder()) : FileUtils.getMostRecentFolder();
        fileChooser.setInitialDirectory(initialDirectory);
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("ObdaDex XML Design Files", "*.xml"));
        File selectedFile = fileChooser.showSaveDialog(App.getStage());
        if (selectedFile != null) {
            // Folder and file name are stored on the database before writing because saveDispatch
            // reads them back from it; cancelling the dialog leaves both unchanged.
            database.setFolder(selectedFile.getParent());
            database.setFileName(selectedFile.getName());
            saveDispatch(statusPanelConsumers);
        }
    }

    public static void checkSaveDatabase() {
        Database database = DatabaseLookup.getDatabase();
        // The prompt appears only for an existing, dirty database, and the save runs only when the
        // user agrees.
        if ((database != null) && database.isDirty()) {
            if (FxAlertUtils.promptSave(database.getName())) {
                MainWindowController.getInstance().saveDatabaseDesign(null);
            }
        }
    }

    private static void saveDispatch(StatusPanelConsumers statusPanelConsumers) {
        Database database = DatabaseLookup.getDatabase();
        DatabaseWriter.save(database);
        // The dirty flag is cleared only after DatabaseWriter.save returns, so an exception from
        // the writer leaves the database marked dirty.
        database.setDirty(false);
        FileUtils.setMostRecentFolder(new File(database.getFolder()));
        RecentFileMenuBuilder.getInstance().refreshMenuItems();
        statusPanelConsumers.getLeftStatusConsumer().accept("Saved " + database.getFilePath());
        statusPanelConsumers.getRightStatusConsumer().accept(database.getDisplayTitle());
        LogUtil.logMsg("Saved: " + database.getFilePath());
    }

    private static boolean checkDatabaseIsSet(Database database) {
        if (database == null) {
            Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("No Database");
            alert.setHeaderText("No database exists to save.");
            alert.showAndWait();
            return false;
        }

        return true;
    }

    public static void checkAutoSave() {
        // Autosave stays off when no user is set; otherwise it follows the db.explorer.autosave
        // option. It also needs a database with a non-null folder.
        boolean autosaveOn = false;
        DbUser user = UserLookup.getUser();
        if (user != null) {
            OptionMgr dbExplorerOptionMgr = user.getOptionMgr("db.explorer.option.mgr");
            autosaveOn = dbExplorerOptionMgr.getBoolValue("db.explorer.autosave");
        }
        Database db = DatabaseLookup.getDatabase();
        if (autosaveOn && db != null && db.getFolder() != null) {
            MainWindowController.getInstance().saveDatabaseDesign(null);
        }
    }

    private static boolean getDirty() {
        DbFullDirtyChecker dirtyChecker = new DbFullDirtyChecker();
        return dirtyChecker.getDirty();
    }
}
