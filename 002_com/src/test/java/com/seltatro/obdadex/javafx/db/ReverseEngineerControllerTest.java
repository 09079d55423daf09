/*
 * Loads the Reverse Engineer tab on the JavaFX thread and triggers its reverse engineer action,
 * with no design open, against two server tables where pet references owner. It waits until a
 * design appears in DatabaseLookup and checks that the tab's error log is empty. It then checks
 * the pet table's primary key, its foreign key to owner and the diagrams of the new design. The
 * tables are dropped in finally.
 */
package com.seltatro.obdadex.javafx.db;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.root.TabConfig;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

/**
 * The Reverse Engineer tab of the JavaFX program on a live local MariaDB database: its panel reads
 * the server with the connection's meta-data control and opens the result, with its diagrams, as
 * the current design.
 */
public class ReverseEngineerControllerTest {

    @Test
    public void opensServerAsDesign() throws Exception {
        try {
            // startup throws IllegalStateException when the toolkit already runs in this JVM, so
            // that case is ignored.
            Platform.startup(() -> { });
        }
        catch (IllegalStateException alreadyStarted) {
            // Another test started it.
        }
        JdbcConfig config = new JdbcConfig(Dbms.getDbms(Dbms.MYSQL), "localhost", "dbmstestdb", "", "testuser", "PASSWORD_PLACEHOLDER", 3306);
        DbUser user = new DbUser();
        user.setCurrentJdbcConfigNoNotify(config);
        UserLookup.setUser(user);
        // No design open, so nothing asks to be saved first.
        DatabaseLookup.setDatabase(null);
        // Clears leftovers from an earlier run, so that CREATE does not fail.
        ConnectionFactory.doJdbcUpdate("DROP TABLE IF EXISTS rev_ctrl_pet, rev_ctrl_owner", config);
        ConnectionFactory.doJdbcUpdate("CREATE TABLE rev_ctrl_owner (id INTEGER PRIMARY KEY) ENGINE=InnoDB", config);
        ConnectionFactory.doJdbcUpdate("CREATE TABLE rev_ctrl_pet (id INTEGER PRIMARY KEY, owner_id INTEGER,"
                + " CONSTRAINT fk_rev_ctrl_pet_owner FOREIGN KEY (owner_id) REFERENCES rev_ctrl_owner (id)) ENGINE=InnoDB", config);
        try {
            CompletableFuture<ReverseEngineerController> ctrl = new CompletableFuture<>();
            Platform.runLater(() -> ctrl.complete((ReverseEngineerController) FxmlUtils
                    .loadFxml(TabConfig.class, TabConfig.REVERSE_ENGINEER.getResourceSubPath()).get().getUserData()));
            // Posted after the loading runnable, so join already has the controller. The click
            // handler is called with a null event.
            Platform.runLater(() -> ctrl.join().reverseEngineerClick(null));
            // The click returns before the design is set, so the test polls up to 300 times at 100
            // ms each. If no design ever appears, the loop ends and the checks below fail.
            for (int i = 0; i < 300 && DatabaseLookup.getDatabase() == null; i++) {
                Thread.sleep(100);
            }
            CompletableFuture<String> errors = new CompletableFuture<>();
            // The error log is read on the JavaFX thread. An empty text means the run logged no
            // errors.
            Platform.runLater(() -> errors.complete(ctrl.join().errorLog.getText()));
            assertThat(errors.get(10, TimeUnit.SECONDS), is(""));

            Database db = DatabaseLookup.getDatabase();
            // Dot notation is schema.table for tables and schema.table.key for foreign keys, as in
            // the lookup of fk_rev_ctrl_pet_owner below.
            Table pet = db.getTableFromDotNote(Database.DEFAULT_SCHEMA_NM + ".rev_ctrl_pet");
            assertThat(pet.getPrimaryKey().getKeyColumnNames(), is(List.of("id")));
            ForeignKey fk = db.getFkFromDotNote(Database.DEFAULT_SCHEMA_NM + ".rev_ctrl_pet.fk_rev_ctrl_pet_owner");
            assertThat(fk.getParentTable(), is(db.getTableFromDotNote(Database.DEFAULT_SCHEMA_NM + ".rev_ctrl_owner")));
            // The design must come with at least one diagram.
            assertThat(db.getDiagrams().isEmpty(), is(not(true)));
        }
        finally {
            ConnectionFactory.doJdbcUpdate("DROP TABLE IF EXISTS rev_ctrl_pet, rev_ctrl_owner", config);
        }
    }
}
