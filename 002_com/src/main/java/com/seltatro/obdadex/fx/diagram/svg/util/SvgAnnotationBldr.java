/*
 * Builds one SVG text element, in the given document, that shows the diagram's name in black
 * sans-serif at size 12. The text sits at a fixed x and a fixed gap below the bottom edge of the
 * diagram's bounds.
 */
package com.seltatro.obdadex.fx.diagram.svg.util;

import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the annotation text of an exported diagram: the diagram name, written in the margin
 * below the diagram's glyphs.
 */
public class SvgAnnotationBldr {

    private static final int X_POS = 10;
    private static final int Y_GAP = 30;
    private static final int FONT_SIZE = 12;

    private final Document doc;

    public SvgAnnotationBldr(final Document doc) {
        this.doc = doc;
    }

    public Element buildElm(final Diagram diagram) {
        final Rectangle bounds = diagram.getBounds();
        final Element elm = doc.createElement("text");
        XmlHelper.setAttr(elm, "x", X_POS);
        // y is the text's baseline, placed Y_GAP below the bounds' bottom edge. For example,
        // bounds at y 40 with height 500 give y 570.
        XmlHelper.setAttr(elm, "y", bounds.getY() + bounds.getHeight() + Y_GAP);
        elm.setAttribute("font-family", "sans-serif");
        XmlHelper.setAttr(elm, "font-size", FONT_SIZE);
        elm.setAttribute("fill", "rgb(0,0,0)");
        elm.setTextContent(diagram.getName());
        return elm;
    }
}
