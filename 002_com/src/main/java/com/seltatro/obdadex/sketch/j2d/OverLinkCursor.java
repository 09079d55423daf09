/*
 * Keeps the Diagram given at construction; useMoveCursor returns null for any point.
 */
package com.seltatro.obdadex.sketch.j2d;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Diagram;

import javafx.scene.Cursor;

public final class OverLinkCursor {
    private Diagram diagram;

    public OverLinkCursor(Diagram diagram){
        this.diagram = diagram;
    }

    public Cursor useMoveCursor(Point p) {
        return null;
    }

}
