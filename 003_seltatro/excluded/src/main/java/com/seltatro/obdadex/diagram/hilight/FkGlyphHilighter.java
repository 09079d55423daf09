/*
 * Builds the list of drawables that highlight one foreign-key glyph on a diagram: layered thick
 * copies of its connector lines and arcs, the outlines of its two crowfoot joints, and rounded
 * boxes over the key's columns in the parent and child table glyphs. getHilightShapes is the entry
 * point. It stores the diagram's zoom level in zoomLevel_ before any helper runs, and the line,
 * arc and joint helpers read that field, so calling them on their own gives results for a stale
 * zoom. The two joint highlighters are made once in the constructor and reused on every call.
 */
package com.seltatro.obdadex.diagram.hilight;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.CrowfootGlyph;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.hilight.CrowfootGlyphHilighter;
import com.seltatro.sketch.j2d.EnhancedShape;
import com.seltatro.sketch.j2d.ThickArc;
import com.seltatro.sketch.j2d.ThickLine;
import com.seltatro.sketch.j2d.draw.IDrawable;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FkGlyphHilighter
{
	private ForeignKeyGlyph fkGlyph_;
	private CrowfootGlyphHilighter chdJointHilighter_;
	private CrowfootGlyphHilighter parJointHilighter_;
	private Color color_ = Colors.getBlueHiLightB();
	private double zoomLevel_;
	public static final int THICKNESS = 4;
	
	public FkGlyphHilighter(ForeignKeyGlyph fkGlyph)
	{
		fkGlyph_ = fkGlyph;

		// Both joints are cast to CrowfootGlyph, so a glyph whose joint is of another type fails
		// here with a ClassCastException, at construction rather than when highlighting.
		CrowfootGlyph chdCrowfoot = (CrowfootGlyph)fkGlyph_.getJoint(fkGlyph_.getChildJointName());
		CrowfootGlyph parCrowfoot = (CrowfootGlyph)fkGlyph_.getJoint(fkGlyph_.getParentJointName());
		chdJointHilighter_ = new CrowfootGlyphHilighter(chdCrowfoot);
		parJointHilighter_ = new CrowfootGlyphHilighter(parCrowfoot);
	}
		
	public List<IDrawable> getHilightShapes(Diagram diagram)
	{
		zoomLevel_ = diagram.getZoom().getLevel();
		List selectionShapes = new ArrayList();
		
		// The result holds the connector strokes first, then the joint outlines, then the column
		// boxes; a caller that paints in list order draws later entries over earlier ones.
		selectionShapes.addAll(getThickShapesDisp());
		selectionShapes.addAll(getJointOutlinesDisp());
		selectionShapes.addAll(getFkColumnHiLights(diagram));

		return selectionShapes;
	}
	
	private List getThickShapesDisp()
	{
		List thickShapes = new ArrayList();
		List lines = fkGlyph_.getLines();
		
		Iterator it = lines.iterator();
		while (it.hasNext()) {
			// Shapes that are neither Line2D nor Arc2D are skipped. Each line or arc adds three
			// entries, strokes of widths 5, 3 and 1 in three highlight colors, widest first.
			Shape shape = (Shape)it.next();
			if (shape instanceof Line2D) {
				Line2D line = (Line2D)shape;
				thickShapes.add(getThickLine(line, 5, Colors.getBlueHiLightD()));
				thickShapes.add(getThickLine(line, 3, Colors.getBlueHiLightC()));
				thickShapes.add(getThickLine(line, 1, Colors.getBlueHiLightB()));
			}
			if (shape instanceof Arc2D) {
				Arc2D arc = (Arc2D)shape;
				thickShapes.add(getThickArcDisp(arc, 5, Colors.getBlueHiLightD()));
				thickShapes.add(getThickArcDisp(arc, 3, Colors.getBlueHiLightC()));
				thickShapes.add(getThickArcDisp(arc, 1, Colors.getBlueHiLightB()));
			}
		}
		
		return thickShapes;
	}

	private ThickArc getThickArcDisp(Arc2D arc, int thickness, Color color)
	{
		// The cast relies on Zoomer.zoom returning an Arc2D when given one; each call builds a new
		// ThickArc from the zoomed geometry at the current zoomLevel_.
		Arc2D zoomedArc = (Arc2D)Zoomer.zoom(arc, zoomLevel_);
		return new ThickArc(zoomedArc, thickness, color);
	}
	
	private ThickLine getThickLine(Line2D line, int thickness, Color color)
	{
		Line2D zoomedLine = (Line2D)Zoomer.zoom(line, zoomLevel_);
		return new ThickLine(zoomedLine, thickness, color);
	}
	
	private List getJointOutlinesDisp()
	{
		List jointLines = new ArrayList();
		
		jointLines.addAll(chdJointHilighter_.getHilightShapes(zoomLevel_));
		jointLines.addAll(parJointHilighter_.getHilightShapes(zoomLevel_));
		
		return jointLines;
	}

	private List getFkColumnHiLights(Diagram diagram)
	{
		List shapes = new ArrayList();
		
		ForeignKey fk = fkGlyph_.getForeignKey();
		
		Table parTbl = fk.getParTbl();
		List parCols = fk.getParentColumns();
		Table chdTbl = fk.getChdTbl();
		List chdCols = fk.getChildColumns();

		// Table glyphs are looked up by each table's dot-note name, so both tables must have
		// glyphs on this diagram.
		DbTableGlyph parTblGlyph = (DbTableGlyph)diagram.getGlyph(parTbl.getDotNote());
		DbTableGlyph chdTblGlyph = (DbTableGlyph)diagram.getGlyph(chdTbl.getDotNote());
		
		// Corner arc width and height, in the units of the column bounds, for the rounded
		// highlight boxes.
		int round = 7;
		Iterator itPar = parCols.iterator();
		while (itPar.hasNext()) {
			String colNm = (String)itPar.next();
			Rectangle2D rect = parTblGlyph.getColumnBounds(colNm);
			// Columns for which the table glyph reports no bounds get no box, so a key with N
			// columns can yield fewer than N boxes per table.
			if (rect != null) {
				RoundRectangle2D.Double roundRect = new RoundRectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), round, round);
				EnhancedShape shape = new EnhancedShape(roundRect, color_);
				shapes.add(shape);
			}
		}
		
		Iterator itChd = chdCols.iterator();
		while (itChd.hasNext()) {
			String colNm = (String)itChd.next();
			Rectangle2D rect = chdTblGlyph.getColumnBounds(colNm);
			if (rect != null) {
				RoundRectangle2D.Double roundRect = new RoundRectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), round, round);
				EnhancedShape shape = new EnhancedShape(roundRect, color_);
				shapes.add(shape);
			}
		}

		
		return shapes;
	}

}
