package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.element.geo.Point;

/**
 * Tells whether a point, in diagram coordinates, falls on a drawn item.
 */
public interface ContainsDetector {

    boolean contains(Point p);

    /**
     * The same question as contains(Point), for coordinates given separately.
     */
    boolean contains(double x, double y);
}
