/*
 * Finds where an axis-aligned pair of lines crosses: a vertical line supplies x and a horizontal
 * line supplies y. The coordinates are fields that are never reset. A coordinate neither line sets
 * keeps its value from the previous call, or 0 at first, and when both lines lie on the same axis
 * the second line's value wins.
 */
package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.GeometryHelper;

/**
 * Calculates the intersect between two lines.
 */
public final class TwoLinesIntersectCalc {
    private double intersectX;
    private double intersectY;

    public TwoLinesIntersectCalc() {
    }

    public Point getIntersect(final Line lineA, final Line lineB) {
        processLine(lineA);
        processLine(lineB);
        return new Point(intersectX, intersectY);
    }

    private void processLine(final Line line) {
        final boolean isVertical = GeometryHelper.isLineVertical(line);
        // Takes x from the first endpoint, which equals the second endpoint's x when the line is
        // vertical.
        if (isVertical)
            intersectX = line.getP1().getX();
        final boolean isHorizontal = GeometryHelper.isLineHorizontal(line);
        if (isHorizontal)
            intersectY = line.getP1().getY();
    }
}
