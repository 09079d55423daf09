/*
 * Checks that every view the program names loads from its FXML resource with a controller whose
 * @FXML fields are all filled. It first starts the JavaFX platform and sets a user whose JDBC
 * config points at a local MySQL-type server. It then builds a design table whose columns match a
 * real table it creates there, because some views read the current table and its rows. On the
 * JavaFX thread it loads each path, collects a text for each missing view, controller or control,
 * and completes a future with the list. The test thread waits up to 60 seconds and expects the
 * list to be empty. The real table is dropped in a finally block.
 */
package com.seltatro.obdadex.javafx.root;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.is;

import com.obdadex.db.SqlOperation;
import com.obdadex.fx.db.TableDataController;
import com.obdadex.fx.db.TableDataOperationLookup;
import com.obdadex.fx.db.TableSqlLookup;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.sql.show.EShowSqlType;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.util.LogUtil;

import java.lang.reflect.Field;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.Node;

import org.junit.jupiter.api.Test;

/**
 * Every view that TabConfig and DialogConfig name, and the common panels that the controllers load
 * by their paths, loads from the program's resources with its controller, each of whose @FXML
 * fields holds a control. The views that read the current table and its data find a design table
 * and its rows on the local MariaDB test database.
 */
public class ViewsLoadTest {

    @Test
    public void everyViewLoadsWithItsController() throws Exception {
        // Platform.startup throws IllegalStateException when the platform is already running, and
        // it can be started only once per JVM.
        try {
            Platform.startup(() -> { });
        }
        catch (IllegalStateException alreadyStarted) {
            // Another test started it.
        }
        JdbcConfig config = new JdbcConfig(Dbms.getDbms(Dbms.MYSQL), "localhost", "dbmstestdb", "", "testuser", "PASSWORD_PLACEHOLDER", 3306);
        DbUser user = new DbUser();
        user.setCurrentJdbcConfigNoNotify(config);
        UserLookup.setUser(user);
        // The views build their controls as the program does, whatever another test left here.
        DatabaseLookup.setIsUnitTest(false);
        // The program's start (its splash) opens the log file that the Application Log view reads.
        LogUtil.initFileAppender();

        // The design table mirrors the columns of the table created on the server below, so the
        // views that read the current table find matching data.
        Database db = new Database("viewsDb");
        Schema schema = new Schema("dbmstestdb");
        db.add(schema);
        Table table = new Table("load_view_item");
        schema.add(table);
        table.add(new Column("id", Types.INTEGER, null, false));
        table.add(new Column("label", Types.VARCHAR, 40, true));
        table.setPrimaryKey(new PrimaryKey("pkItem", "id"));
        DatabaseLookup.setDatabase(db);
        DatabaseLookup.setCurrentTable(table);

        // Dropping first means a table left by an aborted run cannot make the CREATE fail.
        ConnectionFactory.doJdbcUpdate("DROP TABLE IF EXISTS load_view_item", config);
        ConnectionFactory.doJdbcUpdate("CREATE TABLE load_view_item (id INTEGER PRIMARY KEY, label VARCHAR(40))", config);
        try {
            // The tab and dialog paths and three common panels are joined, and distinct keeps a
            // path named twice from being loaded and reported twice.
            List<String> paths = Stream.concat(
                    Stream.concat(Stream.of(TabConfig.values()).map(TabConfig::getResourceSubPath),
                            Stream.of(DialogConfig.values()).map(DialogConfig::getResourceSubPath)),
                    Stream.of("common/SavePanel.fxml", "common/DetailPanel.fxml", "common/ColorPickerPanel.fxml"))
                    .distinct().collect(Collectors.toList());

            CompletableFuture<List<String>> faults = new CompletableFuture<>();
            // Loading FXML and building controls happens on the JavaFX thread, so the whole loop
            // runs there and hands its result back through the future.
            Platform.runLater(() -> {
                // The data editor edits a row of the table data that View Table Data shows in the
                // SQL editor.
                TableSqlLookup.setAutoPopulate(table, EShowSqlType.TABLE_DATA);
                // If this load fails, Optional.get throws inside runLater, the future is never
                // completed, and the test fails on the 60-second wait.
                Object sqlEditor = FxmlUtils.loadFxml(TabConfig.class, TabConfig.SQL_EDITOR.getResourceSubPath()).get().getUserData();
                try {
                    // The field is found by its declared name, so renaming it in the SQL editor's
                    // controller ends here in an IllegalStateException.
                    Field tableData = sqlEditor.getClass().getDeclaredField("tableDataController");
                    tableData.setAccessible(true);
                    TableDataOperationLookup.setTableDataController((TableDataController) tableData.get(sqlEditor));
                }
                catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                // The data editor, loaded later in the loop, finds the table data controller,
                // operation and row index that are set here.
                TableDataOperationLookup.setSqlOperation(SqlOperation.INSERT);
                TableDataOperationLookup.setRowIndex(null);

                List<String> found = new ArrayList<>();
                for (String path : paths) {
                    // The controller is taken from the root node's user data; an empty Optional
                    // and a null user data both count as a fault.
                    Object controller = FxmlUtils.loadFxml(TabConfig.class, path).map(Node::getUserData).orElse(null);
                    if (controller == null) {
                        found.add(path + ": no view or no controller");
                        continue;
                    }
                    // getDeclaredFields lists only the controller's own class, not its
                    // superclasses, and setAccessible lets non-public @FXML fields be read.
                    for (Field field : controller.getClass().getDeclaredFields()) {
                        field.setAccessible(true);
                        try {
                            if (field.isAnnotationPresent(FXML.class) && field.get(controller) == null) {
                                found.add(path + ": no control for " + field.getName());
                            }
                        }
                        catch (IllegalAccessException e) {
                            found.add(path + ": " + e);
                        }
                    }
                }
                // The future is completed even when faults were found, so the assertion can print
                // the whole list.
                faults.complete(found);
            });
            assertThat(faults.get(60, TimeUnit.SECONDS), is(empty()));
        }
        finally {
            // Runs whether the assertion passes, fails or times out, so no test table is left on
            // the server.
            ConnectionFactory.doJdbcUpdate("DROP TABLE IF EXISTS load_view_item", config);
        }
    }
}
