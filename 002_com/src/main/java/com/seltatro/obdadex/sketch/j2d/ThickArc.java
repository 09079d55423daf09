package com.seltatro.obdadex.sketch.j2d;

import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.ui.Color;

/**
 * An arc drawn with a given stroke thickness and color, as highlights use.
 */
public class ThickArc {

    /**
     * All three values are final and set once in the constructor, so an instance never changes
     * after it is made.
     */
    private final Arc arc;
    private final int thickness;
    private final Color color;

    public ThickArc(final Arc arc, final int thickness, final Color color) {
        this.arc = arc;
        this.thickness = thickness;
        this.color = color;
    }

    public Arc getArc() {
        return arc;
    }

    public int getThickness() {
        return thickness;
    }

    public Color getColor() {
        return color;
    }
}
