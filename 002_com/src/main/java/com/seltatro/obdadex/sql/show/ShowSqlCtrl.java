/*
 * Produces the SQL text shown for one table. Both the table and the database it belongs to are
 * fixed at construction. CREATE converts the design into the script model and lets
 * TableScriptBuilder produce the step, which getStepText turns into text. The other types are
 * built here from the column names and the "schema.table" name, with getWhereClause adding the
 * primary-key filter to UPDATE and DELETE.
 */
package com.seltatro.obdadex.sql.show;

import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.builder.TableScriptBuilder;
import com.seltatro.obdadex.xml.converter.ElementDbConverter;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The SQL shown for a table in the SQL editor: its CREATE script for the connection's DBMS, or a
 * statement template whose values are "?" parameters. Rows are picked by the primary key columns.
 */
public class ShowSqlCtrl {
    private final Database db;
    private final JdbcConfig jdbcConfig;
    private final Table table;

    public ShowSqlCtrl(Database db, JdbcConfig jdbcConfig, Table table) {
        this.db = db;
        this.jdbcConfig = jdbcConfig;
        this.table = table;
    }

    public String getSql(EShowSqlType showSqlType) {
        // The name is joined as schema, then ".", then table, without quoting. For example, schema
        // "sales" and table "orders" give "sales.orders".
        final String tableName = this.table.getSchema().getName() + "." + this.table.getName();
        // Columns keep the table's order, so the statement lists them in that same order.
        final List<String> columns = this.table.getColumns().stream().map(Column::getName).collect(Collectors.toList());
        switch (showSqlType) {
            case CREATE:
                // The script builders take the design in their own model.
                final com.seltatro.obdadex.object.Database scriptDb = ElementDbConverter.toObjectDb(this.db);
                // The converted database is searched by the schema and table names, so these names
                // must match the ones in the converted model.
                final com.seltatro.obdadex.object.Table scriptTable = scriptDb.getSchema(this.table.getSchema().getName()).getTable(this.table.getName());
                // The step is built for the DBMS of the JDBC config, so the CREATE text depends on
                // the connection given at construction.
                return this.getStepText(new TableScriptBuilder(scriptDb, this.jdbcConfig).getStep(null, scriptTable));
            case UPDATE:
                // SET lists every column, key columns included. For columns id and name with key
                // id, this gives "UPDATE s.t", then "SET id = ?," and "    name = ?", then "WHERE
                // id = ?".
                return "UPDATE " + tableName + "\nSET " + this.joinParams(columns, ",\n    ") + this.getWhereClause();
            case INSERT:
                return "INSERT INTO " + tableName + " (" + String.join(", ", columns) + ")\nVALUES ("
                        + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
            case DELETE:
                return "DELETE FROM " + tableName + this.getWhereClause();
            // This branch covers TABLE_DATA and any other value, and reads every column without a
            // filter.
            default:
                return "SELECT " + String.join(", ", columns) + "\nFROM " + tableName;
        }
    }

    /**
     * Empty for a table without a primary key.
     */
    private String getWhereClause() {
        final PrimaryKey primaryKey = this.table.getPrimaryKey();
        // With a null or empty primary key the result is "", so the UPDATE and DELETE templates
        // then carry no WHERE clause.
        if (primaryKey == null || primaryKey.getColumnNames().isEmpty()) {
            return "";
        }
        // Key columns are joined with AND on separate lines. For example, a key of a and b gives
        // "WHERE a = ?" and then "  AND b = ?".
        return "\nWHERE " + this.joinParams(primaryKey.getColumnNames(), "\n  AND ");
    }

    private String joinParams(List<String> columns, String separator) {
        // Each column becomes "column = ?"; an empty list gives "".
        return columns.stream().map(column -> column + " = ?").collect(Collectors.joining(separator));
    }

    private String getStepText(IStep step) {
        // A script step is turned into runnable text as a whole. Any other step yields its execute
        // object only when that object is a String, and a null step yields "".
        if (step instanceof IScript) {
            return new JdbcScriptCtrl().asRunnableText((IScript) step);
        }
        return step != null && step.getExecuteObject() instanceof String ? (String) step.getExecuteObject() : "";
    }
}
