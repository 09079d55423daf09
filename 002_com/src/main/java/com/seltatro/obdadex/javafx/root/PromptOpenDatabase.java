/*
 * Shows an .xml-filtered open dialog owned by the main stage, starting in the most recent folder,
 * and opens the chosen file for the UI; cancelling yields null, so nothing opens.
 */
package com.seltatro.obdadex.javafx.root;

import com.obdadex.core.util.FileUtils;

import java.io.File;

import javafx.stage.FileChooser;

public class PromptOpenDatabase {

    static void prompt() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialDirectory(FileUtils.getMostRecentFolder());
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("ObdaDex XML Design Files", "*.xml"));
        File selectedFile = fileChooser.showOpenDialog(App.getStage());
        if (selectedFile != null) {
            OpenDatabase.openForUI(selectedFile);
        }
    }
}
