/*
 * Lists the eight resize anchors around a shape, four sides and four corners, each tied to the
 * mouse cursor shown when resizing in that direction.
 */
package com.obdadex.sketch.highlight;

import com.seltatro.obdadex.sketch.mouse.Cursor;

public enum AnchorPosition {

    NORTH(Cursor.NORTH_RESIZE),
    EAST(Cursor.EAST_RESIZE),
    WEST(Cursor.WEST_RESIZE),
    SOUTH(Cursor.SOUTH_RESIZE),
    NORTH_EAST(Cursor.NORTH_EAST_RESIZE),
    SOUTH_EAST(Cursor.SOUTH_EAST_RESIZE),
    SOUTH_WEST(Cursor.SOUTH_WEST_RESIZE),
    NORTH_WEST(Cursor.NORTH_WEST_RESIZE);

    private final Cursor cursor;

    AnchorPosition(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }
}
