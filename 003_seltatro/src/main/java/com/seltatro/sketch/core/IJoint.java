package com.seltatro.sketch.core;

import java.awt.geom.Point2D;

/**
 * The end piece of a link that sits on the edge of a box; the link line meets it at its end point.
 */
public interface IJoint extends Glyph
{
    /**
     * The point on the box edge where the link line ends.
     */
    public Point2D getEndPoint();
}
