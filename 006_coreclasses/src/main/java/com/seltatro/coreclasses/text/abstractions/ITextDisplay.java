package com.seltatro.coreclasses.text.abstractions;

/**
 * Shows a text.
 */
public interface ITextDisplay {
	String getText();

	void setText(String text);
}
