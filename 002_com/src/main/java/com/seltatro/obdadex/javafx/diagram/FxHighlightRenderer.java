/*
 * Static render entry point taking a graphics context and diagram; draws nothing.
 */
package com.seltatro.obdadex.javafx.diagram;

import com.seltatro.obdadex.sketch.core.Diagram;

import javafx.scene.canvas.GraphicsContext;

public class FxHighlightRenderer {
    public static void render(GraphicsContext gc, Diagram diagram) {
    }
}
