package com.seltatro.obdadex.dataentry;

import com.seltatro.obdadex.element.geo.Rectangle;

/**
 * A panel that gives the bounds it is best shown in.
 */
public interface ISized {
	/**
	 * The bounds are the element.geo Rectangle, not the AWT one.
	 */
	Rectangle getPreferredBounds();
}
