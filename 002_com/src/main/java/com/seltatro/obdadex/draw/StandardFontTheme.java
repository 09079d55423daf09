package com.seltatro.obdadex.draw;

import com.seltatro.obdadex.element.ui.Font;

/**
 * The standard diagram font, plain Verdana at 13, and the scale of other fonts against it.
 */
public final class StandardFontTheme {

	public static final String FONT_NAME_DEFAULT = Font.DEFAULT_FAMILY;
	public static final int FONT_SIZE_DEFAULT = Font.DEFAULT_SIZE;

	/**
	 * Built once when the class loads and shared by every caller of getStandardFont.
	 */
	private static final Font standardFont__ =
		Font.Builder.newInstance(FONT_NAME_DEFAULT, FONT_SIZE_DEFAULT).build();

	private StandardFontTheme() {
	}

	public static Font getStandardFont() {
		return standardFont__;
	}

	/** The font's size against the standard size: 1.0 for the standard font, 2.0 at 26. */
	public static double getScaleFactor(final Font font) {
		// The cast keeps the fraction; integer division would turn every size below twice the
		// standard into 0 or 1.
		return (double) font.getSize() / FONT_SIZE_DEFAULT;
	}
}
