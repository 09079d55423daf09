/*
 * Gives fonts for table cells, headers and glyphs, all asking for the Verdana face, with 9-point
 * plain as the standard.
 */
package com.seltatro.coreclasses.display;

import java.awt.Font;

public final class StandardFontTheme implements IFontTheme {
	public static final String FONT_NAME_DEFAULT = "Verdana";
	public static final int FONT_SIZE_DEFAULT = 9;
	
	private static final Font standardFont__ = new Font(FONT_NAME_DEFAULT, Font.PLAIN, FONT_SIZE_DEFAULT);
	
	public static Font getStandardFont() {
		return standardFont__;
	}
	
	public StandardFontTheme() {
		super();
	}
	
	/**
	 * Every column shares the one static font.
	 */
	public Font getFont(int col) {
		return standardFont__;
	}
	/**
	 * Column 1 is 12-point bold, 2 is 14, 5 is 18, 10 is 36 and any other column is 10; all but
	 * column 1 keep the standard plain style.
	 */
	public Font getHeaderFont(int col) {
		int style = standardFont__.getStyle();
		int size;
		switch (col) {
		case 1:
			size = 12;
			style = Font.BOLD;
			break;
		case 2:
			size = 14;
			break;
		case 5:
			size = 18;
			break;
		case 10:
			size = 36;
			break;
			default:
				size = 10;
		}
		return new Font(standardFont__.getName(), style, size);
	}
	public Font getGlyphBodyFont() {
		return new Font(FONT_NAME_DEFAULT, Font.PLAIN, FONT_SIZE_DEFAULT);
	}
	public Font getGlyphHeaderFont() {
		return new Font(FONT_NAME_DEFAULT, Font.BOLD, FONT_SIZE_DEFAULT);
	}

}
