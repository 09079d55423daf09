package com.seltatro.coreclasses.display;

import java.awt.Font;

/**
 * Something whose layout depends on the font it is told.
 */
public interface IFontDependent {
	Font getFont();
	/**
	 * A new font may change the layout.
	 */
	void setFont(Font font);
}
