package com.seltatro.dbwrenchgui.text.undo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

/**
 * Redoes the last edit of the editor's undo manager. Enabled only while there is one to redo.
 */
public final class RedoAction extends AbstractAction {
	private final UndoManager undoManager;

	public RedoAction(final UndoManager undoManager) {
		super("Redo");
		this.undoManager = undoManager;
		// Set from the start, so a fresh action is disabled when nothing can be redone.
		updateState();
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		try {
			if (undoManager.canRedo()) {
				undoManager.redo();
			}
		} catch (CannotRedoException e) {
			// Nothing is left to redo; updateState disables the action.
		}
		updateState();
	}

	public void updateState() {
		setEnabled(undoManager.canRedo());
		// The name follows the edit to redo, so a menu item says what it will redo.
		putValue(NAME, undoManager.getRedoPresentationName());
	}
}
