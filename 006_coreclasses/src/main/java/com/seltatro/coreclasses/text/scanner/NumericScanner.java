/*
 * Marks words that StrHelper.isNumeric accepts, under the fixed style "Number". It uses the same
 * space-split offset tracking as the keyword scanners, and one shared instance is exposed.
 */
package com.seltatro.coreclasses.text.scanner;

import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.help.StrHelper;

import java.util.ArrayList;
import java.util.List;

public final class NumericScanner implements ISingleWordScanner {
	private NumericScanner() {
		super();
		
	}

	/**
	 * Returns the single instance, which is created when the class loads. The class holds no
	 * state.
	 */
	public static NumericScanner instance() {
		return ref__;
	}

	public boolean evaluate(String word) {
		return StrHelper.isNumeric(word);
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
			// Each word advances the offset by its length plus the removed space. Empty words from
			// repeated spaces advance it by 1.
			wordOffset += word.length() + 1;
		}
		return ranges;
	}

	public String getStyleName() {
		return "Number";
	}
	private static NumericScanner ref__ = new NumericScanner();
}
