package com.seltatro.coreclasses.display;

import java.awt.Font;

/**
 * The fonts of table columns, headers and diagram glyphs.
 */
public interface IFontTheme {
	/**
	 * Body fonts go by column. The glyph fonts are for diagram shapes.
	 */
	Font getFont(int col);
	Font getHeaderFont(int col);
	Font getGlyphBodyFont();
	Font getGlyphHeaderFont();
}
