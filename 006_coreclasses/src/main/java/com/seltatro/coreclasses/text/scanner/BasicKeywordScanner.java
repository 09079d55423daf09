/*
 * Marks the words of a text that appear in a keyword array given at construction, and reports each
 * match as a Range under a caller-chosen style name. The constructor fills a hash set from the
 * array, and getRanges splits the text on spaces and asks evaluate about each word.
 */
package com.seltatro.coreclasses.text.scanner;

import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.help.StrHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BasicKeywordScanner implements ISingleWordScanner {
	public BasicKeywordScanner(String[] keywords, String styleType) {
		super();
		keywords_ = keywords;
		keywordHash_ = new HashSet();
		styleType_ = styleType;
		loadKeywords();
	}

	private void loadKeywords() {
		for (int i = 0; i < keywords_.length; i++) {
			keywordHash_.add(keywords_[i]);
		}
	}

	/**
	 * The word is lowercased but the keywords are stored exactly as given, so a keyword containing
	 * uppercase letters can never match.
	 */
	public boolean evaluate(String word) {
		return keywordHash_.contains(word.toLowerCase());
	}

	public List getRanges(String text, int offset) {
		List ranges = new ArrayList();
		int wordOffset = 0;
		text = StrHelper.removePunctuation(text); // when the ranges are returned, the returned implementation of List will contain Range objects
		String[] words = text.split(" ");
		String word = null;
		for (int i = 0; i < words.length; i++) {
			word = words[i];
			if (evaluate(word)) {
				ranges.add(new Range(wordOffset + offset, new Integer(word.length())));
			}
			// This adds the word plus the single space that split removed. For example, in "a
			// select", "select" starts at 2. Consecutive spaces produce empty words, which still
			// add 1.
			wordOffset += word.length() + 1;
		}
		return ranges;
	}

	public String getStyleName() {
		return styleType_;
	}
	private String[] keywords_;
	private Set keywordHash_;
	private String styleType_;
}
