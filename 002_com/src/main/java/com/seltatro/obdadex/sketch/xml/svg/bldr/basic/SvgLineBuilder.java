/*
 * Builds an SVG line element in the builder's document from a line renderable. Both end points are
 * copied unchanged, SvgStrokeUtil writes the colour and thickness, and a dashed renderable also
 * gets a dash pattern.
 */
package com.seltatro.obdadex.sketch.xml.svg.bldr.basic;

import com.seltatro.obdadex.draw.render.LineRenderable;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the SVG line of a line renderable, in diagram coordinates.
 */
public class SvgLineBuilder {

    private final Document doc;

    public SvgLineBuilder(final Document doc) {
        this.doc = doc;
    }

    public Element buildElement(final LineRenderable renderable) {
        final Line line = renderable.getLine();
        final Element elm = doc.createElement("line");
        XmlHelper.setAttr(elm, "x1", line.getX1());
        XmlHelper.setAttr(elm, "y1", line.getY1());
        XmlHelper.setAttr(elm, "x2", line.getX2());
        XmlHelper.setAttr(elm, "y2", line.getY2());
        SvgStrokeUtil.setStroke(elm, renderable.getStrokeColor(), renderable.getThickness());
        if (renderable.getIsDashed()) {
            // "4,4" draws a dash of four user units, then a gap of four units, repeated along the
            // line. Without the flag no dash array is written, so the line stays solid.
            elm.setAttribute("stroke-dasharray", "4,4");
        }
        return elm;
    }
}
