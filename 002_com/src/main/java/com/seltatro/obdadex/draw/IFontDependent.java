package com.seltatro.obdadex.draw;

import com.seltatro.obdadex.element.ui.Font;

/**
 * Something whose drawing follows the diagram's font, told each time the font changes.
 */
public interface IFontDependent {

	void setFont(Font font);

	/**
	 * The font this currently draws with.
	 */
	Font getFont();
}
