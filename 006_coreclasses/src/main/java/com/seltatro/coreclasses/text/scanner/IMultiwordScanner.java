package com.seltatro.coreclasses.text.scanner;

import com.seltatro.coreclasses.element.Range;

/**
 * A scanner whose styled ranges may hold several words, so an edit can change a larger range.
 */
public interface IMultiwordScanner extends IScanner {
	/**
	 * The range to style again after an edit of oldLineRange; it may be larger than that line.
	 */
	Range getEffectedRange(String text, Range oldLineRange);

	boolean needsUpdate(String text);
}
