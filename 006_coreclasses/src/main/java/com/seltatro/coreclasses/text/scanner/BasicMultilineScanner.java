package com.seltatro.coreclasses.text.scanner;

import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.help.StrHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds regions that open with one pattern and close with another, possibly across lines.
 */
public final class BasicMultilineScanner implements IMultilineScanner {
	public BasicMultilineScanner(String establishedStyleName, String startPattern, String endPattern) {
		super();
		startPattern_ = startPattern;
		endPattern_ = endPattern;
		styleName_ = establishedStyleName;
		startPatternLength_ = startPattern_.length();
		endPatternLength_ = endPattern_.length();
	}

	/**
	 * Scans forward for the last end pattern at or before oldLineStart and returns the index just
	 * past it, or 0 if none occurs there.
	 */
	private int getEffectedStart(String text, int oldLineStart
			) {
		int index = 0; // start searching from beginning
		int effectedStart = index;
		boolean end = false;
		while (!end) {
			index = text.indexOf(endPattern_, index);
			if (index > -1 && index <= oldLineStart) {
				effectedStart = index + endPatternLength_;
			}              
			else {
				end = true;
			}
			// Steps past the current match so indexOf finds the next occurrence instead of the
			// same one.
			index++; // try and find more
		}
		return effectedStart;
	}

	/**
	 * Returns the index of the first start pattern at or after oldLineEnd, or the text length when
	 * no later region opens.
	 */
	private int getEffectedEnd(String text, int oldLineEnd
			) {

		int effectedEnd = text.length();
		// find next opening token from oldLineEnd position
		int index = text.indexOf(startPattern_, oldLineEnd);
		if (index > -1) {
			effectedEnd = index;
		}
		return effectedEnd;
	}

	public Range getEffectedRange(String text,
			Range oldLineRange) {

		int effectedStart = getEffectedStart(text, oldLineRange.getStart());
		int effectedEnd = getEffectedEnd(text, oldLineRange.getEnd());
		return new Range(effectedStart, effectedEnd);
	}

	public List getRanges(String text, int offset) {

		List ranges = new ArrayList();
		int index = 0;
		Range newRange = null;
		int length = text.length();

		// One past the end of the text, so an unclosed region spills onto the next row.
		int unclosedEndPosition = length + offset+1; // be on the next row when its broken, so the start should be detected straight away since there is no end pattern on that line
		while (index > -1) {
			index = text.indexOf(startPattern_, index);
			if (index > -1) {
				int realStartPosition = index + offset;
				int realEndPosition = unclosedEndPosition;
				// try and find end token, scanning continues from there
				index = text.indexOf(endPattern_, index + startPatternLength_);
				if (index > -1) {
					realEndPosition = index + offset + endPatternLength_;
					index += endPatternLength_;
				}
				newRange = new Range(realStartPosition, realEndPosition);
				ranges.add(newRange);
			}
		}
		return ranges;
	}

	public String getStyleName() {
		return styleName_;
	}

	public boolean needsUpdate(String text) {
		if (text.indexOf(startPattern_) < 0 && text.indexOf(endPattern_) < 0) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * True when the nearest start pattern before position comes after the nearest end pattern.
	 */
	public boolean openAt(String text, int position) {
		int closestStart = StrHelper.getClosestPreviousOccurence(text, startPattern_, position);
		int closestEnd = StrHelper.getClosestPreviousOccurence(text, endPattern_, position);
		// if the most recent occurence was the starting delimeter, then
		//  it is currently inside a set of the delimeters.  otherwise
		// it isnt, because the most recent delimeter occurence was the
		// ending!
		return closestStart > closestEnd;
	}


	private String styleName_;
	private String startPattern_;
	private String endPattern_;
	private int startPatternLength_;
    private int endPatternLength_;
 
}
