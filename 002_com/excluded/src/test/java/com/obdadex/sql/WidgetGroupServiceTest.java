/*
 * Checks which kind of editing widget WidgetGroupService.buildWidgets picks for each column of the
 * Pathologist table. beforeAll runs once: it sets the unit-test flag, installs a new DbUser
 * holding the MySQL test config, and keeps schema "schemaA" of test database "A". The test builds
 * four column values and asserts the widget type at each list position.
 */
package com.obdadex.sql;

import com.seltatro.obdadex.db.DbValue;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.fx.db.dataEdit.DbValueWidgetGroup;
import com.seltatro.obdadex.fx.db.dataEdit.WidgetType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.testData.ConnData;
import com.seltatro.obdadex.testData.DbmsTestData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

public class WidgetGroupServiceTest {

    /**
     * Static so that beforeAll can fill it once and every test in the class reads the same schema.
     */
    private static Schema schema;
    private static JdbcConfig config;

    @BeforeAll
    public static void beforeAll() throws Exception {
        // Set first, before the config, user and test data below are created.
        DatabaseLookup.setIsUnitTest(true);
        config = ConnData.getMySQLConfig();

        // The user is installed first so that getUser on the next line returns this DbUser and the
        // config is stored on it.
        UserLookup.setUser(new DbUser());
        UserLookup.getUser().setCurrentJdbcConfig(config);

        DbmsTestData testData = new DbmsTestData(config);
        Map<String, Database> dbs = testData.getDatabases();
        Database dbA = dbs.get("A");
        schema = dbA.getSchema("schemaA");
    }

    @Test
    public void buildWidgets() {
        Table table = schema.getTable("Pathologist");
        Map<String, DbValue> dbValues = new LinkedHashMap<>();

        dbValues.put("PathologistId", createDbValue(table, "PathologistId", "4"));
        dbValues.put("Name", createDbValue(table, "Name", "Bishop"));
        dbValues.put("HireDate", createDbValue(table, "HireDate", "2001-11-10"));
        dbValues.put("EmployeeId", createDbValue(table, "EmployeeId", "1031"));

        // The checks below go by list position, so the order in which buildWidgets returns groups
        // decides which widget each check sees.
        List<DbValueWidgetGroup> widgets = WidgetGroupService.buildWidgets(table, dbValues, 0);

        // assertAll runs every check and reports all failures together instead of stopping at the
        // first.
        assertAll(
                () -> assertThat("Name", widgets.size(), is(4)),
                () -> assertThat("Widget 0", widgets.get(0).getWidgetType(), is(WidgetType.TEXT_AREA)),
                () -> assertThat("Widget 1", widgets.get(1).getWidgetType(), is(WidgetType.INT_FIELD)),
                () -> assertThat("Widget 2", widgets.get(2).getWidgetType(), is(WidgetType.DATE_FIELD)),
                () -> assertThat("Widget 3", widgets.get(3).getWidgetType(), is(WidgetType.INT_FIELD))
        );

    }

    /**
     * Finds the named column in the given table and pairs it with the raw string, leaving any
     * typing of the value to DbValue.
     */
    private DbValue createDbValue(Table table, String columnName, String valueAsString) {
        Column column = table.getColumn(columnName);
        return new DbValue(column, valueAsString);
    }

}
