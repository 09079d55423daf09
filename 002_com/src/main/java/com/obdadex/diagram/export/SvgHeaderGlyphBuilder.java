/*
 * Builds the SVG for an entity header as a `g` group holding a rounded rectangle, a plain
 * rectangle and the title text, each produced by the basic rect and text builders from the
 * HeaderGlyph's own renderables. buildElement stores the header and its glyph in fields that the
 * three helpers read, so the helpers only work after buildElement has set them.
 */
package com.obdadex.diagram.export;

import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.glyph.HeaderGlyph;
import com.seltatro.obdadex.sketch.xml.svg.bldr.basic.SvgRectBuilder;
import com.seltatro.obdadex.sketch.xml.svg.bldr.basic.SvgTextBuilder;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SvgHeaderGlyphBuilder {

    private final Document doc;
    private Glyph currentGlyph;
    private HeaderGlyph headerGlyph;

    public SvgHeaderGlyphBuilder(Document doc) {
        this.doc = doc;
    }

    public Element buildElement(HeaderGlyph headerGlyph, Glyph currentGlyph) {

        this.headerGlyph = headerGlyph;
        this.currentGlyph = currentGlyph;

        // Create a `g` element containing the header
        Element elmGroup = XmlHelper.createElementSimple(doc, "g", "");

        // SVG paints children in document order, so the title text, appended last, is drawn on top
        // of both rectangles.
        elmGroup.appendChild(getRoundRectElement());
        elmGroup.appendChild(getRectElement());
        elmGroup.appendChild(getTextElm());

        return elmGroup;
    }

    private Element getRoundRectElement() {

        SvgRectBuilder svgRectBldr = new SvgRectBuilder(doc);
        return svgRectBldr.buildElement(headerGlyph.getRoundedRectangleRenderable(), currentGlyph);
    }

    private Element getRectElement() {

        SvgRectBuilder svgRectBldr = new SvgRectBuilder(doc);
        return svgRectBldr.buildElement(headerGlyph.getRectangleRenderable(), currentGlyph);
    }

    /**
     * Creates the entity title
     *
     * @return the title text element
     */
    private Element getTextElm() {

        SvgTextBuilder textBldr = new SvgTextBuilder(doc);
        return textBldr.buildElement(headerGlyph.getTextRenderable(), currentGlyph);
    }
}
