package com.seltatro.coreclasses.text.abstractions;

/**
 * Where a match starts in the searched text and how long it is.
 */
public interface ITextMatch {
	/**
	 * Start plus length is the offset just past the match.
	 */
	int getStart();

	int getLength();
}
