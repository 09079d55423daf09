/*
 * Holds a Settable, the Identifiable it concerns and a DataEditor. The command is labelled "Set"
 * plus the item's name unless setName replaces that label.
 */
package com.seltatro.obdadex.command.prompt;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.Settable;

public final class PromptSetProperty extends Command {
	private Settable settable_;
	private DataEditor dataEditor_;
	private Identifiable oldIdf_;
	private String name_;

	public PromptSetProperty(Settable settable, Identifiable oldIdf, DataEditor dataEditor) {
		this(settable, oldIdf, dataEditor, getStateDo());
	}

	public PromptSetProperty(Settable settable, Identifiable oldIdf, DataEditor dataEditor,
			int state) {
		settable_ = settable;
		oldIdf_ = oldIdf;
		dataEditor_ = dataEditor;
		// oldIdf must be non-null, since its name is read here to build the label.
		name_ = "Set " + oldIdf_.getName();

		setState(state);
		setProps();
	}

	@Override
	public Command duplicate() {
		// This constructor gives the copy the default state and the label derived from oldIdf's
		// name.
		Command cmdNew = new PromptSetProperty(settable_, oldIdf_, dataEditor_);
		cloneCommon(cmdNew);

		return cmdNew;
	}

	/**
	 * Changing the name rebuilds the displayed name and both descriptions right away.
	 */
	public void setName(String name) {
		name_ = name;
		setProps();
	}

	@Override
	public void execute() {

	}

	@Override
	protected void setProps() {
		String display = getDoPrefix() + name_;
		putValue(Command.NAME, display);
		putValue(Command.SHORT_DESCRIPTION, display);
		putValue(Command.LONG_DESCRIPTION, display);
	}

	@Override
	protected void undo() {

	}
}
