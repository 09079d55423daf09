/*
 * Finds every whole-word, case-insensitive occurrence of the keyword in a source string and
 * returns one TextMatch per hit, giving its start and the keyword's length.
 */
package com.seltatro.coreclasses.text.implementations;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.text.abstractions.ITextFinder;

import java.util.ArrayList;
import java.util.List;

public final class KeyWordTextFinder
	implements ITextFinder {
	
	private String
		keyWord_;
	
	public KeyWordTextFinder(String kw) {
		super();
		this.keyWord_ = kw;
	}

	public List getMatches(String source) {
		final List
			toret = new ArrayList();
		int
			startIndex = 0;
		boolean
			isDone = false;
		final int
			kwLen = this.keyWord_.length();
		final String
			kw = this.keyWord_.toUpperCase(),
			fullText = source.toUpperCase();
		
		while(isDone == false) {
			// Both strings are uppercased, so this search ignores case.
			startIndex = fullText.indexOf(kw, startIndex);
			
			if(startIndex >= 0) {
				final boolean
					isCompleteWord = 
						StrHelper.isWholeWord(startIndex, kwLen, fullText);
				if(isCompleteWord == true)
					toret.add(new TextMatch(startIndex, kwLen));
				// Moving ahead by one rather than by the keyword length also finds overlapping
				// occurrences: for "aa" in "aaa", starts 0 and 1 are both checked.
				startIndex++;
			} else {
				isDone = true;
			}
		}
		
		return toret;
	}
}
