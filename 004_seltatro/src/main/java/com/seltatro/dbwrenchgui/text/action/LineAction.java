package com.seltatro.dbwrenchgui.text.action;

import com.seltatro.coregui.helper.GuiMessageHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.undo.CompoundEdit;

/**
 * An editor action that rewrites whole lines: the lines of the selection, or the caret's line
 * when nothing is selected. The rewritten lines stay selected, and the rewrite is one edit for
 * the document's undo listeners.
 */
abstract class LineAction extends AbstractAction {
	/** SQL line comment. */
	static final String COMMENT_DELIMITER = "--";
	static final int INDENT_SIZE = 4;

	private final JEditorPane editorPane;

	LineAction(final JEditorPane editorPane) {
		this.editorPane = editorPane;
	}

	/**
	 * @param lines the lines, without the end of line that follows the last one
	 * @return the lines as they are to stand
	 */
	abstract String rewrite(String lines);

	/**
	 * @return true when the end of line after the last line is rewritten with the lines
	 */
	boolean getTakesEol() {
		return false;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		// A read-only editor is left as it is, and no edit is sent.
		if (!editorPane.isEditable()) {
			return;
		}
		AbstractDocument doc = (AbstractDocument) editorPane.getDocument();
		UndoableEditListener[] listeners = doc.getUndoableEditListeners();
		final CompoundEdit edit = new CompoundEdit();
		UndoableEditListener collector = new UndoableEditListener() {
			@Override
			public void undoableEditHappened(final UndoableEditEvent e) {
				edit.addEdit(e.getEdit());
			}
		};
		// With the document's own undo listeners detached, the remove and insert below are
		// gathered into one compound edit.
		for (UndoableEditListener listener : listeners) {
			doc.removeUndoableEditListener(listener);
		}
		doc.addUndoableEditListener(collector);
		try {
			String text = doc.getText(0, doc.getLength());
			// For "ab\ncd\nef" with the caret at 4, the last newline before 4 is at 2, so start is
			// 3; a caret at 0 gives -1 + 1 = 0.
			int start = text.lastIndexOf('\n', editorPane.getSelectionStart() - 1) + 1;
			// A selection that ends just after a newline takes in the next line as well.
			int end = text.indexOf('\n', Math.max(editorPane.getSelectionEnd(), start));
			if (end < 0) {
				end = text.length();
			} else if (getTakesEol()) {
				// Takes the newline itself, so in the example the end goes from 5 to 6.
				end++;
			}
			String newLines = rewrite(text.substring(start, end));
			doc.remove(start, end - start);
			doc.insertString(start, newLines, null);
			editorPane.select(start, start + newLines.length());
		} catch (BadLocationException e) {
			GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
		} finally {
			doc.removeUndoableEditListener(collector);
			for (UndoableEditListener listener : listeners) {
				doc.addUndoableEditListener(listener);
			}
			edit.end();
		}
		// Sent even after a BadLocationException, with whatever edits were gathered, possibly
		// none.
		UndoableEditEvent editEvent = new UndoableEditEvent(doc, edit);
		for (UndoableEditListener listener : listeners) {
			listener.undoableEditHappened(editEvent);
		}
	}
}
