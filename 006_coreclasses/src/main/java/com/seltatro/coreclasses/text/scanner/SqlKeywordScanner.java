/*
 * Singleton that marks SQL keywords from SqlHelper.KEYWORDS under the fixed style "Keyword". The
 * set is filled once at class load, and getRanges then checks each space-separated word against
 * it.
 */
package com.seltatro.coreclasses.text.scanner;

import com.seltatro.coreclasses.db.SqlHelper;
import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.help.StrHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SqlKeywordScanner implements ISingleWordScanner {
	private SqlKeywordScanner() {
		super();
		keywords_ = SqlHelper.KEYWORDS;
		// With a load factor of 0.98, the set is not rehashed while it is being filled. For
		// example, 100 keywords get a table of 128 with a threshold of 125.
		keywordHash_ = new HashSet(keywords_.length, 0.98f);
		loadKeywords();
	}

	public static SqlKeywordScanner instance() {
		return ref__;
	}

	private void loadKeywords() {
		for (int i = 0; i < keywords_.length; i++) {
			keywordHash_.add(keywords_[i]);
		}
	}

	public boolean evaluate(String word) {
		// Only lowercase entries in KEYWORDS can ever match, because the word is lowercased before
		// the lookup.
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
			// This keeps the reported start positions aligned with single-space separators.
			wordOffset += word.length() + 1;
		}
		return ranges;
	}

	public String getStyleName() {
		return "Keyword";
	}
	private String[] keywords_;
	private Set keywordHash_;

	private static SqlKeywordScanner ref__ = new SqlKeywordScanner();
}
