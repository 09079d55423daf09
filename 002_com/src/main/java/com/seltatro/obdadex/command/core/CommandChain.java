package com.seltatro.obdadex.command.core;

import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's undo history. index points at the last command done; the commands after it
 * are the ones that can be redone.
 */
public final class CommandChain implements IObservable {
	private static final CommandChain INSTANCE = new CommandChain();

	private final List<Command> commands = new ArrayList<>();
	/**
	 * -1 when the chain is empty or every command has been undone.
	 */
	private int index = -1;
	private final BasicObservable observable = new BasicObservable();

	private CommandChain() {
	}

	public static CommandChain getInstance() {
		return INSTANCE;
	}

	/**
	 * Runs the command as a new step of this chain.
	 */
	public void execute(Command cmd) {
		cmd.setState(Command.getStateDo());
		cmd.setCommandChain(this);
		cmd.actionPerformed();
	}

	/**
	 * Records a command that has run: a do is added after the current index (dropping what could
	 * be redone), an undo or a redo moves the index.
	 */
	public void processCommand(Command cmd) {
		if (cmd.getState() == Command.getStateDo()) {
			// Drops the redoable commands above index. Worked example: with 5 commands and index
			// 2, a new do removes entries 4 and 3 and is added at 3.
			while (commands.size() - 1 > index) {
				commands.remove(commands.size() - 1);
			}
			cmd.setCommandChain(this);
			commands.add(cmd);
			index = commands.size() - 1;
		} else if (cmd.getState() == Command.getStateUndo()) {
			// Not checked here; undo only runs a command when hasUndo holds.
			index--;
		} else if (cmd.getState() == Command.getStateRedo() && hasRedo()) {
			index++;
		}
		// Observers are told of every processed command, even a redo that moved nothing.
		notifyObservers(new UpdateChain(cmd));
	}

	public boolean hasUndo() {
		return index >= 0;
	}

	public boolean hasRedo() {
		return index < commands.size() - 1;
	}

	/**
	 * Undo and redo run a copy of the stored command, so the stored one keeps its do state.
	 */
	public void undo() {
		if (hasUndo()) {
			Command undoCmd = commands.get(index).duplicate();
			undoCmd.setCommandChain(this);
			undoCmd.setState(Command.getStateUndo());
			undoCmd.actionPerformed();
		}
	}

	public void redo() {
		if (hasRedo()) {
			// Index + 1 is the most recently undone command.
			Command redoCmd = commands.get(index + 1).duplicate();
			redoCmd.setCommandChain(this);
			redoCmd.setState(Command.getStateRedo());
			redoCmd.actionPerformed();
		}
	}

	public List<Command> getCommands() {
		// A copy, so callers cannot change the history.
		return new ArrayList<>(commands);
	}

	public void clear() {
		commands.clear();
		index = -1;
		// Observers get null on clear and must accept it.
		notifyObservers(null);
	}

	@Override
	public void addObserver(IObserver observer) {
		observable.addObserver(observer);
	}

	@Override
	public void removeObserver(IObserver observer) {
		observable.removeObserver(observer);
	}

	@Override
	public void removeAllObservers() {
		observable.removeAllObservers();
	}

	@Override
	public void notifyObservers(UpdateChain chain) {
		observable.notifyObservers(chain);
	}

	@Override
	public int getObserverCount() {
		return observable.getObserverCount();
	}
}
