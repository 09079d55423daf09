/*
 * Shows a file-open dialog over the main stage, starting in the most recently used folder and
 * filtered to .sql or .txt files. It returns the chosen file, or an empty Optional when the dialog
 * is cancelled.
 */
package com.obdadex.editor.fx;

import com.obdadex.core.util.FileUtils;
import com.seltatro.obdadex.javafx.root.App;

import java.io.File;
import java.util.Optional;

import javafx.stage.FileChooser;

public class PromptOpenSqlFile {

	public static Optional<File> promptOpenFile() {
		FileChooser fileChooser = new FileChooser();
		File initialDirectory = FileUtils.getMostRecentFolder();
		fileChooser.setInitialDirectory(initialDirectory);
		fileChooser.getExtensionFilters()
				.addAll(
						new FileChooser.ExtensionFilter("SQL File", "*.sql"),
						new FileChooser.ExtensionFilter("Text File", "*.txt")
				);
		File selectedFile = fileChooser.showOpenDialog(App.getStage());
		return Optional.ofNullable(selectedFile);
	}

}
