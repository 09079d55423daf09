package com.seltatro.coreclasses.text.scanner;

import java.util.List;

/**
 * Finds the ranges of a text that take its style.
 */
public interface IScanner {
	/**
	 * The name of the style given to the ranges found.
	 */
	String getStyleName();

	/**
	 * @param offset added to each range start
	 * @return the Range items found
	 */
	List getRanges(String text, int offset);
}
