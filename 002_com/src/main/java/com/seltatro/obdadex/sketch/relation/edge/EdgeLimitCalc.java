package com.seltatro.obdadex.sketch.relation.edge;

import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.intersect.EdgeTransitionIntersectCalc;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

/**
 * Tests a line position against the edge of the box the line ends on. A joint needs
 * EDGE_OFFSET_LENGTH (5) of edge on each side, so near the box's corners the move is refused, and
 * past a corner the link has to switch to the adjacent edge.
 */
public final class EdgeLimitCalc {
    private static final int MARGIN = EdgeTransitionIntersectCalc.EDGE_OFFSET_LENGTH;

    public EdgeLimitCalc() {
    }

    /**
     * For a vertical line on the NORTH or SOUTH edge of rect. The other box does not limit the
     * line; it is the switch strategy that looks at it.
     */
    public EdgeLimitResult testXLimit(final LinkRect rect, final double x, final LinkRect otherRect) {
        return testLimit(x, rect.getMinX(), rect.getMaxX());
    }

    /**
     * For a horizontal line on the EAST or WEST edge of rect.
     */
    public EdgeLimitResult testYLimit(final LinkRect rect, final double y, final LinkRect otherRect) {
        return testLimit(y, rect.getMinY(), rect.getMaxY());
    }

    /**
     * Being outside min..max is tested before the margin, so a coordinate past an end always asks
     * for a switch rather than a refusal.
     */
    private EdgeLimitResult testLimit(final double coord, final int min, final int max) {
        if (coord < min) {
            return EdgeLimitResult.NEEDS_EDGE_SWITCH_LOWER;
        }
        if (coord > max) {
            return EdgeLimitResult.NEEDS_EDGE_SWITCH_HIGHER;
        }
        // For example, with min 0 and max 100: -1 is LOWER, 3 is EXCEEDS_BOUNDRY, 5 and 95 are
        // within, and 101 is HIGHER.
        if (coord < min + MARGIN || coord > max - MARGIN) {
            return EdgeLimitResult.EXCEEDS_BOUNDRY;
        }
        return EdgeLimitResult.WITHIN_EDGE_LIMITS;
    }
}
