/*
 * Builds the shapes that highlight one foreign key glyph in a diagram: layered thick copies of its
 * lines and arcs, outlines of its two crowfoot joints, and rounded boxes over the key's columns in
 * the parent and child table glyphs. getHilightShapes is the entry point and stores the diagram's
 * zoom level in zoomLevel_, which the line, arc and joint helpers then read. The result list holds
 * the line shapes first, then the joint outlines, then the column boxes.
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

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*****************************************************************************/
public class FkGlyphHilighter
{
private ForeignKeyGlyph fkGlyph_;

// hilighting of crowfoot glyphs only
private CrowfootGlyphHilighter chdJointHilighter_;
private CrowfootGlyphHilighter parJointHilighter_;

// color for hilighting foreign key columns
private Color color_ = Colors.getBlueHiLightB();

private double zoomLevel_;

public static final int THICKNESS = 4;

/*****************************
 * constructor: FkGlyphHilighter
 *
 */
public FkGlyphHilighter(ForeignKeyGlyph fkGlyph)
{
	fkGlyph_ = fkGlyph;

	// Both joints are cast to CrowfootGlyph, so a joint of any other type makes the constructor
	// throw ClassCastException.
	CrowfootGlyph chdJoint = (CrowfootGlyph) fkGlyph_.getJoint(fkGlyph_.getChildJointName());
	CrowfootGlyph parJoint = (CrowfootGlyph) fkGlyph_.getJoint(fkGlyph_.getParentJointName());

	chdJointHilighter_ = new CrowfootGlyphHilighter(chdJoint);
	parJointHilighter_ = new CrowfootGlyphHilighter(parJoint);
}

/*****************************
 * method: getHilightShapes
 *
 */
public List getHilightShapes(Diagram diagram)
{
	// This must run before the helpers below, because they scale shapes by zoomLevel_ instead of
	// taking the level as an argument.
	zoomLevel_ = diagram.getZoom().getLevel();

	List shapes = new ArrayList();

	shapes.addAll(getThickShapesDisp());
	shapes.addAll(getJointOutlinesDisp());
	shapes.addAll(getFkColumnHiLights(diagram));

	return shapes;
}

/**************************** HELPER FOR getHilightShapes() *********************/

/****************************
 * method: getThickShapesDisp
 *
 */
private List getThickShapesDisp()
{
	List thickShapes = new ArrayList();

	// lines are of type Line2D or Arc2D
	List lines = fkGlyph_.getLines();
	Iterator iter = lines.iterator();
	while (iter.hasNext())
	{
		Shape line = (Shape) iter.next();
		// A shape that is neither a Line2D nor an Arc2D adds nothing. Each line or arc adds three
		// shapes, widest first: thickness 5 in color D, then 3 in C, then 1 in B. For example, a
		// glyph with two lines and one arc gives nine shapes.
		if (line instanceof Line2D)
		{
			Line2D zoomLine = (Line2D) line;
			int j;
			j = 5; thickShapes.add(getThickLine(zoomLine, j, Colors.getBlueHiLightD()));
			j = 3; thickShapes.add(getThickLine(zoomLine, j, Colors.getBlueHiLightC()));
			j = 1; thickShapes.add(getThickLine(zoomLine, j, Colors.getBlueHiLightB()));
		}
		if (line instanceof Arc2D)
		{
			Arc2D zoomArc = (Arc2D) line;
			int j;
			j = 5; thickShapes.add(getThickArcDisp(zoomArc, j, Colors.getBlueHiLightD()));
			j = 3; thickShapes.add(getThickArcDisp(zoomArc, j, Colors.getBlueHiLightC()));
			j = 1; thickShapes.add(getThickArcDisp(zoomArc, j, Colors.getBlueHiLightB()));
		}

	}


	return thickShapes;
}

/*****************************
 * method: getThickArcDisp
 *
 */
private ThickArc getThickArcDisp(Arc2D arc, int thickness, Color color)
{

	// The arc is scaled by the stored zoom level, and the result is cast back to Arc2D before it
	// is wrapped with its thickness and color.
	Arc2D zoomedArc = (Arc2D) Zoomer.zoom(arc, zoomLevel_);
	return new ThickArc(zoomedArc, thickness, color);
}

/*****************************
 * method: getThickLine
 *
 */
private ThickLine getThickLine(Line2D line, int thickness, Color color)
{
	Line2D zoomedLine = (Line2D) Zoomer.zoom(line, zoomLevel_);
	ThickLine thickLine = new ThickLine(zoomedLine, thickness, color);

	return thickLine;
}

/*******************************
 * method: getJointOutlinesDisp
 *
 */
private List getJointOutlinesDisp()
{
	List shapes = new ArrayList();
	// The child joint's outline shapes come before the parent joint's, and both use the same
	// stored zoom level.
	shapes.addAll(chdJointHilighter_.getHilightShapes(zoomLevel_));
	shapes.addAll(parJointHilighter_.getHilightShapes(zoomLevel_));

	return shapes;
}

/***************************
 * method: getFkColumnHiLights
 *
 */
private List getFkColumnHiLights(Diagram diagram)
{
	List shapes = new ArrayList();
	ForeignKey foreignKey = fkGlyph_.getForeignKey();

	Table parTbl = foreignKey.getParTbl();
	List parColNames = foreignKey.getParentColumns();

	Table chdTbl = foreignKey.getChdTbl();
	List chdColNames = foreignKey.getChildColumns();

	// The table glyphs are looked up by the tables' dot notes and cast to DbTableGlyph.
	DbTableGlyph parGlyph = (DbTableGlyph) diagram.getGlyph(parTbl.getDotNote());
	DbTableGlyph chdGlyph = (DbTableGlyph) diagram.getGlyph(chdTbl.getDotNote());

	// The same value of 7 is used for both the arc width and the arc height of each column box.
	int cornerRadius = 7;

	Rectangle2D colRect;
	String parColNm;
	Iterator iter = parColNames.iterator();
	while (iter.hasNext())
	{
		parColNm = (String) iter.next();

		colRect = parGlyph.getColumnBounds(parColNm);
		// A column whose bounds come back null gets no box, so the result may hold fewer boxes
		// than the key has columns.
		if (colRect != null)
		{
			RoundRectangle2D rect = new RoundRectangle2D.Double(colRect.getX(),
									colRect.getY(),
									colRect.getWidth(),
									colRect.getHeight(),
									cornerRadius,
									cornerRadius);
			EnhancedShape eShape = new EnhancedShape(rect, color_);

			shapes.add(eShape);
		}		
	}

	String chdColNm;
	iter = chdColNames.iterator();
	while (iter.hasNext())
	{
		chdColNm = (String) iter.next();

		colRect = chdGlyph.getColumnBounds(chdColNm);
		if (colRect != null)
		{
			RoundRectangle2D rect = new RoundRectangle2D.Double(colRect.getX(),
									colRect.getY(),
									colRect.getWidth(),
									colRect.getHeight(),
									cornerRadius,
									cornerRadius);
			EnhancedShape eShape = new EnhancedShape(rect, color_);

			shapes.add(eShape);
		}
	}

	return shapes;
}

} // end class
