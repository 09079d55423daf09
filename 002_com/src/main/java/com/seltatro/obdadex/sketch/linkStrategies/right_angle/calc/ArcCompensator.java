package com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.linkStrategies.arc.ArcBuilder;

/**
 * Stops a line short of the corner by the arc radius, so the arc joining two lines fits in.
 */
public final class ArcCompensator {

    public ArcCompensator() {
    }

    /**
     * The line leaves its box in the edge's direction, so it is pulled back against it, e.g. a
     * NORTH line to (130, 40) ends at (130, 43).
     */
    public Point getArcCompensatedPoint(final Edge edge, final Point intersect) {
        // The point moves against the edge's direction. NORTH lines run up, so their end moves
        // down by the radius, and SOUTH does the reverse.
        final int radius = ArcBuilder.ARC_RADIUS;
        switch (edge) {
            case NORTH: return intersect.move(0, radius);
            case SOUTH: return intersect.move(0, -radius);
            case EAST: return intersect.move(-radius, 0);
            case WEST: return intersect.move(radius, 0);
            // Any other edge value leaves the point where it was, with no room made for an arc.
            default: return intersect;
        }
    }
}
