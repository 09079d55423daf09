/*
 * Exercises MultiDeleteWorker against a live server. The test creates schema mdw with a one-column
 * keyed table, mirrors that table in an in-memory design, and asks the worker to delete two of the
 * table's three rows. It runs the worker's background step straight on the test thread, then
 * counts the rows left on the server and the calls to the refresh callback. The finally block
 * drops the schema with CASCADE, which removes the table even when an assertion fails.
 */
package com.seltatro.obdadex.fx.db.worker.edit;

import com.seltatro.obdadex.db.DbValue;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.fx.sub.StatusLabel;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

/**
 * Deleting several selected rows of a table on a live local PostgreSQL database, each row found by
 * its key value bound as a parameter.
 */
public class MultiDeleteWorkerTest {

    /** The status label is a JavaFX control. */
    @BeforeAll
    public static void startFx() {
        try {
            // Platform.startup throws IllegalStateException when the JavaFX toolkit is already
            // running in this JVM. That is why the exception is caught and ignored.
            Platform.startup(() -> { });
        }
        catch (IllegalStateException alreadyStarted) {
            // Another test started it.
        }
    }

    @Test
    public void deleteMany() throws Exception {
        DatabaseLookup.setIsUnitTest(true);
        UserLookup.setUser(new DbUser());
        JdbcConfig config = new JdbcConfig(Dbms.getDbms("PostgreSql"), "localhost", "dbmstestdb", "", "testuser", "PASSWORD_PLACEHOLDER", 0);
        ConnMgr.getInstance().setCurrentCfg(config);
        ConnectionFactory.doJdbcUpdate("CREATE SCHEMA IF NOT EXISTS mdw", config);
        ConnectionFactory.doJdbcUpdate("CREATE TABLE mdw.mdw_tag (name VARCHAR(20) NOT NULL PRIMARY KEY)", config);
        // The first key is a'b, written with a doubled quote in SQL. Deleting it only works if the
        // value reaches the server intact as a bound parameter.
        ConnectionFactory.doJdbcUpdate("INSERT INTO mdw.mdw_tag VALUES ('a''b'), ('c'), ('d')", config);
        try {
            Database db = new Database("mdwDb");
            Schema schema = new Schema("mdw");
            db.add(schema);
            Table table = new Table("mdw_tag");
            schema.add(table);
            Column name = new Column("name", Types.VARCHAR, 20, false);
            table.add(name);
            table.setPrimaryKey(new PrimaryKey("pk_mdw_tag", "name"));
            AtomicInteger refreshes = new AtomicInteger();
            // The last argument is the refresh callback, and each call adds one to refreshes. The
            // check for exactly 1 means one refresh for the whole batch, not one per deleted row.
            MultiDeleteWorker worker = new MultiDeleteWorker(table, new StatusLabel(1, "", null), null, refreshes::incrementAndGet);

            // Each map is one selected row, keyed by column name. Two of the three rows are
            // selected, so only d should remain.
            worker.deleteMany(List.of(Map.of("name", new DbValue(name, "a'b")), Map.of("name", new DbValue(name, "c"))));
            // doInBackground is called directly rather than on a worker thread. All deletes have
            // therefore finished when it returns, before the assertions run.
            worker.doInBackground();

            assertAll(
                    () -> assertThat("Rows left", ConnectionFactory.getRowCount(config, "mdw.mdw_tag"), is(1)),
                    () -> assertThat("Refreshed", refreshes.get(), is(1)));
        }
        finally {
            // CASCADE drops the table along with the schema.
            ConnectionFactory.doJdbcUpdate("DROP SCHEMA mdw CASCADE", config);
        }
    }
}
