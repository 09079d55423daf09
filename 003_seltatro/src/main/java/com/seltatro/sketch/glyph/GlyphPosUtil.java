/*
 * Derives layout sizes for glyph rows from a RenderConfig: the line height from its font, and the
 * text indent from either a padded image column or a fixed side padding. Images are sized against
 * one static sample image scaled by the config's scale factor, and placed by computing their
 * top-left corner from a line's bottom y. setHasImagesColumns should precede setRenderConfig,
 * since only reCalcFields reads the flag; until a config is set the getters return 0 and the
 * public image and box-width builders fail on the null config.
 */
package com.seltatro.sketch.glyph;

import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.sketch.core.GlyphImage;
import com.seltatro.sketch.core.RenderConfig;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;

/** This class performs all high-level (and some low-level) calculations for glyph sizes and positions.
  */
public class GlyphPosUtil
{
    private RenderConfig rc_;
    private int lineHeight_;
    private int textIndent_;
    private boolean hasImagesColumn_ = true;

    /**
     * Shared by every instance; calcTextIndent resets its scale factor, so the last instance
     * recalculated with an image column sets the size that all instances use.
     */
    private static GlyphImage sample_glyph_img = new GlyphImage(Icons.getBufferedImage("Pk"),
        new Point2D.Double(1.0, 1.0) );

    public static final int IMG_PADDING = 3;
    public static final int SIDE_PADDING = 7;

    public GlyphPosUtil()
    {
    }

    public void setRenderConfig(RenderConfig rc)
    {
        rc_ = rc;
        reCalcFields();
    }

    public void setHasImagesColumns(boolean hasColumn)
    {
        hasImagesColumn_ = hasColumn;
    }

    public int getLineHeight()
    {
        return lineHeight_;
    }

    public int getTextIndent()
    {
        return textIndent_;
    }

    public int getBoxWidth(List<String> strs)
    {
        int maxWidth = GuiHelper.getMaxStringWidth(rc_.getFont(), strs);
        // The indent is added on both sides: a widest string of 80 with an indent of 22 gives 124.
        return maxWidth + 2 * getTextIndent();
    }

    public GlyphImage getLeftAlignedGlyphImg(BufferedImage img, int yPos)
    {
        int vertPadding = getGlyphVertPadding();
        // yPos is the bottom of the line: line height 16, scaled sample height 10 and yPos 32 give
        // a padding of 3 and a top of 19.
        Point topLeft = new Point(IMG_PADDING, yPos - lineHeight_ + vertPadding);
        return getImg(img, topLeft);
    }

    public GlyphImage getCenteredGlyphImg(BufferedImage img, int xMiddle, int yPos)
    {
        int vertPadding = getGlyphVertPadding();
        int x = xMiddle - (int) (0.5 * getImgWidth() );
        Point topLeft = new Point(x, yPos - lineHeight_ + vertPadding);
        return getImg(img, topLeft);
    }

    private int getImgWidth()
    {
        return sample_glyph_img.getScaledWidth();
    }

    private GlyphImage getImg(BufferedImage img, Point topLeft)
    {
        GlyphImage glyphImage = new GlyphImage(img, topLeft);
        glyphImage.setScaleFactor(getScaleFactor() );
        return glyphImage;
    }

    /** Calculates the vertical padding that centres a glyph within the line height,
      * or zero if the glyph is not smaller than the line.
      */
    private int getGlyphVertPadding()
    {
        int glyphHeight = sample_glyph_img.getScaledHeight();
        int vertExcess = lineHeight_ - glyphHeight;
        // vertExcess / 2 is integer division, so an excess of 5 yields 2 and the rounding below
        // changes nothing.
        double dblMargin = vertExcess > 0 ? vertExcess / 2 : 0;
        return (int) Math.round(dblMargin);
    }

    public void reCalcFields()
    {
        calcTextIndent();
        calcLineHeight();
    }

    private void calcLineHeight()
    {
        lineHeight_ = GuiHelper.getVertFontStep(rc_.getFont() );
    }

    private void calcTextIndent()
    {
        if(hasImagesColumn_)
        {
            sample_glyph_img.setScaleFactor(getScaleFactor() );
            // A scaled image width of 16 gives an indent of 16 + 3 + 3 = 22.
            textIndent_ = getImgWidth() + 2 * IMG_PADDING;
        }
        else
            textIndent_ = SIDE_PADDING;
    }

    private double getScaleFactor()
    {
        return rc_.getScaleFactor();
    }

}
