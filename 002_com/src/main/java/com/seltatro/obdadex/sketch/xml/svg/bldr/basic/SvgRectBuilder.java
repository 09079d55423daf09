/*
 * Builds SVG rect elements in the builder's document from plain and rounded rectangle renderables.
 * Both public methods first call buildRect, which shifts the position by the current glyph's
 * bounds origin. A rounded rectangle then gets its corner radius, and setColors writes the fill
 * and the stroke last. The glyph must be the one whose bounds the renderable's coordinates are
 * relative to.
 */
package com.seltatro.obdadex.sketch.xml.svg.bldr.basic;

import com.seltatro.obdadex.draw.render.RectangleRenderable;
import com.seltatro.obdadex.draw.render.RoundedRectangleRenderable;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the SVG rect of a (rounded) rectangle renderable. The renderable is drawn relative to its
 * glyph, so the glyph's origin is added to give diagram coordinates.
 */
public class SvgRectBuilder {

    private final Document doc;

    public SvgRectBuilder(final Document doc) {
        this.doc = doc;
    }

    /**
     * The corner radius is written after buildRect has made the element, so the plain and rounded
     * cases share the position logic.
     */
    public Element buildElement(final RoundedRectangleRenderable renderable, final Glyph currentGlyph) {
        final RoundedRectangle rect = renderable.getRoundedRectangle();
        final Element elm = this.buildRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), currentGlyph);
        // The same radius goes into rx and ry, so each corner is a circular quarter rather than an
        // elliptical one.
        XmlHelper.setAttr(elm, "rx", rect.getRadius());
        XmlHelper.setAttr(elm, "ry", rect.getRadius());
        this.setColors(elm, renderable.getStrokeColor(), renderable.getFillColor(), renderable.getStrokeWidth());
        return elm;
    }

    public Element buildElement(final RectangleRenderable renderable, final Glyph currentGlyph) {
        final Rectangle rect = renderable.getRectangle();
        final Element elm = this.buildRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), currentGlyph);
        this.setColors(elm, renderable.getStrokeColor(), renderable.getFillColor(), renderable.getStrokeWidth());
        return elm;
    }

    /**
     * Only the position is offset by the glyph's origin; the width and height are copied
     * unchanged.
     */
    private Element buildRect(final int x, final int y, final int width, final int height, final Glyph currentGlyph) {
        final Rectangle glyphBounds = currentGlyph.getBounds();
        final Element elm = doc.createElement("rect");
        // For example, a glyph whose bounds start at (100, 40) and a rectangle at (5, 10) give x =
        // 105 and y = 50.
        XmlHelper.setAttr(elm, "x", glyphBounds.getX() + x);
        XmlHelper.setAttr(elm, "y", glyphBounds.getY() + y);
        XmlHelper.setAttr(elm, "width", width);
        XmlHelper.setAttr(elm, "height", height);
        return elm;
    }

    /**
     * A null fill leaves the rect unfilled; a null stroke leaves the SVG default.
     */
    private void setColors(final Element elm, final Color strokeColor, final Color fillColor, final int strokeWidth) {
        if (fillColor == null) {
            // SVG fills a rect black when no fill is given, so a null fill color must be written
            // out as "none".
            elm.setAttribute("fill", "none");
        } else {
            elm.setAttribute("fill", "rgb" + fillColor.getRgbCsv());
            // The color's alpha is written separately as a decimal fill opacity, so a
            // part-transparent fill stays part-transparent in the SVG.
            elm.setAttribute("fill-opacity", String.valueOf(fillColor.getAlphaAsDecimal()));
        }
        // The stroke is set after the fill. The width is written even when the stroke color is
        // null.
        SvgStrokeUtil.setStroke(elm, strokeColor, strokeWidth);
    }
}
