/*
 * Reads a diagram's stored glyphs and links, and a RenderConfig, out of an XML DOM element.
 */
package com.seltatro.obdadex.sketch.core;

import java.util.List;

import org.w3c.dom.Element;

public interface IGlyphStore
{
    public List getStoredGlyphs(Element rootElem, Diagram diagram);
    public RenderConfig getRenderConfig(Element rootElem);
    
    public List getStoredLinks(Element rootElem, Diagram diagram);

}
