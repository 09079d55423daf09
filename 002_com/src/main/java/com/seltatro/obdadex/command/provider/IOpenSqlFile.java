package com.seltatro.obdadex.command.provider;

import com.seltatro.obdadex.object.SqlText;

import java.io.File;

/**
 * Opens SQL in an SQL editor window of whichever module registered itself with
 * Nb8ActionBuilderProvider.
 */
public interface IOpenSqlFile {

    /**
     * Opens the text, or the file it names when it has a path.
     */
    public void openEditor(SqlText sqlText);

    /**
     * Opens the given file in an SQL editor window.
     */
    public void openEditor(File file);
}
