package com.seltatro.coreclasses.text.abstractions;

/**
 * Colours the text of a target, e.g. a text pane.
 */
public interface ITextColorer {
	/**
	 * An Object, so that one colorer can serve different kinds of target.
	 */
	void colorText(Object target);
}
