package com.seltatro.dbwrenchgui.text.undo;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

/**
 * Records the text edits of an editor in its undo control. Changes of the text's styles, as the
 * colour coding makes them, are not text edits and are not recorded.
 */
public final class UndoableEditListenerImpl implements UndoableEditListener {
	private final UndoCtrl undoCtrl = new UndoCtrl();

	@Override
	public void undoableEditHappened(final UndoableEditEvent event) {
		UndoableEdit edit = event.getEdit();
		// CHANGE events are attribute changes, such as colour coding; inserts and removes pass on.
		if ((edit instanceof DocumentEvent)
				&& (((DocumentEvent) edit).getType() == DocumentEvent.EventType.CHANGE)) {
			return;
		}
		undoCtrl.getUndoManager().addEdit(edit);
		// Runs after every recorded edit, so the undo and redo actions stay current.
		undoCtrl.updateActions();
	}

	public UndoCtrl getUndoCtrl() {
		return undoCtrl;
	}
}
