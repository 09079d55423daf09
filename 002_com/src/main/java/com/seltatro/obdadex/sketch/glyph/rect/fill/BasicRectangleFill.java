/*
 * Rectangle fill strategy that represents the whole rounded rectangle as one solid shape in a
 * single colour. getFillEShapes can shift the rectangle into a caller-supplied coordinate space
 * and wraps the result in a one-element list. asXmlElement builds its element from the shared
 * DB_TABLE_RECTANGLE_FILL_XML_NM tag and this strategy's name.
 */
package com.seltatro.obdadex.sketch.glyph.rect.fill;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.core.GeometryHelper;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.canvas.GraphicsContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * basic fill strategy that fills completely
 */
public final class BasicRectangleFill implements IRectangleFill {
	@Override
	public void fill(final GraphicsContext g2, final RoundedRectangle roundRect, final Color color, final boolean
			useGradient) {

	}

	@Override
	public Element asXmlElement() {
		// Each call builds its element in a new document, so the returned element is owned by that
		// document rather than the caller's.
		Document doc = XmlHelper.getNewDocument();
		Element elm = XmlHelper.createElementSimple(doc, DB_TABLE_RECTANGLE_FILL_XML_NM, this
				.getName());
		return elm;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void setName(String newName) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String toString() {
		return DESC_NM;
	}

	/**
	 * NAME is what getName returns and what asXmlElement writes; DESC_NM is only the display text
	 * returned by toString.
	 */
	public static final String NAME = "BasicRectangleFill";
	public static final String DESC_NM = "Full Gradient Fill";

	@Override
	public List<EnhancedShape> getFillEShapes(final RoundedRectangle roundRect, final Color color, final boolean
			useGradient, final Point coordSpace) {
		// With a null coordSpace the same rectangle reference is placed in the shape, not a moved
		// one.
		RoundedRectangle rectOut = roundRect;
		// convert into the given coordinate space
		if (coordSpace != null) {
			rectOut = GeometryHelper.move(roundRect, coordSpace);
		}
		List<EnhancedShape> eShapes = new ArrayList<>();
		// The two-argument EnhancedShape constructor applies color to both fill and stroke;
		// useGradient is not passed on.
		eShapes.add(new EnhancedShape(rectOut, color));
		return eShapes;
	}

	@Override
	public void setHeaderHeight(final double fontLineHeight) {

	}
}
