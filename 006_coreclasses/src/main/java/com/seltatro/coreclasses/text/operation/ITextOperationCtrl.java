package com.seltatro.coreclasses.text.operation;

import com.seltatro.coreclasses.element.Range;

/**
 * Comments and indents the selected lines of a text.
 */
public interface ITextOperationCtrl {
	/** @return the range of the changed text */
	Range commentText(int commentDelimiter);

	/** @return the range of the changed text */
	Range indentText(int indentSize);

	/**
	 * The stored size, apart from the size each indentText call is given.
	 */
	int getIndentSize();

	void setIndentSize(int indentSize);
}
