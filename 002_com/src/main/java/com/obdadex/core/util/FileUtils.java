package com.obdadex.core.util;

import java.io.File;

/**
 * File helpers of the JavaFX program: the folder the file choosers open in, which is the one the
 * user last opened or saved a file in, and deleting a folder tree.
 */
public class FileUtils {

    private static File mostRecentFolder = new File(System.getProperty("user.home"));

    public static File getMostRecentFolder() {
        return mostRecentFolder;
    }

    /**
     * A null or missing folder leaves the previous one in place.
     */
    public static void setMostRecentFolder(File folder) {
        if (folder != null && folder.isDirectory()) {
            mostRecentFolder = folder;
        }
    }

    /**
     * Deletes the folder with everything in it.
     * @return false when something could not be deleted.
     */
    public static boolean deleteFolder(File folder) {
        // listFiles gives null when the path is not a directory or cannot be read; then only the
        // path itself is deleted.
        File[] children = folder.listFiles();
        boolean deleted = true;
        if (children != null) {
            for (File child : children) {
                // Children go first, since File.delete fails on a non-empty directory. A failed
                // child does not stop the loop, so as much as possible is removed.
                deleted &= child.isDirectory() ? deleteFolder(child) : child.delete();
            }
        }
        // The folder's own delete is always tried, even after a child failed; it then fails too if
        // anything is left.
        return folder.delete() && deleted;
    }
}
