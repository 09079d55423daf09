package com.seltatro.dbwrenchgui.panel;

import org.openide.awt.UndoRedo;

/**
 * An editor panel whose edits can be undone and redone from the window that holds it.
 */
public interface IUndoRedoEditor {

	/**
	 * The history that the holding window uses to undo and redo this editor's edits.
	 */
	UndoRedo getUndoRedo();
}
