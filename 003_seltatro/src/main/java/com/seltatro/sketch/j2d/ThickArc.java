package com.seltatro.sketch.j2d;

import java.awt.Color;
import java.awt.geom.Arc2D;

/**
 * An arc with a thickness and colour, for use by the renderer.
 */
public class ThickArc {

    /**
     * Used as the stroke width by J2dRenderer; a negative value makes BasicStroke throw.
     */
    private int thickness_;
    private Color color_;
    private Arc2D arc_;

    //CTOR
    public ThickArc(Arc2D arc, int thickness, Color color) {
        arc_ = arc;
        thickness_ = thickness;
        color_ = color;
    }

    //--------------------
    //SIMPLE ACCESS
    //--------------------
    public Arc2D getArc() {
        return arc_;
    }

    public int getThickness() {
        return thickness_;
    }

    public Color getColor() {
        return color_;
    }

}
