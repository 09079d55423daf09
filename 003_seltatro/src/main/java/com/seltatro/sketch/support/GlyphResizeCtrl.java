package com.seltatro.sketch.support;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.glyph.AnchorGlyph;
import com.seltatro.sketch.interfaces.IResizableGlyph;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A controller for handling glyph resizing.
 * 
 */
public class GlyphResizeCtrl
    {
    public boolean isActive()
        {
        return this.hasActiveAnchor();
        }
    
    public void clear()
        {
        this.activeAnchor = null;
        }
    
    /**
     * User started an anchor.
     * 
     * @param clickedGlyph The glyph user mouse pressed on.
     * @param mousePt The mouse point in 'view' coordinates.
     * @param zoom The zoom level.
     * @return True if the user mouse pressed on an anchor.
     */
    public boolean checkAnchorActivated(Glyph clickedGlyph, Point mousePt,
                                        Zoom zoom)
        {
        // Once an anchor is active it stays active until clear() is called, whatever glyph is
        // clicked.
        if (this.hasActiveAnchor())
            {
            return true;
            }

        // Else check.
        if (clickedGlyph == null)
            {
            return false;
            }
        if (clickedGlyph instanceof IResizableGlyph)
            {
            // Convert mousePt to diagram coordinates.
            IResizableGlyph resizableGlyph = (IResizableGlyph) clickedGlyph;
            // Anchors are hit-tested in diagram coordinates, so the view point is divided by the
            // zoom first.
            Point diagramPt = this.getDiagramPt(mousePt, zoom);
            // A null result means no anchor was hit, leaving the controller inactive.
            this.activeAnchor = resizableGlyph.getSelectedAnchor(diagramPt);
            }
        return this.hasActiveAnchor();
        }
    
    /**
     * Helper method for resizing a glyph.
     * 
     * @param firstGlyph The glyph to be resized.
     * @param mousePt The current mouse position in view coordinates.
     * @param zoom The zoom at which to perform the resize.
     */
    public void resizeGlyph(Glyph firstGlyph, Point mousePt, Zoom zoom)
        {
        // Non-resizable glyphs are ignored. The resize rectangle is built from the active anchor,
        // so this should follow a successful checkAnchorActivated.
        if (firstGlyph instanceof IResizableGlyph)
            {
            IResizableGlyph resizableGlyph = (IResizableGlyph) firstGlyph;
            Point diagramPt = this.getDiagramPt(mousePt, zoom);
            Rectangle r = resizableGlyph.getResizeRect(
                this.activeAnchor, diagramPt);
            resizableGlyph.resize(r);
            }
        }
    
    private boolean hasActiveAnchor()
        {
        return (this.activeAnchor != null);
        }
    
    private Point getDiagramPt(Point mousePt, Zoom zoom)
        {
        return Zoomer.unZoom(mousePt, zoom.getLevel());
        }
    
    // Member data.
    private AnchorGlyph activeAnchor;
    }// end GlyphResizeCtrl
