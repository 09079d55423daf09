/*
 * Reads and edits table rows through the current user's JDBC configuration. Each call builds SQL,
 * runs it through the connection factory and returns the result. Inserts first filter their
 * values, while updates and deletes hand SQL generation straight to a generator for the configured
 * DBMS.
 */
package com.obdadex.sql;

import com.seltatro.obdadex.db.DbValue;
import com.seltatro.obdadex.db.SqlGenerator;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.jdbc.db.DbDataResult;
import com.seltatro.obdadex.system.UserLookup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TableDataService {
    public static DbDataResult fetchData(Table table){
        // At most 1000 rows are read, and the table name is taken from the config's getForEngNm.
        final String sql = "SELECT * FROM " + getConfig().getForEngNm(table) + " LIMIT 1000;";
        DbDataResult dataResult = ConnectionFactory.doSelect(sql, getConfig());
        // The result is tagged with the table it was read from.
        dataResult.setTable(table);
        return dataResult;
    }

    public static DbDataResult insertRow(Table table, Map<String,DbValue> dbValues){
        final SqlGenerator.ParamSql sql = buildInsertSql(table, dbValues);
        return ConnectionFactory.doJdbcUpdate(sql.getSql(), sql.getValues(), getConfig());
    }

    public static DbDataResult updateRow(Table table, Map<String,DbValue> oldValues,Map<String,DbValue> newValues){
        final SqlGenerator.ParamSql sql = buildUpdateSql(table, oldValues, newValues);
        return ConnectionFactory.doJdbcUpdate(sql.getSql(), sql.getValues(), getConfig());
    }

    public static DbDataResult deleteRow(Table table, Map<String,DbValue> dbValues) {
        final SqlGenerator sqlGenerator = new SqlGenerator(getConfig().getDbms());
        final SqlGenerator.ParamSql sql = sqlGenerator.getDeleteSql(table, dbValues);
        return ConnectionFactory.doJdbcUpdate(sql.getSql(), sql.getValues(), getConfig());
    }

    private static SqlGenerator.ParamSql buildInsertSql(Table table, Map<String,DbValue> newValues){

        // LinkedHashMap keeps the iteration order of newValues. A repeated name keeps its first
        // slot but holds the later value.
        Map filteredValues = new LinkedHashMap();
        for (DbValue dbValue : newValues.values()) {
            Column column = dbValue.getColumn();
            // Only values flagged as on the server are kept, and only when their column is not
            // auto-number, so an auto-number column is never written.
            if (dbValue.getIsOnServer() && !column.getAutoNumber()) {
                filteredValues.put(dbValue.getName(), dbValue);
            }
        }

        final SqlGenerator sqlGenerator = new SqlGenerator(getConfig().getDbms());

        return sqlGenerator.getInsertSql(table, new ArrayList(filteredValues.values()));
    }

    public static SqlGenerator.ParamSql buildUpdateSql(Table table,Map<String,DbValue> oldValues, Map<String,DbValue> newValues){
        final SqlGenerator sqlGenerator = new SqlGenerator(getConfig().getDbms());
        return sqlGenerator.getUpdateSql(table, oldValues, newValues);
    }


    /**
     * This is looked up on every call, so each operation uses whichever config is current for the
     * user at that moment.
     */
    private static JdbcConfig getConfig(){
        return UserLookup.getUser().getCurrentJdbcConfig();
    }
}
