/*
 * Compares two rectangles by size only, after rounding width and height, so widths 10.4 and 9.6
 * both round to 10 and match.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.element.geo.Rectangle;

public final class RectangleHelper
{
	public static boolean isRectSameSize(Rectangle rectA, Rectangle rectB)
	{
		if(Math.round(rectA.getWidth()) != Math.round(rectB.getWidth()))
			return false;

		if(Math.round(rectA.getHeight()) != Math.round(rectB.getHeight()))
			return false;

		return true;
	}

}
