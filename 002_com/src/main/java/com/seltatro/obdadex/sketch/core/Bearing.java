package com.seltatro.obdadex.sketch.core;

/**
 * The compass direction in which a link's parent box lies, seen from its child box.
 */
public enum Bearing {
    NORTH,
    NORTH_EAST,
    EAST,
    SOUTH_EAST,
    SOUTH,
    SOUTH_WEST,
    WEST,
    NORTH_WEST;

    /**
     * A one-line link runs straight, towards the side its child edge faces. A link of two or
     * three lines runs diagonally: the child edge faces the parent, and the parent edge faces the
     * child, so each edge gives one part of the direction. Where both edges lie on the same axis,
     * the other part comes from where the parent box lies against the child box. For example a
     * parent edge SOUTH and a child edge WEST give NORTH_WEST.
     */
    public static Bearing from(BearingCalcData data) {
        Edge towardsParentFromChild = data.getChildEdge();
        // The parent edge faces the child, so its complement points towards the parent. For
        // example, a parent edge SOUTH gives NORTH.
        Edge towardsParentFromParent = data.getParentEdge().getComplimentary();
        // Zero lines is handled like one. Passing the same edge twice makes fromEdges return that
        // edge's straight bearing.
        if (data.getTargetLineCount() <= 1) {
            return fromEdges(towardsParentFromChild, towardsParentFromChild);
        }
        // When the origins are equal, y gives SOUTH here and x gives EAST below.
        Edge northSouth = isNorthSouth(towardsParentFromChild) ? towardsParentFromChild
                : isNorthSouth(towardsParentFromParent) ? towardsParentFromParent
                : (data.getParentOrigin().getY() < data.getChildOrigin().getY() ? Edge.NORTH : Edge.SOUTH);
        Edge eastWest = !isNorthSouth(towardsParentFromChild) ? towardsParentFromChild
                : !isNorthSouth(towardsParentFromParent) ? towardsParentFromParent
                : (data.getParentOrigin().getX() < data.getChildOrigin().getX() ? Edge.WEST : Edge.EAST);
        return fromEdges(northSouth, eastWest);
    }

    private static boolean isNorthSouth(Edge edge) {
        return edge == Edge.NORTH || edge == Edge.SOUTH;
    }

    /**
     * Two equal edges give the straight bearing of that edge; a north or south edge with an east
     * or west edge gives the diagonal between them.
     */
    private static Bearing fromEdges(Edge northSouth, Edge eastWest) {
        // This relies on Edge constant names matching Bearing names. An edge with no matching name
        // makes valueOf throw IllegalArgumentException.
        if (northSouth == eastWest) {
            return valueOf(northSouth.name());
        }
        return valueOf(northSouth.name() + "_" + eastWest.name());
    }
}
