package com.seltatro.obdadex.sketch.linkStrategies.calc;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

/**
 * Tells whether a line dragged to a point would run over a box: a horizontal line at a y inside
 * the box's height, or a vertical line at an x inside its width.
 */
public final class BoxIncursionCalc {

    public BoxIncursionCalc() {
    }

    public boolean isBoxIncurred(final LinkRect box, final Point movePoint, final boolean isHorizontal, final boolean isVertical) {
        if (isHorizontal) {
            // The comparisons are strict, so a line exactly on the box's top or bottom edge does
            // not count as running over it.
            return movePoint.getY() > box.getMinY() && movePoint.getY() < box.getMaxY();
        }
        if (isVertical) {
            return movePoint.getX() > box.getMinX() && movePoint.getX() < box.getMaxX();
        }
        // With neither flag set, nothing counts as incurred. When both are set, only the
        // horizontal test runs.
        return false;
    }
}
