/*
 * Exercises TableDataService against a MySQL test database, reading tables and deleting, inserting
 * and updating rows. The setup matches the widget test: a unit-test flag, a DbUser holding the
 * MySQL config, and schema "schemaA" of database "A". Each case calls the service and checks the
 * returned DbDataResult: the pass flag, whether a result set came back, the data grid, the
 * recorded SQL texts, and the summary and detail messages. The fetch checks show the grid layout:
 * row 0 holds column names and later rows hold values. Tests on Subscription read the table's
 * current rows and derive ids from the last row. What each one touches therefore depends on the
 * rows already present, including rows earlier tests added or removed.
 */
package com.obdadex.sql;

import com.seltatro.obdadex.db.DbValue;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.jdbc.db.DbDataResult;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.testData.ConnData;
import com.seltatro.obdadex.testData.DbmsTestData;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.isEmptyString;
import static org.junit.jupiter.api.Assertions.assertAll;

public class TableDataServiceTest {

    private static Schema schema;
    private static JdbcConfig config;
    private TableDataService tableDataService;
    /**
     * Holds the result of the latest service call; the assertion lambdas read it from here.
     */
    private DbDataResult dbDataResult;

    @BeforeAll
    public static void beforeAll() throws Exception {
        DatabaseLookup.setIsUnitTest(true);
        config = ConnData.getMySQLConfig();

        UserLookup.setUser(new DbUser());
        UserLookup.getUser().setCurrentJdbcConfig(config);

        DbmsTestData testData = new DbmsTestData(config);
        Map<String, Database> dbs = testData.getDatabases();
        Database dbA = dbs.get("A");
        schema = dbA.getSchema("schemaA");
    }

    /**
     * Expects six data rows. Cell [0][0] is the column header "Name" and [1][0] is that column's
     * value in the first data row. Exactly one SQL text should be recorded, and it must not be
     * empty.
     */
    public void fetchData_success() {
        Table table = schema.getTable("Pathologist");
        dbDataResult = TableDataService.fetchData(table);

        assertAll(
                () -> assertThat("Passed", dbDataResult.getPassed(), is(true)),
                () -> assertThat("Null record set", dbDataResult.getHasResultSet(), is(true)),
                () -> assertThat("Column name", dbDataResult.getData()[0][0], is("Name")),
                () -> assertThat("Column value", dbDataResult.getData()[1][0], is("Sisco")),
                () -> assertThat("sqlText size", dbDataResult.getSqlTexts().size(), is(1)),
                () -> assertThat("sqlText content", dbDataResult.getSqlTexts().get(0), not(isEmptyString())),
                () -> assertThat("Detail message", dbDataResult.getDetail(), is("6 rows retrieved")),
                () -> assertThat("Title", dbDataResult.getSummary(), is("SQL Command Succeeded"))
        );
    }

    public void fetchData_error() {
        Table table = schema.getTable("Pathologist");
        // The rename changes the Table object taken from the shared schema, not a copy made here,
        // so the query targets a table name that does not exist.
        table.setName(table.getName() + "bogus");
        dbDataResult = TableDataService.fetchData(table);

        // On failure the data grid is null, but the statement that was tried is still recorded as
        // one SQL text. The detail carries the database error, which names the table in lower
        // case.
        assertAll(
                () -> assertThat("Passed", dbDataResult.getPassed(), is(false)),
                () -> assertThat("Null record set", dbDataResult.getHasResultSet(), is(false)),
                () -> assertThat("Data", dbDataResult.getData(), is(nullValue())),
                () -> assertThat("sqlText size", dbDataResult.getSqlTexts().size(), is(1)),
                () -> assertThat("Detail message", dbDataResult.getDetail(), containsString("Error: Table 'dbmstestdb.pathologistbogus' doesn't exist")),
                () -> assertThat("DbmsType", dbDataResult.getSummary(), is("SQL Command Failed"))
        );
    }

    /**
     * PettyCash has no rows, so the grid holds only the header row (length 1) and the detail
     * reports 0 rows.
     */
    public void fetchData_noData() {
        Table table = schema.getTable("PettyCash");
        dbDataResult = TableDataService.fetchData(table);

        assertAll(
                () -> assertThat("Passed", dbDataResult.getPassed(), is(true)),
                () -> assertThat("Null record set", dbDataResult.getHasResultSet(), is(true)),
                () -> assertThat("Data size", dbDataResult.getData().length, is(1)),
                () -> assertThat("Column name", dbDataResult.getData()[0][0], is("Id")),
                () -> assertThat("sqlText size", dbDataResult.getSqlTexts().size(), is(1)),
                () -> assertThat("Detail message", dbDataResult.getDetail(), is("0 rows retrieved")),
                () -> assertThat("DbmsType", dbDataResult.getSummary(), is("SQL Command Succeeded"))
        );
    }

    // First Row has Id of 1 but has associated records in another table
    public void deleteRow_success() {
        Table table = schema.getTable("Subscription");
        Object[][] data = TableDataService.fetchData(table).getData();
        // Find the last row of data
        String idAsString = (String)data[data.length - 1][0];

        // Only the id comes from the table; CompanyId, BranchId and Year are the fixed values set
        // in buildDbValues.
        Map<String, DbValue> dbValues = buildDbValues(table, idAsString);
        // A successful delete returns no result set and a null grid, and the detail reports one
        // affected row.
        dbDataResult = TableDataService.deleteRow(table, dbValues);

        assertAll(
                () -> assertThat("Passed", dbDataResult.getPassed(), is(true)),
                () -> assertThat("Null record set", dbDataResult.getHasResultSet(), is(false)),
                () -> assertThat("Data size", dbDataResult.getData(), is(nullValue())),
                () -> assertThat("sqlText size", dbDataResult.getSqlTexts().size(), is(1)),
                () -> assertThat("Detail message", dbDataResult.getDetail(), is("1 row affected")),
                () -> assertThat("DbmsType", dbDataResult.getSummary(), is("SQL Command Succeeded"))
        );
    }

    // First Row has Id of 1 and it has associated records in another table
    public void deleteRow_error() {
        Table table = schema.getTable("Subscription");
        TableDataService.fetchData(table).getData();
        // Set by hand rather than read from the fetched data, so the delete hits the row that
        // other records depend on.
        String idAsString = "1";

        Map<String, DbValue> dbValues = buildDbValues(table, idAsString);
        dbDataResult = TableDataService.deleteRow(table, dbValues);

        assertAll(
                () -> assertThat("Passed", dbDataResult.getPassed(), is(false)),
                () -> assertThat("Null record set", dbDataResult.getHasResultSet(), is(false)),
                () -> assertThat("Data size", dbDataResult.getData(), is(nullValue())),
                () -> assertThat("sqlText size", dbDataResult.getSqlTexts().size(), is(1)),
                () -> assertThat("Detail message", dbDataResult.getDetail(), containsString("Error: Cannot delete or update a parent row: a foreign key constraint fails")),
                () -> assertThat("DbmsType", dbDataResult.getSummary(), is("SQL Command Failed"))
        );
    }

    public void insertRow_success() {
        Table table = schema.getTable("Subscription");
        Object[][] data = TableDataService.fetchData(table).getData();
        // Increment the last row's Id.
        Integer newId = Integer.parseInt((String)data[data.length - 1][0]) + 1;
        String newIdAsString = newId.toString();

        // The other columns get the fixed values from buildDbValues, so only the id makes this row
        // new.
        Map<String, DbValue> dbValues = buildDbValues(table, newIdAsString);
        dbDataResult = tableDataService.insertRow(table, dbValues);

        assertAll(
                () -> assertThat("Passed", dbDataResult.getPassed(), is(true)),
                () -> assertThat("Null record set", dbDataResult.getHasResultSet(), is(false)),
                () -> assertThat("Data size", dbDataResult.getData(), is(nullValue())),
                () -> assertThat("sqlText size", dbDataResult.getSqlTexts().size(), is(1)),
                () -> assertThat("Insert statment", dbDataResult.getSqlTexts().get(0), containsString("INSERT")),
                () -> assertThat("Detail message", dbDataResult.getDetail(), is("1 row affected")),
                () -> assertThat("DbmsType", dbDataResult.getSummary(), is("SQL Command Succeeded"))
        );
    }

    // Should fail as the primary key would be duplicated
    public void insertRow_fail() {
        Table table = schema.getTable("Subscription");
        Object[][] data = TableDataService.fetchData(table).getData();

        // Reuses the last row's id unchanged, so the insert collides with an existing primary key.
        Integer duplicateId = Integer.parseInt((String)data[data.length - 1][0]);
        String newIdAsString = duplicateId.toString();

        Map<String, DbValue> dbValues = buildDbValues(table, newIdAsString);
        dbDataResult = tableDataService.insertRow(table, dbValues);

        assertAll(
                () -> assertThat("Passed", dbDataResult.getPassed(), is(false)),
                () -> assertThat("Null record set", dbDataResult.getHasResultSet(), is(false)),
                () -> assertThat("Data size", dbDataResult.getData(), is(nullValue())),
                () -> assertThat("sqlText size", dbDataResult.getSqlTexts().size(), is(1)),
                () -> assertThat("Insert statment", dbDataResult.getSqlTexts().get(0), containsString("INSERT")),
                () -> assertThat("Detail message", dbDataResult.getDetail(), containsString("Error: Duplicate entry")),
                () -> assertThat("DbmsType", dbDataResult.getSummary(), is("SQL Command Failed"))
        );
    }

    // Change the last row's Year to 1999
    public void updateRow_success() {
        Table table = schema.getTable("Subscription");
        Object[][] data = TableDataService.fetchData(table).getData();

        Integer existingId = Integer.parseInt((String)data[data.length - 1][0]);
        String existingIdAsString = existingId.toString();

        // Two separate calls give two independent maps, so changing newValues leaves oldValues as
        // the row's current values.
        Map<String, DbValue> oldValues = buildDbValues(table, existingIdAsString);
        Map<String, DbValue> newValues = buildDbValues(table, existingIdAsString);
        // For example, oldValues keeps Year 1980 while newValues has 1999, so Year is the only
        // column that differs between the two.
        newValues.put("Year", createDbValue(table, "Year", "1999"));
        dbDataResult = tableDataService.updateRow(table, oldValues, newValues);

        assertAll(
                () -> assertThat("Passed", dbDataResult.getPassed(), is(true)),
                () -> assertThat("Null record set", dbDataResult.getHasResultSet(), is(false)),
                () -> assertThat("Data size", dbDataResult.getData(), is(nullValue())),
                () -> assertThat("sqlText size", dbDataResult.getSqlTexts().size(), is(1)),
                () -> assertThat("Update statment", dbDataResult.getSqlTexts().get(0), containsString("UPDATE")),
                () -> assertThat("Detail message", dbDataResult.getDetail(), is("1 row affected")),
                () -> assertThat("DbmsType", dbDataResult.getSummary(), is("SQL Command Succeeded"))
        );
    }

    // Change the last row's SubscriptionId to 1
    public void updateRow_fail() {
        Table table = schema.getTable("Subscription");
        Object[][] data = TableDataService.fetchData(table).getData();

        Integer existingId = Integer.parseInt((String)data[data.length - 1][0]);
        String existingIdAsString = existingId.toString();

        Map<String, DbValue> oldValues = buildDbValues(table, existingIdAsString);
        Map<String, DbValue> newValues = buildDbValues(table, existingIdAsString);
        // Id 1 already belongs to another row (the one deleteRow_error relies on), so moving this
        // row onto it breaks the primary key.
        newValues.put("SubscriptionId", createDbValue(table, "SubscriptionId", "1"));
        dbDataResult = tableDataService.updateRow(table, oldValues, newValues);

        // The database refuses the change, and the failed UPDATE is still recorded as the single
        // SQL text.
        assertAll(
                () -> assertThat("Passed", dbDataResult.getPassed(), is(false)),
                () -> assertThat("Null record set", dbDataResult.getHasResultSet(), is(false)),
                () -> assertThat("Data size", dbDataResult.getData(), is(nullValue())),
                () -> assertThat("sqlText size", dbDataResult.getSqlTexts().size(), is(1)),
                () -> assertThat("Insert statment", dbDataResult.getSqlTexts().get(0), containsString("UPDATE")),
                () -> assertThat("Detail message", dbDataResult.getDetail(), containsString("Error: Duplicate entry")),
                () -> assertThat("DbmsType", dbDataResult.getSummary(), is("SQL Command Failed"))
        );
    }

    /**
     * Builds one full Subscription row keyed by column name. The id comes from the argument;
     * CompanyId and BranchId are 1 and Year is 1980. A HashMap is used, so the keys have no set
     * order.
     */
    private Map<String, DbValue> buildDbValues(Table table, String newIdAsString) {
        Map<String, DbValue> dbValues = new HashMap<>();
        dbValues.put("SubscriptionId", createDbValue(table, "SubscriptionId", newIdAsString));
        dbValues.put("CompanyId", createDbValue(table, "CompanyId", "1"));
        dbValues.put("BranchId", createDbValue(table, "BranchId", "1"));
        dbValues.put("Year", createDbValue(table, "Year", "1980"));
        return dbValues;
    }

    /**
     * Same lookup as in the widget test: the column is found by name in the given table and paired
     * with the raw string.
     */
    private DbValue createDbValue(Table table, String columnName, String valueAsString) {
        Column column = table.getColumn(columnName);
        return new DbValue(column, valueAsString);
    }

}
