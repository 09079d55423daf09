package com.seltatro.sketch.j2d;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.sketch.j2d.draw.IDrawable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * A thick line to use for drawing diagonal lines.
 */
public class ThickLine implements IDrawable
{
    /**
     * Constructor
     * @param line 2D line 
     * @param thickness thick integer thickness.
     * @param color color for line.
     */
    public ThickLine(Line2D line, int thickness, Color color)
    {
       line_ = line;
       thickness_ = thickness;
       color_ = color;
    }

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
     * Draw the thick line.
     * @param g2 graphics context
     * @param zoom current zoom state.
     */
    public void draw(Graphics2D g2, Zoom zoom)
    {
        // Paint and stroke are both saved so the thick stroke and color apply only to this line.
        Paint oldPaint = g2.getPaint();
        Stroke oldStroke = g2.getStroke();
        
        g2.setPaint(color_);
        g2.setStroke(GuiHelper.getThickStroke(thickness_));
        // The line is drawn as stored; unlike EnhancedShape the zoom argument is not applied.
        g2.draw(line_);
        
        // Restoring after the draw keeps the caller's graphics state unchanged.
        g2.setPaint(oldPaint);          
        g2.setStroke(oldStroke);        
    }

    private Line2D line_;
    private int thickness_;
    private Color color_;
    private String name;
}
