/*
 * A command that bundles a list of commands under one display name. Its own execute and undo do
 * nothing, so all the work happens when the base class runs the sub-commands.
 */
package com.seltatro.coregui.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

public final class GroupCommand extends Command
{
	public GroupCommand(List commands, String name)
	{
		this(commands, name, Command.getStateDo());
	}

	public GroupCommand(List commands, String name, int state)
	{
		super();
		for (Iterator iterator = commands.iterator(); iterator.hasNext();)
		{
			Command command = (Command) iterator.next();
			addSubCommand(command);
		}
		name_ = name;
		//the sub commands are what actually do the work.
		setState(state);
		setProps();
	}

	public Command duplicate()
	{
		// The copy is rebuilt in the do state from the current sub-command list, then cloneCommon
		// copies the list and the chain onto it.
		GroupCommand duplicate = new GroupCommand(new ArrayList(getSubCommands()), name_, Command.getStateDo());
		cloneCommon(duplicate);
		return duplicate;
	}

	protected void execute()
	{
	}

	protected void undo()
	{
	}

	protected void setProps()
	{
		// In the undo state, a group named Move shows as Undo Move.
		String displayName = getDoPrefix() + name_;
		putValue(AbstractAction.NAME, displayName);
		putValue(AbstractAction.SHORT_DESCRIPTION, displayName);
		putValue(AbstractAction.LONG_DESCRIPTION, displayName);
	}

	private String name_;
}
