package com.seltatro.obdadex.draw;

import com.seltatro.obdadex.element.ui.Color;

import org.w3c.dom.Element;

/**
 * Reads the colors that diagram files store as hex attributes.
 */
public final class BasicColorable {

	/**
	 * Holds only static helpers and is not instantiated.
	 */
	private BasicColorable() {
	}

	/**
	 * The color in the attribute: "#rrggbbaa" as written now, or the legacy "aarrggbb" of older
	 * files (see Color.fromHex).
	 */
	public static Color fromXmlHexString(final Element element, final String key) {
		// The key names an attribute of this element, not a child element.
		return Color.fromHex(element.getAttribute(key));
	}
}
