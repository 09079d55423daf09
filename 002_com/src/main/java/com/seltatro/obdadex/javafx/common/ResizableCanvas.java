/*
 * A JavaFX canvas that takes its size from the parent layout. Because isResizable returns true,
 * the parent calls resize, which sets the canvas width and height directly. The preferred size
 * reports the current size and the minimum is fixed at 40 on both axes. fillCanvas paints a white
 * rectangle the size of the canvas through the shared renderer at the reference zoom.
 */
package com.seltatro.obdadex.javafx.common;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.render.RectangleRenderable;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.fx.render.FxRenderer;
import com.seltatro.obdadex.ui.zoom.Zoom;

import javafx.scene.canvas.Canvas;

/**
 * A resizable canvas.
 */
public class ResizableCanvas extends Canvas
{
    private final static Color FILL_COLOR = Colors.WHITE;

    /**
     * Fill the whole canvas with the fill colour.
     */
    public void fillCanvas()
    {
        // The casts truncate fractional sizes; for example, a width of 100.7 gives a
        // 100-pixel-wide rectangle.
        Rectangle rectangle = new Rectangle((int) this.getWidth(), (int) this.getHeight());
        RectangleRenderable rectangleRenderable = new RectangleRenderable(rectangle, null, FILL_COLOR);
        FxRenderer.render(this.getGraphicsContext2D(), rectangleRenderable, Zoom.REFERENCE_ZOOM);
    }

    @Override
    public boolean isResizable()
    {
        return true;
    }

    @Override
    public void resize(double width, double height)
    {
        // Resizing only changes the drawing surface; nothing is painted here, so any fill must
        // come from a separate fillCanvas call.
        this.setWidth(width);
        this.setHeight(height);
    }

    /**
     * Reporting the current size as preferred lets the canvas keep whatever size layout last gave
     * it.
     */
    public double prefWidth(double height)
    {
        return this.getWidth();
    }
    public double prefHeight(double width)
    {
        return this.getHeight();
    }
    /**
     * A floor of 40 keeps the layout from shrinking the canvas below that size on either axis.
     */
    public double minHeight(double width) { return 40; }
    public double minWidth(double height)
    {
        return 40;
    }
}
