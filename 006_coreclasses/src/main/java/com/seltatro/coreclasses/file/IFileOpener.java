package com.seltatro.coreclasses.file;

import java.io.File;

/**
 * Opens a file, e.g. one chosen from the recent files.
 */
public interface IFileOpener {
	void openFile(File file);
}
