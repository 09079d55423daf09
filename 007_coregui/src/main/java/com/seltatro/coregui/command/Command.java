/*
 * Base class for undoable Swing actions: one actionPerformed call either runs or reverses the
 * command, depending on its state, and drives its sub-commands the same way. Subclasses supply
 * execute, undo, the display properties and a duplicate. After each run the command reports itself
 * to its attached chain, if any, so the chain can move its undo position.
 */
package com.seltatro.coregui.command;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;

public abstract class Command extends AbstractAction
{
	/**
	 * Holds 0 (do), 1 (undo) or 2 (redo), as returned by the static getters below; a new command
	 * starts in the do state.
	 */
	private int state_;
	private ArrayList subCommands_;
	private CommandChain chain_;

	public Command()
	{
		super();
		state_ = getStateDo();
		subCommands_ = new ArrayList();
		chain_ = null;
	}

	public void setState(int state)
	{
		state_ = state;
	}

	public void setCommandChain(CommandChain chain)
	{
		chain_ = chain;
	}

	public CommandChain getCommandChain()
	{
		return chain_;
	}

	public int getState()
	{
		return state_;
	}

	public static int getStateDo()
	{
		return 0;
	}

	public static int getStateUndo()
	{
		return 1;
	}

	public static int getStateRedo()
	{
		return 2;
	}

	public void addSubCommand(Command cmd)
	{
		subCommands_.add(cmd);
	}

	public ArrayList getSubCommands()
	{
		// want only a copy for safety
		return new ArrayList(subCommands_);
	}

	public int getSubCommandCount()
	{
		return subCommands_.size();
	}

	protected void setSubCommands(ArrayList subCommands)
	{
		// want only a copy for safety
		subCommands_ = new ArrayList(subCommands);
	}

	protected abstract void execute();

	protected abstract void undo();

	protected abstract void setProps();

	public abstract Command duplicate();

	/**
	 * Copies the sub-command list and the chain onto a freshly built duplicate; subclasses call it
	 * from duplicate.
	 */
	protected void cloneCommon(Command cmd)
	{
		cmd.setSubCommands(subCommands_);
		cmd.setCommandChain(chain_);
	}

	public void actionPerformed(ActionEvent arg0)
	{
		// Do and redo both run forward: sub-commands first, in insertion order, then this
		// command's own work.
		if (getState() == getStateDo() || getState() == getStateRedo())
		{
			doSubs();
			execute();
		}
		else//undo state
		{
			// Reversal mirrors the forward order: this command's own undo first, then the
			// sub-commands from last to first.
			undo();
			undoSubs();
		}
		if (chain_ != null)
			chain_.processCommand(this);
	}

	private void doSubs()
	{
		for (Iterator iterator = subCommands_.iterator(); iterator.hasNext();)
		{
			Command cmd = (Command) iterator.next();
			// Each sub-command takes the parent's state before running, so one undo of the parent
			// reverses the whole tree.
			cmd.setState(getState());
			cmd.actionPerformed(null);
		}
	}

	private void undoSubs()
	{
		for (int i = subCommands_.size() - 1; i >= 0; i--)
		{
			Command cmd = (Command) subCommands_.get(i);
			cmd.setState(getState());
			cmd.actionPerformed(null);
		}
	}

	protected String getDoPrefix()
	{
		String prefix = "";
		if (getState() == getStateDo())
			prefix = "";
		else if (getState() == getStateUndo())
			prefix = "Undo ";
		else if (getState() == getStateRedo())
			prefix = "Redo ";
		return prefix;
	}
}
