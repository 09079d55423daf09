/*
 * Describes a rounded rectangle for a renderer, reported as ROUNDED_RECTANGLE. Its geometry and
 * colors are fixed at construction. The stroke width starts at 1 and is the only value that
 * setStrokeWidth can change afterwards. No shape role is overridden, so it reports the null
 * default.
 */
package com.seltatro.obdadex.draw.render;

import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.ui.Color;

/**
 * A rectangle with rounded corners drawn with an outline and a fill; a null color leaves that part out.
 */
public final class RoundedRectangleRenderable implements Renderable
{
    private final RoundedRectangle roundedRectangle;
    private final Color strokeColor;
    private final Color fillColor;
    private int strokeWidth = 1;

    public RoundedRectangleRenderable(RoundedRectangle roundedRectangle, Color strokeColor, Color fillColor)
    {
        this.roundedRectangle = roundedRectangle;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    @Override
    public RenderableType getType()
    {
        return RenderableType.ROUNDED_RECTANGLE;
    }

    public RoundedRectangle getRoundedRectangle()
    {
        return this.roundedRectangle;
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
     * The width is stored without a range check. Because the instance is mutated, every holder of
     * this renderable sees the new width.
     */
    public void setStrokeWidth(int strokeWidth)
    {
        this.strokeWidth = strokeWidth;
    }
}
