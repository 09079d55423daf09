/*
 * Backs a schema editing dialog with a name field and a comment field. setEditable fills the
 * fields from the schema being edited. When the validation-filtered button fires, a new Schema is
 * built from the fields, linked to the database from DatabaseLookup, and checked against the
 * original; a failed check shows an alert and consumes the event, so the dialog stays open. For
 * OK/APPLY the result converter returns that built schema, otherwise a CANCEL result with null.
 */
package com.seltatro.obdadex.javafx.db;

import com.obdadex.core.validation.SchemaValidator;
import com.obdadex.core.validation.ValidationException;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;
import javafx.util.Callback;

public class SchemaController implements EditableController<Schema>
{
	private Schema schema;
	/**
	 * Rebuilt by every storeValues call and null until validation first runs; the original schema
	 * is never modified here.
	 */
	private Schema dataTransferSchema;

	@FXML
	private TextField nameField;
	@FXML
	private TextField commentField;

	public SchemaController() { }

	@Override
	public void initialize(URL url, ResourceBundle rb)
	{
		Platform.runLater(() -> nameField.requestFocus());
	}

	private void loadValues()
	{
		this.nameField.setText(this.schema.getName());
		this.commentField.setText(this.schema.getComment());
	}

	private void storeValues() throws RuntimeException
	{
		this.dataTransferSchema = new Schema(nameField.getText());
		this.dataTransferSchema.setComment(this.commentField.getText());
		// The copy is linked to the currently open database from DatabaseLookup.
		this.dataTransferSchema.setDb(DatabaseLookup.getDatabase());
	}

	@Override
	public Callback<ButtonType, DialogResult<Schema>> getResultConverter()
	{
		return buttonType ->
		{
			ButtonBar.ButtonData buttonData = buttonType.getButtonData();

			switch (buttonData)
			{
				case OK_DONE, APPLY -> {
					return new DialogResult<>(buttonType, this.dataTransferSchema);
				}
			}
			// Any button other than OK_DONE or APPLY yields CANCEL with no schema.
			return new DialogResult<>(ButtonType.CANCEL, null);
		};
	}

	@Override
	public void setEditable(Schema schema)
	{
		this.schema = schema;
		loadValues();
	}

	@Override
	public void addValidationEventFilter(Button button)
	{
		// Consuming the action when validation fails stops the button's default handling, so the
		// dialog stays open.
		button.addEventFilter(ActionEvent.ACTION, event ->
		{
			if (!validateAndStore())
				event.consume();
		});
	}

	private boolean validateAndStore()
	{
		// Fields are stored first so the validator compares the current input with the original.
		storeValues();

		SchemaValidator validator = new SchemaValidator();
		try {
			validator.validate(this.schema, this.dataTransferSchema);
			return true;
		} catch (ValidationException ve) {
			FxAlertUtils.checkAndAlert(ve.getResult());
			return false;
		}
	}
}
