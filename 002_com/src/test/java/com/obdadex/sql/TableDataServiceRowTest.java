/*
 * Checks the table data service against live local PostgreSQL and MySQL servers. Each test makes a
 * real table through connect and builds a matching in-memory model with buildTable. It then runs
 * insert, update or delete through TableDataService and reads the result back with fetchData,
 * whose grid holds the column names in row 0 and the data rows after it. The table, and the schema
 * where the server has schemas, are dropped in finally so the next run starts clean.
 */
package com.obdadex.sql;

import com.seltatro.obdadex.db.DbValue;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.jdbc.db.DbDataResult;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

/**
 * The table data view inserts, updates and deletes rows on a live local database; values go as
 * bound parameters.
 */
public class TableDataServiceRowTest {
    /**
     * Real schema and table name; buildTable gives the model the same names.
     */
    private static final String SCHEMA = "tds_rows";
    private static final String TABLE = "tds_item";

    /**
     * Each value runs the test once against that database system.
     */
    @ParameterizedTest
    @ValueSource(strings = {"PostgreSql", "MySql"})
    public void insertUpdateDeleteRow(String dbmsName) throws Exception {
        JdbcConfig config = connect(dbmsName, "id INTEGER NOT NULL PRIMARY KEY, label VARCHAR(40)");
        try {
            // The model columns mirror the DDL above in name, order and type.
            Table table = buildTable(new Column("id", Types.INTEGER, null, false), new Column("label", Types.VARCHAR, 40, true));
            table.setPrimaryKey(new PrimaryKey("pk_tds_item", "id"));
            // Apostrophes in the values would break a statement that pasted them in as literals,
            // so the round trip shows they are bound.
            DbDataResult inserted = TableDataService.insertRow(table, row(table, "7", "O'Brien's"));
            // [1][1] below is the label of the first data row.
            Object[][] afterInsert = TableDataService.fetchData(table).getData();
            DbDataResult updated = TableDataService.updateRow(table, row(table, "7", "O'Brien's"), row(table, "7", "it's 'new'"));
            Object[][] afterUpdate = TableDataService.fetchData(table).getData();
            // Deleting by the updated values finds the row only if the update stored them as sent.
            DbDataResult deleted = TableDataService.deleteRow(table, row(table, "7", "it's 'new'"));
            // After the delete only the header row is left, so the length is 1.
            Object[][] afterDelete = TableDataService.fetchData(table).getData();

            assertAll(
                    () -> assertThat("Insert " + inserted.getDetail(), inserted.getRowsAffected(), is(1)),
                    () -> assertThat("Inserted label", afterInsert[1][1], is("O'Brien's")),
                    () -> assertThat("Update " + updated.getDetail(), updated.getRowsAffected(), is(1)),
                    () -> assertThat("Updated label", afterUpdate[1][1], is("it's 'new'")),
                    () -> assertThat("Delete " + deleted.getDetail(), deleted.getRowsAffected(), is(1)),
                    () -> assertThat("Rows left", afterDelete.length, is(1)));
        }
        finally {
            dropTable(config);
        }
    }

    /**
     * A row of a table without a primary key is found by all its values as the grid shows them:
     * a date, a timestamp, a boolean (PostgreSQL shows "t", MySQL "1") and a null.
     */
    @ParameterizedTest
    @ValueSource(strings = {"PostgreSql", "MySql"})
    public void updateDeleteGridRowWithoutKey(String dbmsName) throws Exception {
        JdbcConfig config = connect(dbmsName, "label VARCHAR(20), born DATE, seen TIMESTAMP NULL, ok BOOLEAN, qty INTEGER");
        // The row is inserted with plain SQL so its values come back in each server's own text
        // form.
        ConnectionFactory.doJdbcUpdate("INSERT INTO " + tableNm(config) + " VALUES ('x', '2020-01-02', '2021-03-04 05:06:07', true, NULL)", config);
        try {
            Table table = buildTable(new Column("label", Types.VARCHAR, 20, true), new Column("born", Types.DATE, null, true),
                    new Column("seen", Types.TIMESTAMP, null, true), new Column("ok", Types.BOOLEAN, null, true),
                    new Column("qty", Types.INTEGER, null, true));
            // The old values are taken as the grid shows them, so the row is found without a key.
            Map<String, DbValue> oldRow = gridRow(table);
            // A copy, so oldRow keeps the values that identify the row while only the label
            // changes.
            Map<String, DbValue> newRow = new LinkedHashMap<>(oldRow);
            newRow.put("label", new DbValue(table.getColumn("label"), "y"));
            DbDataResult updated = TableDataService.updateRow(table, oldRow, newRow);
            // Read again, since the stored label is now y.
            DbDataResult deleted = TableDataService.deleteRow(table, gridRow(table));

            assertAll(
                    () -> assertThat("Update " + updated.getDetail(), updated.getRowsAffected(), is(1)),
                    () -> assertThat("Delete " + deleted.getDetail(), deleted.getRowsAffected(), is(1)));
        }
        finally {
            dropTable(config);
        }
    }

    /** Update pressed with no value changed still sends a statement the server accepts. */
    @ParameterizedTest
    @ValueSource(strings = {"PostgreSql", "MySql"})
    public void updateRowWithNoValueChanged(String dbmsName) throws Exception {
        JdbcConfig config = connect(dbmsName, "id INTEGER NOT NULL PRIMARY KEY, label VARCHAR(40)");
        try {
            Table table = buildTable(new Column("id", Types.INTEGER, null, false), new Column("label", Types.VARCHAR, 40, true));
            table.setPrimaryKey(new PrimaryKey("pk_tds_item", "id"));
            // The row must exist so the update has one to find.
            TableDataService.insertRow(table, row(table, "7", "same"));
            DbDataResult updated = TableDataService.updateRow(table, row(table, "7", "same"), row(table, "7", "same"));

            // Checks that the statement passed, not a row count.
            assertThat("Update " + updated.getDetail(), updated.getPassed(), is(true));
        }
        finally {
            dropTable(config);
        }
    }

    /** A date-only text entered in a TIMESTAMP column goes to the server as entered, not as NULL. */
    @Test
    public void insertDateOnlyTextInTimestampColumn() throws Exception {
        JdbcConfig config = connect("MySql", "id INTEGER NOT NULL PRIMARY KEY, seen TIMESTAMP NULL");
        try {
            Table table = buildTable(new Column("id", Types.INTEGER, null, false), new Column("seen", Types.TIMESTAMP, null, true));
            Map<String, DbValue> values = new LinkedHashMap<>();
            values.put("id", new DbValue(table.getColumn("id"), "7"));
            values.put("seen", new DbValue(table.getColumn("seen"), "2022-05-06"));
            DbDataResult inserted = TableDataService.insertRow(table, values);

            // The grid shows timestamps in the default date-time format, so the entered day at
            // midnight is expected in that form.
            assertThat("Insert " + inserted.getDetail(), TableDataService.fetchData(table).getData()[1][1],
                    is(DateFormat.getDateTimeInstance().format(Timestamp.valueOf("2022-05-06 00:00:00"))));
        }
        finally {
            dropTable(config);
        }
    }

    /** Makes the config current, as the connection combo does, and creates the test table. */
    private static JdbcConfig connect(String dbmsName, String columnsSql) throws Exception {
        JdbcConfig config = new JdbcConfig(Dbms.getDbms(dbmsName), "localhost", "dbmstestdb", "", "testuser", "PASSWORD_PLACEHOLDER", 0);
        DatabaseLookup.setIsUnitTest(true);
        UserLookup.setUser(new DbUser());
        // The TableDataService calls are given no config; this makes it the one the user has
        // current.
        UserLookup.getUser().setCurrentJdbcConfig(config);
        if (config.supportsSchemas()) {
            ConnectionFactory.doJdbcUpdate("CREATE SCHEMA IF NOT EXISTS " + SCHEMA, config);
        }
        // Drops any table left by an earlier failed run so CREATE TABLE succeeds.
        ConnectionFactory.doJdbcUpdate("DROP TABLE IF EXISTS " + tableNm(config), config);
        ConnectionFactory.doJdbcUpdate("CREATE TABLE " + tableNm(config) + " (" + columnsSql + ")", config);
        return config;
    }

    private static void dropTable(JdbcConfig config) {
        ConnectionFactory.doJdbcUpdate("DROP TABLE IF EXISTS " + tableNm(config), config);
        // Schema after table, since on PostgreSQL DROP SCHEMA without CASCADE does not drop a
        // schema that still holds a table.
        if (config.supportsSchemas()) {
            ConnectionFactory.doJdbcUpdate("DROP SCHEMA IF EXISTS " + SCHEMA, config);
        }
    }

    private static String tableNm(JdbcConfig config) {
        // Where the server has schemas this gives tds_rows.tds_item, otherwise tds_item alone.
        return config.supportsSchemas() ? SCHEMA + "." + TABLE : TABLE;
    }

    private static Table buildTable(Column... columns) {
        // Each call builds a new model database whose schema and table carry the server's names.
        Database db = new Database("t2Db");
        Schema schema = new Schema(SCHEMA);
        db.add(schema);
        Table table = new Table(TABLE);
        schema.add(table);
        for (Column column : columns) {
            table.add(column);
        }
        return table;
    }

    private static Map<String, DbValue> row(Table table, String id, String label) {
        // Insertion order is kept, so values follow the column order id, label; only those two
        // keys are set.
        Map<String, DbValue> values = new LinkedHashMap<>();
        values.put("id", new DbValue(table.getColumn("id"), id));
        values.put("label", new DbValue(table.getColumn("label"), label));
        return values;
    }

    /** The first data row as the table data grid takes it: each shown text parsed by its column. */
    private static Map<String, DbValue> gridRow(Table table) {
        Object[][] data = TableDataService.fetchData(table).getData();
        Map<String, DbValue> values = new LinkedHashMap<>();
        // Pairs each name in row 0 with the text in row 1 of the same column; a null cell gives a
        // DbValue with null text.
        for (int c = 0; c < data[0].length; c++) {
            String name = (String) data[0][c];
            values.put(name, new DbValue(table.getColumn(name), (String) data[1][c]));
        }
        return values;
    }
}
