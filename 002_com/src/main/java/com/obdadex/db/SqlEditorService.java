/*
 * Runs SQL typed into the editor against the current user's selected JDBC connection and returns
 * the result. doSql rejects a missing or generic connection, cleans the text and classifies it by
 * its leading keyword. Selects go to ConnectionFactory.doSelect, and every other kind goes to
 * doJdbcUpdate. A join-free select naming one design-database table gets that Table attached to
 * its result.
 */
package com.obdadex.db;

import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.jdbc.db.DbDataResult;
import com.seltatro.obdadex.system.UserLookup;

import java.util.Optional;

/**
 * Used by the SQL editor controller to execute
 * the SQL entered by the user.
 */
public class SqlEditorService {

    public DbDataResult doSql(String sql) {
        DbDataResult dataResult;
        // The check runs before any cleaning, so a bad connection fails even for blank SQL.
        checkConnection(); // need a db connection to do the sql
        String cleaned = SqlTextUtils.cleanSql(sql);
        SqlOperation sqlOperation = SqlOperationParser.parse(cleaned);
        switch (sqlOperation) {
            case SELECT:
                Optional<Table> extractedTable = SqlTextTableExtractor.extractTable(cleaned);
                dataResult = extractedTable.isPresent() ? doTableSpecificSelect(cleaned, extractedTable.get()) : doGeneralSelect(cleaned);
                break;
            case INSERT:
            case DELETE:
            case DROP:
            case UPDATE:
            // Text with an unrecognised first keyword is still executed, as an update.
            case UNKNOWN:
                dataResult = ConnectionFactory.doJdbcUpdate(cleaned, getJdbcConfig());
                break;
            default:
                dataResult = null;
        }
        return dataResult;
    }

    private DbDataResult doTableSpecificSelect(String sql, Table table) {
        DbDataResult dataResult = ConnectionFactory.doSelect(sql, getJdbcConfig());
        dataResult.setTable(table);
        return dataResult;
    }
    
    private DbDataResult doGeneralSelect(String sql) {
        return ConnectionFactory.doSelect(sql, getJdbcConfig());
    }


    private void checkConnection() throws IllegalArgumentException {
        if (getJdbcConfig() == null) {
            throw new IllegalArgumentException("A database connection has not been selected.\nSelect or add a new connection in the Connection drop down in the toolbar.");
        }
        // The null check must run before this one, or isGeneric would be called on null.
        if (getJdbcConfig().isGeneric()) {
            throw new IllegalArgumentException("A 'generic' connection doesn't connect to an actual database.\nSelect or add a new database connection in the Connection drop down in the toolbar.");
        }
    }
    
    private static JdbcConfig getJdbcConfig() {
        return UserLookup.getUser().getCurrentJdbcConfig();
    }

}
