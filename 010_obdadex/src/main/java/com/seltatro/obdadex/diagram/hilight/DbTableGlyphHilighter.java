/*
 * Builds the highlight around a table glyph as five nested rounded rectangles drawn around its
 * zoomed bounds. Each rectangle grows by one unit on every side, and their colors run from light
 * gray through blue shades A to D. getHilightShapes sets the zoom level and the zoomed rectangle
 * in fields, and getHiLightRect reads them, so it must be called after them.
 */
package com.seltatro.obdadex.diagram.hilight;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.j2d.EnhancedShape;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

/*****************************************************************************/
public class DbTableGlyphHilighter
{
private DbTableGlyph glyph_;
private Rectangle2D glyphRect_;
private Rectangle2D zoomedRect_;

private double zoomLevel_;

/*****************************
 * method: DbTableGlyphHilighter
 *
 */
public DbTableGlyphHilighter(DbTableGlyph glyph)
{
	glyph_ = glyph;
}

/*****************************
 * method: getHilightShapes
 *
 */
public List getHilightShapes(Diagram diagram)
{
	zoomLevel_ = diagram.getZoom().getLevel();

	glyphRect_ = glyph_.getBounds2D();
	// zoomedRect_ is the base that every highlight rectangle is offset from.
	zoomedRect_ = Zoomer.zoom(glyphRect_, zoomLevel_);

	// nested rounded rects, each one larger with its own color
	List shapes = new ArrayList();

	// i takes the values 0 to 4, so the first rectangle matches the zoomed bounds exactly and the
	// last one is 4 units larger on each side.
	int i = 0;
	shapes.add(getHiLightRect(i++, Colors.getGrayLight()));
	shapes.add(getHiLightRect(i++, Colors.getBlueHiLightA()));
	shapes.add(getHiLightRect(i++, Colors.getBlueHiLightB()));
	shapes.add(getHiLightRect(i++, Colors.getBlueHiLightC()));
	shapes.add(getHiLightRect(i++, Colors.getBlueHiLightD()));

	return shapes;
}

/****************************
 * method: getCornerRadiusDbl
 * 
 * NOTE: converted to double
 */
private double getCornerRadiusDbl()
{
	return (double) glyph_.getCornerRadius();
}

/*****************************
 * method: getHiLightRect
 *
 * i is the increment in the rect dimmension
 */
private EnhancedShape getHiLightRect(int i, Color color)
{
	// For example, with zoomed bounds x=10, y=20, w=100, h=50 and i=2, the rectangle is x=8, y=18,
	// w=104, h=54. Every rectangle uses the glyph's own corner radius, which is not scaled by the
	// zoom.
	RoundRectangle2D rect = new RoundRectangle2D.Double((zoomedRect_.getX() - i),
								(zoomedRect_.getY() - i),
								(zoomedRect_.getWidth() + (2 * i)),
								(zoomedRect_.getHeight() + (2 * i)),
								getCornerRadiusDbl(),
								getCornerRadiusDbl());
	return new EnhancedShape(rect, color);
}

} // end class
