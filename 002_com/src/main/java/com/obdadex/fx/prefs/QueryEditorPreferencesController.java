/*
 * Binds three editor controls to the "editor.option.mgr" option manager, loading the stored values
 * once and then writing all three back whenever any control changes.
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

public class QueryEditorPreferencesController implements Initializable {
	private OptionMgr optionMgr;

	@FXML private CheckBox showCodeCompletionsCheckBox;
	@FXML private TextField autoCompleteDelayText;
	@FXML private TextField editorIndentationText;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		optionMgr = UserLookup.getUser().getOptionMgr("editor.option.mgr");

		// Integer-only input is configured before the fields get their loaded values.
		FxTextFieldUtils.configureAsIntegerOnly(autoCompleteDelayText);
		FxTextFieldUtils.configureAsIntegerOnly(editorIndentationText);

		// Loading must come before the listeners: otherwise setting the delay field would already
		// call storeValues while the indent field is still empty, overwriting its stored value.
		loadValues();
		addListeners();
	}

	private void loadValues() {
		showCodeCompletionsCheckBox.setSelected(optionMgr.getBoolValue("auto.show.code.completions"));
		autoCompleteDelayText.setText(String.valueOf(optionMgr.getIntValue("abbr.time.delay")));
		editorIndentationText.setText(String.valueOf(optionMgr.getIntValue("editor.indent")));
	}

	/**
	 * Writes every option on each change. 1500 and 4 are the defaults passed to the parse helper
	 * for the delay and indent fields.
	 */
	private void storeValues() {
		optionMgr.setBoolValue("auto.show.code.completions", showCodeCompletionsCheckBox.isSelected());
		optionMgr.setIntValue("abbr.time.delay",
			StringUtils.parseIntegerWithDefault(autoCompleteDelayText.getText(), 1500));
		optionMgr.setIntValue("editor.indent",
			StringUtils.parseIntegerWithDefault(editorIndentationText.getText(), 4));
	}

	private void addListeners() {
		showCodeCompletionsCheckBox.setOnAction(event -> storeValues());
		// Text listeners fire on every edit, so each keystroke stores all values again.
		autoCompleteDelayText.textProperty().addListener((observable, oldValue, newValue) -> storeValues());
		editorIndentationText.textProperty().addListener((observable, oldValue, newValue) -> storeValues());
	}
}
