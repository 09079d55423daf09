package com.seltatro.coreclasses.text.implementations;

import com.seltatro.coreclasses.text.abstractions.ITextMatch;

/**
 * Holds a start offset and a length in characters; neither is checked.
 */
public final class TextMatch
	implements ITextMatch {

	private int
		start_, length_;
	
	public TextMatch(int start, int length) {
		super();
		this.start_ = start;
		this.length_ = length;
	}

	/**
	 * Return the length of the text contained in this match, measured in characters.
	 * @return the length of the match, measured in characters
	 */
	public int getLength() {
		return this.length_;
	}

	/**
	 * Return the pointer to the start of the text match.
	 * @return the pointer to the start of the text match
	 */
	public int getStart() {
		return this.start_;
	}

}
