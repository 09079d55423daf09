/*
 * Declares reading a diagram's stored glyphs, links and render configuration from its DOM element.
 */
package com.seltatro.sketch.core;

import java.util.List;

import org.w3c.dom.Element;

public interface IGlyphStore {

    public List getStoredGlyphs(Element elmDiagram, Diagram diagram);
    public RenderConfig getRenderConfig(Element elmDiagram);
    public List getStoredLinks(Element elmDiagram);
}
