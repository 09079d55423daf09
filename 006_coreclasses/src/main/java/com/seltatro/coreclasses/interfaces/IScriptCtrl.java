package com.seltatro.coreclasses.interfaces;

import com.seltatro.coreclasses.text.scanner.ISingleWordScanner;

/**
 * Turns scripts into the text a server runs, and knows the keywords of that text.
 */
public interface IScriptCtrl
{
	/**
	 * The script as the text a server runs.
	 */
	String asRunnableText(IScript script);

	ISingleWordScanner getKeywordScanner();
}
