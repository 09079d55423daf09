/*
 * Generates database documentation into a user-chosen folder and shows progress messages as it
 * runs. The folder starts as the most recently used one and can be changed with a directory
 * chooser. The generate button clears the log and starts a background thread that converts the
 * current database to an object model and runs DbDocCtrl. This controller observes DbDocCtrl, and
 * each milestone it reports is handed to the FX thread to be appended to the log.
 */
package com.obdadex.fx.db;

import com.obdadex.core.util.FileUtils;
import com.seltatro.obdadex.doc.DbDocCtrl;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.xml.converter.ElementDbConverter;

import java.io.File;
import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.DirectoryChooser;

public class DatabaseDocumentationController implements Initializable, IObserver {
    private DbDocCtrl docCtrl;
    /**
     * Null when no folder is chosen, for example after the chooser is cancelled; generation is
     * refused until a folder is set.
     */
    private File folder;

    @FXML
    public TextArea processLog;

    @FXML
    public Button folderButton;

    @FXML
    public TextField folderText;

    @FXML
    public Label statusLabel;

    public void initialize(URL url, ResourceBundle rb) {
        setFolder(FileUtils.getMostRecentFolder());
    }

    private void promptForFolder() {
        DirectoryChooser directoryChooser = new DirectoryChooser();
        directoryChooser.setInitialDirectory(folder);
        // showDialog returns null when the chooser is cancelled, which clears the folder and shows
        // the placeholder text.
        setFolder(directoryChooser.showDialog(App.getStage()));
    }

    private void setFolder(File folder) {
        this.folder = folder;
        String folderStr = Optional.ofNullable(this.folder)
                .map(File::getAbsolutePath)
                .orElse("<folder is not set>");

        folderText.setText(folderStr);
    }

    private void generateDocumentationDispatch() {
        // Runs on the background thread started by the button handler, not on the FX thread, and
        // documents a converted copy of the current database.
        com.seltatro.obdadex.object.Database docDb = ElementDbConverter.toObjectDb(DatabaseLookup.getDatabase());
        // DbDocCtrl saves the database it documents: this copy is saved in the documentation
        // folder, never over the design's own file.
        docDb.setFolder(folder.getPath());
        // A new controller is created on each run, and the observer is registered before
        // createDocs so that no milestone is missed.
        docCtrl = new DbDocCtrl(docDb);
        docCtrl.addObserver(this);
        docCtrl.setFolder(folder);
        docCtrl.createDocs();
    }

    @Override
    public void update(UpdateChain chain) {
        // Updates may arrive from the worker thread; a milestone is shown only when a run exists
        // and reports one.
        if (docCtrl != null && docCtrl.getMilestone() != null) {
            appendProcessLogThreaded(docCtrl.getMilestone() + "\n");
        }
    }

    private void appendProcessLogThreaded(String text) {
        // UI nodes must be changed on the FX thread, so the append is posted there.
        Platform.runLater(() -> {
            processLog.appendText(text);
        });
    }

    private void clearMessages() {
        processLog.clear();
    }

    @FXML
    public void generateDocumentationButtonClick(ActionEvent event) {
        // Checked before starting the thread because the dispatch uses the folder's path directly.
        if (folder == null) {
            FxAlertUtils.showWarning("Folder Not Specified", "A folder for the database documentation files must be specified");
        } else {
            //clear messages each time a generate button is clicked
            clearMessages();

            // Generation runs off the FX thread so the window stays responsive and milestone
            // messages can appear while it works.
            Thread taskThread = new Thread(() -> {
                generateDocumentationDispatch();
            });

            //start the thread
            taskThread.start();
        }
    }

    @FXML
    public void folderButtonClick(ActionEvent event) {
        promptForFolder();
    }
}
