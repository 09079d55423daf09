/*
 * Describes a rectangle for a renderer, reported as RECTANGLE. Its geometry and colors are fixed
 * at construction. The stroke width is its one mutable value: it starts at 1 and is changed only
 * through setStrokeWidth. It has no shape role, so it takes the null default.
 */
package com.seltatro.obdadex.draw.render;

import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;

/**
 * A rectangle drawn with an outline and a fill; a null color leaves that part out.
 */
public final class RectangleRenderable implements Renderable
{
    private final Rectangle rectangle;
    private final Color strokeColor;
    private final Color fillColor;
    private int strokeWidth = 1;

    public RectangleRenderable(Rectangle rectangle, Color strokeColor, Color fillColor)
    {
        this.rectangle = rectangle;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    @Override
    public RenderableType getType()
    {
        return RenderableType.RECTANGLE;
    }

    public Rectangle getRectangle()
    {
        return this.rectangle;
    }

    public Color getStrokeColor()
    {
        return this.strokeColor;
    }

    public Color getFillColor()
    {
        return this.fillColor;
    }

    public int getStrokeWidth()
    {
        return this.strokeWidth;
    }

    /**
     * There is no range check. Because this mutates the instance, every holder of a shared
     * renderable sees the new width.
     */
    public void setStrokeWidth(int strokeWidth)
    {
        this.strokeWidth = strokeWidth;
    }
}
