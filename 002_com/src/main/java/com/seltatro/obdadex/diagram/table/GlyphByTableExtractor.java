package com.seltatro.obdadex.diagram.table;

import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.sketch.core.Glyph;

import java.util.List;

/**
 * Finds the glyph that draws a table among a diagram's glyphs.
 */
public class GlyphByTableExtractor {

    /** The first table glyph of the table; null when none draws it. */
    public ITableGlyph getGlyphByTable(final List<Glyph> glyphs, final Table table) {
        for (Glyph glyph : glyphs) {
            // Matched by identity, so only the same Table instance matches, not an equal one.
            // Glyphs that are not table glyphs are skipped.
            if (glyph instanceof ITableGlyph && ((ITableGlyph) glyph).getTable() == table) {
                return (ITableGlyph) glyph;
            }
        }
        return null;
    }
}
