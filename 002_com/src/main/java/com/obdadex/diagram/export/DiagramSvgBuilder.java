/*
 * Turns a Diagram into an SVG DOM element. createSvgElement stores the diagram and gets a root
 * element and its owning Document from SvgDocumentBuilder. It then appends a defs element, then
 * one element per drawable part of each glyph, and finally an annotation element. The doc and
 * diagram fields are shared state read by every private helper, so createDocument has to run
 * before anything that builds elements. Each glyph's renderables are converted by
 * SvgElementBuilder, which also needs to know which glyph they belong to.
 */
package com.obdadex.diagram.export;

import com.seltatro.obdadex.diagram.StaticDiagramDrawer;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.fx.diagram.svg.elmBldr.SvgDocumentBuilder;
import com.seltatro.obdadex.fx.diagram.svg.elmBldr.SvgIconDefsBuilder;
import com.seltatro.obdadex.fx.diagram.svg.util.SvgAnnotationBldr;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DiagramSvgBuilder {

    private Document doc;
    private Element svgElement;
    private Diagram diagram;

    public Element createSvgElement(Diagram diagram) {
        this.diagram = diagram;

        createDocument();
        addDiagramElements();

        return svgElement;
    }

    private void addDiagramElements() {

        svgElement.appendChild(getDefsElm());

        for (Element elm : getGlyphElements()) {

            svgElement.appendChild(elm);
        }
    }

    private void createDocument() {

        SvgDocumentBuilder docBuilder = new SvgDocumentBuilder();
        svgElement = docBuilder.buildElm(diagram);
        doc = docBuilder.getDoc();
    }

    private List<Element> getGlyphElements() {

        StaticDiagramDrawer staticDiagramDrawer = new StaticDiagramDrawer();

        List<Glyph> glyphs = staticDiagramDrawer.drawGlyphs(diagram);
        SvgElementBuilder svgElementBuilder = new SvgElementBuilder(doc);

        List<Element> elements = new ArrayList<>();

        for (Glyph glyph : glyphs) {

            // The glyph is set before its renderables because rectangle, text, image and header
            // elements are built with the current glyph passed in; renderables with no SVG mapping
            // come back empty and are skipped.
            svgElementBuilder.setCurrentGlyph(glyph);

            for (Renderable renderable : glyph.getRenderables()) {

                svgElementBuilder.buildElement(renderable).ifPresent(element -> elements.add(element));
            }
        }

        // The annotation is appended last, so it follows every glyph element in the root.
        elements.add(getAnnotationElm());

        return elements;
    }

    private Element getDefsElm() {
        Element elmDefs = XmlHelper.createElementSimple(doc, "defs", "");
        addIconElms(elmDefs);

        return elmDefs;
    }

    /**
     * Create the SVG element for the annotation text
     * @return An annotation element ready to be appended to the diagram
     */
    private Element getAnnotationElm() {
        SvgAnnotationBldr bldr = new SvgAnnotationBldr(doc);
        return bldr.buildElm(diagram);
    }

    private void addIconElms(Element elmParent) {

        SvgIconDefsBuilder iconBldr = new SvgIconDefsBuilder(doc, diagram);
        elmParent.appendChild(iconBldr.buildElm());
    }

}
