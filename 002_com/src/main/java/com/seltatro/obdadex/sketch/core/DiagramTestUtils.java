/*
 * Hands a diagram to a new StaticDiagramDrawer so tests can have its glyphs drawn.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.diagram.StaticDiagramDrawer;

public class DiagramTestUtils {

    public static void renderDiagram(Diagram diagram){
        StaticDiagramDrawer diagrammableOrderer = new StaticDiagramDrawer();
        diagrammableOrderer.drawGlyphs(diagram);
    }
}
