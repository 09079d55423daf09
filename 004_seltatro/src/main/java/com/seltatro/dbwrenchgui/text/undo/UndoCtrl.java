/*
 * Owns one UndoManager that an undo action and a redo action share, and runs those actions from
 * key events. checkInvokeAction checks the undo keys first and then the redo keys. After either
 * action runs, both actions refresh their state, so their status follows what the shared manager
 * holds. The manager itself is exposed through getUndoManager.
 */
package com.seltatro.dbwrenchgui.text.undo;

import com.seltatro.coregui.keyStroke.IKeyStrokeActionMapper;
import com.seltatro.dbwrenchgui.sub.editor.key.KeyStrokeActionCtrl;

import java.awt.event.KeyEvent;

import javax.swing.undo.UndoManager;

public final class UndoCtrl implements IKeyStrokeActionMapper {
	private final UndoAction undoAction;
	private final RedoAction redoAction;
	/**
	 * The field initializer runs before the constructor body, so both actions get the same
	 * non-null manager.
	 */
	private final UndoManager undoManager = new UndoManager();
	
	public UndoCtrl() {
		super();
		this.undoAction = new UndoAction(undoManager);
		this.redoAction = new RedoAction(undoManager);
	}
	
	/**
	 * Both actions are refreshed because an undo can make redo possible, and a redo can make undo
	 * possible.
	 */
	public void updateActions() {
		undoAction.updateState();
		redoAction.updateState();
	}
	
	@Override
	public void checkInvokeAction(final KeyEvent event) {
		if (this.undoKeyHit(event)){
			undoAction.actionPerformed(null);
			this.updateActions();
		} else if (this.redoHit(event)) {
			redoAction.actionPerformed(null);
			this.updateActions();
		}
	}
	
	public boolean redoHit(final KeyEvent event) {
		return this.matches(event, KeyEvent.VK_Y, false, true) || KeyStrokeActionCtrl.matches(event, KeyEvent.VK_Y, false, false, false, true);
	}
	
	public boolean undoKeyHit(final KeyEvent event) {
		return this.matches(event, KeyEvent.VK_Z, false, true) || KeyStrokeActionCtrl.matches(event, KeyEvent.VK_Z, false, false, false, true);
	}
	
	public UndoAction getUndoAction() {
		return this.undoAction;
	}
	
	public RedoAction getRedoAction() {
		return this.redoAction;
	}

	public UndoManager getUndoManager() {
		return this.undoManager;
	}

	/**
	 * Shift is always passed as false here; it is not a parameter of this helper.
	 */
	private boolean matches(final KeyEvent event, final int keyCode, final boolean altDown, final boolean ctrlDown) {
		return KeyStrokeActionCtrl.matches(event, keyCode, altDown, ctrlDown, false);
	}
}
