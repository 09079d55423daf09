/*
 * Checks foreign key collection against a MySQL test database: before each test it takes database
 * "A" from the loaded test data and its ForeignKeyUtil, then expects keys gathered across every
 * schema and table.
 */
package com.seltatro.obdadex.element.db;

import com.seltatro.obdadex.testData.ConnData;
import com.seltatro.obdadex.testData.DbmsTestData;

import java.util.List;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class ForeignKeyUtilTest
{
    private final DbmsTestData dbmsTestData = new DbmsTestData(ConnData.getMySQLConfig());

    private ForeignKeyUtil foreignKeyUtil;

    @BeforeEach
    public void beforeEach(){
        Database database = dbmsTestData.getDatabases().get("A");
        foreignKeyUtil = database.getForeignKeyUtil();
    }

    @Test
    public void getAllFks(){
        List<ForeignKey> allForeignKeys = foreignKeyUtil.getAllForeignKeys();
        // Eight is the total over all schemas and tables of database A, not a count per table.
        MatcherAssert.assertThat(allForeignKeys.size(), CoreMatchers.is(8));
    }
}
