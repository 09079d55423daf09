package com.seltatro.obdadex.command.core;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Undoable action whose state picks the path in actionPerformed: do (0) and redo (2) run forward,
 * undo (1) runs back. Each run is reported to the chain, then the post process, if any, runs.
 */
public abstract class Command extends AbstractAction {
	/**
	 * A new command starts in the do state.
	 */
	private int state = getStateDo();
	private CommandChain chain;
	private Runnable postProcess;

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public static int getStateDo() {
		return 0;
	}

	public static int getStateUndo() {
		return 1;
	}

	public static int getStateRedo() {
		return 2;
	}

	public void setCommandChain(CommandChain chain) {
		this.chain = chain;
	}

	public CommandChain getCommandChain() {
		return chain;
	}

	/**
	 * @param postProcess run after each do, undo and redo of this command, e.g. to reload a view.
	 */
	public void setPostProcess(Runnable postProcess) {
		this.postProcess = postProcess;
	}

	public abstract void execute();

	protected abstract void setProps();

	/**
	 * Commands that change data undo the change here; a command that only prompts or shows
	 * something has nothing to undo.
	 */
	protected void undo() {
	}

	/**
	 * The copy that undo and redo run. Commands that keep state for undo return a new instance;
	 * one that keeps none is its own duplicate.
	 */
	public Command duplicate() {
		// Returning this means undo and redo run the stored instance and change its state.
		return this;
	}

	/**
	 * A duplicate reports to the same chain and runs the same post process.
	 */
	protected void cloneCommon(Command cmd) {
		cmd.setCommandChain(chain);
		cmd.setPostProcess(postProcess);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		actionPerformed();
	}

	public void actionPerformed() {
		// Any state other than do or redo, including an unknown value, runs undo.
		if (getState() == getStateDo() || getState() == getStateRedo()) {
			execute();
		} else {
			undo();
		}
		// Reached only if execute or undo returned, so the chain records only completed runs.
		if (chain != null) {
			chain.processCommand(this);
		}
		// Runs last, after the chain has recorded the run and notified its observers.
		if (postProcess != null) {
			postProcess.run();
		}
	}

	/**
	 * Read by setProps, so the label reflects the state at that moment; do has no prefix.
	 */
	protected String getDoPrefix() {
		if (getState() == getStateUndo()) {
			return "Undo ";
		} else if (getState() == getStateRedo()) {
			return "Redo ";
		}
		return "";
	}
}
