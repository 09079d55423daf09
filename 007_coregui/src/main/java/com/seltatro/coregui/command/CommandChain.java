package com.seltatro.coregui.command;

import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.Icons;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;

/**
 * Undo/redo history; index_ points at the last command done and is -1 when there is nothing to
 * undo.
 */
public final class CommandChain implements IObservable
{
	public CommandChain(String name)
	{
		super();
		name_ = name;
		commands_ = new ArrayList();
		observable_ = new BasicObservable();
	}

	private void addCommand(Command cmd)
	{
		//if index is not max we have run at least one undo so
		//we must clear the stack to not deal with the ambiguity
		//of possible new command like the original.
		if (index_ < getMaxIndex())
		{
			//go from maxindex down to the index after index_
			//and remove all commands since we are now bashing the redo stack too.
			for (int i = getMaxIndex(); i > index_; i--)
				commands_.remove(i);
		}
		//set the command chain to this.
		cmd.setCommandChain(this);
		commands_.add(cmd);
		//have done the new command so point at latest.
		index_ = getMaxIndex();
	}

	public String getName()
	{
		return new String(name_);
	}

	public static String clazz()
	{
		return "CommandChain";
	}

	public ArrayList getCommands()
	{
		return new ArrayList(commands_);
	}

	public int getCommandCount()
	{
		return commands_.size();
	}

	public int getMaxIndex()
	{
		return getCommandCount() - 1;
	}

	public void clear()
	{
		commands_ = new ArrayList();
		notifyObservers(null);
	}

	public Command getUndoCommand()
	{
		Command undoCmd = null;
		if (index_ < 0 || getCommandCount() <= 0)
			return undoCmd;
		// Undo runs a copy set to the undo state, so the stored command keeps its do state.
		undoCmd = ((Command) commands_.get(index_)).duplicate();
		undoCmd.setState(Command.getStateUndo());
		undoCmd.putValue(AbstractAction.SMALL_ICON, Icons.UNDO);
		return undoCmd;
	}

	public void attachToCommands(ArrayList commands)
	{
		for (Iterator iterator = commands.iterator(); iterator.hasNext();)
		{
			Command cmd = (Command) iterator.next();
			cmd.setCommandChain(this);
		}
	}

	public Command getRedoCommand()
	{
		Command redoCmd = null;
		// Redo is only possible while commands exist past index_; index_ + 1 is the next one to
		// redo.
		if (index_ < getMaxIndex() && getCommandCount() > 0)
		{
			redoCmd = ((Command) commands_.get(index_ + 1)).duplicate();
			redoCmd.setState(Command.getStateRedo());
			redoCmd.putValue(AbstractAction.SMALL_ICON, Icons.REDO);
		}
		return redoCmd;
	}

	public void execUndo()
	{
		Command undoCmd = getUndoCommand();
		if (null != undoCmd)
			undoCmd.actionPerformed(new ActionEvent(this, 0, undoCmd.toString()));
	}

	public void execRedo()
	{
		Command redoCmd = getRedoCommand();
		if (null != redoCmd)
			redoCmd.actionPerformed(new ActionEvent(this, 0, redoCmd.toString()));
	}

	public void processCommand(Command cmd)
	{

		// Only a do state adds to the history; undo and redo just move index_.
		if (cmd.getState() == Command.getStateDo())
			addCommand(cmd);
		else if (cmd.getState() == Command.getStateUndo())
			undoDone();
		else if (cmd.getState() == Command.getStateRedo())
			redoDone();
		// notification
		notifyObservers(new UpdateChain(cmd));
	}

	private void undoDone()
	{
		index_--;
	}

	private void redoDone()
	{
		//if we havent already done the most recent command then we want to
		//increment the index. Otherwise just reexec the latest command
		if (index_ < getMaxIndex())
			index_++;
	}

	public void removeLastCommand()
	{
		// If the removed command was the current one, index_ steps back so it stays within the
		// list.
		if (index_ == getMaxIndex())
			index_--;
		commands_.remove(getMaxIndex());
	}

	public int getObserverCount()
	{
		return observable_.getObserverCount();
	}

	public void removeAllObservers()
	{
		observable_.removeAllObservers();
	}

	public void addObserver(IObserver observer)
	{
		observable_.addObserver(observer);
	}

	public void notifyObservers(UpdateChain updateChain)
	{
		// A null chain is replaced by an empty one so this chain can always be added before
		// observers see it.
		if (updateChain == null)
			updateChain = new UpdateChain();
		updateChain.add(this);
		observable_.notifyObservers(updateChain);
	}

	public void removeObserver(IObserver observer)
	{
		observable_.removeObserver(observer);
	}

	private String name_;
	private ArrayList commands_;
	private BasicObservable observable_;
	// index to the current point in the stack.
	private int index_;
}
