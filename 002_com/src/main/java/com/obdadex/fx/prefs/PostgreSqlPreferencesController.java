/*
 * Binds one check box to the "psql.enclose.quotes" option of the user's PostgreSQL option manager.
 * The box is loaded at start and stored on every toggle.
 */
package com.obdadex.fx.prefs;

import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;

public class PostgreSqlPreferencesController implements Initializable {

    private OptionMgr optionMgr;

    @FXML
    private CheckBox doubleQuotesCheckbox;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        optionMgr = UserLookup.getUser().getOptionMgr("psql.opt.mgr");
        loadValues();
        addListeners();
    }
    
    private void loadValues() {
        doubleQuotesCheckbox.setSelected(optionMgr.getBoolValue("psql.enclose.quotes"));
    }
    
    private void storeValues() {
        optionMgr.setBoolValue("psql.enclose.quotes", doubleQuotesCheckbox.isSelected());
    }

    private void addListeners() {
        // Each toggle saves at once; there is no apply step, and the handler is added only after
        // loading.
        doubleQuotesCheckbox.setOnAction((event) -> storeValues());
    }

}
