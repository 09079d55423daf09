/*
 * Starts the JavaFX toolkit and builds a database with one table that has a column, a primary key
 * and a comment. It then registers the database and points the most recent folder at a temporary
 * directory. The Database Documentation tab is loaded from FXML and its generate button is
 * clicked. Every UI access runs through Platform.runLater, with a CompletableFuture carrying
 * results back to the test thread. The test polls the tab's process log until it reports
 * completion, then reads the HTML pages and stylesheet written into the directory.
 */
package com.obdadex.fx.db;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.is;

import com.obdadex.core.util.FileUtils;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.root.TabConfig;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.io.File;
import java.nio.file.Files;
import java.sql.Types;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Database Documentation tab of the JavaFX program: its panel writes the HTML pages of the
 * open design into the most recent folder.
 */
public class DatabaseDocumentationControllerTest {

    /**
     * JUnit creates a new temporary directory for this test and receives the generated files
     * there.
     */
    @TempDir
    File dir;

    @Test
    public void writesPagesOfOpenDesign() throws Exception {
        try {
            // Platform.startup may run only once in a JVM; a second call throws
            // IllegalStateException, which is caught and ignored below.
            Platform.startup(() -> { });
        }
        catch (IllegalStateException alreadyStarted) {
            // Another test started it.
        }
        Database db = new Database("shop");
        Table pet = new Table("pet");
        db.getSchema(Database.DEFAULT_SCHEMA_NM).add(pet);
        pet.add(new Column("owner_id", Types.INTEGER, null, false));
        pet.setPrimaryKey(new PrimaryKey("pk_pet", "owner_id"));
        pet.setComment("animals kept");
        DatabaseLookup.setDatabase(db);
        // The documentation is written into the most recent folder, so it goes into the temporary
        // directory the assertions read.
        FileUtils.setMostRecentFolder(dir);

        CompletableFuture<DatabaseDocumentationController> ctrl = new CompletableFuture<>();
        // The controller is taken from the user data of the loaded root node.
        Platform.runLater(() -> ctrl.complete((DatabaseDocumentationController) FxmlUtils
                .loadFxml(TabConfig.class, TabConfig.DATABASE_DOCUMENTATION.getResourceSubPath()).get().getUserData()));
        // Runnables passed to runLater run in the order they were posted, so the load has already
        // finished and join() returns at once on the FX thread.
        Platform.runLater(() -> ctrl.join().generateDocumentationButtonClick(null));
        String log = "";
        // The log is polled at most 300 times, 100 ms apart, which is about 30 seconds. Each read
        // waits up to 10 seconds for the FX thread.
        for (int i = 0; i < 300 && !log.contains("Database Documentation Complete"); i++) {
            Thread.sleep(100);
            CompletableFuture<String> text = new CompletableFuture<>();
            Platform.runLater(() -> text.complete(ctrl.join().processLog.getText()));
            log = text.get(10, TimeUnit.SECONDS);
        }

        assertThat(log, containsString("Database Documentation Complete"));
        // The page for the pet table must show its column name, and the index must show the
        // table's comment.
        String petPage = Files.readString(new File(dir, "tables/schemaA_pet.html").toPath());
        assertThat(petPage, containsString("owner_id"));
        assertThat(Files.readString(new File(dir, "tables/index.html").toPath()), containsString("animals kept"));
        assertThat(new File(dir, "css/doc.css").length() > 0, is(true));
    }
}
