package com.seltatro.coreclasses.dataEntry;

/**
 * An editor of a text.
 */
public interface ITextEditor
{
	String getText();

	void setText(String text);
}
