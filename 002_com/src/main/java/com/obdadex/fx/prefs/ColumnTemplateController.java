/*
 * Backs the dialog that edits a column template. setEditable keeps the original and fills the
 * fields, the validation filter rebuilds a new template from the form and checks it against the
 * original, and the result converter rebuilds it on OK or Apply. Data type, length, scale and the
 * signed flag are edited by the nested DataTypeController. That controller is given the template's
 * column on load and read back through getNewColumn on store.
 */
package com.obdadex.fx.prefs;

import com.obdadex.core.validation.ColumnTemplateValidator;
import com.obdadex.core.validation.ValidationException;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.obdadex.javafx.db.DataTypeController;
import com.seltatro.obdadex.option.template.BasicColumnTemplate;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.util.Callback;

public class ColumnTemplateController implements EditableController<BasicColumnTemplate>, Initializable {
	private static final int LABEL_MINIMUM_WIDTH = 110;
	private BasicColumnTemplate oldColumnTemplate;
	private BasicColumnTemplate newColumnTemplate;

	@FXML
	private TextField columnNameText;

	@FXML
	private DataTypeController dataTypeController;

	@FXML
	private CheckBox nullableCheckBox;

	@FXML
	private CheckBox autoNumberCheckBox;

	@FXML
	private CheckBox primaryKeyCheckBox;

	@FXML
	private TextField defaultText;

	@FXML
	private TextField commentText;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		dataTypeController.setLabelMinWidth(LABEL_MINIMUM_WIDTH);
		dataTypeController.removeLeftPadding();

		Platform.runLater(() -> columnNameText.requestFocus());
	}

	@Override
	public void setEditable(BasicColumnTemplate columnTemplate) {
		oldColumnTemplate = columnTemplate;
		loadValues();
	}

	@Override
	public Callback<ButtonType, DialogResult<BasicColumnTemplate>> getResultConverter() {
		return buttonType -> {
			ButtonBar.ButtonData buttonData = buttonType.getButtonData();

			switch (buttonData) {
			case OK_DONE:
			case APPLY:
				storeValues();
				return new DialogResult<>(buttonType, newColumnTemplate);
			default:
				break;
			}
			// Buttons other than OK and Apply give CANCEL with a null template.
			return new DialogResult<>(ButtonType.CANCEL, null);
		};
	}

	@Override
	public void addValidationEventFilter(Button button) {
		button.addEventFilter(ActionEvent.ACTION, event -> {
			// A failed check consumes the action so the dialog stays open.
			if (!validateAndStore()) {
				event.consume();
			}
		});
	}

	private boolean validateAndStore() {
		// The nested controller stores its fields first, so getNewColumn in storeValues returns
		// what the user entered rather than an earlier state.
		dataTypeController.storeValues();
		storeValues();
		ColumnTemplateValidator validator = new ColumnTemplateValidator();

		try {
			validator.validate(oldColumnTemplate, newColumnTemplate);
			return true;
		} catch (ValidationException ve) {
			FxAlertUtils.checkAndAlert(ve.getResult());
		}

		return false;
	}

	private void loadValues() {
		columnNameText.setText(oldColumnTemplate.getName());
		// The data type, length, scale and signed flag shown come from the template's column,
		// which is held by the nested controller.
		dataTypeController.setEditable(oldColumnTemplate.getColumn());
		primaryKeyCheckBox.setSelected(oldColumnTemplate.getIsPrimaryKey());
		nullableCheckBox.setSelected(oldColumnTemplate.getIsNullable());
		autoNumberCheckBox.setSelected(oldColumnTemplate.getAutoNumber());
		defaultText.setText(oldColumnTemplate.getDefault());
		commentText.setText(oldColumnTemplate.getComment());
	}

	private void storeValues() {
		Column dataTypeColumn = dataTypeController.getNewColumn();
		// A fresh template is built on every store. The name "temp" is replaced by the field text
		// on the next line, and the remaining values are copied from the nested column and the
		// form.
		newColumnTemplate = new BasicColumnTemplate(true, "temp", dataTypeColumn.getDataType(), null);
		newColumnTemplate.setName(columnNameText.getText());
		newColumnTemplate.setLength(dataTypeColumn.getLength());
		newColumnTemplate.setScale(dataTypeColumn.getScale());
		newColumnTemplate.setSigned(dataTypeColumn.getSignedFlag());
		newColumnTemplate.setAutoNumber(autoNumberCheckBox.isSelected());
		newColumnTemplate.setIsNullable(nullableCheckBox.isSelected());
		newColumnTemplate.setIsPrimaryKey(primaryKeyCheckBox.isSelected());
		newColumnTemplate.setDefault(defaultText.getText());
		newColumnTemplate.setComment(commentText.getText());
	}
}
