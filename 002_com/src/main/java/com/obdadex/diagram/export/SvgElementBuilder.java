/*
 * Converts single Renderable objects into SVG elements of one shared Document, choosing a
 * specialised builder by the renderable's type. Its builders are made once in the constructor and
 * reused for every call. Callers set the glyph being drawn with setCurrentGlyph before building
 * its renderables. That glyph is handed to the rectangle, text, image and header builders, while
 * the line, arc and circle builders get only the renderable.
 */
package com.obdadex.diagram.export;

import com.seltatro.obdadex.draw.render.ArcRenderable;
import com.seltatro.obdadex.draw.render.CircleRenderable;
import com.seltatro.obdadex.draw.render.LineRenderable;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.draw.render.RoundedRectangleRenderable;
import com.seltatro.obdadex.fx.render.ImageRenderable;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.TextRenderable;
import com.seltatro.obdadex.sketch.glyph.HeaderGlyph;
import com.seltatro.obdadex.sketch.xml.svg.bldr.basic.SvgArcBuilder;
import com.seltatro.obdadex.sketch.xml.svg.bldr.basic.SvgCircleBuilder;
import com.seltatro.obdadex.sketch.xml.svg.bldr.basic.SvgLineBuilder;
import com.seltatro.obdadex.sketch.xml.svg.bldr.basic.SvgRectBuilder;
import com.seltatro.obdadex.sketch.xml.svg.bldr.basic.SvgTextBuilder;
import com.seltatro.obdadex.util.LogUtil;

import java.util.Optional;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SvgElementBuilder {

    private final Document doc;
    private final SvgLineBuilder lineBuilder;
    private final SvgArcBuilder arcBuilder;
    private final SvgCircleBuilder circleBuilder;
    private final SvgRectBuilder rectBuilder;
    private final SvgIconBuilder svgIconBuilder;
    private final SvgTextBuilder textBuilder;
    private final SvgHeaderGlyphBuilder headerGlyphBuilder;

    /**
     * Null until setCurrentGlyph is first called; it stays the same across buildElement calls
     * until set again.
     */
    private Glyph currentGlyph;

    public SvgElementBuilder(Document doc) {

        this.doc = doc;

        lineBuilder = new SvgLineBuilder(this.doc);
        arcBuilder = new SvgArcBuilder(this.doc);
        circleBuilder = new SvgCircleBuilder(this.doc);
        rectBuilder = new SvgRectBuilder(this.doc);
        textBuilder = new SvgTextBuilder(this.doc);
        svgIconBuilder = new SvgIconBuilder(this.doc);
        headerGlyphBuilder = new SvgHeaderGlyphBuilder(this.doc);
    }

    /**
     * The cast in each case relies on getType() matching the concrete class; for example, a TEXT
     * renderable must be a TextRenderable or a ClassCastException is thrown. An unlisted type is
     * logged and gives an empty Optional, as does an image without an SVG id, whose builder
     * returns null.
     */
    public Optional<Element> buildElement(Renderable renderable) {

        Element element = null;

        switch (renderable.getType()) {

            case ROUNDED_RECTANGLE:
                RoundedRectangleRenderable roundRectRenderable = (RoundedRectangleRenderable) renderable;
                element = rectBuilder.buildElement(roundRectRenderable, currentGlyph);
                break;
            case TEXT:
                element = textBuilder.buildElement((TextRenderable) renderable, currentGlyph);
                break;
            case IMAGE:
                element = svgIconBuilder.buildElement((ImageRenderable) renderable, currentGlyph);
                break;
            case LINE:
                element = lineBuilder.buildElement((LineRenderable) renderable);
                break;
            case ARC:
                element = arcBuilder.buildElm((ArcRenderable) renderable);
                break;
            case CIRCLE:
                element = circleBuilder.buildElm((CircleRenderable) renderable);
                break;
            // Header renderables are HeaderGlyph objects and expand into a group element with
            // several children rather than a single shape.
            case HEADER:
                element = headerGlyphBuilder.buildElement((HeaderGlyph) renderable, currentGlyph);
                break;
            default:
                LogUtil.logMsg("SVG element builder not defined for: " + renderable.getType());
        }

        return Optional.ofNullable(element);
    }

    public void setCurrentGlyph(Glyph glyph) {
        currentGlyph = glyph;
    }
}
