/*
 * Test helpers that reset the bounds of every table glyph in a diagram, either to a fixed 200 by
 * 100 size at each glyph's own origin or to origin 0,0 keeping each glyph's size, so layout
 * results depend only on what a test chooses to keep.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Diagram;

public class DiagramTestUtils {
    public static final int DEFAULT_RECT_WIDTH = 200;
    public static final int DEFAULT_RECT_HEIGHT = 100;

    public static void setDefaultRectSizes(Diagram diagram) {
        diagram.getDiagramCollector().getTableGlyphs().forEach(tableGlyph -> {
            Point origin = tableGlyph.getOrigin();
            tableGlyph.setBounds(new Rectangle(origin.getX(), origin.getY(), DEFAULT_RECT_WIDTH, DEFAULT_RECT_HEIGHT));
        });
    }

    public static void setGlyphOriginsToZero(Diagram diagram) {
        diagram.getDiagramCollector().getTableGlyphs().forEach(tableGlyph -> {
            Rectangle r = tableGlyph.getBounds();
            tableGlyph.setBounds(new Rectangle(0, 0, r.getWidth(), r.getHeight()));
        });
    }
}
