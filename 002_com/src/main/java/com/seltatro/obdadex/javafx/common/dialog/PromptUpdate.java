package com.seltatro.obdadex.javafx.common.dialog;

import com.obdadex.core.command.UpdateIdentifiable;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.id.Identifiable;

import javafx.scene.control.ButtonType;

/**
 * Prompts the user for changes to an existing instance of {@link Identifiable}. When executed, it will prompt the
 * user by opening up an update dialog (as created by the {@link DialogConfig} passed to the constructor).
 * When the dialog closes, unless the user has clicked cancel, the changes are applied through an
 * {@link UpdateIdentifiable} command.
 * </p>
 * See {@link DialogConfig} for more info about dialog configurations.
 * @param <T> The type of the identifiable that will be receiving the changes
 */
public class PromptUpdate<T> extends Command {
	private final T currentValue;
	private final DialogConfig dialogConfig;
	private final Runnable postProcess;

	/**
	 * Constructor.
	 * @param currentValue the value to be updated
	 * @param dialogConfig The dialog configuration
	 */
	public PromptUpdate(T currentValue, DialogConfig dialogConfig) {
		this(currentValue, dialogConfig, null);
	}

	/**
	 * Constructor.
	 * @param currentValue the value to be updated
	 * @param dialogConfig The dialog configuration
	 * @param postProcess A block of code to execute when the update is performed
	 */
	public PromptUpdate(T currentValue, DialogConfig dialogConfig, Runnable postProcess) {
		this.currentValue = currentValue;
		this.dialogConfig = dialogConfig;
		this.postProcess = postProcess;
		setProps();
	}

	@Override
	public void execute() {
		// The dialog is modal, so this call returns only after the user closes it; the result is
		// read right after.
		DialogResult<T> response = DialogUtils.showModal(getClass(), dialogConfig, currentValue, DialogPurpose.UPDATE);
		// Any button other than cancel, including closing without an explicit choice, counts as
		// accepting the edit.
		if (response.getButtonTypeClicked() != ButtonType.CANCEL) {
			Identifiable newIdentifiable = (Identifiable) response.getNewValue();
			// Both the old and new values are cast to Identifiable, so T must be an Identifiable
			// or this throws ClassCastException.
			UpdateIdentifiable command = UpdateIdentifiable.Builder.newInstance((Identifiable) currentValue, newIdentifiable).build();
			// The post-process may be null when the two-argument constructor was used; it is
			// passed on unchanged.
			command.setPostProcess(postProcess);
			// Going through the command chain rather than executing directly lets the update take
			// part in undo and redo.
			CommandChain.getInstance().execute(command);
		}
	}

	@Override
	protected void setProps() {
		String display = getDoPrefix() + "Edit";
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
	}
}
