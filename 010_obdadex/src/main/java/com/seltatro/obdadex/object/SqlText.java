package com.seltatro.obdadex.object;

/**
 * SQL to open in an editor: either the text itself or the path of a file holding it.
 */
public final class SqlText {

    private final String sql_;
    private final String filePath_;

    /**
     * The values are kept as given. Nothing is checked here, and no file is read.
     */
    public SqlText(String sql, String filePath) {
        sql_ = sql;
        filePath_ = filePath;
    }

    public String getSql() {
        return sql_;
    }

    /** @return the file's path, or null when the SQL is given as text. */
    public String getFilePath() {
        return filePath_;
    }
}
