/*
 * Draws a drop shadow and a shine for a rounded rectangle as one IDrawable in a diagram's paint
 * order. The stored rectangle is in diagram coordinates and is scaled by the zoom on every draw.
 * The name is only stored and handed back.
 */
package com.seltatro.sketch.j2d.draw;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coreclasses.zoom.Zoomer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Shadow below and right of a rounded rectangle, with a light shine just inside its top and left
 * edges.
 */
public class RoundRectShadow implements IDrawable
{
    private RoundRectangle2D rect_;
    private String name_;

    public RoundRectShadow(RoundRectangle2D rect, String name)
    {
        rect_ = rect;
        name_ = name;
    }

    public String getName()
    {
        return name_;
    }

    public void setName(String name)
    {
        name_ = name;
    }

    /**
     * Three gray passes on the bottom and right of the zoomed rectangle, none when zoomed out,
     * then one white shine pass on the top and left.
     */
    public void draw(Graphics2D g2, Zoom zoom)
    {
        RoundRectangle2D rect = Zoomer.zoom(rect_, zoom.getLevel());
        // The gray passes run only at zoom 1 or more. At 0.5, for example, shadeNo is 0 and only
        // the white shine is drawn.
        int shadeNo = (zoom.getLevel() > .99) ? 3 : 0;
        // Paint and stroke are saved so the caller's graphics state is left as it was found.
        Paint paint = g2.getPaint();
        Stroke stroke = g2.getStroke();

        double cornerWidth = rect.getArcWidth();
        double arcRadius = 0.5 * cornerWidth;
        double minX = rect.getMinX();
        double maxX = rect.getMaxX();
        double minY = rect.getMinY();
        double maxY = rect.getMaxY();

        g2.setPaint(Colors.getGrayLight());
        for (int i = 1; i <= shadeNo; ++i)
        {
            // Pass i moves each shadow line i pixels out and one pixel further along. For i = 1
            // the bottom line runs from minX + arcRadius - 1 to maxX - arcRadius at maxY + 1. For
            // i = 3 it runs from minX + arcRadius + 1 to maxX - arcRadius + 2 at maxY + 3.
            int startOffset = i - 2;
            int endOffset = i - 1;
            g2.draw(new Line2D.Double(minX + arcRadius + startOffset, maxY + i, maxX - arcRadius + endOffset, maxY + i));
            g2.draw(new Line2D.Double(maxX + i, minY + arcRadius + startOffset, maxX + i, maxY - arcRadius + endOffset));
            // The bottom right corner arc, from 270 to 360 degrees, is drawn with a thicker
            // stroke. The caller's stroke is put back before the next pass.
            g2.setStroke(new BasicStroke(1.5f));
            g2.draw(new Arc2D.Double(maxX - cornerWidth + i, maxY - cornerWidth + i, cornerWidth, cornerWidth, 270, 90, Arc2D.OPEN));
            g2.setStroke(stroke);
        }

        g2.setPaint(Color.white);
        // The shine sits one pixel inside the top and left edges. The arc from 90 to 180 degrees
        // closes the top left corner.
        g2.draw(new Line2D.Double(minX + arcRadius + 1, minY + 1, maxX - arcRadius + 1, minY + 1));
        g2.draw(new Line2D.Double(minX + 1, minY + arcRadius + 1, minX + 1, maxY - arcRadius + 1));
        g2.draw(new Arc2D.Double(minX + 1, minY + 1, cornerWidth, cornerWidth, 90, 90, Arc2D.OPEN));
        g2.setPaint(paint);
    }
}
