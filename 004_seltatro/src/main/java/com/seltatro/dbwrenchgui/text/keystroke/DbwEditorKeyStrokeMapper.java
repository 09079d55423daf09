/*
 * Turns key events from a DbwEditor into text actions on its editor pane or into command
 * execution. Each event is tested against key and modifier combinations in a fixed order, and the
 * first match wins. At most one action is built per event and run right away. Ctrl+Enter calls the
 * editor's executeCommand directly instead of going through an action.
 */
package com.seltatro.dbwrenchgui.text.keystroke;

import com.seltatro.coregui.keyStroke.IKeyStrokeActionMapper;
import com.seltatro.dbwrenchgui.sub.editor.DbwEditor;
import com.seltatro.dbwrenchgui.sub.editor.key.KeyStrokeActionCtrl;
import com.seltatro.dbwrenchgui.text.action.CommentAction;
import com.seltatro.dbwrenchgui.text.action.DeleteLineAction;
import com.seltatro.dbwrenchgui.text.action.IndentAction;
import com.seltatro.dbwrenchgui.text.action.UncommentAction;
import com.seltatro.dbwrenchgui.text.action.UnindentAction;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;

public final class DbwEditorKeyStrokeMapper implements IKeyStrokeActionMapper {
	private final JEditorPane editorPane;
	private final DbwEditor dbwEditor;

	public DbwEditorKeyStrokeMapper(final DbwEditor dbwEditor) {
		super();
		this.dbwEditor = dbwEditor;
		// The pane is read once here, and every action built later targets this same pane object.
		this.editorPane = dbwEditor.getEditorPane();
	}

	@Override
	public void checkInvokeAction(final KeyEvent event) {
		// This stays null for unmatched keys and for the Enter cases, which call executeCommand
		// themselves, so nothing more runs for them.
		AbstractAction action = null;
		// The flags are in the order alt, ctrl, shift. Ctrl+/ comments, E with Ctrl deletes the
		// line, Ctrl+Shift+/ uncomments, plain Tab indents and Shift+Tab unindents.
		if (this.matches(event, KeyEvent.VK_SLASH, false, true, false))
			action = new CommentAction(editorPane);
		else if (this.matches(event, KeyEvent.VK_E, false, true, false))
			action = new DeleteLineAction(editorPane);
		else if (this.matches(event, KeyEvent.VK_SLASH, false, true, true))
			action = new UncommentAction(editorPane);
		else if (this.matches(event, KeyEvent.VK_TAB, false, false, false))
			action = new IndentAction(editorPane);
		else if (this.matches(event, KeyEvent.VK_TAB, false, false, true))
			action = new UnindentAction(editorPane);
		else if (this.matches(event, KeyEvent.VK_TAB, false, false, true))
			action = new UnindentAction(editorPane);
		else if (this.matches(event, KeyEvent.VK_ENTER, false, true, false))
			dbwEditor.executeCommand();
		else if (KeyStrokeActionCtrl.matches(event, KeyEvent.VK_ENTER, false, false, false, true))
			dbwEditor.executeCommand();

		// A new action is created for each matching key press and called with a null ActionEvent,
		// so the actions must not rely on that argument.
		if (action != null)
			action.actionPerformed(null);
	}

	/**
	 * Passes the same alt, ctrl, shift order on to KeyStrokeActionCtrl.
	 */
	private boolean matches(final KeyEvent event, final int keyCode, final boolean altDown, final boolean ctrlDown, final boolean shiftDown) {
		return KeyStrokeActionCtrl.matches(event, keyCode, altDown, ctrlDown, shiftDown);
	}
}
