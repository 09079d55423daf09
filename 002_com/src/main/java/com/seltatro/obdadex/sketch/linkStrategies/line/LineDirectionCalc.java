package com.seltatro.obdadex.sketch.linkStrategies.line;

import com.seltatro.obdadex.element.geo.Line;

/**
 * Which way a line runs, from its first point to its second.
 */
public final class LineDirectionCalc {

    private LineDirectionCalc() {
    }

    public static boolean isEastBound(final Line line) {
        // Equal x gives false, so a vertical line counts as not east-bound.
        return line.getX2() > line.getX1();
    }

    public static boolean isSouthBound(final Line line) {
        return line.getY2() > line.getY1();
    }
}
