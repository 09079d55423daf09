package com.seltatro.coregui.undo;

import com.seltatro.coregui.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Simple implementation of a design that performs undo/redo events. The
 * user retrieves the Undo and Redo actions which can be used as normal
 * swing actions.
 * User must call addUndoableEdit as changes are made to allow the functionality
 * to work.
 */
public final class BasicUndoEditListener
		implements UndoableEditListener {
	// Fields
	private UndoManager undoManager_ = new UndoManager();
	private UndoLastAction undoAction_ = new UndoLastAction();
	private RedoAction redoAction_ = new RedoAction();

	/**
	 * Listener method. Add a new Edit to the UndoManager.
	 */
	public void undoableEditHappened(UndoableEditEvent e) {
		updateManager(e.getEdit());
	}

	/**
	 * Manual adding of edits.
	 */
	public void addUndoableEdit(UndoableEdit edit) {
		updateManager(edit);
	}

	/**
	 * Private helper method. Update the UndoManager.
	 */
	private void updateManager(UndoableEdit edit) {
		// Adding an edit discards any redoable edits, so redo must be refreshed as well as undo.
		undoManager_.addEdit(edit);
		undoAction_.update();
		redoAction_.update();
	}

	/**
	 * Because of the infrastructure of this class, these
	 * are the only methods you will need.
	 */
	public Action getUndoAction() {
		return undoAction_;
	}

	public Action getRedoAction() {
		return redoAction_;
	}

	/**
	 * Class to undo an edit.
	 */
	class UndoLastAction extends AbstractAction {
		/**
		 * update() in the constructor sets the initial enabled state; with no edits yet it starts
		 * disabled.
		 */
		public UndoLastAction() {
			super("Undo", Icons.UNDO);
			putValue(SHORT_DESCRIPTION, "Undo");
			update();
		}

		public void actionPerformed(ActionEvent e) {
			// UndoManager.undo throws CannotUndoException if nothing is undoable, so the action
			// relies on being disabled then.
			undoManager_.undo();
			// Undoing makes a redo possible, so the other action is refreshed too.
			redoAction_.update();
			update();
		}

		public void update() {
			setEnabled(undoManager_.canUndo());
		}
	}

	/**
	 * Class to redo an edit.
	 */
	class RedoAction extends AbstractAction {
		public RedoAction() {
			super("Redo", Icons.REDO);
			putValue(SHORT_DESCRIPTION, "Redo");
			update();
		}

		public void actionPerformed(ActionEvent e) {
			// UndoManager.redo throws CannotRedoException if nothing is redoable, so the action
			// relies on being disabled then.
			undoManager_.redo();
			undoAction_.update();
			update();
		}

		public void update() {
			setEnabled(undoManager_.canRedo());
		}
	}
}
