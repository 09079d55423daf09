package com.seltatro.sketch.j2d;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.sketch.j2d.draw.IDrawable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

/**
 * A basic class that combines a shape and a color. Useful for drawing e.g
 * selection hilights that are basically an overlay shape.
 */
public class EnhancedShape implements IDrawable
{
    /**
     * Create with a shape and color.
     * @param shape the icon shape
     * @param color color
     */
    public EnhancedShape(Shape shape, Color color)
    {
        shape_=shape;
        color_=color;
    }

    /**
     * Get the locally stored shape. Note that it is unzoomed,
     * we do not store a zoomed version.
     * @return shape
     */
    public Shape getShape(){return shape_;}

    /**
     * Get the name, just a basic label for misc use.
     * @return the name.
     */
    public String getName(){return name;}

    /**
     * Set the name, a basic label.
     * @param newName name to set.
     */
    public void setName(String newName){name=newName;}
    
    /**
     * Draw, an enhanced shape that we are not expecting to
     * change colors dynamically. E.g a hilight effect.
     * @param g2 graphics context
     * @param zoom current zoom state.
     */
    public void draw(Graphics2D g2, Zoom zoom)
    {
        // Only the display copy is zoomed, so the stored shape stays in model units and zooming
        // again never compounds.
        Shape zoomedShape = Zoomer.zoomDisp(shape_,zoom);

        // Paint is saved and restored so the overlay color does not leak into whatever the caller
        // draws next.
        Paint oldPaint = g2.getPaint();
        g2.setPaint(color_);
        g2.draw(zoomedShape);
        g2.setPaint(oldPaint);          
    }
   
    private Shape shape_;
    /**
     * Stays black only if a subclass or later code skips the constructor, since the constructor
     * always overwrites it.
     */
    private Color color_=Color.BLACK;
    private String name;
    
}
