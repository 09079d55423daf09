package com.seltatro.obdadex.db;

import com.seltatro.obdadex.object.Table;

import java.util.List;
import java.util.Map;

/**
 * Generates the SQL that changes one row of a table. The maps hold IDbValue objects keyed by
 * column name.
 */
public interface ISqlGenerator {

    /**
     * Takes only the old values: the row is found by what it held before the delete.
     */
    public String getDeleteSql(Table table, Map oldDbValues);

    public String getInsertSql(Table table, List dbValues);

    public String getUpdateSql(Table table, Map oldDbValues, Map newDbValues);

    /**
     * Built from the old values, so it matches the row as it was before the change.
     */
    public String getWhereClause(Table table, Map oldDbValues);
}
