/*
 * Keeps one editor controller, SQL operation and row index in static fields shared across the
 * whole process, so one part of the code can set them and another read them later. Controller and
 * row index come back as Optional, empty until set or when set to null.
 */
package com.obdadex.fx.db;

import com.obdadex.db.SqlOperation;

import java.util.Optional;

/**
 * Static holder for the TableDataController, SqlOperation and row index
 * used by the data editor
 */
public class TableDataOperationLookup {
    private static TableDataController tableDataController;
    private static SqlOperation sqlOperation;
    private static Integer rowIndex;

    public static Optional<TableDataController> getTableDataController() {
        return Optional.ofNullable(tableDataController);
    }

    public static void setTableDataController(TableDataController tableDataController) {
        TableDataOperationLookup.tableDataController = tableDataController;
    }

    /**
     * Unlike the other getters, this returns the field directly, so callers get null if nothing
     * was set.
     */
    public static SqlOperation getSqlOperation() {
        return sqlOperation;
    }

    public static void setSqlOperation(SqlOperation sqlOperation) {
        TableDataOperationLookup.sqlOperation = sqlOperation;
    }

    public static Optional<Integer> getRowIndex() {
        return Optional.ofNullable(rowIndex);
    }

    public static void setRowIndex(Integer rowIndex) {
        TableDataOperationLookup.rowIndex = rowIndex;
    }
}
