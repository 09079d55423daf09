package com.seltatro.obdadex.sketch.mouse;

/**
 * Based on the java.awt.Cursor List of supported Mouse states.
 */
public enum Cursor {
    
    /**
     * Constant order is the ordinal; code using ordinal() or values() depends on it.
     */
    WAIT_CURSOR,
    BUSY_CURSOR,
    DEFAULT_CURSOR,
    HAND_CURSOR,
    CURSOR_MOVE,
    
    /**
     * The resize values run clockwise from north-west.
     */
    NORTH_WEST_RESIZE,
    NORTH_RESIZE,
    NORTH_EAST_RESIZE,
    EAST_RESIZE,
    SOUTH_EAST_RESIZE,
    SOUTH_RESIZE,
    SOUTH_WEST_RESIZE,
    WEST_RESIZE
}
