/*
 * Finds spans that begin at an encloser string and run to whichever comes first: the next encloser
 * (which is included), the next newline, or the end of the text. getNextTokenType chooses the case
 * and getRanges shifts each span by the caller's offset. needsUpdate and getEffectedRange (through
 * StrHelper.getEolRange) tell the caller when and where to rescan.
 */
package com.seltatro.coreclasses.text.scanner;

import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.help.StrHelper;

import java.util.ArrayList;
import java.util.List;

public final class EncloseScanner implements IMultiwordScanner {
	public EncloseScanner(String styleName, String encloser) {
		super();
		encloser_ = encloser;
		styleName_ = styleName;
		encloserLength_ = encloser_.length();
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
		int end = 0;
		while (index > -1) {
			index = text.indexOf(encloser_, index);
			if (index > -1) {
				int start = index + offset;
				// Stepping one character past the opening encloser stops the closer search from
				// finding the same occurrence again.
				index++;

				// the next token can be an eol, an encloser, or the length
				switch (getNextTokenType(text, index)) {
				case ENCLOSER_NEXT:
					// For example, with encloser "'" in "x 'ab' y" at offset 0, the opening is at
					// 2 and the closer at 5. The range is 2..6, and scanning resumes at 6.
					index = text.indexOf(encloser_, index);
					end = index + offset + encloserLength_; // include the closing encloser in this range
					index++;
					break;
				case EOL_NEXT:
					// The newline is left out of the range, and the next opening search starts
					// from it.
					index = text.indexOf("\n", index);
					end = index + offset;
					break;
				case END_NEXT:
					// Neither a closer nor a newline remains, so the range runs to the end of the
					// text and the loop stops.
					index = -1;
					end = length + offset;
					break;
				default:
					break;
				}
				newRange = new Range(start, end);
				ranges.add(newRange);
			}
		}
				
		return ranges;
	}

	public String getStyleName() {
		return styleName_;
	}

	public boolean needsUpdate(String text) {
		if (text.indexOf(encloser_) < 0) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * A missing token is placed at length+1, so any token that is found wins. When both are
	 * missing, neither test passes and END_NEXT is returned.
	 */
	private int getNextTokenType(String text, int index) {
		int length = text.length();
		int nextEnclosePoint = text.indexOf(encloser_, index);
		int nextEnd = text.indexOf("\n", index);
		if (nextEnclosePoint == -1) {
			nextEnclosePoint = length+1;
		}
		if (nextEnd == -1) {
			nextEnd = length+1;
		}
		if (nextEnclosePoint < nextEnd && nextEnclosePoint < length) {
			return ENCLOSER_NEXT;
		}
		else if (nextEnd < nextEnclosePoint && nextEnd < length) {
			return EOL_NEXT;
		}
		return END_NEXT;
	}
	private String styleName_;
	private String encloser_;
	private int encloserLength_;
			
	private static final int ENCLOSER_NEXT = 0, EOL_NEXT = 1, END_NEXT = 2;
}
