package com.seltatro.obdadex.element.geo;

public enum ArcOrientation
{
    NORTH_WEST,NORTH_EAST,SOUTH_WEST,SOUTH_EAST;


    /**
     * Get the compass point orientation from start degrees.
     * @param degrees The start angle of the arc in degrees.
     * @return The orientation, SOUTH_EAST for any angle other than 0, 90 or 180.
     */
    public static ArcOrientation fromStartAngle(int degrees)
    {
        // Only exact multiples of 0, 90 and 180 are matched. Every other angle, including 270, -90
        // and 45, gives SOUTH_EAST.
        switch(degrees)
        {
            case 0:
                return NORTH_EAST;

            case 90:
                return NORTH_WEST;

            case 180:
                return SOUTH_WEST;

            default:
                return SOUTH_EAST;
        }
    }
}
