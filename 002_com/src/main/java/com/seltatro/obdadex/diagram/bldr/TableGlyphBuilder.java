package com.seltatro.obdadex.diagram.bldr;

import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import java.util.ArrayList;
import java.util.List;

public final class TableGlyphBuilder {

	/**
	 * Builds glyphs for a list of tables, within one Diagram. And adds them to
	 * the Diagram.
	 * 
	 * @param diagram
	 * @param tables
	 * @return the built glyphs
	 */
	public List<TableGlyph> buildGlyphs(Diagram diagram, List<Table> tables) {
		// All glyphs start at the same point; layout moves them afterwards.
		Point origin = new Point(0, 0);
		List<TableGlyph> glyphs = new ArrayList<>();
		for (Table table : tables) {
			TableGlyph glyph = this.buildGlyph(diagram, table, origin);
			glyphs.add(glyph);
		}
		// add to glyph collector
		diagram.getDiagramCollector().addGlyphs(glyphs);
		return glyphs;
	}

	public TableGlyph buildGlyph(final Diagram diagram, final Table table, final Point p) {
		TableGlyph glyph;
		double level = diagram.getZoom().getLevel();
		// Divides by the zoom level to get diagram coordinates; a zero level would give infinite
		// values.
		Point pntUnzoomed = Zoomer.zoom(p, 1 / level);
		glyph = new TableGlyph(pntUnzoomed, table, diagram);
		table.addGlyph(glyph);
		return glyph;
	}

}
