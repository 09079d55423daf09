/*
 * Loads the Database Compare tab from its FXML on the JavaFX thread, against a design whose table
 * cmp_ctrl_owner has nm as VARCHAR(10), while the server's table has nm as VARCHAR(20). It polls
 * the tab's status label until it reports differences found. It then reads the rows of the tab's
 * table view for this table and expects exactly one, for the length of nm. Every read of a control
 * is posted with Platform.runLater and handed back through a CompletableFuture, because JavaFX
 * controls belong to the JavaFX application thread.
 */
package com.seltatro.obdadex.javafx.db;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.root.TabConfig;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

/**
 * The Database Compare tab of the JavaFX program on a live local MariaDB database: its table shows
 * each difference with its detail and whether it was synced.
 */
public class DatabaseCompareControllerTest {

    @Test
    public void listsDifferenceAndSyncedColumns() throws Exception {
        try {
            Platform.startup(() -> { });
        }
        catch (IllegalStateException alreadyStarted) {
            // Another test started it.
        }
        JdbcConfig config = new JdbcConfig(Dbms.getDbms(Dbms.MYSQL), "localhost", "dbmstestdb", "", "testuser", "PASSWORD_PLACEHOLDER", 3306);
        DatabaseLookup.setIsUnitTest(true);
        DbUser user = new DbUser();
        // The user with its config and the design are both registered before the tab is loaded.
        // Loading alone must start the compare, because nothing else in the test triggers it
        // before the polling.
        user.setCurrentJdbcConfigNoNotify(config);
        UserLookup.setUser(user);
        Database design = new Database("i24c");
        Table owner = new Table("cmp_ctrl_owner");
        // The table goes into the design's default schema, which is why the expected object name
        // begins with schemaA.
        design.getSchema(Database.DEFAULT_SCHEMA_NM).add(owner);
        owner.add(new Column("id", Types.INTEGER, null, false));
        owner.add(new Column("nm", Types.VARCHAR, 10, true));
        DatabaseLookup.setDatabase(design);
        // Dropping first keeps a table left over from an earlier failed run from making CREATE
        // fail.
        ConnectionFactory.doJdbcUpdate("DROP TABLE IF EXISTS cmp_ctrl_owner", config);
        // id matches the design as a non-null integer. nm is 20 long here against 10 in the
        // design, which is the only difference expected on this table's columns.
        ConnectionFactory.doJdbcUpdate("CREATE TABLE cmp_ctrl_owner (id INTEGER NOT NULL, nm VARCHAR(20)) ENGINE=InnoDB", config);
        try {
            CompletableFuture<DatabaseCompareController> ctrl = new CompletableFuture<>();
            // The loaded node carries its controller as user data, and completing ctrl hands that
            // controller to later runnables.
            Platform.runLater(() -> ctrl.complete((DatabaseCompareController) FxmlUtils
                    .loadFxml(TabConfig.class, TabConfig.DATABASE_COMPARE.getResourceSubPath()).get().getUserData()));
            String status = "";
            // Up to 300 rounds of 100 ms, about 30 seconds. Each round waits up to 10 seconds for
            // the label text. If the text never ends with "differences found", the loop just ends
            // and the row assertion reports the failure.
            for (int i = 0; i < 300 && !status.endsWith("differences found"); i++) {
                Thread.sleep(100);
                CompletableFuture<String> text = new CompletableFuture<>();
                // Runnables posted with runLater run in the order they are posted, so this one
                // runs after the loader has completed ctrl, and join returns without blocking.
                Platform.runLater(() -> text.complete(ctrl.join().statusLabel.getText()));
                status = text.get(10, TimeUnit.SECONDS);
            }

            CompletableFuture<List<String>> rows = new CompletableFuture<>();
            Platform.runLater(() -> {
                DatabaseCompareController compare = ctrl.join();
                // Other tests share the database, so only this test's columns count.
                List<String> own = new ArrayList<>();
                // Rows are matched on the object name containing "cmp_ctrl_owner.", with the dot,
                // so only column-level rows of this table are kept.
                for (int row = 0; row < compare.tableView.getItems().size(); row++) {
                    if (compare.objectNameColumn.getCellData(row).contains("cmp_ctrl_owner.")) {
                        own.add(compare.objectNameColumn.getCellData(row) + " | " + compare.differenceColumn.getCellData(row)
                                + " | " + compare.syncedColumn.getCellData(row));
                    }
                }
                rows.complete(own);
            });
            // Each row reads name | difference | synced. The server length 20 comes first and the
            // design length 10 second, and No means the difference has not been synced yet.
            assertThat(rows.get(10, TimeUnit.SECONDS), is(List.of("schemaA.cmp_ctrl_owner.nm | Length: <20> != <10> | No")));
        }
        finally {
            ConnectionFactory.doJdbcUpdate("DROP TABLE IF EXISTS cmp_ctrl_owner", config);
        }
    }
}
