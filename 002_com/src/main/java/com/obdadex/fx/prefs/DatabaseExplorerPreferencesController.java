/*
 * Binds five check boxes and a log-level combo box to options in the user's database explorer
 * option manager. Values are read into the controls once at start. After that, each control writes
 * its option back as soon as it fires an action, with no separate apply step. Changing the log
 * level both stores its name and applies it at once through LogUtil.
 */
package com.obdadex.fx.prefs;

import com.obdadex.core.util.LogLevel;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.util.LogUtil;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class DatabaseExplorerPreferencesController implements Initializable {

    private OptionMgr optionMgr;

    @FXML
    private CheckBox autosaveCheckBox;

    @FXML
    private CheckBox nullableDefaultCheckBox;

    @FXML
    private CheckBox showCustomerTypesCheckBox;

    @FXML
    private CheckBox showProceduresCheckBox;

    @FXML
    private CheckBox showSequencesCheckBox;

    @FXML
    private ComboBox<LogLevel> logLevelCombo;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        optionMgr = UserLookup.getUser().getOptionMgr("db.explorer.option.mgr");
        // The combo's items are filled before loadValues selects the stored level among them. The
        // listeners come last, so the combo's value change during loading does not trigger
        // storeLogLevel.
        initLogLevelCombo();
        loadValues();
        addActionListeners();
    }

    private void addActionListeners() {
        autosaveCheckBox.setOnAction((event) -> storeBooleanValue(autosaveCheckBox, "db.explorer.autosave"));

        nullableDefaultCheckBox.setOnAction((event) -> storeBooleanValue(nullableDefaultCheckBox, "db.explorer.default.columns.to.null"));

        showCustomerTypesCheckBox.setOnAction((event) -> storeBooleanValue(showCustomerTypesCheckBox, "db.explorer.show.custom.type.folder"));

        showProceduresCheckBox.setOnAction((event) -> storeBooleanValue(showProceduresCheckBox, "db.explorer.show.proc.folder"));

        showSequencesCheckBox.setOnAction((event) -> storeBooleanValue(showSequencesCheckBox, "db.explorer.show.sequence.folder"));

        logLevelCombo.setOnAction((event) -> storeLogLevel());
    }

    private void loadValues() {
        autosaveCheckBox.setSelected(optionMgr.getBoolValue("db.explorer.autosave"));

        nullableDefaultCheckBox.setSelected(optionMgr.getBoolValue("db.explorer.default.columns.to.null"));

        showCustomerTypesCheckBox.setSelected(optionMgr.getBoolValue("db.explorer.show.custom.type.folder"));

        showProceduresCheckBox.setSelected(optionMgr.getBoolValue("db.explorer.show.proc.folder"));

        showSequencesCheckBox.setSelected(optionMgr.getBoolValue("db.explorer.show.sequence.folder"));

        // The stored text must be the exact name of a LogLevel constant, or valueOf throws;
        // storeLogLevel writes name(), so a level saved here reads back the same.
        logLevelCombo.getSelectionModel().select(LogLevel.valueOf(optionMgr.getTextValue("db.explorer.log.level")));
    }

    private void initLogLevelCombo() {
        // The combo lists every LogLevel constant in declaration order.
        List<LogLevel> logLevels = Stream.of(LogLevel.values()).collect(Collectors.toList());
        ObservableList<LogLevel> observables = FXCollections.observableArrayList(logLevels);
        logLevelCombo.setItems(observables);
    }

    /**
     * Shared by all five check boxes: the option key passed in must be the one paired with that
     * box in loadValues.
     */
    private void storeBooleanValue(CheckBox checkBox, String optionKey) {
        optionMgr.setBoolValue(optionKey, checkBox.isSelected());
    }
    
    private void storeLogLevel() {
        optionMgr.setTextValue("db.explorer.log.level", logLevelCombo.getSelectionModel().getSelectedItem().name());
        LogUtil.setLogLevel(logLevelCombo.getSelectionModel().getSelectedItem(), true);
    }
}
