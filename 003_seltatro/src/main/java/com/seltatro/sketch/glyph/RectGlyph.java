/*
 * Paints a rounded rectangle filled with a background colour, as a gradient by default, and
 * outlined in gray, restoring the caller's paint afterwards.
 */
package com.seltatro.sketch.glyph;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coregui.helper.GuiHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

public class RectGlyph
{
    private RoundRectangle2D rect_;
    private boolean useGradient_ = true;
    private Color bgColor_ = Colors.getBlueGreenMild();

    public RectGlyph(RoundRectangle2D rect)
    {
        rect_ = rect;
    }

    public RectGlyph(Rectangle2D rect)
    {
        // Zero arc width and height give square corners.
        this(new RoundRectangle2D.Double(rect.getX(), rect.getY(),
            rect.getWidth(), rect.getHeight(), 0, 0) );
    }

    public void setBgColor(Color color)
    {
        bgColor_ = color;
    }

    public void setUseGradient(boolean flag)
    {
        useGradient_ = flag;
    }

    public String toString()
    {
        return "RectGlyph: x: " + (int) rect_.getX() + ", y: " + (int) rect_.getY() + ", w:" + (int) rect_.getWidth() +
            ", h:" + (int) rect_.getHeight();
    }

    public void draw(Graphics2D g2)
    {
        Paint oldPaint = g2.getPaint();

        Paint paint = bgColor_;
        // The gradient spans the integer bounds enclosing the rectangle, taken from
        // rect_.getBounds().
        if(useGradient_)
            paint = GuiHelper.getGradientPaint(rect_.getBounds(), bgColor_);
        g2.setPaint(paint);
        g2.fill(rect_);
        g2.setPaint(oldPaint);

        g2.setPaint(oldPaint);
        g2.setPaint(Color.GRAY);
        g2.draw(rect_);
        g2.setPaint(oldPaint);
    }
}
