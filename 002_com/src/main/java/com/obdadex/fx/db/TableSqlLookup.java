/*
 * Holds a table and SQL display type in static fields, plus a flag that setAutoPopulate raises and
 * clearAutoPopulateFlag lowers, so a reader checks the flag before using the pair.
 */
package com.obdadex.fx.db;

import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.sql.show.EShowSqlType;

/**
 * Static holder for the table and sql type used to auto populate the sql input
 */
public class TableSqlLookup {
    private static Table table;
    private static EShowSqlType showSqlType;
    private static boolean doAutoPopulate;

    public static void setAutoPopulate(Table table, EShowSqlType showSqlType) {
        TableSqlLookup.table = table;
        TableSqlLookup.showSqlType = showSqlType;
        doAutoPopulate = true;
    }

    /**
     * Only the flag is reset; the table and type keep their last values and the getters still
     * return them.
     */
    public static void clearAutoPopulateFlag() {
        doAutoPopulate = false;
    }

    public static Table getTable() {
        return table;
    }

    public static EShowSqlType getShowSqlType() {
        return showSqlType;
    }

    public static boolean isDoAutoPopulate() {
        return doAutoPopulate;
    }
}
