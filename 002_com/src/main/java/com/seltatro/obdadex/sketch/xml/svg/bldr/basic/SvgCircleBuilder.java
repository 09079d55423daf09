/*
 * Builds an SVG circle element in the builder's document from a circle renderable. The centre and
 * radius are copied unchanged, the interior is left empty, and SvgStrokeUtil writes the stroke
 * colour and the renderable's own thickness.
 */
package com.seltatro.obdadex.sketch.xml.svg.bldr.basic;

import com.seltatro.obdadex.draw.render.CircleRenderable;
import com.seltatro.obdadex.element.geo.Circle;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the SVG circle (outline only) of a circle renderable, in diagram coordinates.
 */
public class SvgCircleBuilder {

    private final Document doc;

    public SvgCircleBuilder(final Document doc) {
        this.doc = doc;
    }

    public Element buildElm(final CircleRenderable renderable) {
        final Circle circle = renderable.getCircle();
        final Element elm = doc.createElement("circle");
        XmlHelper.setAttr(elm, "cx", circle.getCenter().getX());
        XmlHelper.setAttr(elm, "cy", circle.getCenter().getY());
        XmlHelper.setAttr(elm, "r", circle.getRadius());
        // SVG fills a circle black by default, so "none" must be set for only the outline to show.
        elm.setAttribute("fill", "none");
        SvgStrokeUtil.setStroke(elm, renderable.getStrokeColor(), renderable.getThickness());
        return elm;
    }
}
