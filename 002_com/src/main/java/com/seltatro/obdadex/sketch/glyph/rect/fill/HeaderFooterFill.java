/*
 * Rectangle fill strategy that splits a rounded rectangle into a header band at the top, a footer
 * band at the bottom and a white background rectangle between them. fill caches the graphics
 * context, rectangle and colour in fields, then doCalcs copies x, width and radius out of that
 * rectangle. The private geometry helpers read those cached fields, so they depend on fill having
 * run first. The header height starts at 24 and can be replaced through setHeaderHeight, and the
 * footer height is always half the header height.
 */
package com.seltatro.obdadex.sketch.glyph.rect.fill;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.glyph.rect.IFontDependentRectangleFill;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.List;

import javafx.scene.canvas.GraphicsContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * fill strategy with a header rect, a footer rect and a white rect in the middle
 */
public final class HeaderFooterFill implements IRectangleFill, IFontDependentRectangleFill {

    @Override
    public void fill(final GraphicsContext g2, final RoundedRectangle roundRect, final Color color, final boolean useGradient) {
        this.roundRect = roundRect;
        this.color = color;
        this.g2 = g2;
	    // doCalcs reads roundRect, so it must come after the assignment above; before any fill
	    // call that field is null.
	    doCalcs();
    }

	@Override
	public void setHeaderHeight(final double headerHeight) {
		// Also changes the footer, whose height is derived from this value on every call.
		this.headerHeight = headerHeight;
	}

	private static final double DEFAULT_HEADER_HEIGHT = 24D;
	private static final double FOOTER_LINE_HEIGHT_FACTOR = 0.5;

	@Override
	public List<EnhancedShape> getFillEShapes(final RoundedRectangle roundRect, final Color color, final boolean
			useGradient, final Point coordSpace) {
		return null;
	}

	private double getFooterHeight() {
        // Example: with the default header height of 24 the footer is 12 high.
        double footerHeight = FOOTER_LINE_HEIGHT_FACTOR * headerHeight;
        return footerHeight;
    }

    private double getHeaderHeight() {
        return headerHeight;
    }

    private RoundedRectangle getFooterRect() {
        // The footer sits flush with the bottom edge: for y 10, height 100 and header 24, y is 110
        // minus 12, giving 98.
        double y = (roundRect.getY() + roundRect.getHeight()) - (getFooterHeight());
        return new RoundedRectangle(x, y, width, getFooterHeight(), radius);
    }

    private RoundedRectangle getHeaderRect() {
        double y = roundRect.getY();
        // The header shares the source rectangle's x, width and corner radius, and starts at its
        // top edge.
        RoundedRectangle headerRect = new RoundedRectangle(x, y, width, getHeaderHeight(), radius);
        return headerRect;
    }

    private Rectangle getBackgroundRect() {
        /*
		 * the white rect "extends into" the footer then, it needs the radius of rounded corner that are located in the footer
         * so that it covers them with white
         */
        
		double topOffset = getHeaderHeight() - radius;
        // Example: y 10, height 100, header 24, radius 6 gives topOffset 18, so y is 28.
        double y = roundRect.getY() + topOffset;
        // With the same numbers the height is 100 - 24 - 12 + 12 = 76, so the rectangle spans 28
        // to 104 and overlaps each band by the radius of 6.
        double height = (roundRect.getHeight() - getHeaderHeight() - getFooterHeight()) + (2 * radius);
        return new Rectangle(x, y, width, height);
    }

    private GraphicsContext g2;
    private RoundedRectangle roundRect;
    private Color color;
    private double radius;
    private double width;
    private double x;
	/**
	 * Keeps its last value across fill calls; only setHeaderHeight changes it.
	 */
	private double headerHeight = DEFAULT_HEADER_HEIGHT;

	private void doCalcs() {
        x = roundRect.getX();
        width = roundRect.getWidth();
        radius = roundRect.getRadius();
    }

    /**
     * Colour of the middle rectangle, independent of the colour passed to fill.
     */
    private final Color BACKGROUND_RECT_COLOR = Colors.WHITE;

	@Override
	public String toString() {
		return DESC_NM;
	}

	@Override
	public Element asXmlElement() {
		Document doc = XmlHelper.getNewDocument();
		// Like the basic strategy, the element lives in a new document and carries only this
		// strategy's name.
		return XmlHelper.createElementSimple(doc, DB_TABLE_RECTANGLE_FILL_XML_NM, this
				.getName());
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void setName(final String newName) {

	}

	public static final String NAME = "HeaderFooterFill";
	public static final String DESC_NM = "Header Gradient Fill";
}
