/*
 * Ties a zoom control to one diagram, which is fixed at construction and handed back unchanged by
 * getDiagram.
 */
package com.seltatro.obdadex.sketch.zoom;

import com.seltatro.obdadex.sketch.core.Diagram;

/**
 * The zoom control of one diagram.
 */
public class ZoomCtrl {

    private final Diagram diagram;

    public ZoomCtrl(final Diagram diagram) {
        this.diagram = diagram;
    }

    public Diagram getDiagram() {
        return diagram;
    }
}
