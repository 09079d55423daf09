/*
 * Builds a design with one table of three columns, id, label and price, and sets it as the current
 * table. On the JavaFX thread it loads the table details from FXML into a scene, selects the first
 * row of the column list and fires the move-down button. The order is then read back from the
 * table model, not from the view, and must be label, id, price.
 */
package com.seltatro.obdadex.javafx.db;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.root.TabConfig;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.sql.Types;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/**
 * Sort Columns opens the table details, whose Up and Down buttons reorder the table's columns: the
 * table then lists them in that order, not by name.
 */
public class TableDetailsControllerTest {

    @Test
    public void movedColumnKeepsItsPlace() throws Exception {
        try {
            Platform.startup(() -> { });
        }
        catch (IllegalStateException alreadyStarted) {
            // Another test started it.
        }
        UserLookup.setUser(new DbUser());
        Database db = new Database("sortDb");
        Schema schema = new Schema("shop");
        db.add(schema);
        Table table = new Table("Item");
        schema.add(table);
        table.add(new Column("id", Types.INTEGER, null, false));
        table.add(new Column("label", Types.VARCHAR, 40, true));
        table.add(new Column("price", Types.INTEGER, null, true));
        DatabaseLookup.setDatabase(db);
        // The details view is loaded with no table passed in, so the table is registered as
        // current beforehand.
        DatabaseLookup.setCurrentTable(table);

        CompletableFuture<List<String>> names = new CompletableFuture<>();
        Platform.runLater(() -> {
            Parent details = (Parent) FxmlUtils.loadFxml(TabConfig.class, TabConfig.TABLE_DETAILS.getResourceSubPath()).get();
            // The root is placed in a scene and CSS is applied so that the controls are looked up
            // and fired with their skins in place.
            Scene scene = new Scene(details);
            details.applyCss();
            TableView<?> columns = (TableView<?>) scene.lookup("#columnTableView");
            // Row 0 is id, the column that should move down one place.
            columns.getSelectionModel().clearAndSelect(0);
            ((Button) scene.lookup("#moveColumnDownButton")).fire();
            // fire runs the button's action handler at once, on this same thread, so the model
            // already holds the new order when it is read here.
            names.complete(table.getColumns().stream().map(Column::getName).collect(Collectors.toList()));
        });
        // Up to 30 seconds are allowed for the runnable. id and label must have traded places,
        // while price stays last.
        assertThat(names.get(30, TimeUnit.SECONDS), is(List.of("label", "id", "price")));
    }
}
