/*
 * Shows application-modal alerts owned by the main stage: errors, warnings, OK/cancel
 * confirmations and a save-or-discard prompt. The shorter overloads funnel into the three-argument
 * showError and showWarning, filling in a default title or header. Each call blocks until the user
 * closes the alert.
 */
package com.seltatro.obdadex.javafx.common.dialog;

import com.obdadex.core.util.StringUtils;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.jdbc.db.DbDataResult;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Modality;

public class FxAlertUtils {

    /**
     * Window titles shared with callers; PromptRemove uses CONFIRM_REMOVE_TITLE.
     */
    public static final String CONFIRM_TITLE = "Confirm";
    public static final String CONFIRM_REMOVE_TITLE = "Confirm Delete";
    public static final String SAVE_CHANGES_TITLE = "Save Changes";
    public static final String INVALID_SELECTION_TITLE = "Invalid Selection";

    public static final void showError(String title, String header, String message) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(message);
        initAlert(alert);
        alert.showAndWait();
    }

    public static void showWarning(String title, String header, String message) {
        Alert alert = new Alert(Alert.AlertType.WARNING);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(message);
        initAlert(alert);
        alert.showAndWait();
    }

    public static boolean showConfirmation(String title, String header, String message) {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(message);
        initAlert(alert);
        Optional<ButtonType> button = alert.showAndWait();
        // Closing the alert without a button gives an empty Optional; that, or any button but OK,
        // counts as a refusal.
        return !button.isPresent() ? false : button.get() == ButtonType.OK;
    }

    /**
     * Custom buttons replace the defaults: Save is OK_DONE and Discard is CANCEL_CLOSE. Only Save
     * returns true, so discarding and closing the window both return false.
     */
    public static boolean promptSave(String itemName) {
        ButtonType saveButtonType = new ButtonType("Save Changes", ButtonBar.ButtonData.OK_DONE);
        ButtonType cancelButtonType = new ButtonType("Discard Changes", ButtonBar.ButtonData.CANCEL_CLOSE);
        Alert alert = new Alert(Alert.AlertType.NONE, "", cancelButtonType, saveButtonType);
        alert.setTitle("Save Changes");
        alert.setContentText("'" + itemName + "' has been changed. Save changes?");
        initAlert(alert);
        Optional<ButtonType> button = alert.showAndWait();
        return !button.isPresent() ? false : button.get() == saveButtonType;
    }

    /**
     * Only a failed result raises a warning, titled with its summary and showing its detail.
     */
    public static final void checkAndAlert(ITestResult result) {
        if (!result.getPassed()) {
            FxAlertUtils.showWarning(result.getSummary(), result.getDetail());
        }
    }

    /**
     * The title argument becomes the header here, and the window title is always "Error".
     */
    public static void showError(String title, String message) {
        FxAlertUtils.showError("Error", title, message);
    }

    public static void showError(Exception ex) {
        showError("Error", ex.getMessage());
    }

    /**
     * The detail comes first; after a newline follows the SQL, passed through
     * StringUtils.truncateSafe with a limit of 200.
     */
    public static void showError(DbDataResult dbDataResult) {
        String message = dbDataResult.getDetail() + "\n" +
            StringUtils.truncateSafe(dbDataResult.getSql(), 200);
        showError(dbDataResult.getSummary(), message);
    }

    public static final void showInvalidEntryWarning(String message) {
        showWarning("Invalid", message);
    }

    public static final void showNoItemSelectedWarning() {
        showWarning(INVALID_SELECTION_TITLE, "No item selected");
    }

    public static final void showSelectOneWarning() {
        showWarning(INVALID_SELECTION_TITLE, "Select one and only one item");
    }

    public static void showWarning(ITestResult result) {
        showWarning(result.getSummary(), result.getDetail());
    }

    public static void showWarning(Exception ex) {
        showWarning("Warning", ex.getMessage());
    }

    /**
     * Here the title is the window title and the header is null, unlike showError(title, message),
     * which puts the title in the header.
     */
    public static void showWarning(String title, String message) {
        showWarning(title, null, message);
    }

    public static void showConnectionNotSelected() {
        showWarning("Database Connection Not Selected",
            "Use the Database Connection drop down in the tool bar to select a connection. \n\n" +
            "If no connection has been created, use the button next to the drop down to create database " +
                "connections." );
    }

    public static void showGenericConnectionWarning(String featureName) {
        showWarning("Generic Database Connection", "A generic database connection can not be used for " +
            featureName + "." +
            "\nSelect or create a connection to an actual server database.");
    }

    /**
     * Uses the same modality and owner as DialogUtils.initDialog, set before showAndWait.
     */
    private static void initAlert(Alert alert) {
        alert.initModality(Modality.APPLICATION_MODAL);
        alert.initOwner(App.getStage());
    }

}
