/*
 * Implements the Renderer contract for a JavaFX GraphicsContext supplied through setGraphics,
 * together with a RenderConfig. renderShapes walks a mixed list and routes each element by its
 * runtime type to a matching render overload. Glyphs pass through a second type switch in
 * renderGlyphDisp. renderShading works out a three-step shadow band along the bottom and right of
 * a rounded rectangle, and a one-unit shine band along its top and left.
 */
package com.seltatro.obdadex.sketch.j2d;

import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.geo.ArcOrientation;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.geo.Shape;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.GlyphBox;
import com.seltatro.obdadex.sketch.core.GlyphImageOld;
import com.seltatro.obdadex.sketch.core.GlyphSeperator;
import com.seltatro.obdadex.sketch.core.GlyphTextLine;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.core.Renderer;
import com.seltatro.obdadex.sketch.interfaces.IPreImagedGlyph;

import java.util.Iterator;
import java.util.List;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.paint.Paint;

public class J2dRenderer implements Renderer{
	/**
	 * Graphics context to draw into; it stays null until setGraphics is called.
	 */
	private GraphicsContext g2_;
	private RenderConfig renderConfig_;

	/**
	 * Fails fast when no graphics context has been supplied through setGraphics.
	 */
	private void validateInputs() throws IllegalArgumentException {
		if (g2_ == null)
			throw new IllegalArgumentException("g2 can not be null.");
	}

	@Override
	public void render(Glyph glyph) {

	}

	/**
	 * The list is raw, so its elements may be of any type. The first matching instanceof branch
	 * wins, and elements that match none, null included, are skipped without error. Glyph is
	 * tested first, so anything that is a Glyph goes through renderGlyphDisp rather than the later
	 * branches.
	 */
	public void renderShapes(final List shapes){
		Iterator it = shapes.iterator();
		Object obj;
		while (it.hasNext()) {
			obj = it.next();

			if (obj instanceof Glyph)
				renderGlyphDisp((Glyph) obj);

			else if (obj instanceof EnhancedShape)
				render((EnhancedShape) obj);

			else if (obj instanceof ThickLine)
				render((ThickLine) obj);

			else if (obj instanceof ThickArc)
				render((ThickArc) obj);

			else if (obj instanceof GlyphTextLine)
				render((GlyphTextLine) obj);

			else if (obj instanceof Shape)

				render((Shape) obj);
		}
	}

	/**
	 * IPreImagedGlyph is tested first, so a glyph that is also a text line or a box is rendered as
	 * a pre-imaged glyph. Glyphs of none of the listed kinds are ignored.
	 */
	private void renderGlyphDisp(Glyph dispGlyph){
		if (dispGlyph instanceof IPreImagedGlyph)
			render((IPreImagedGlyph) dispGlyph);

		else if (dispGlyph instanceof GlyphTextLine)
			render((GlyphTextLine) dispGlyph);

		else if (dispGlyph instanceof GlyphBox)
			render((GlyphBox) dispGlyph);

		else if (dispGlyph instanceof GlyphImageOld)
			render((GlyphImageOld) dispGlyph);

		else if (dispGlyph instanceof GlyphSeperator)
			render((GlyphSeperator) dispGlyph);
	}


	public void render(IPreImagedGlyph preGlyph) {

	}

	private void render(GlyphTextLine textLine) {

	}



	public void render(GlyphBox box) {

	}

	public void render(GlyphImageOld glyphImage) {

	}

	private void render(GlyphSeperator sep) {

	}

	private void render(EnhancedShape enhancedShape) {

	}

	private void render(ThickLine thickLine){

	}

	private void render(ThickArc thickArc){

	}

	private void render(Shape shape){

	}

	private void render(Image image, Point point){

	}

	@Override
	public Rectangle getStringBounds(GlyphTextLine textGlyph) {
		return null;
	}

	/**
	 * Draw rounded rectangle shaped shading for rectangle which is a rounded rectangle.
	 * @param rect rectangle to be drawn.
	 */
	@Override
	public void renderShading(RoundedRectangle rect) {
		int level = 3;
		Paint oldPaint = null;

		Line line;
		Line lineVertical;
		Arc arcBottom = null;

		// The rectangle's radius is the corner width it is filled with (the arc width of
		// RoundedRectangleRenderer), so halfR is the radius of each corner.
		double r = rect.getRadius();
		double halfR = 0.5 * r;

		double minX = rect.getMinX();
		double maxX = rect.getMaxX();
		double minY = rect.getMinY();
		double maxY = rect.getMaxY();

		// Each step i moves the bottom line down by i and the right line right by i, while the
		// line ends shift by i-2 and i-1. With minX 0, maxX 100, maxY 50 and r 10 (halfR 5), step
		// 1 gives the bottom line (4,51)-(95,51) and step 3 gives (6,53)-(97,53).
		for (int i = 1; i <= level; i++) {
			int startOffset = i - 2;
			int endOffset = i - 1;

			line = new Line(minX + halfR + startOffset, maxY + i,

					maxX - halfR + endOffset, maxY + i);
			lineVertical = new Line(maxX + i, minY + halfR + startOffset, maxX + i,

					maxY - halfR + endOffset);
			arcBottom = new Arc(maxX - r + i, maxY - r + i, r, ArcOrientation.SOUTH_EAST,

					null);
		}

		// The shine edges sit one unit inside the top and left borders, starting halfR in from
		// each corner.
		line = new Line(minX + halfR + 1, minY + 1,

				maxX - halfR + 1, minY + 1);

		lineVertical = new Line(minX + 1, minY + halfR + 1,

				minX + 1, maxY - halfR + 1);

		arcBottom = new Arc(minX + 1, minY + 1, r, ArcOrientation.NORTH_WEST,

				null);
	}

	@Override
	public void setRenderConfig(RenderConfig renderConfig) {
		renderConfig_ = renderConfig;

	}

	/**
	 * Set graphics object used to render.
	 * @param g2 graphics object used to render.
	 */
	public void setGraphics(GraphicsContext g2) {
		g2_ = g2;
	}


	@Override
	public RenderConfig getRenderConfig() {
		return renderConfig_;
	}

}
