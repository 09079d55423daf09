/*
 * Drives the index dialog on the JavaFX thread the way a user would, then checks the index it
 * returns. It loads the dialog from its FXML, hands it a new index on a one-column table, sets a
 * name, moves the column into the index, ticks full text and spatial, and types option text. A
 * separate OK button carries the dialog's validation filter, and the result converter then builds
 * the index. The index comes back to the test thread through a CompletableFuture.
 */
package com.seltatro.obdadex.javafx.db;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.utils.ControllerExtracter;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;

import java.sql.Types;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * The index dialog returns an index with what the user set in it, full text, spatial and options
 * included.
 */
public class IndexControllerTest {

    @Test
    public void okKeepsFullTextSpatialAndOptions() throws Exception {
        // Platform.startup may run only once per JVM and throws IllegalStateException once the
        // toolkit is up, so that exception is caught and ignored.
        try {
            Platform.startup(() -> { });
        }
        catch (IllegalStateException alreadyStarted) {
            // Another test started it.
        }
        Table table = new Table("Post");
        table.add(new Column("body", Types.VARCHAR, 200, true));
        // what Add in the table details hands the dialog
        Index newIndex = new Index("", null);
        // Linking the table gives the dialog its columns, so index 0 of the unused columns list
        // below is the table's only column, body.
        newIndex.setTable(table);

        // The dialog must be built and driven on the FX application thread; this future carries
        // the finished index back to the test thread.
        CompletableFuture<Index> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            Node node = FxmlUtils.loadFxml(IndexController.class, DialogConfig.INDEX.getResourceSubPath()).get();
            IndexController controller = ControllerExtracter.extractController(IndexController.class, node).get();
            controller.setEditable(newIndex);
            ((TextField) node.lookup("#nameField")).setText("ix_body");
            ((ListView<?>) node.lookup("#unusedColumnsList")).getSelectionModel().select(0);
            ((Button) node.lookup("#buttonAdd")).fire();
            ((CheckBox) node.lookup("#checkFullText")).setSelected(true);
            ((CheckBox) node.lookup("#checkSpatial")).setSelected(true);
            ((TextField) node.lookup("#optionText")).setText("WITH PARSER ngram");
            // There is no real dialog pane here, so a plain button gets the validation filter;
            // firing it runs the check the dialog's OK would run, before the result is built.
            Button ok = new Button("OK");
            controller.addValidationEventFilter(ok);
            ok.fire();
            // Calling the converter with ButtonType.OK builds the result as pressing OK would, and
            // getNewValue takes the edited index out of it.
            result.complete(controller.getResultConverter().call(ButtonType.OK).getNewValue());
        });
        // If the runnable throws, the future is never completed, so this wait ends with a
        // TimeoutException after 30 seconds instead of hanging.
        Index index = result.get(30, TimeUnit.SECONDS);

        // Packing the four values into one list reports all of them when any one is wrong.
        assertThat(List.of(index.getName(), index.getFullText(), index.getSpatial(), index.getOptionText()),
                is(List.of("ix_body", true, true, "WITH PARSER ngram")));
    }
}
