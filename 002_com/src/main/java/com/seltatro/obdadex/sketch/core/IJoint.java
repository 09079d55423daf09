/*
 * A rotatable glyph with an origin point and an end point.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.element.geo.Point;

public interface IJoint extends Glyph, Rotatable
{
	public Point getOrigin();
	
	public Point getEndPoint();
}
