/*
 * Creates an empty database with one diagram, named either by the user through a dialog or with a
 * default name, and makes it the current database outside unit tests.
 */
package com.seltatro.obdadex.javafx.root;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.DialogUtils;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.dialog.SingleFieldDialogConfig;
import com.seltatro.obdadex.sketch.core.CreateDiagram;
import com.seltatro.obdadex.system.DatabaseLookup;

import javafx.scene.control.ButtonType;

public class CreateNewDatabase {

    private static final String DEFAULT_NEW_DATABASE_NAME = "newDatabase";

    public static void promptNewDatabase() {
        MainWindowController instance = MainWindowController.getInstance();
        DialogResult<String> result = DialogUtils.showSingleFieldModal(instance.getClass(), SingleFieldDialogConfig.DATABASE_NAME, null);

        // Any button other than Cancel goes ahead with the entered name, and a failure while
        // creating the database is shown in an error dialog.
        if (result.getButtonTypeClicked() != ButtonType.CANCEL) {
            String databaseName = result.getNewValue();
            try {
                createNewDatase(databaseName);
            } catch (Exception ex) {
                FxAlertUtils.showError(ex);
            }
        }
    }

    public static Database createNewDatabase() {
        return createNewDatase(DEFAULT_NEW_DATABASE_NAME);
    }

    private static Database createNewDatase(String databaseName) {
        Database database = new Database(databaseName);
        database.add(CreateDiagram.create("diagramA"));
        // In unit tests the database is only returned and is not registered as the current one.
        if (!DatabaseLookup.isUnitTest()) {
            DatabaseLookup.setDatabase(database);
        }
        return database;
    }
}
