/*
 * Lists the current user's JDBC connection configurations by name and lets the user add them, edit
 * one with a double-click, and remove several at once. Add, update and remove each run through a
 * dialog or command that is given postProcess, which rebuilds the list once the change is done.
 * The most recently initialized controller is published through a static instance so that other
 * code can ask it to reload.
 */
package com.obdadex.fx.db;

import com.obdadex.core.command.RemoveMany;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdate;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;

public class ConnectionsController implements Initializable {
    /**
     * Set on each initialize, so it refers to the most recently initialized controller; it is null
     * until one is initialized.
     */
    private static ConnectionsController INSTANCE;
    /**
     * Maps config name to config and is rebuilt together with the list by loadValues; because
     * names are the keys, two configs with the same name leave only the later one in the map while
     * the list shows both names.
     */
    private final Map<String, JdbcConfig> configsMap = new HashMap<>();
    private MultipleSelectionModel<String> selectionModel;

    /**
     * Given to the add, update and remove actions so the list is rebuilt after each one completes.
     */
    private final Runnable postProcess = () -> loadValues();

    @FXML
    private ListView<String> configsView;

    @FXML
    private Button addButton;

    @FXML
    private Button removeButton;

    public void initialize(URL url, ResourceBundle rb) {
        INSTANCE = this;
        selectionModel = configsView.getSelectionModel();
        // Multiple selection lets removeConfigs delete several configs in one go; editing still
        // requires exactly one selected name.
        selectionModel.setSelectionMode(SelectionMode.MULTIPLE);
        addMouseListener();

        //add button actions
        addButton.setOnAction(event -> addConfig());
        removeButton.setOnAction(event -> removeConfigs());

        loadValues();
    }

    public static ConnectionsController getInstance() {
        return INSTANCE;
    }

    /**
     * Load all existing config values
     * Clears the configsMap
     * Clears the list
     * Repopulates the configsMap
     * Repopulates the list
     */
    public void loadValues() {
        //clear list
        configsView.getItems().clear();

        //clear configs map
        configsMap.clear();

        //load configs
        getDbUser().getJdbcConfigs().forEach(config -> {
            configsMap.put(config.getName(), config);
            configsView.getItems().add(config.getName());
        });
    }

    private void addConfig() {
        // A fresh empty config is the object that the add dialog fills in.
        JdbcConfig temp = new JdbcConfig();
        PromptAdd<JdbcConfig> promptAdd = new PromptAdd<>(temp, DialogConfig.DATABASE_CONNECTION, postProcess);
        promptAdd.execute();
    }

    private void addMouseListener() {
        configsView.setOnMouseClicked(event -> {
            // Only a double click opens the editor; single clicks just change the selection.
            if (event.getClickCount() == 2) {
                promptUpdate();
            }
        });
    }

    private void promptUpdate() {
        List<String> selectedNames = new ArrayList<>(selectionModel.getSelectedItems());

        if (selectedNames.size() == 1) {
            String configName = selectionModel.getSelectedItem();

            // The config is looked up again through the user rather than taken from configsMap; if
            // no config with that name is found, nothing happens.
            Optional<JdbcConfig> jdbcConfig = getDbUser().getJdbcConfig(configName);

            if (jdbcConfig.isPresent()) {
                PromptUpdate<JdbcConfig> promptUpdate =
                        new PromptUpdate<>(jdbcConfig.get(), DialogConfig.DATABASE_CONNECTION, postProcess);

                promptUpdate.execute();
            }
        } else {
            //need to select one
            FxAlertUtils.showSelectOneWarning();
        }
    }

    /**
     * Prompt for delete confirmation
     * Remove from configs
     * Reload values
     */
    private void removeConfigs() {
        // Takes a snapshot of the selected names before the confirmation dialog is shown.
        List<String> selectedNames = new ArrayList<>(selectionModel.getSelectedItems());

        if (!selectedNames.isEmpty()) {
            boolean confirmed = FxAlertUtils.showConfirmation("Confirm Delete", "Remove Connection Configurations", "Remove selected connection configurations?");

            if (confirmed) {
                // Names without a matching config are dropped by flatMap over Optional, so the
                // command gets only configs that exist; for example, selecting three names where
                // one no longer resolves removes two.
                List<Identifiable> idfs = selectedNames.stream()
                        .map(configName -> getDbUser().getJdbcConfig(configName))
                        .flatMap(Optional::stream)
                        .collect(Collectors.toList());

                RemoveMany command = RemoveMany.Builder.newInstance(idfs).build();
                command.setPostProcess(postProcess);
                // Removal goes through the shared command chain, and postProcess reloads the list
                // after the command runs.
                CommandChain.getInstance().execute(command);
            }
        } else {
            FxAlertUtils.showWarning("Invalid Selection", "No connections selected to delete");
        }
    }

    /**
     * The user is fetched on every call rather than cached, so each lookup reflects the current
     * UserLookup user.
     */
    private static DbUser getDbUser() {
        return UserLookup.getUser();
    }
}
