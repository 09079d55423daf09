/*
 * Binds ten check boxes to boolean options of the user's forward engineering option manager, one
 * key per box. The options are read into the boxes at start. After that, each box writes its own
 * key back the moment it is toggled, so there is no apply or cancel step. Each key appears twice,
 * once when loading and once when storing, and the two copies must match for a setting to show
 * again when the page reopens.
 */
package com.obdadex.fx.prefs;

import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;

public class ForwardEngineeringPreferencesController implements Initializable {

    private OptionMgr optionMgr;

    @FXML
    private CheckBox schemaNameCheckBox;

    @FXML
    private CheckBox filterConnectionsCheckBox;

    @FXML
    private CheckBox forEngForeignKeysCheckBox;

    @FXML
    private CheckBox forEngIndexesCheckBox;

    @FXML
    private CheckBox forEngProceduresCheckBox;

    @FXML
    private CheckBox forEngSchemasCheckBox;

    @FXML
    private CheckBox forEngSequencesCheckBox;

    @FXML
    private CheckBox forEngTriggersCheckBox;

    @FXML
    private CheckBox forEngUniqueConstraintsCheckBox;

    @FXML
    private CheckBox forEngViewsCheckBox;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        optionMgr = UserLookup.getUser().getOptionMgr("forward.engineer.option.mgr");
        // Values are loaded before any handler exists, so nothing is written back while the boxes
        // are being set up.
        loadValues();
        addActionListeners();
    }

    private void addActionListeners() {
        // Each handler pairs one box with one key; adding a box means adding the same key text
        // here and in loadValues.
        schemaNameCheckBox.setOnAction((event) -> storeValue(schemaNameCheckBox, "forward.engineer.always.prepend.schema"));
        
        filterConnectionsCheckBox.setOnAction((event) -> storeValue(filterConnectionsCheckBox, "forward.engineer.filter.conn"));
        
        forEngForeignKeysCheckBox.setOnAction((event) -> storeValue(forEngForeignKeysCheckBox, "forward.engineer.foreignKeys"));
        
        forEngIndexesCheckBox.setOnAction((event) -> storeValue(forEngIndexesCheckBox, "forward.engineer.indexes"));
        
        forEngProceduresCheckBox.setOnAction((event) -> storeValue(forEngProceduresCheckBox, "forward.engineer.procs"));
        
        forEngSchemasCheckBox.setOnAction((event) -> storeValue(forEngSchemasCheckBox, "forward.engineer.schemas"));
        
        forEngSequencesCheckBox.setOnAction((event) -> storeValue(forEngSequencesCheckBox, "forward.engineer.sequences"));
        
        forEngTriggersCheckBox.setOnAction((event) -> storeValue(forEngTriggersCheckBox, "forward.engineer.triggers"));
        
        forEngUniqueConstraintsCheckBox.setOnAction((event) -> storeValue(forEngUniqueConstraintsCheckBox, "forward.engineer.unique.constraints"));
        
        forEngViewsCheckBox.setOnAction((event) -> storeValue(forEngViewsCheckBox, "forward.engineer.views"));
    }

    private void loadValues() {
        // Each box shows whatever getBoolValue returns for its key.
        schemaNameCheckBox.setSelected(optionMgr.getBoolValue("forward.engineer.always.prepend.schema"));

        filterConnectionsCheckBox.setSelected(optionMgr.getBoolValue("forward.engineer.filter.conn"));

        forEngForeignKeysCheckBox.setSelected(optionMgr.getBoolValue("forward.engineer.foreignKeys"));

        forEngIndexesCheckBox.setSelected(optionMgr.getBoolValue("forward.engineer.indexes"));

        forEngProceduresCheckBox.setSelected(optionMgr.getBoolValue("forward.engineer.procs"));

        forEngSchemasCheckBox.setSelected(optionMgr.getBoolValue("forward.engineer.schemas"));

        forEngSequencesCheckBox.setSelected(optionMgr.getBoolValue("forward.engineer.sequences"));

        forEngTriggersCheckBox.setSelected(optionMgr.getBoolValue("forward.engineer.triggers"));

        forEngUniqueConstraintsCheckBox.setSelected(optionMgr.getBoolValue("forward.engineer.unique.constraints"));

        forEngViewsCheckBox.setSelected(optionMgr.getBoolValue("forward.engineer.views"));
    }

    /**
     * Writes the box's current state, which already reflects the toggle that fired the action.
     */
    private void storeValue(CheckBox checkBox, String optionKey) {
        optionMgr.setBoolValue(optionKey, checkBox.isSelected());
    }
}
