package com.seltatro.obdadex.javafx.diagram;

import com.seltatro.obdadex.sketch.core.GlyphType;

/**
 * What the diagram drawer repaints, from the most (ALL) to the least (NONE); each level also does
 * the work of the levels below it.
 */
public enum RedrawLevel {
    /**
     * Declaration order is the priority order getMax relies on.
     */
    ALL,
    ZONES,
    FOREIGN_KEY_LINES_ARCS,
    FOREIGN_KEY_HIGHLIGHTS,
    ZONE_HIGHLIGHTS,
    NOTE_HIGHLIGHTS,
    TABLE_HIGHLIGHTS,
    LASSO,
    NONE;

    /** The level a changed glyph of this type needs. */
    public static RedrawLevel from(GlyphType glyphType) {
        switch (glyphType) {
            case ZONE:
                return ZONES;
            case FOREIGN_KEY:
                return FOREIGN_KEY_LINES_ARCS;
            case NOTE:
                return NOTE_HIGHLIGHTS;
            case TABLE:
                return TABLE_HIGHLIGHTS;
            default:
                // Other glyph types need no repaint of their own.
                return NONE;
        }
    }

    /** The higher of two levels; a null level (nothing set yet) counts as the lowest. */
    public static RedrawLevel getMax(RedrawLevel a, RedrawLevel b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // A lower ordinal repaints more, so the max is the smaller ordinal; reordering the
        // constants changes every merge.
        return a.ordinal() <= b.ordinal() ? a : b;
    }
}
