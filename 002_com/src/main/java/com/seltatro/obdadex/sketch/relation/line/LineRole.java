package com.seltatro.obdadex.sketch.relation.line;

/**
 * The part that a line plays in a link between a parent and a child box.
 */
public enum LineRole
{
    /**
     * PositionableLine.isMovable refuses both self-join roles, and only MIDDLE_LINE is free of box
     * edge limits.
     */
    SINGLE_LINE,               // the whole link as one straight line
    PARENT_LINE,               // line from the parent box
    CHILD_LINE,                // line from the child box
    MIDDLE_LINE,               // line between the parent and child lines
    SELF_JOIN_VERTICAL_LINE,   // vertical part of a link from a box to itself
    SELF_JOIN_HORIZONTAL_LINE  // horizontal part of a link from a box to itself
}
