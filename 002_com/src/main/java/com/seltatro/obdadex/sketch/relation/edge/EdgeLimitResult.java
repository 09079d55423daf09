package com.seltatro.obdadex.sketch.relation.edge;

/**
 * The outcome of checking a line move against the edges of the box the line ends on.
 */
public enum EdgeLimitResult
{
    /**
     * Only the two switch values make EdgeLimitAdjacentEdgeCalc pick a new edge.
     */
    WITHIN_EDGE_LIMITS,        // the line may move there
    EXCEEDS_BOUNDRY,           // the line may not move there
    NEEDS_EDGE_SWITCH_LOWER,   // the line went past the low end of the edge; the link changes edge
    NEEDS_EDGE_SWITCH_HIGHER   // the line went past the high end of the edge; the link changes edge
}
