package com.seltatro.dbwrenchgui.text.action;

import com.seltatro.coreclasses.text.operation.CommentCtrl;

import javax.swing.JEditorPane;

/**
 * Takes the line comment off the selected lines, or the caret's line.
 */
public final class UncommentAction extends LineAction {

	public UncommentAction(final JEditorPane editorPane) {
		super(editorPane);
	}

	@Override
	String rewrite(final String lines) {
		// Flag 0 takes the "--" delimiter off; CommentAction passes 1.
		return new CommentCtrl(COMMENT_DELIMITER).commentText(lines, 0);
	}
}
