package com.seltatro.obdadex.javafx.common.dialog;

import com.obdadex.core.command.UpdateField;
import com.google.common.base.Strings;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.dataentry.DataEntryResult;

import java.util.Collections;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.scene.control.ButtonType;

public class PromptUpdateField<T> extends Command {
	private final Supplier<T> oldValueSupplier;
	private final Consumer<T> updateConsumer;
	private final SingleFieldDialogConfig singleFieldDialogConfig;
	private final String name;
	private boolean allowNull = true;

	/**
	 * Constructor
	 * @param oldValueSupplier A supplier for the old value
	 * @param updateConsumer The method for updating the field
	 * @param singleFieldDialogConfig The dialog configuration
	 */
	public PromptUpdateField(Supplier<T> oldValueSupplier, Consumer<T> updateConsumer, SingleFieldDialogConfig singleFieldDialogConfig) {
		this.oldValueSupplier = oldValueSupplier;
		this.updateConsumer = updateConsumer;
		this.singleFieldDialogConfig = singleFieldDialogConfig;
		// The menu text comes from the dialog purpose, so for example RENAME and UPDATE configs
		// get different command names.
		this.name = singleFieldDialogConfig.getDialogPurpose().getDisplayText();
		setProps();
	}

	/**
	 * Sets whether the field value can be blank
	 * @param allowNull if true, the value can be blank. It defaults to true.
	 */
	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	@Override
	public void execute() {
		// The old value is read at execution time, not construction, so repeated runs start from
		// the current field value.
		T oldValue = oldValueSupplier.get();
		DialogResult<T> result = DialogUtils.showSingleFieldModal(getClass(), singleFieldDialogConfig, oldValue);
		if (result.getButtonTypeClicked() != ButtonType.CANCEL) {
			T newValue = result.getNewValue();
			// A rejected value shows an alert and does nothing else; the dialog is not reopened.
			if (validate(newValue)) {
				// Old and new values are both kept so the command chain can undo by restoring the
				// old value through the same consumer.
				UpdateField<T> command = new UpdateField<>(updateConsumer, oldValue, newValue);
				CommandChain.getInstance().execute(command);
			}
		}

	}

	/**
	 * Validates the new value
	 * @param newValue The value to validate
	 * @return True if valid. False if not
	 */
	private boolean validate(T newValue) {
		if (!allowNull) {
			// Only strings get the empty check; for other types only null is rejected.
			boolean isEmptyString = newValue instanceof String && Strings.isNullOrEmpty((String) newValue);
			if (newValue == null || isEmptyString) {
				DataEntryResult result = new DataEntryResult(Collections.singletonList("Value can not be empty."), "Invalid");
				FxAlertUtils.checkAndAlert(result);
				return false;
			}
		}
		return true;
	}

	@Override
	protected final void setProps() {
		// Unlike PromptUpdate, no space is inserted here, so the prefix must carry its own
		// separator.
		String display = getDoPrefix() + name;
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
	}
}
