/*
 * Splits the basic data types into an enabled list and a disabled list, using one boolean option
 * per type whose key is the type's id as text. Types move between the lists through the two
 * buttons or a double-click. Each change writes the options first and then rebuilds both lists
 * from them, so the lists always mirror the stored options. A type is disabled only when the
 * database check on it does not pass; when it passes, a warning is shown and its option is left
 * unchanged.
 */
package com.obdadex.fx.prefs;

import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;
import javafx.scene.input.MouseEvent;

public class DataTypesPreferencesController implements Initializable {

    private OptionMgr optionMgr;
    private MultipleSelectionModel<IDataType> enabledSelectionModel;
    private MultipleSelectionModel<IDataType> disabledSelectionModel;

    @FXML
    private ListView<IDataType> enabledListView;

    @FXML
    private ListView<IDataType> disabledListView;

    @FXML
    private Button enableButton;

    @FXML
    private Button disableButton;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The listeners read the selection models only when an event fires, so registering them
        // before the models are assigned works.
        addButtonListeners();
        addListViewListeners();
        enabledSelectionModel = enabledListView.getSelectionModel();
        enabledSelectionModel.setSelectionMode(SelectionMode.MULTIPLE);
        disabledSelectionModel = disabledListView.getSelectionModel();
        disabledSelectionModel.setSelectionMode(SelectionMode.MULTIPLE);
        // optionMgr must be set before loadValues, which reads one option per type.
        optionMgr = UserLookup.getUser().getOptionMgr("data.type.opt.mgr");
        loadValues();
    }

    private void loadValues() {
        enabledListView.getItems().clear();
        disabledListView.getItems().clear();

        ((List<IDataType>) BasicTypesSvr.instance().getList()).forEach((dataType) -> {
            boolean enabled = optionMgr.getBoolValue(String.valueOf(dataType.getId()));

            if (enabled) {
                enabledListView.getItems().add(dataType);
            } else {
                disabledListView.getItems().add(dataType);
            }
        });
    }

    private void addButtonListeners() {
        enableButton.setOnAction((event) -> enableSelected());

        disableButton.setOnAction((event) -> disableSelected());
    }

    private void addListViewListeners() {
        enabledListView.setOnMouseClicked((MouseEvent event) -> {
            // A double-click sends the selection to the other list: from enabled it disables, from
            // disabled it enables.
            if (event.getClickCount() > 1) {
                disableSelected();
            }
        });

        disabledListView.setOnMouseClicked((MouseEvent event) -> {
            if (event.getClickCount() > 1) {
                enableSelected();
            }
        });
    }

    private void enableSelected() {
        // Enabling needs no check: every selected disabled type is switched on, and the reload
        // then clears both selections.
        disabledSelectionModel.getSelectedItems().forEach((dataType) -> {
            optionMgr.setBoolValue(String.valueOf(dataType.getId()), true);
        });

        loadValues();
    }

    private void disableSelected() {
        enabledSelectionModel.getSelectedItems().forEach((dataType) -> {
            // Each selected type is checked on its own. Blocked types stay enabled while the rest
            // are still disabled, and each blocked type shows its own warning.
            if (okToDisable(dataType)) {
                optionMgr.setBoolValue(String.valueOf(dataType.getId()), false);
            }
        });

        loadValues();
    }

    private boolean okToDisable(IDataType dt) {
        // A passed test blocks disabling: its detail is shown with a note that the type cannot be
        // disabled, and false is returned.
        ITestResult result = DataTypeSvr.getIsDataTypeUsed(DatabaseLookup.getDatabase(), dt, true);

        if (result.getPassed()) {
            String message = result.getDetail() + System.lineSeparator() + System.lineSeparator() + "It can not be disabled.";
            FxAlertUtils.showWarning(result.getSummary(), message);
        }

        return !result.getPassed();
    }
}
