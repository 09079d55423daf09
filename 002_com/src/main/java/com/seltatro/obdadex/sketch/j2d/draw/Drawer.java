/*
 * Contract for a parameterless draw action, with a shared one-unit offset and its origin point (1,
 * 1).
 */
package com.seltatro.obdadex.sketch.j2d.draw;

import com.seltatro.obdadex.element.geo.Point;

public interface Drawer {

    public static final int DRAW_OFFSET = 1;
	public static final Point DRAW_ORIGIN = new Point(DRAW_OFFSET, DRAW_OFFSET);
	public void draw();
}
