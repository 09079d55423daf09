package com.seltatro.obdadex.diagram.table;

import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Rectangle;

/**
 * A glyph that draws a table, with the bounds of each displayed column.
 */
public interface ITableGlyph {

    /**
     * The table this glyph draws; GlyphByTableExtractor matches on it by identity.
     */
    Table getTable();

    /** Null for a column that is not displayed. */
    Rectangle getColumnBounds(String columnName);
}
