package com.seltatro.obdadex.sketch.glyph.rect.fill;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.file.xml.abstractions.IXmlable;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;

import java.util.List;

import javafx.scene.canvas.GraphicsContext;

/**
 * the strategy used when drawing the header, footer etc of a {@link com.seltatro.obdadex.sketch.glyph
 * .rect.IRectangleGlyph}
 */
public interface IRectangleFill extends IXmlable {


	/**
	 * @param roundRect the current rectangle for the rect glyph (the rectangle that is bounds)
	 * @param useGradient reflects the useGradient flag of the {@link com.seltatro.obdadex.sketch.glyph
	 *                    .rect.IRectangleGlyph} implementation
	 */
    void fill(final GraphicsContext g2, final RoundedRectangle roundRect, final Color color, final boolean useGradient);

	/**
	 * gets the specific shapes that are needed to render this particular strategy.
	 * coordSpace is to convert the coords to a
	 * coordinate space eg the relevant parent {@link com.seltatro.obdadex.sketch.core.Diagram}
	 */
	List<EnhancedShape> getFillEShapes(final RoundedRectangle roundRect, final Color color, final boolean
			useGradient, final Point coordSpace);



	/**
	 * Element name shared by all fills for their XML form; the fill name goes inside it.
	 */
	String DB_TABLE_RECTANGLE_FILL_XML_NM = "DbTableRectangleFill";

	/**
	 * Fills that do not depend on the font may ignore this call.
	 */
	void setHeaderHeight(final double fontLineHeight);
}
