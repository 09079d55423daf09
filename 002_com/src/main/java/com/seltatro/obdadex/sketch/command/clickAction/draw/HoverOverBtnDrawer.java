/*
 * Builds the hover outline of a button as a single drawable: one light gray rounded rectangle
 * placed at the given origin and size, made fresh on each call.
 */
package com.seltatro.obdadex.sketch.command.clickAction.draw;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The rounded outline drawn around a click action's button while the mouse is over it.
 */
@Deprecated
public class HoverOverBtnDrawer {
    /**
     * Corner radius passed to RoundedRectangle, in the same units as width and height.
     */
    private static final int CORNER_RADIUS = 4;

    public HoverOverBtnDrawer() {
    }

    public Collection<IDrawable> getDrawables(Point origin, double width, double height) {
        // A new list is made on each call, so a caller may add to it without touching any other
        // result.
        final Collection<IDrawable> drawables = new ArrayList<>();
        drawables.add(new EnhancedShape(new RoundedRectangle(origin.getX(), origin.getY(), width, height, CORNER_RADIUS), Colors.LIGHT_GRAY));
        return drawables;
    }
}
