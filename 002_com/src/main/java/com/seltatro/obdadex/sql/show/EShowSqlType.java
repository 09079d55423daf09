package com.seltatro.obdadex.sql.show;

/**
 * The SQL that can be shown for a table: its CREATE script, statement templates for changing its
 * rows, or the query that reads its data.
 */
public enum EShowSqlType {
    CREATE,
    UPDATE,
    INSERT,
    DELETE,
    /**
     * This reaches the default branch of ShowSqlCtrl.getSql, which builds a SELECT.
     */
    TABLE_DATA
}
