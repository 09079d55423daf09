package com.seltatro.dbwrenchgui.text.undo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Undoes the last edit of the editor's undo manager. Enabled only while there is one to undo.
 */
public final class UndoAction extends AbstractAction {
	private final UndoManager undoManager;

	public UndoAction(final UndoManager undoManager) {
		super("Undo");
		this.undoManager = undoManager;
		// Set from the start, so a fresh action is disabled when nothing can be undone.
		updateState();
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		try {
			if (undoManager.canUndo()) {
				undoManager.undo();
			}
		} catch (CannotUndoException e) {
			// Nothing is left to undo; updateState disables the action.
		}
		updateState();
	}

	public void updateState() {
		setEnabled(undoManager.canUndo());
		// The name follows the edit to undo, so a menu item says what it will undo.
		putValue(NAME, undoManager.getUndoPresentationName());
	}
}
