package com.seltatro.sketch.core;

import com.seltatro.coreclasses.zoom.Zoomer;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * Glyph locator class, used to find a glyph within the application, given its name etc.
 */
public class GlyphLocator {

    private IDiagramSrv diagramSrv_;


    public static final String HORZ = "Horz";
    public static final String VERT = "Vert";
    public static final int EDGE_BUFFER = 10;

    public GlyphLocator(IDiagramSrv diagramSrv) {
        diagramSrv_ = diagramSrv;
    }

    /**
     * Finds the diagram that contains the given glyph, preferably it would be 'diagram'
     * @param glyphName
     * @param diagram
     * @return null if not found.
     */
    public Diagram getContainingDiagram(String glyphName, Diagram diagram) {
        Diagram foundDiagram = null;
        boolean foundFlag = false;
        // if 'diagram' contains the glyph then just return that.
        if(diagram != null && diagram.hasGlyph(glyphName)) {
            foundDiagram = diagram;
        } else {
            // go through all diagrams in project
            Iterator diagrams = diagramSrv_.getDiagrams().iterator();
            // Stops at the first diagram that has the glyph, so duplicate names resolve to
            // whichever diagram comes first.
            while(diagrams.hasNext() && foundFlag == false) {
                Diagram currDiagram = (Diagram)diagrams.next();
                if(currDiagram.hasGlyph(glyphName)) {
                    foundDiagram = currDiagram;
                    foundFlag = true;
                }
            }
        }
        return foundDiagram;
    }

    /**
     * Estimates the position within the parent diagram scroll panel, to center the view on the glyph (within the diagram).
     * @param glyph glyph to center from. Is assumed to exist within the given diagram.
     * @param diagram glyph exists in this diagram
     * @param viewportSize viewport dimensions.
     * @return the viewport position to apply to the viewport. Ensures it stays within view.
     */
    public Point getViewPosition(Glyph glyph, Diagram diagram, Dimension viewportSize) {
        double zoomLevel = diagram.getZoom().getLevel();
        Rectangle2D diagramBounds = Zoomer.zoom(diagram.getBounds2D(), zoomLevel);
        Rectangle2D glyphBounds = Zoomer.zoom(glyph.getBounds2D(), zoomLevel);
        Point glyphCenter = new Point((int)glyphBounds.getCenterX(), (int)glyphBounds.getCenterY());
        Point glyphTopLeft = new Point((int)glyphBounds.getX(), (int)glyphBounds.getY());
        // Zoom factor, not applied to the view position.
        int zoomFactorX = (int)(zoomLevel * 200);

        // Furthest scroll position, which lets the view go EDGE_BUFFER beyond the diagram edge and
        // never below 0.
        int maxXTmp = (int)diagramBounds.getWidth() - viewportSize.width + EDGE_BUFFER;
        int maxYTmp = (int)diagramBounds.getHeight() - viewportSize.height + EDGE_BUFFER;
        int maxX = Math.max(maxXTmp, 0);
        int maxY = Math.max(maxYTmp, 0);
        double xTmp;
        double yTmp;
        // When the glyph is wider than the viewport, shows its left edge with a margin instead of
        // centering it.
        if((int)glyphBounds.getWidth() > viewportSize.width) {
            xTmp = glyphTopLeft.x - EDGE_BUFFER;
        } else {
            xTmp = glyphCenter.x - 0.5 * viewportSize.width;
        }
        if((int)glyphBounds.getHeight() > viewportSize.height) {
            yTmp = glyphTopLeft.y - EDGE_BUFFER;
        } else {
            yTmp = glyphCenter.y - 0.5 * viewportSize.height;
        }
        // Clamps the result to 0..max: the view never scrolls before the start of the diagram or
        // past maxX/maxY.
        int glyphLeftX = Math.max(0, (int)xTmp);
        int glyphTopY = Math.max(0, (int)yTmp);
        int viewX = Math.min(maxX, glyphLeftX);
        int viewY = Math.min(maxY, glyphTopY);
        return new Point(viewX, viewY);
    }
}
