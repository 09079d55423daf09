package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Shape;

import java.util.List;

/**
 * Picks the lines out of a link's shapes.
 */
public final class LinkLineExtractor {

    private LinkLineExtractor() {
    }

    /**
     * Clears lines, then adds every shape of shapes that is a line, in order.
     */
    public static void extractLines(final List<? extends Shape> shapes, final List<Line> lines) {
        // Lines is filled in place; clearing it first keeps out lines from an earlier call.
        lines.clear();
        for (final Shape shape : shapes) {
            // Arcs and other shapes are skipped.
            if (shape instanceof Line) {
                lines.add((Line) shape);
            }
        }
    }
}
