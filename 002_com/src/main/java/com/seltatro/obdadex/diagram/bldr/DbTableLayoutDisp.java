/*
 * Deprecated layouter that builds a glyph for each table of a diagram and hands them to the
 * display-side glyph layout. It starts from (50, 50) unless an origin is passed.
 */
package com.seltatro.obdadex.diagram.bldr;

import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.fx.diagram.layout.LayoutGlyphsDisp;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.List;

@Deprecated
public final class DbTableLayoutDisp implements ITableLayouter {
	public static final Point DEFAULT_ORIGIN = new Point(50, 50);

	public void layoutTables(Diagram diagram, List<Table> tables) {
		layoutTables(diagram, tables, DEFAULT_ORIGIN);
	}

	@Override
	public void layoutTables(Diagram diagram, List<Table> tables, Point origin) {

		// create glyphs for tables
		List<TableGlyph> glyphs = new TableGlyphBuilder().buildGlyphs(diagram, tables);

		// auto layout
		new LayoutGlyphsDisp().layoutGlyphs(DatabaseLookup.getDatabase(),
				diagram, glyphs, origin);
	}

}
