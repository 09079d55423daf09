/*
 * Integration tests that run SQL through SqlEditorService against live PostgreSQL and MySQL test
 * databases and check the DbDataResult it returns. They also check that a missing connection or
 * null or empty SQL text is rejected. Setup is global: beforeAll installs one DbUser in UserLookup
 * and marks DatabaseLookup as a unit test. Every test then calls a config helper that stores a
 * JdbcConfig on that shared user and a Database in DatabaseLookup before calling doSql. doSql
 * receives only the SQL text, so the connection reaches it through that shared state.
 */
package com.obdadex.db;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.jdbc.db.DbDataResult;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.testData.ConnData;
import com.seltatro.obdadex.testData.DbmsTestData;

import java.util.Map;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SqlEditorServiceTest {
  /**
   * Static because beforeAll is static, so one service instance serves every test in the class.
   */
  private static SqlEditorService sqlEditorService;

  /**
   * Holds the result of the current test's doSql call so the assertion lambdas can read it.
   */
  private DbDataResult dbDataResult;

  @BeforeAll
  public static void beforeAll() throws Exception {
    // The user installed here is the one the config helpers later fetch through
    // UserLookup.getUser() and change.
    UserLookup.setUser(new DbUser());
    DatabaseLookup.setIsUnitTest(true);
    sqlEditorService = new SqlEditorService();
  }

  @Test
  public void doSql_select_success_postgresql() {
    setPostrgresqlConfig();

    // One statement is expected to produce exactly one entry in getSqlTexts(), as the size
    // assertion below checks.
    dbDataResult = sqlEditorService.doSql("select * FROM COMPANY.Pathologist;");
    // assertAll runs every check and reports all failures together; data is read as a grid whose
    // row 0 holds column headers and row 1 the first record, so [0][0] is the first column's name
    // and [1][0] its first value.
    Assertions.assertAll(
            () -> MatcherAssert.assertThat("Passed", dbDataResult.getPassed(), CoreMatchers.is(true)),
            () -> MatcherAssert.assertThat("Null record set", dbDataResult.getHasResultSet(), CoreMatchers.is(true)),
            () -> MatcherAssert.assertThat("Column name", dbDataResult.getData()[0][0], CoreMatchers.is("name")),
            () -> MatcherAssert.assertThat("Column value", (String) dbDataResult.getData()[1][0], CoreMatchers.not(Matchers.isEmptyString())),
            () -> MatcherAssert.assertThat("sqlText size", dbDataResult.getSqlTexts().size(), CoreMatchers.is(1)),
            () -> MatcherAssert.assertThat("sqlText content", (String) dbDataResult.getSqlTexts().get(0), CoreMatchers.not(Matchers.isEmptyString())),
            () -> MatcherAssert.assertThat("Detail message", dbDataResult.getDetail(), CoreMatchers.is("6 rows retrieved")),
            () -> MatcherAssert.assertThat("Title", dbDataResult.getSummary(), CoreMatchers.is("SQL Command Succeeded"))
    );
  }

  public void doSql_select_success_mysql() {
    setMysqlConfig();

    // Unlike the PostgreSQL case there is no schema prefix, and the expected header is "Name"
    // rather than "name".
    dbDataResult = sqlEditorService.doSql("SELECT * from pathologist;");
    Assertions.assertAll(
            () -> MatcherAssert.assertThat("Passed", dbDataResult.getPassed(), CoreMatchers.is(true)),
            () -> MatcherAssert.assertThat("Null record set", dbDataResult.getHasResultSet(), CoreMatchers.is(true)),
            () -> MatcherAssert.assertThat("Column name", dbDataResult.getData()[0][0], CoreMatchers.is("Name")),
            () -> MatcherAssert.assertThat("Column value", (String) dbDataResult.getData()[1][0], CoreMatchers.not(Matchers.isEmptyString())),
            () -> MatcherAssert.assertThat("sqlText size", dbDataResult.getSqlTexts().size(), CoreMatchers.is(1)),
            () -> MatcherAssert.assertThat("sqlText content", (String) dbDataResult.getSqlTexts().get(0), CoreMatchers.not(Matchers.isEmptyString())),
            () -> MatcherAssert.assertThat("Detail message", dbDataResult.getDetail(), CoreMatchers.is("6 rows retrieved")),
            () -> MatcherAssert.assertThat("Title", dbDataResult.getSummary(), CoreMatchers.is("SQL Command Succeeded"))
    );
  }

  public void doSql_insert_mysql() {
    setMysqlConfig();

    // Inserts into Patient, not Pathologist, so it does not change the 6-row count the select
    // tests expect; each run adds one more row with the same values.
    dbDataResult = sqlEditorService.doSql("insert into Patient (name, sourceid) values ('SqlEditorServiceTest INSERT', '1199');");
    // With no result set, data must be null and the detail uses the singular form "1 row
    // affected".
    Assertions.assertAll(
            () -> MatcherAssert.assertThat("Passed", dbDataResult.getPassed(), CoreMatchers.is(true)),
            () -> MatcherAssert.assertThat("Rows affected", dbDataResult.getRowsAffected(), CoreMatchers.is(1)),
            () -> MatcherAssert.assertThat("Null record set", dbDataResult.getHasResultSet(), CoreMatchers.is(false)),
            () -> MatcherAssert.assertThat("Null data", dbDataResult.getData(), CoreMatchers.is(CoreMatchers.nullValue())),
            () -> MatcherAssert.assertThat("sqlText size", dbDataResult.getSqlTexts().size(), CoreMatchers.is(1)),
            () -> MatcherAssert.assertThat("sqlText content", (String) dbDataResult.getSqlTexts().get(0), CoreMatchers.not(Matchers.isEmptyString())),
            () -> MatcherAssert.assertThat("Detail message", dbDataResult.getDetail(), CoreMatchers.is("1 row affected")),
            () -> MatcherAssert.assertThat("Title", dbDataResult.getSummary(), CoreMatchers.is("SQL Command Succeeded"))
    );
  }

  @Test
  public void doSql_insert_postgresql() {
    setPostrgresqlConfig();

    // Same checks as the MySQL insert, but the table is qualified with the company schema.
    dbDataResult = sqlEditorService.doSql("insert into company.Patient (name, sourceid) values ('SqlEditorServiceTest INSERT', '1199');");
    Assertions.assertAll(
            () -> MatcherAssert.assertThat("Passed", dbDataResult.getPassed(), CoreMatchers.is(true)),
            () -> MatcherAssert.assertThat("Rows affected", dbDataResult.getRowsAffected(), CoreMatchers.is(1)),
            () -> MatcherAssert.assertThat("Null record set", dbDataResult.getHasResultSet(), CoreMatchers.is(false)),
            () -> MatcherAssert.assertThat("Null data", dbDataResult.getData(), CoreMatchers.is(CoreMatchers.nullValue())),
            () -> MatcherAssert.assertThat("sqlText size", dbDataResult.getSqlTexts().size(), CoreMatchers.is(1)),
            () -> MatcherAssert.assertThat("sqlText content", (String) dbDataResult.getSqlTexts().get(0), CoreMatchers.not(Matchers.isEmptyString())),
            () -> MatcherAssert.assertThat("Detail message", dbDataResult.getDetail(), CoreMatchers.is("1 row affected")),
            () -> MatcherAssert.assertThat("Title", dbDataResult.getSummary(), CoreMatchers.is("SQL Command Succeeded"))
    );
  }

  @Test
  public void doSql_invalidConnection() {
    setMysqlConfig();

    // Set an invalid connection
    JdbcConfig config = null;
    // This null stays on the shared user after the test; later tests run correctly only because
    // each calls a config helper first.
    UserLookup.getUser().setCurrentJdbcConfig(config);

    // Passes only if the missing connection is reported as IllegalArgumentException with this
    // message; any other exception type fails the test.
    Exception exception = Assertions.assertThrows(IllegalArgumentException.class,
            () -> sqlEditorService.doSql("insert into ..."));

    MatcherAssert.assertThat("Exception message", exception.getMessage(),
            CoreMatchers.containsString("A database connection has not been selected."));
  }

  @Test
  public void doSql_invalidSqlText() {
    setMysqlConfig();

    // Null and empty SQL text are rejected
    Exception exception = Assertions.assertThrows(IllegalArgumentException.class,
            () -> sqlEditorService.doSql(null));

    MatcherAssert.assertThat("Exception message", exception.getMessage(),
            CoreMatchers.containsString("SQL statement can not be null or empty."));

    // The empty string must give the same message as null.
    exception = Assertions.assertThrows(IllegalArgumentException.class,
            () -> sqlEditorService.doSql(""));

    MatcherAssert.assertThat("Exception message", exception.getMessage(),
            CoreMatchers.containsString("SQL statement can not be null or empty."));
  }

  // Set the JdbcConfig and Database
  private static void setPostrgresqlConfig() {
    // Builds DbmsTestData from the chosen config on every call and keeps only the database under
    // key "A".
    JdbcConfig config = ConnData.getPostgreSQL_11_5();
    UserLookup.getUser().setCurrentJdbcConfig(config);
    DbmsTestData testData = new DbmsTestData(config);
    Map<String, Database> dbs = testData.getDatabases();
    // If the map has no "A" entry, dbA is null and that null is what DatabaseLookup receives.
    Database dbA = dbs.get("A");
    DatabaseLookup.setDatabase(dbA);
  }

  // Set the JdbcConfig and Database
  private static void setMysqlConfig() {
    // Same steps as setPostrgresqlConfig; only the JdbcConfig differs.
    JdbcConfig config = ConnData.getMySQL8_0();
    UserLookup.getUser().setCurrentJdbcConfig(config);
    DbmsTestData testData = new DbmsTestData(config);
    Map<String, Database> dbs = testData.getDatabases();
    Database dbA = dbs.get("A");
    DatabaseLookup.setDatabase(dbA);
  }
}
