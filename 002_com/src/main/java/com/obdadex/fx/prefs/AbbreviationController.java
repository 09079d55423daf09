/*
 * Backs the dialog that edits one abbreviation. setEditable must run first: it keeps the original
 * and fills the two text fields. The validation filter rebuilds an Abbreviation from the fields
 * and checks it against the original. The result converter rebuilds it once more when the dialog
 * closes with OK or Apply.
 */
package com.obdadex.fx.prefs;

import com.obdadex.core.validation.AbbreviationValidator;
import com.obdadex.core.validation.ValidationException;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.coreclasses.text.Abbreviation;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;
import javafx.util.Callback;

public class AbbreviationController implements EditableController<Abbreviation>, Initializable {
	private Abbreviation oldAbbreviation;
	private Abbreviation newAbbreviation;

	@FXML
	private TextField shortText;

	@FXML
	private TextField fullText;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Focus is requested on a later pulse, after FXML loading has finished.
		Platform.runLater(shortText::requestFocus);
	}

	@Override
	public Callback<ButtonType, DialogResult<Abbreviation>> getResultConverter() {
		return buttonType -> {
			ButtonBar.ButtonData buttonData = buttonType.getButtonData();

			// Any other button data, such as a cancel or close button, yields CANCEL with a null
			// value, whatever button was pressed.
			switch (buttonData) {
			case OK_DONE:
			case APPLY:
				storeValues();
				return new DialogResult<>(buttonType, newAbbreviation);
			default:
				break;
			}
			return new DialogResult<>(ButtonType.CANCEL, null);
		};
	}

	@Override
	public void setEditable(Abbreviation abbreviation) {
		oldAbbreviation = abbreviation;
		loadValues();
	}

	@Override
	public void addValidationEventFilter(Button button) {
		button.addEventFilter(ActionEvent.ACTION, event -> {
			// Consuming the action stops the button from closing the dialog, so a failed check
			// keeps it open with the alert shown.
			if (!validateAndStore()) {
				event.consume();
			}
		});
	}

	private boolean validateAndStore() {
		storeValues();
		AbbreviationValidator validator = new AbbreviationValidator();

		try {
			validator.validate(oldAbbreviation, newAbbreviation);
			return true;
		} catch (ValidationException ve) {
			FxAlertUtils.checkAndAlert(ve.getResult());
		}

		return false;
	}

	private void storeValues() {
		newAbbreviation = new Abbreviation(shortText.getText(), fullText.getText());
	}

	private void loadValues() {
		shortText.setText(oldAbbreviation.getShortText());
		fullText.setText(oldAbbreviation.getFullText());
	}
}
