/*
 * A command that switches a settable's value between an old and a new identifiable property:
 * execute applies the new one and undo the old one.
 */
package com.seltatro.coregui.command;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.Settable;
import com.seltatro.util.FileHelper;

public final class SetProperty extends Command
{
	public SetProperty(Settable settable, Identifiable oldProp, Identifiable newProp)
	{
		this(settable, oldProp, newProp, Command.getStateDo());
	}

	public SetProperty(Settable settable, Identifiable oldProp, Identifiable newProp, int state)
	{
		super();
		settable_ = settable;
		oldProperty_ = oldProp;
		newProperty_ = newProp;
		setNameDisp();

		setState(state);
		setProps();
	}

	private void setNameDisp()
	{
		// some hackery for the disp name
		String namePrefix = FileHelper.getRes("update.label") + " ";
		// The label uses the old property's name and falls back to the new one's; with both null
		// it is only the prefix, so either side may be null.
		if (oldProperty_ != null)
			name_ = namePrefix + oldProperty_.getName();
		else if (newProperty_ != null)
			name_ = namePrefix + newProperty_.getName();
		else
			name_ = namePrefix;
	}

	public Command duplicate()
	{
		// The three-argument constructor puts the copy in the do state, whatever this command's
		// state is.
		SetProperty duplicate = new SetProperty(settable_, oldProperty_, newProperty_);
		cloneCommon(duplicate);
		return duplicate;
	}

	protected void execute()
	{
		// Passes the property as stored, including null when none was given.
		settable_.set(newProperty_);
	}

	protected void undo()
	{
		settable_.set(oldProperty_);
	}

	protected void setProps()
	{
		String displayName = getDoPrefix() + name_;
		putValue(javax.swing.Action.NAME, displayName);
		putValue(javax.swing.Action.SHORT_DESCRIPTION, displayName);
		putValue(javax.swing.Action.LONG_DESCRIPTION, displayName);
	}

	private Settable settable_;
	private Identifiable oldProperty_;
	private Identifiable newProperty_;
	private String name_;
}
