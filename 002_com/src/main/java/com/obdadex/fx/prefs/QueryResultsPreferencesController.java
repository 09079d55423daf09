/*
 * Binds two checkboxes and three integer fields to the "result.option.mgr" option manager. It
 * reads the stored values once and then writes all five back whenever any control changes. The
 * flow matches the editor preferences panel: resolve the manager, restrict the text fields to
 * integers, load, then attach listeners.
 */
package com.obdadex.fx.prefs;

import com.obdadex.core.util.StringUtils;
import com.seltatro.obdadex.javafx.utils.FxTextFieldUtils;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;

public class QueryResultsPreferencesController implements Initializable {
	private OptionMgr optionMgr;

	@FXML private CheckBox displayGridCheckBox;
	@FXML private CheckBox displayNullsCheckBox;
	@FXML private TextField messageLengthText;
	@FXML private TextField maxColumnWidthPixelText;
	@FXML private TextField maxColumnWidthCharsText;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		optionMgr = UserLookup.getUser().getOptionMgr("result.option.mgr");
		FxTextFieldUtils.configureAsIntegerOnly(messageLengthText);
		FxTextFieldUtils.configureAsIntegerOnly(maxColumnWidthPixelText);
		FxTextFieldUtils.configureAsIntegerOnly(maxColumnWidthCharsText);

		// Loading must come before the listeners: otherwise setting the message length field would
		// already run storeValues while both width fields are still empty, replacing their stored
		// widths.
		loadValues();
		addListeners();
	}

	private void loadValues() {
		displayGridCheckBox.setSelected(optionMgr.getBoolValue("results.grid.default"));
		// The "display nulls" checkbox is bound to the "results.null.as.blank" option.
		displayNullsCheckBox.setSelected(optionMgr.getBoolValue("results.null.as.blank"));
		messageLengthText.setText(String.valueOf(optionMgr.getIntValue("results.msg.max.length")));
		maxColumnWidthPixelText.setText(String.valueOf(optionMgr.getIntValue("results.grid.col.max.width")));
		maxColumnWidthCharsText.setText(String.valueOf(optionMgr.getIntValue("results.text.col.max.width")));
	}

	/**
	 * Rewrites all five options on each change. The defaults passed to the parse helper are 1500
	 * for the message length and 4 for both column widths.
	 */
	private void storeValues() {
		optionMgr.setBoolValue("results.grid.default", displayGridCheckBox.isSelected());
		optionMgr.setBoolValue("results.null.as.blank", displayNullsCheckBox.isSelected());
		optionMgr.setIntValue("results.msg.max.length",
			StringUtils.parseIntegerWithDefault(messageLengthText.getText(), 1500));
		optionMgr.setIntValue("results.grid.col.max.width",
			StringUtils.parseIntegerWithDefault(maxColumnWidthPixelText.getText(), 4));
		optionMgr.setIntValue("results.text.col.max.width",
			StringUtils.parseIntegerWithDefault(maxColumnWidthCharsText.getText(), 4));
	}

	private void addListeners() {
		displayGridCheckBox.setOnAction(event -> storeValues());
		displayNullsCheckBox.setOnAction(event -> storeValues());
		// Text listeners run on every edit, so typing "120" stores all values three times.
		messageLengthText.textProperty().addListener((observable, oldValue, newValue) -> storeValues());
		maxColumnWidthPixelText.textProperty().addListener((observable, oldValue, newValue) -> storeValues());
		maxColumnWidthCharsText.textProperty().addListener((observable, oldValue, newValue) -> storeValues());
	}
}
