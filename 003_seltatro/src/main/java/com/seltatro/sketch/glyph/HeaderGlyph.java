/*
 * Lays out and paints a header bar: a gradient-filled rectangle, bold text one point larger than
 * the config font, and an optional left-aligned type image. doCalcs recomputes the rectangle, text
 * origin and image placement, and runs only from the constructor, setWidth and setRenderConfig.
 * setOrigin and setTypeImg just store their value, so they take effect once one of those is called
 * again.
 */
package com.seltatro.sketch.glyph;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.sketch.core.GlyphImage;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.j2d.draw.IDrawable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/** This glyph will draw a "header" rectangle to the screen,
  * and will draw a text-string aligned towards the far-left of the rectangle.
  * There is also optionally a GlyphImage aligned towards the far-left of the rectangle, to the left of the text-string.
  */
public class HeaderGlyph implements IDrawable
{
    private RenderConfig rc_;
    /**
     * Left in its default images-column mode, so the text indent always leaves room for an image
     * even when none is set.
     */
    private GlyphPosUtil posUtil_ = new GlyphPosUtil();
    private Rectangle rect_;
    private int width_;

    private String text_;
    private BufferedImage typeImg_;
    private GlyphImage glyphImg_;
    private Point origin_ = new Point(0, 0);
    private Point textOrigin_;
    private Color bgColor_ = Colors.getGrayVeryLight();
    private Font font_ = null;

    private String name;

    public HeaderGlyph(RenderConfig rc, int width, String text)
    {
        width_ = width;
        text_ = text;
        setRenderConfig(rc);
    }

    public void setBgColor(Color bgColor)
    {
        bgColor_ = bgColor;
    }

    public void setWidth(int width)
    {
        width_ = width;
        doCalcs();
    }

    public void setOrigin(Point origin)
    {
        origin_ = origin;
    }

    public void setTypeImg(BufferedImage typeImg)
    {
        typeImg_ = typeImg;
    }

    public void setRenderConfig(RenderConfig rc)
    {
        rc_ = rc;
        posUtil_.setRenderConfig(rc);
        Font baseFont = rc_.getFont();
        font_ = new Font(baseFont.getFamily(), Font.BOLD, baseFont.getSize() + 1);
        doCalcs();
    }

    public void draw(Graphics2D g2, Zoom zoom)
    {
        // The previous paint is put back after the fill and again after the text, so the caller's
        // paint is left as it was.
        Paint oldPaint = g2.getPaint();
        Paint gradientPaint = GuiHelper.getGradientPaint(rect_.getBounds(), bgColor_);
        g2.setPaint(gradientPaint);
        g2.fill(rect_);
        g2.setPaint(oldPaint);
        g2.setPaint(Color.BLACK);
        g2.setFont(font_);
        g2.drawString(text_, textOrigin_.x, textOrigin_.y);
        g2.setPaint(oldPaint);

        if(glyphImg_ != null)
            glyphImg_.draw(g2, zoom);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    private void doCalcs()
    {
        int lineHeight = GuiHelper.getVertFontStep(font_);
        // The height is the font's line step plus 4; a step of 15 gives a 19-high bar, with the
        // text baseline at yPos 17 minus the font's vertical margin.
        int rectHeight = 4 + lineHeight;
        rect_ = new Rectangle(origin_.x, origin_.y, width_, rectHeight);

        int vertMargin = GuiHelper.getVertTextMargin(lineHeight);
        int textX = posUtil_.getTextIndent();
        int yPos = lineHeight + 2;
        int textY = yPos - vertMargin;
        textOrigin_ = new Point(textX, textY);

        // glyphImg_ is built only when a type image was stored before this run, and its placement
        // uses the same line bottom as the text.
        if(typeImg_ != null)
            glyphImg_ = posUtil_.getLeftAlignedGlyphImg(typeImg_, yPos);
    }
}
