package com.seltatro.obdadex.command.core;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.Settable;

/**
 * Sets a property (e.g. a table's primary key) on its owner; undo sets the old one back. Either
 * property may be null, which clears it.
 */
public final class SetProperty extends Command {

	private final Settable settable;
	private final Identifiable oldProperty;
	private final Identifiable newProperty;
	private final String name;

	public SetProperty(Settable settable, Identifiable oldProp, Identifiable newProp) {
		this.settable = settable;
		this.oldProperty = oldProp;
		this.newProperty = newProp;
		// The label names the old property, else the new one.
		Identifiable named = oldProp != null ? oldProp : newProp;
		// Worked example: an old property named id gives "Update id"; two nulls give "Update".
		this.name = "Update" + (named != null ? " " + named.getName() : "");
		setProps();
	}

	@Override
	public void execute() {
		settable.set(newProperty);
	}

	@Override
	protected void undo() {
		settable.set(oldProperty);
	}

	@Override
	public Command duplicate() {
		// Built from the same old and new values, so every undo restores the value given at
		// construction.
		SetProperty duplicate = new SetProperty(settable, oldProperty, newProperty);
		cloneCommon(duplicate);
		return duplicate;
	}

	@Override
	protected void setProps() {
		String display = getDoPrefix() + name;
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
	}
}
