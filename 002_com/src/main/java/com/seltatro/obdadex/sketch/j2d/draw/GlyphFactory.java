/*
 * Creates a TableGlyph at origin for a table in a diagram and registers it with the table through
 * addGlyph, so each call adds one more glyph to that table.
 */
package com.seltatro.obdadex.sketch.j2d.draw;

import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Diagram;

public class GlyphFactory {
    public static TableGlyph createTableGlyph(Point origin, Table table, Diagram diagram) {
        TableGlyph tableGlyph = new TableGlyph(origin, table, diagram);
        table.addGlyph(tableGlyph);
        return tableGlyph;
    }
}
