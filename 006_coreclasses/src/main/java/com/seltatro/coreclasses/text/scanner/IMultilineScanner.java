package com.seltatro.coreclasses.text.scanner;

/**
 * A scanner whose styled ranges may run over several lines.
 */
public interface IMultilineScanner extends IMultiwordScanner {
	/** @return whether a styled range is open at the position */
	boolean openAt(String text, int position);
}
