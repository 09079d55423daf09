package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

/**
 * Points on a box edge in line with a link's intersect.
 */
public final class BoxPointCalc {

    public BoxPointCalc() {
    }

    /**
     * The point of the box edge straight across from the intersect, e.g. a NORTH edge of a box at
     * y 100 and an intersect at (130, 40) give (130, 100). Lines start there.
     */
    public static Point getLineEndPoint(final Rectangle box, final Edge edge, final Point intersect) {
        // Only the coordinate across the edge comes from the box; the other is the intersect's.
        // The point lies past the edge's ends whenever the intersect does.
        switch (edge) {
            case NORTH: return new Point(intersect.getX(), box.getY());
            // Worked example: a box at y 100 with height 60 gives y 160.
            case SOUTH: return new Point(intersect.getX(), box.getY() + box.getHeight());
            case EAST: return new Point(box.getX() + box.getWidth(), intersect.getY());
            case WEST: return new Point(box.getX(), intersect.getY());
            default: throw new IllegalStateException("Invalid edge for box point: " + edge);
        }
    }

    /**
     * The joint sits where its line meets the box.
     */
    public static Point calcJointOrigin(final LinkRect linkRect, final Edge edge, final Point intersect) {
        // A joint's origin is always the same point as its line's end.
        return getLineEndPoint(linkRect, edge, intersect);
    }
}
