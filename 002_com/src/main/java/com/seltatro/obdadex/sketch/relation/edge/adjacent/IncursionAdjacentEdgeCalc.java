package com.seltatro.obdadex.sketch.relation.edge.adjacent;

import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

/**
 * The edge a link moves to when a line is dragged over a box: the adjacent edge that faces the
 * other box.
 */
public final class IncursionAdjacentEdgeCalc {

    public IncursionAdjacentEdgeCalc() {
    }

    /**
     * For example an old NORTH edge with the other box's centre to the right gives EAST.
     */
    public Edge getAdjacentEdge(final Edge oldEdge, final LinkRect transitionedRect, final LinkRect otherRect) {
        if (oldEdge == Edge.NORTH || oldEdge == Edge.SOUTH) {
            // A top or bottom edge turns to the side that faces the other box. Equal centre x
            // gives EAST.
            return otherRect.getCenterX() < transitionedRect.getCenterX() ? Edge.WEST : Edge.EAST;
        }
        // A side edge turns to the top or bottom that faces the other box. Equal centre y gives
        // SOUTH.
        return otherRect.getCenterY() < transitionedRect.getCenterY() ? Edge.NORTH : Edge.SOUTH;
    }
}
