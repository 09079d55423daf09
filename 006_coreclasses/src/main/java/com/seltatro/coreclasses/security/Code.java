/*
 * Holds a licence code's text, given out both as its text and as its Identifiable name, so setName
 * replaces the text. Its map name is the fixed key from clazz.
 */
package com.seltatro.coreclasses.security;

import com.seltatro.coreclasses.interfaces.Identifiable;

/**
 * A licence code as the user entered it; its text is its name.
 */
public class Code implements Identifiable {
	public Code(String text) {
		// A null text is refused at construction with IllegalArgumentException.
		if (text == null) {
			throw new IllegalArgumentException("The code can not be null.");
		}
		text_ = text;
	}

	public String getText() {
		return text_;
	}

	public String getName() {
		return text_;
	}

	public void setName(String name) {
		text_ = name;
	}

	public String getMapName() {
		return clazz();
	}

	public String getDisplayClzNm() {
		return "License Key";
	}

	public String getDisplayClzPlural() {
		return "License Keys";
	}

	public static String clazz() {
		return "Code";
	}

	public String toString() {
		return text_;
	}

	private String text_;
}
