package com.obdadex.db;

import com.google.common.base.Strings;

/**
 * Text utils used to help interpret the SQL text entered into the SQL editor.
 */
public class SqlTextUtils {

    /**
     * Used to remove comments and any other SQL text that must be excluded prior to passing SQL to a
     * JDBC Connection.
     *
     * @param sql The SQL to be cleaned.
     * @return the cleaned up SQL.
     */
    public static String cleanSql(String sql) {
        checkSqlTextValid(sql);
        String trimmed = sql.trim();
        // Line feeds become spaces after comments are removed, because removeComments needs the
        // line feed to find where a comment ends.
        String cleaned = removeComments(trimmed).replace("\n", " ").trim(); // remove any line feeds
        return cleaned;
    }

    /**
     * Returns the SQL with all line comments removed.
     */
    public static String removeComments(String sql) {
        // A comment starts at "-- "; it must be followed by a space, and each comment is removed
        // in turn.
        int commentStart = sql.indexOf("-- ");
        if (commentStart >= 0) {
            int lineFeedIndex = sql.indexOf("\n", commentStart);
            int endIndex = (lineFeedIndex > 0) ? lineFeedIndex : sql.length();
            String commentString = sql.substring(commentStart, endIndex);
            // replace removes every copy of that comment text, including the same text appearing
            // elsewhere in the SQL.
            return removeComments(sql.replace(commentString, ""));
        }
        return sql; 
    }

    private static void checkSqlTextValid(String sql) {
        if (Strings.isNullOrEmpty(sql)) { 
            throw new IllegalArgumentException("SQL statement can not be null or empty.");
        }
    }
}
