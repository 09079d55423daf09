package com.seltatro.coreclasses.text.implementations;

import com.seltatro.coreclasses.text.abstractions.ITextFinder;
import com.seltatro.coreclasses.text.abstractions.ITextMatch;

import java.util.ArrayList;
import java.util.List;

public final class StartEndTextFinder
	implements ITextFinder {

	private String
		startPattern_, endPattern_;
	
	/**
	 * Construct a StartEndTextFinder instance.
	 * @param startPattern pattern that marks the start of a text match
	 * @param endPattern pattern that marks the end of a text match
	 */
	public StartEndTextFinder(String startPattern, String endPattern) {
		super();
		this.startPattern_ = startPattern;
		this.endPattern_ = endPattern;
	}

	/**
	 * Return a list of ITextMatchs describing the number and location of matches in the source text.
	 * <li>May be empty.
	 * @param sourceText text to match upon
	 * @return list of ITextMatchs describing matches
	 */
	public List getMatches(String sourceText) {
		final List
			toret = new ArrayList();
		int
			startIndex = 0,
			endIndex = 0;
		boolean
			isDone = false;
		final int
			startLen = this.startPattern_.length(),
			endLen = this.endPattern_.length(),
			fullTextLen = sourceText.length();
		
		while(isDone == false) {
			startIndex = sourceText.indexOf(this.startPattern_, startIndex);
			// A start found on the final character is ignored and ends the search.
			if(startIndex <= -1 || startIndex >= (fullTextLen-1)){
				isDone = true;
				continue;
			}
			
			// The end is searched for only after the full start pattern, so the two cannot
			// overlap.
			endIndex = sourceText.indexOf(this.endPattern_, (startIndex+startLen));
			if(endIndex > -1){
				final ITextMatch
					tMatch =
						new TextMatch(startIndex, (endIndex+endLen)-startIndex);
				toret.add(tMatch);
			}else{
				final ITextMatch
					tMatch =
						new TextMatch(startIndex, sourceText.length() - startIndex);
				toret.add(tMatch);
				isDone = true;
			}
			// Resumes one character past the end pattern, so a start pattern right after it is
			// skipped.
			startIndex = endIndex+endLen+1;
		}
		
		return toret;
	}

}
