/*
 * Names twelve sections, three per side, and chooses one from a compass bearing and the side it
 * falls on. Cardinal bearings map straight to their middle section whatever the edge. Diagonal
 * bearings use the edge to pick between the two sections next to that corner. Any other
 * combination is logged and gives null.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.util.LogUtil;

public enum EdgeSection {

    NNW,
    NORTH,
    NNE,
    ENE,
    EAST,
    ESE,
    SSE,
    SOUTH,
    SSW,
    WSW,
    WEST,
    WNW;

    /**
     * NORTH_EAST with EAST gives ENE, and NORTH_EAST with SOUTH is logged and gives null. A null
     * bearing throws in the switch. A null edge throws when the bearing is diagonal, but a
     * cardinal bearing never looks at the edge.
     */
    public static EdgeSection from(Bearing bearing, Edge edge){

        switch (bearing){
            case NORTH_WEST:
                switch (edge) {
                    case WEST:
                        return WNW;
                    case NORTH:
                        return NNW;
                    default:
                        logFallThrough(bearing, edge);
                        return null;
                }
            case NORTH:
                return NORTH;
            case NORTH_EAST:
                switch (edge) {
                    case NORTH:
                        return NNE;
                    case EAST:
                        return ENE;
                    default:
                        logFallThrough(bearing, edge);
                        return null;
                }
            case EAST:
                return EAST;
            case SOUTH_EAST:
                switch (edge) {
                    case EAST:
                        return ESE;
                    case SOUTH:
                        return SSE;
                    default:
                        logFallThrough(bearing, edge);
                        return null;
                }
            case SOUTH:
                return SOUTH;
            case SOUTH_WEST:
                switch (edge) {
                    case WEST:
                        return WSW;
                    case SOUTH:
                        return SSW;
                    default:
                        logFallThrough(bearing, edge);
                        return null;
                }
            case WEST:
                return WEST;
             default:
                 LogUtil.logErr(String.format("EdgeSection: Could not determine EdgeSection for bearing %s and edge %s",
                         bearing.name(), edge.name() ));
                 return null;
        }
    }

    /**
     * Reports the mismatched pair by name through LogUtil.logErr; callers then return null.
     */
    private static void logFallThrough(Bearing bearing, Edge edge){
        LogUtil.logErr(String.format("EdgeSection: Fall through for bearing %s and edge %s",
                bearing.name(), edge.name() ));
    }
}
