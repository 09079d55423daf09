package com.seltatro.sketch.interfaces;

import com.seltatro.sketch.glyph.AnchorGlyph;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * A glyph that the user resizes by dragging one of its anchors.
 */
public interface IResizableGlyph
{
    /**
     * The anchor at the given point, in diagram coordinates, or null when there is none.
     */
    public AnchorGlyph getSelectedAnchor(Point2D p);

    /**
     * New bounds of the glyph when the given anchor is dragged to dragPt.
     */
    public Rectangle getResizeRect(AnchorGlyph selectAnchor, Point dragPt);

    /**
     * Takes the full new bounds, not a delta.
     */
    public void resize(Rectangle newRect);
}
