/*
 * Builds an SVG text element in the builder's document from a text renderable. Its position is the
 * renderable's origin shifted by the current glyph's bounds origin. The font name and size are
 * always written; bold, underline and the fill color are written only when present, and the
 * renderable's text becomes the element content.
 */
package com.seltatro.obdadex.sketch.xml.svg.bldr.basic;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.TextRenderable;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the SVG text of a text renderable, in the renderable's font. The text is drawn relative
 * to its glyph, so the glyph's origin is added to give diagram coordinates.
 */
public class SvgTextBuilder {

    private final Document doc;

    public SvgTextBuilder(final Document doc) {
        this.doc = doc;
    }

    public Element buildElement(final TextRenderable renderable, final Glyph currentGlyph) {
        final Rectangle glyphBounds = currentGlyph.getBounds();
        final Point origin = renderable.getOrigin();
        final Font font = renderable.getFont();
        final Element elm = doc.createElement("text");
        // For example, a glyph whose bounds start at (100, 40) and a text origin of (8, 20) give x
        // = 108 and y = 60. In SVG, y marks the text baseline, not its top.
        XmlHelper.setAttr(elm, "x", glyphBounds.getX() + origin.getX());
        XmlHelper.setAttr(elm, "y", glyphBounds.getY() + origin.getY());
        elm.setAttribute("font-family", font.getName());
        XmlHelper.setAttr(elm, "font-size", font.getSize());
        // A regular font writes no font-weight or text-decoration, so those stay at their SVG
        // defaults.
        if (font.isBold()) {
            elm.setAttribute("font-weight", "bold");
        }
        if (font.isUnderline()) {
            elm.setAttribute("text-decoration", "underline");
        }
        final Color color = renderable.getFillColor();
        // With a null fill color no fill attribute is written, and the text is drawn in SVG's
        // default color.
        if (color != null) {
            elm.setAttribute("fill", "rgb" + color.getRgbCsv());
        }
        // The text is stored as a plain text node. Characters such as "<" are escaped only when
        // the document is serialised.
        elm.setTextContent(renderable.getText());
        return elm;
    }
}
