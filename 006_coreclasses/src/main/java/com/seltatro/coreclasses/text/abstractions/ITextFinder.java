package com.seltatro.coreclasses.text.abstractions;

import java.util.List;

/**
 * Finds the ITextMatch items of a source text.
 */
public interface ITextFinder {
	/**
	 * The matches in source, each an ITextMatch with start and length.
	 */
	List getMatches(String source);
}
