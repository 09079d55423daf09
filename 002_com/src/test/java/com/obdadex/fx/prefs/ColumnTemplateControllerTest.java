/*
 * Loads the column template dialog from its FXML on the JavaFX thread, edits an auto-numbered
 * template, presses apply through the controller's validation filter and checks the converted
 * result. The database and user lookups are set first because the template's data type and the
 * template list come from them.
 */
package com.obdadex.fx.prefs;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertAll;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.option.template.BasicColumnTemplate;
import com.seltatro.obdadex.option.template.ColumnTemplateSvr;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;

import org.junit.jupiter.api.Test;

/**
 * The Column Template dialog of the JavaFX preferences, opened to edit an existing template and
 * saved as the user left it.
 */
public class ColumnTemplateControllerTest {

    @Test
    public void editKeepsAutoNumber() throws Exception {
        try {
            // Platform.startup throws IllegalStateException if the JavaFX runtime is already
            // running.
            Platform.startup(() -> { });
        }
        catch (IllegalStateException alreadyStarted) {
            // Another test started it.
        }
        DatabaseLookup.setDatabase(new Database("shop"));
        DbUser user = new DbUser();
        user.setColumnTemplateSvr(new ColumnTemplateSvr(ColumnTemplateSvr.getDefaultTemplates()));
        UserLookup.setUser(user);
        // The data type is the first one the database offers, so the test does not depend on a
        // particular type name.
        BasicColumnTemplate seq = new BasicColumnTemplate(true, "Seq", DataTypeSvr.getAllTypes(DatabaseLookup.getDatabase()).get(0), null);
        seq.setAutoNumber(true);

        // Carries the result from the JavaFX thread back to the test thread; if the task throws,
        // the future is never completed and get fails after ten seconds instead of hanging.
        CompletableFuture<BasicColumnTemplate> saved = new CompletableFuture<>();
        Platform.runLater(() -> {
            ColumnTemplateController ctrl = (ColumnTemplateController) FxmlUtils
                    .loadFxml(DialogConfig.class, DialogConfig.COLUMN_TEMPLATE.getResourceSubPath()).get().getUserData();
            ctrl.setEditable(seq);
            Button apply = new Button();
            ctrl.addValidationEventFilter(apply);
            apply.fire();
            // The value converted for APPLY is what the dialog would hand back.
            saved.complete(ctrl.getResultConverter().call(ButtonType.APPLY).getNewValue());
        });
        BasicColumnTemplate template = saved.get(10, TimeUnit.SECONDS);

        assertAll(
                () -> assertThat("Auto number", template.getAutoNumber(), is(true)),
                () -> assertThat("Nullable", template.getIsNullable(), is(false)));
    }
}
