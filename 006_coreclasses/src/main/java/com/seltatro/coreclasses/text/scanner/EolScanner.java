/*
 * Produces line-comment style ranges. Each occurrence of the start pattern opens a range that runs
 * to the next newline (excluded), or to the end of the text if no newline follows. Rescanning
 * decisions use needsUpdate and StrHelper.getEolRange.
 */
package com.seltatro.coreclasses.text.scanner;

import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.help.StrHelper;

import java.util.ArrayList;
import java.util.List;

public final class EolScanner implements IMultiwordScanner {
	public EolScanner(String styleName, String startPattern) {
		super();
		startPattern_ = startPattern;
		styleName_ = styleName;
		startPatternLength_ = startPattern_.length();
		
	}

	public Range getEffectedRange(String text,
			Range oldLineRange) {
		return StrHelper.getEolRange(text, oldLineRange);
	}

	public List getRanges(String text, int offset) {
		List ranges = new ArrayList();
		int index = 0;
		Range newRange = null;
		int length = text.length();

		// An unterminated last line ends exactly at the end of the text.
		int unclosedEndPosition = length + offset;
		while (index > -1) {
			index = text.indexOf(startPattern_, index);
			
			if (index > -1) { // find next new line point
				int realStartPosition = index + offset;
				int realEndPosition = unclosedEndPosition; // no end
				// The search for the next start pattern resumes at this newline, so a second start
				// pattern on the same line is absorbed. For example, "--" in "a -- b\nc" at offset
				// 10 gives the range 12..16.
				index = text.indexOf("\n", index);
				if (index > -1) { // we have an end
					realEndPosition = index + offset;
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
		if (text.indexOf(startPattern_) < 0) {
			return false;
		}
		else {
			return true;
		}
	}

	private String styleName_;
	private String startPattern_;
	private int startPatternLength_;

}
