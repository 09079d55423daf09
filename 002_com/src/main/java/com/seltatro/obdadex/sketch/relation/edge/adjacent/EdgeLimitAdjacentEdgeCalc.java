package com.seltatro.obdadex.sketch.relation.edge.adjacent;

import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.edge.EdgeLimitResult;

/**
 * The edge a link moves to when a line goes past an end of its edge: the low end of a NORTH or
 * SOUTH edge is the west side, its high end the east side; for EAST and WEST the low end is north.
 */
public final class EdgeLimitAdjacentEdgeCalc {

    public EdgeLimitAdjacentEdgeCalc() {
    }

    /**
     * Any result other than a switch keeps the old edge.
     */
    public Edge getAdjacentEdge(final Edge oldEdge, final EdgeLimitResult edgeLimitResult) {
        final boolean isLower = edgeLimitResult == EdgeLimitResult.NEEDS_EDGE_SWITCH_LOWER;
        // WITHIN_EDGE_LIMITS, EXCEEDS_BOUNDRY and a null result all keep oldEdge.
        if (!isLower && edgeLimitResult != EdgeLimitResult.NEEDS_EDGE_SWITCH_HIGHER) {
            return oldEdge;
        }
        if (oldEdge == Edge.NORTH || oldEdge == Edge.SOUTH) {
            return isLower ? Edge.WEST : Edge.EAST;
        }
        // Every edge other than NORTH or SOUTH is treated as EAST or WEST. For example, EAST past
        // its low end becomes NORTH.
        return isLower ? Edge.NORTH : Edge.SOUTH;
    }
}
