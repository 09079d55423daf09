package com.seltatro.obdadex.diagram.hilight;

import com.seltatro.coregui.mouse.IRollOverable;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Marks the link under the mouse as rolled over, so the diagram draws its highlight, and tells
 * whether that changed since the last mouse move.
 */
public class FkRolloverCtrl
{
    private boolean doRefresh_ = false;

    /**
     * Sets the mouse-over flag of every rollover link of the diagram: on for the first link that
     * contains the mouse point, off for all others.
     */
    public void highlightLinkUnderPt(Diagram diagram, MouseEvent e)
    {
        // The mouse point is turned into diagram coordinates before hit testing links.
        Point diagramPt = diagram.getDiagramPt(e.getPoint());
        boolean found = false;
        // Reset on every call, so doDiagramRefresh reports only the last mouse move.
        doRefresh_ = false;
        for (Glyph link : diagram.getLinkGlyphs())
        {
            // Links that are not IRollOverable are left alone.
            if (link instanceof IRollOverable)
            {
                IRollOverable rollOverable = (IRollOverable) link;
                // Once a link is found, later links that also contain the point are turned off, so
                // at most one is rolled over; the order of getLinkGlyphs decides which.
                boolean isOver = !found && link.contains(diagramPt);
                found = found || isOver;
                if (rollOverable.isMouseOver() != isOver)
                {
                    rollOverable.setIsMouseOver(isOver);
                    doRefresh_ = true;
                }
            }
        }
    }

    /**
     * True when the last mouse move changed which link is rolled over.
     */
    public boolean doDiagramRefresh()
    {
        return doRefresh_;
    }
}
