package com.seltatro.dbwrenchgui.text.action;

import javax.swing.JEditorPane;

/**
 * Deletes the selected lines, or the caret's line, with their ends of line.
 */
public final class DeleteLineAction extends LineAction {

	public DeleteLineAction(final JEditorPane editorPane) {
		super(editorPane);
	}

	@Override
	String rewrite(final String lines) {
		return "";
	}

	/**
	 * Taking the end of line leaves no empty line behind; after the last line there is none to
	 * take.
	 */
	@Override
	boolean getTakesEol() {
		return true;
	}
}
