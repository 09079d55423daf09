/*
 * Reports unsaved changes from the current database's dirty flag; the extra edits check returns
 * false, so only that flag decides.
 */
package com.seltatro.obdadex.file.save;

import com.seltatro.obdadex.system.DatabaseLookup;

public class DbFullDirtyChecker {

    public boolean getDirty() {
        boolean dbDirty = DatabaseLookup.getDatabase().isDirty();
        boolean hasDirtyEdits = getHasDirtyEdits();
        return dbDirty || hasDirtyEdits;
    }

    private boolean getHasDirtyEdits() {
        return false;
    }

}
