package com.seltatro.coreclasses.text.scanner;

/**
 * A scanner that styles single words.
 */
public interface ISingleWordScanner extends IScanner {
	/**
	 * Whether the word takes the style of this scanner.
	 */
	boolean evaluate(String word);
}
