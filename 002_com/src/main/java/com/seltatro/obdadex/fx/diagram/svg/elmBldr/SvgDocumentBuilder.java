package com.seltatro.obdadex.fx.diagram.svg.elmBldr;

import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates the SVG document of a diagram and its root svg element, sized to the diagram's glyphs
 * plus the canvas margin. The other SVG builders create their elements in this document.
 */
public class SvgDocumentBuilder {

    public static final String SVG_NS = "http://www.w3.org/2000/svg";
    public static final String XLINK_NS = "http://www.w3.org/1999/xlink";
    private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

    private Document doc;

    public Element buildElm(final Diagram diagram) {
        // Each call starts a new document. Elements from an earlier call belong to the old
        // document and cannot be appended to this one.
        doc = XmlHelper.getNewDocument();
        final Element elmSvg = doc.createElement("svg");
        // Namespace declarations are set in the xmlns namespace, so they are written out as
        // declarations and not as plain attributes.
        elmSvg.setAttributeNS(XMLNS_NS, "xmlns", SVG_NS);
        // The icon "use" elements point into the defs through xlink:href.
        elmSvg.setAttributeNS(XMLNS_NS, "xmlns:xlink", XLINK_NS);
        elmSvg.setAttribute("version", "1.1");
        // Width and height include the canvas margin, so the annotation text written below the
        // glyphs still falls inside the image.
        XmlHelper.setAttr(elmSvg, "width", diagram.getWidthWithMargin());
        XmlHelper.setAttr(elmSvg, "height", diagram.getHeightWithMargin());
        doc.appendChild(elmSvg);
        return elmSvg;
    }

    /** The document of the last buildElm call, null before it. */
    public Document getDoc() {
        return doc;
    }
}
