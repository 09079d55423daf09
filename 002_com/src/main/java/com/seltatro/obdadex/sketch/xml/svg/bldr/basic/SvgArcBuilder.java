package com.seltatro.obdadex.sketch.xml.svg.bldr.basic;

import com.seltatro.obdadex.draw.render.ArcRenderable;
import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.geo.Point;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the SVG path of a quarter arc renderable: from the arc's start to its end, turning
 * anticlockwise on screen as the arc's angles do.
 */
public class SvgArcBuilder {

    private final Document doc;

    public SvgArcBuilder(final Document doc) {
        this.doc = doc;
    }

    public Element buildElm(final ArcRenderable renderable) {
        final Arc arc = renderable.getArc();
        final Point start = arc.getStart();
        final Point end = arc.getEnd();
        final int r = arc.getRadius();
        final Element elm = doc.createElement("path");
        // One radius serves as both rx and ry, so the arc is circular with no axis rotation. The
        // flags 0 0 pick the small arc and the negative-angle sweep, which turns anticlockwise on
        // a y-down screen.
        elm.setAttribute("d", "M " + start.getX() + " " + start.getY()
                + " A " + r + " " + r + " 0 0 0 " + end.getX() + " " + end.getY());
        elm.setAttribute("fill", "none");
        // The stroke width is always 1 here, while lines and circles take the renderable's own
        // thickness.
        SvgStrokeUtil.setStroke(elm, renderable.getStrokeColor(), 1);
        return elm;
    }
}
