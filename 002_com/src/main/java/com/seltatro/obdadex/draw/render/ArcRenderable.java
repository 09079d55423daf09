package com.seltatro.obdadex.draw.render;

import com.seltatro.obdadex.diagram.ShapeRole;
import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.ui.Color;

/**
 * A quarter circle arc drawn in a stroke color; its shape role is the arc's own.
 */
public final class ArcRenderable implements Renderable
{
    private final Arc arc;
    private final Color strokeColor;

    /**
     * Kept by reference; neither argument is checked.
     */
    public ArcRenderable(Arc arc, Color strokeColor)
    {
        this.arc = arc;
        this.strokeColor = strokeColor;
    }

    @Override
    public RenderableType getType()
    {
        return RenderableType.ARC;
    }

    public Arc getArc()
    {
        return this.arc;
    }

    public Color getStrokeColor()
    {
        return this.strokeColor;
    }

    @Override
    public ShapeRole getShapeRole()
    {
        // Read from the arc on every call rather than stored, so the arc must not be null.
        return this.arc.getShapeRole();
    }
}
