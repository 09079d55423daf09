package com.seltatro.dbwrenchgui.text.action;

import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.text.operation.IndentCtrl;

import javax.swing.JEditorPane;

/**
 * Takes one indent off the selected lines, or the caret's line.
 */
public final class UnindentAction extends LineAction {

	public UnindentAction(final JEditorPane editorPane) {
		super(editorPane);
	}

	@Override
	String rewrite(final String lines) {
		// Flag 0 takes one indent of INDENT_SIZE off; IndentAction passes 1 over the same whole
		// range.
		return new IndentCtrl(INDENT_SIZE).indentText(lines, new Range(0, lines.length()), 0);
	}
}
