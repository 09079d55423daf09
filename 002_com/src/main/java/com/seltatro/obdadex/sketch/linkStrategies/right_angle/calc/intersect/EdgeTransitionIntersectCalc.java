/*
 * Computes one bend point for a link whose joint moves from one side of a box to an adjacent side.
 * getIntersect stores the box and both edges in fields, and doCalcs picks the axis from the old
 * edge. The set methods then fill x and y, which getIntersect wraps in a new Point, and each call
 * overwrites all of this state. Smaller y is treated as north and smaller x as west.
 */
package com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.intersect;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.util.LogUtil;

public final class EdgeTransitionIntersectCalc {
    /**
     * Gap in drawing units, applied inward from a box corner along the old edge and outward beyond
     * the new edge.
     */
    public static final int EDGE_OFFSET_LENGTH = 5;
    private Rectangle box;
    private Edge oldEdge;
    private Edge newEdge;
    private double x;
    private double y;
    /**
     * True when the old edge is NORTH or WEST, so the coordinate along the old edge is measured
     * from the box minimum rather than the maximum.
     */
    private boolean isLesserEnd;

    public Point getIntersect(final Rectangle box, final Edge oldEdge, final Edge newEdge) {
        this.box = box;
        this.oldEdge = oldEdge;
        this.newEdge = newEdge;
        doCalcs();
        return new Point(x, y);
    }

    private void doCalcs() {
        // Switching on a null oldEdge throws NullPointerException.
        switch (oldEdge) {
            case NORTH -> {
                isLesserEnd = true;
                setNewEdgeEastOrWestCoords();
            }
            case SOUTH -> {
                isLesserEnd = false;
                setNewEdgeEastOrWestCoords();
            }
            case EAST -> {
                isLesserEnd = false;
                setNewEdgeNorthOrSouthCoords();
            }
            case WEST -> {
                isLesserEnd = true;
                setNewEdgeNorthOrSouthCoords();
            }
        }
    }

    private void setNewEdgeEastOrWestCoords() {
        // Example: box x 10..110, y 20..80, old NORTH, new EAST gives y = 25 here and x = 115, so
        // the point is (115, 25).
        y = isLesserEnd ? box.getMinY() + EDGE_OFFSET_LENGTH : box.getMaxY() - EDGE_OFFSET_LENGTH;
        if (isNewEdgeWest()) {
            x = getNewWestX();
        } else if (isNewEdgeEast()) {
            x = getNewEastX();
        } else {
            // Only WEST and EAST are valid new edges on this path; any other pair is only logged.
            logUnknownEdgePair();
        }
    }

    private void setNewEdgeNorthOrSouthCoords() {
        x = isLesserEnd ? box.getMinX() + EDGE_OFFSET_LENGTH : box.getMaxX() - EDGE_OFFSET_LENGTH;
        if (isNewEdgeNorth()) {
            y = getNewNorthY();
        } else if (isNewEdgeSouth()) {
            y = getNewSouthY();
        } else {
            logUnknownEdgePair();
        }
    }

    private double getNewEastX() {
        return box.getMaxX() + EDGE_OFFSET_LENGTH;
    }

    private double getNewWestX() {
        return box.getMinX() - EDGE_OFFSET_LENGTH;
    }

    private double getNewNorthY() {
        return box.getMinY() - EDGE_OFFSET_LENGTH;
    }

    private double getNewSouthY() {
        return box.getMaxY() + EDGE_OFFSET_LENGTH;
    }

    private void logUnknownEdgePair() {
        LogUtil.logMsg("OneToTwoLineTransitioner.unknown.edge.pair: " + newEdge + ", " + oldEdge);
    }

    private boolean isNewEdgeWest() {
        return Edge.WEST.equals(newEdge);
    }

    private boolean isNewEdgeEast() {
        return Edge.EAST.equals(newEdge);
    }

    private boolean isNewEdgeNorth() {
        return Edge.NORTH.equals(newEdge);
    }

    private boolean isNewEdgeSouth() {
        return Edge.SOUTH.equals(newEdge);
    }

}
