/*
 * Runs SQL through SqlWorker against a live local PostgreSQL server, calling doInBackground
 * directly on the test thread so the result comes back without waiting for a background task. One
 * test reads a simple query's result; the other checks that an unknown database gives a failed
 * result rather than an exception.
 */
package com.seltatro.obdadex.fx.db.worker.sql;

import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.jdbc.db.DbDataResult;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import javafx.application.Platform;
import javafx.scene.control.Button;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.instanceOf;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

/**
 * Running SQL through the worker on the live local PostgreSQL test database.
 */
public class SqlWorkerTest {

    /** The worker disables a JavaFX button while it connects. */
    @BeforeAll
    public static void startFx() throws Exception {
        try {
            // Throws IllegalStateException when the JavaFX runtime is already running, which is
            // ignored.
            Platform.startup(() -> { });
        }
        catch (IllegalStateException alreadyStarted) {
            // Another test started it.
        }
        DatabaseLookup.setIsUnitTest(true);
        UserLookup.setUser(new DbUser());
    }

    private static ITestResult run(String dbName, String sql) throws Exception {
        // Each run replaces the current config on the shared ConnMgr instance, so the database
        // name chosen here is the one used.
        ConnMgr.getInstance().setCurrentCfg(new JdbcConfig(Dbms.getDbms("PostgreSql"), "localhost", dbName, "", "testuser", "PASSWORD_PLACEHOLDER", 0));
        SqlWorker worker = new SqlWorker();
        worker.setDisabledButton(new Button());
        // The command is set up first; doInBackground then runs it.
        worker.startSqlCmd(sql, null);
        return worker.doInBackground();
    }

    @Test
    public void doInBackground_select() throws Exception {
        ITestResult result = run("dbmstestdb", "SELECT 7 AS seven");

        assertThat("Result type", result, instanceOf(DbDataResult.class));
        DbDataResult dataResult = (DbDataResult) result;
        // Row 0 of the data holds column names and row 1 the first row of values, as text.
        assertAll(
                () -> assertThat("Passed", dataResult.getPassed(), is(true)),
                () -> assertThat("Column name", dataResult.getData()[0][0], is("seven")),
                () -> assertThat("Value", dataResult.getData()[1][0], is("7")),
                () -> assertThat("Command text", dataResult.getCmdText(), is("SELECT 7 AS seven")));
    }

    @Test
    public void doInBackground_unknownDatabase() throws Exception {
        ITestResult result = run("no_such_db", "SELECT 7 AS seven");

        assertThat("Result type", result, instanceOf(DbDataResult.class));
        // Failure is reported in the result; doInBackground returns instead of throwing.
        assertThat("Passed", result.getPassed(), is(false));
    }
}
