/*
 * A command that renames an object and keeps both names, so execute applies the new name and undo
 * restores the old one.
 */
package com.seltatro.coregui.command;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.util.FileHelper;

public final class Rename extends Command
{
	public Rename(INamed named, String oldName, String newName)
	{
		this(named, oldName, newName, Command.getStateDo());
	}

	public Rename(INamed named, String oldName, String newName, int state)
	{
		super();
		named_ = named;
		oldName_ = oldName;
		newName_ = newName;
		// The label is built once from the resource text and the old name, so it still names the
		// original after the rename.
		name_ = FileHelper.getRes("rename.label") + ": " + oldName_;
		setState(state);
		setProps();
	}

	public Command duplicate()
	{
		// The copy keeps this command's current state, unlike the group command's copy.
		Rename duplicate = new Rename(named_, oldName_, newName_, getState());
		cloneCommon(duplicate);
		return duplicate;
	}

	protected void execute()
	{
		named_.setName(newName_);
	}

	protected void undo()
	{
		named_.setName(oldName_);
	}

	protected void setProps()
	{
		String displayName = getDoPrefix() + name_;
		putValue(javax.swing.Action.NAME, displayName);
		putValue(javax.swing.Action.SHORT_DESCRIPTION, displayName);
		putValue(javax.swing.Action.LONG_DESCRIPTION, displayName);
	}

	private INamed named_;
	private String oldName_;
	private String newName_;
	private String name_;
}
