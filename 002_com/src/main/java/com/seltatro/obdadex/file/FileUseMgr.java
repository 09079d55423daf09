package com.seltatro.obdadex.file;

import com.seltatro.obdadex.security.DbUser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The most recently used files of a user, newest first, at most MAX_RECENT_FILES of each kind.
 */
public class FileUseMgr {

    public static final int MAX_RECENT_FILES = 4;

    private final DbUser user;
    private final Map<String, List<File>> recentFiles = new HashMap<>();

    public FileUseMgr(final DbUser user) {
        this.user = user;
        for (FileUseType type : FileUseType.values()) {
            // Each known kind gets its list up front, keyed by the kind's name.
            recentFiles.put(type.getNm(), new ArrayList<>());
        }
    }

    public void addRecentFile(final FileUseType type, final File file, final boolean save) {
        addRecentFile(type.getNm(), file, save);
    }

    /**
     * Moves the file to the front of its list (a path already listed is not repeated) and drops
     * the oldest beyond MAX_RECENT_FILES. With save the user's profile is written.
     */
    public void addRecentFile(final String nameId, final File file, final boolean save) {
        // The list keeps its own File built from the path. File.equals compares paths, so remove
        // finds an earlier entry for the same path.
        final File copy = new File(file.getPath());
        final List<File> files = getRecentFiles(nameId);
        // Removing before inserting keeps a path at most once and moves it to the front.
        files.remove(copy);
        files.add(0, copy);
        // This trims from the end, so the oldest entries go first.
        while (files.size() > MAX_RECENT_FILES) {
            files.remove(files.size() - 1);
        }
        if (save) {
            // The user's profile is written only when save is set, so a caller can add several
            // files and save once.
            user.save();
        }
    }

    public List<File> getRecentFiles(final FileUseType type) {
        return getRecentFiles(type.getNm());
    }

    /** The live list of the kind; an unknown name gets a new empty list. */
    public List<File> getRecentFiles(final String nameId) {
        return recentFiles.computeIfAbsent(nameId, key -> new ArrayList<>());
    }
}
