package com.seltatro.dbwrenchgui.text.action;

import com.seltatro.coreclasses.text.scanner.SqlKeywordScanner;
import com.seltatro.coregui.text.style.BasicTextStyleCtrl;
import com.seltatro.dbwrenchgui.text.undo.UndoableEditListenerImpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.text.Document;

/**
 * Colour codes the whole text of the editor: SQL keywords, comments, strings and numbers. The
 * colouring is kept out of the undo history.
 */
public final class EditorColorCodeAction extends AbstractAction {
	private final JEditorPane editorPane;
	private final UndoableEditListenerImpl undoableEditListener;
	private final BasicTextStyleCtrl styleCtrl;

	/**
	 * @param editorPane a text pane, since the colours are styles of its styled document
	 */
	public EditorColorCodeAction(final JEditorPane editorPane,
			final UndoableEditListenerImpl undoableEditListener) {
		this.editorPane = editorPane;
		this.undoableEditListener = undoableEditListener;
		// A JEditorPane that is not a JTextPane throws ClassCastException here.
		styleCtrl = new BasicTextStyleCtrl((JTextPane) editorPane, null, SqlKeywordScanner.instance());
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		Document doc = editorPane.getDocument();
		// Only this listener is detached while styling, so the restyle stays out of its undo
		// history; other undo listeners still receive it.
		doc.removeUndoableEditListener(undoableEditListener);
		styleCtrl.styleFullText();
		doc.addUndoableEditListener(undoableEditListener);
	}
}
