/*
 * Computes pixel positions for icons and text inside a diagram box from a render config, the box
 * width and the box's coordinate-space origin. setRenderConfig must be called before any position
 * method, because it caches the font line height and a vertical filler used to centre an icon
 * within a text line. Icon space comes from IconGlyphSizeCalc at the config's scale factor. Most
 * positions are sums of text widths, icon space and fixed paddings. The class also creates
 * GlyphImageOld objects at computed top-left points, setting their scale factor, an optional SVG
 * icon id and the coordinate space.
 */
package com.seltatro.obdadex.sketch.glyph;

import com.obdadex.coregui.image.ImageKey;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.fx.GuiHelper;
import com.seltatro.obdadex.fx.render.ImageRenderable;
import com.seltatro.obdadex.sketch.core.GlyphImageOld;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.glyph.calc.IconGlyphSizeCalc;

import java.util.List;

import javafx.scene.image.Image;

/**
 * Utility methods for calculating various glyph positions.
 *
 */
public class GlyphPosUtil {

  private RenderConfig rc_;
  public static final int VERT_IMG_PAD = 2;
  public static final int EDGE_PADDING = 2;
  public static final int TEXT_SIDE_PAD = 3;
  /**
   * Cached by reCalcFields from the config's regular font.
   */
  private int lineHeight_;
  /**
   * between icons and edge
   */
  public static final int IMG_PADDING = 2;
  public static final int SIDE_PADDING = 7;
  private boolean hasImagesColumn_ = true;
  /**
   * Padding between stacked table rows.
   */
  public static final int TBL_ROW_Y_MARGIN = 2;
  private int boxWidth;
  private Point coordSpace;
  /**
   * Half of the amount by which the line height exceeds the icon height, or 0 if it does not
   * exceed it.
   */
  private int vertFiller;

  private IconGlyphSizeCalc iconGlyphSizeCalc;

  public GlyphPosUtil() {
    super();
    iconGlyphSizeCalc = new IconGlyphSizeCalc();
  }

  public Font getFont() {
    return rc_.getFont();
  }

  public Font getHeaderFont() {
    return rc_.getHeaderFont();
  }

  /**
   * Example: yPos 20, line height 15 and filler 1 give 20 + 2 - 15 + 1 = 8. The cursor is moved up
   * one line height, then down by the padding and filler.
   */
  public int getImageY(int yPos) {
    return yPos + VERT_IMG_PAD - lineHeight_ + vertFiller;
  }

  /**
   * Sits one pixel lower than getImageY; the row and table positions below use this variant.
   */
  public int getImageYPlus(int yPos) {
    return yPos + VERT_IMG_PAD - lineHeight_ + vertFiller + 1;
  }

  /**
   * Example: iconPos 3 with an icon space of 16 gives 2 * (16 + 4) = 40. iconPos 1 gives 0.
   */
  public int getPreviousIconSpace(int iconPos) {
    return (iconPos - 1) * (getIconSpace() + IMG_PADDING * 2);
  }

  /**
   * Returns the number of pixels between the name and the first icon, i.e. 3
   * pixels if iconPos==1 or 0 pixels otherwise.
   */
  public int getSpaceFromNm(int iconPos) {
    if (iconPos==1) {
      return TEXT_SIDE_PAD;
    } else {
      return 0;
    }
  }

  /**
   * The cached line height and filler depend on this config, so it must be set again whenever the
   * font or scale changes.
   */
  public void setRenderConfig(RenderConfig rc) {
    this.rc_ = rc;
    reCalcFields();
  }

  /**
   * Counts icons inward from the right edge. Example: coordSpace x 100, box width 200, icon space
   * 16 and rightPos 1 give 100 + 200 - 2 - 16 = 282.
   */
  private int getRightPositionX(int rightPos) {
    return coordSpace.getX() + boxWidth - EDGE_PADDING - rightPos * getIconSpace();
  }

  private void reCalcFields() {
    lineHeight_ = GuiHelper.getFontLineHeight(getFont());
    calcVertFiller();
  }

  public void setBoxWidth(int boxWidth) {
    this.boxWidth = boxWidth;
  }

  public void setCoordSpace(Point coordSpace) {
    this.coordSpace = coordSpace;
  }

  public void setHasImagesColumns(boolean hasColumn) {
    this.hasImagesColumn_ = hasColumn;
  }

  public int getLineHeight() {
    return lineHeight_;
  }

  /**
   * Width estimate: the widest of the texts plus two icon spaces.
   */
  public int getApproxBoxWidth(List<String> strs) {
    int maxWidth = rc_.getTextWidthStore().getMaxTextsWidth(strs);
    return maxWidth + 2 * getIconSpace();
  }

  public GlyphImageOld getLeftAlignedGlyphImg(Image img, int yPos, String svgIconId, Point coordSpace) {
    // Here the x is VERT_IMG_PAD relative to the box, whereas the int overload below adds the
    // coordinate-space x.
    Point topLeft = new Point(VERT_IMG_PAD, getImageY(yPos));
    GlyphImageOld glyphImage = getImg(img, topLeft);
    checkSetSvgIconId(svgIconId, glyphImage);
    glyphImage.setCoordSpace(coordSpace);
    return glyphImage;
  }

  public Point getLeftAlignedGlyphImg(int cursorY) {
    return new Point(coordSpace.getX()+ VERT_IMG_PAD, getImageY(cursorY));
  }

  /**
   * Returns top left of next glyph icon.
   */
  public Point getAfterColumnNmTopLeft(String colNm, int cursorY, int iconPos) {

    int textWidth = GuiHelper.getSwingStringLength(colNm, getFont());
    int pkIconWidth = getIconSpace();
    int gapFromNm = getSpaceFromNm(iconPos);
    int previousIconsSpace = getPreviousIconSpace(iconPos);

    // The x is relative to the box: left icon column, name text, gap, then earlier icons. Example:
    // icon space 16, text width 50 and iconPos 1 give 16 + 50 + 3 + 0 = 69.
    double x = pkIconWidth + textWidth + gapFromNm + previousIconsSpace;
    double y = getImageYPlus(cursorY);
    return new Point(x, y);
  }

  /**
   * @param rightPos the position of the icon, starting from 1, e.g. the first icon
   *                 from right is 1, the 2nd from right is 2 and so on.
   * @param cursorY  the vertical top of the column (attribute) row
   */
  public Point getRightPositionTopLeft(int rightPos, int cursorY) {
    double x = getRightPositionX(rightPos);
    double y = getImageYPlus(cursorY);

    return new Point(x, y);

  }

  public Point getTableRightPositionTopLeft(int rightPos) {
    double x = getRightPositionX(rightPos);
    return new Point(x, getTableRowY());
  }

  public Point getTableLeftPositionTopLeft(int leftPos) {
    return new Point(VERT_IMG_PAD, getTableRowY());
  }

  public Point getAfterTableNmTopLeft(String nmStr, double nmStartX, int iconPos) {
    Font font = getHeaderFont();
    int textWidth = GuiHelper.getSwingStringLength(nmStr, font);
    int gapFromNm = getSpaceFromNm(iconPos);
    int previousIconsSpace = getPreviousIconSpace(iconPos);
    double x = nmStartX + textWidth + gapFromNm + previousIconsSpace;
    return new Point(x, getTableRowY());
  }

  /**
   * Returns the bottom left of the title, for centering title.
   */
  public Point getTableNmBtmLeft(String titleStr) {
    double x = getIconSpace();
    // The title baseline is one line height plus 3 pixels below the box top.
    double y = getLineHeight() + 4 - 1;

    int textLength = GuiHelper.getSwingStringLength(titleStr, getHeaderFont());
    boolean showCmm = rc_.getVerbosityConfig().getShowFlag(DbVerbosity.getKeyComment());
    // When comments are hidden, the title is centred in the box width minus one icon space for the
    // delete icon. Example: box 200, text 80 and icon 16 give 0.5 * 104 = 52. Otherwise the title
    // starts right after the left icon column.
    if (!showCmm) {
      double deleteIconWidth = getIconSpace();
      double moveX = 0.5 * (boxWidth - textLength - deleteIconWidth);
      x = moveX;
    }
    return new Point(x, y);
  }

  private double getTableRowY() {
    // The table header row is treated as a cursor two pixels below the first line.
    int cursorY = getLineHeight() + 2;

    double y = getImageYPlus(cursorY);

    return y;
  }

  public GlyphImageOld createGlyphImg(Image img, Point topLeft, String svgIconId) {
    GlyphImageOld glyphImage = getImg(img, topLeft);
    checkSetSvgIconId(svgIconId, glyphImage);
    glyphImage.setCoordSpace(coordSpace);
    return glyphImage;
  }

  private void checkSetSvgIconId(String svgIconId, GlyphImageOld glyphImage) {
    if (svgIconId != null) {
      glyphImage.setSvgIconIdStr(svgIconId);
    }
  }

  public GlyphImageOld getCenteredGlyphImg(Image img, int xMiddle, int yPos, String svgIconId, Point coordSpace) {
    // Example: xMiddle 50 with an icon space of 16 gives x = 42.
    int x = xMiddle - (int) (0.5 * getIconSpace());
    // Unlike getImageY, this adds no VERT_IMG_PAD.
    Point topLeft = new Point(x, yPos - lineHeight_ + vertFiller);
    GlyphImageOld glyphImage = getImg(img, topLeft);
    checkSetSvgIconId(svgIconId, glyphImage);
    glyphImage.setCoordSpace(coordSpace);
    return glyphImage;
  }

  public int getIconSpace() {
    return iconGlyphSizeCalc.getIconSpace(rc_.getScaleFactor());
  }

  public ImageRenderable getImageRenderable(ImageKey imageKey, Point topLeft) {
    return new ImageRenderable(imageKey, topLeft);
  }

  private GlyphImageOld getImg(Image img, Point topLeft) {
    GlyphImageOld glyphImage = new GlyphImageOld(img, topLeft);
    double scaleFactor = getScaleFactor();
    glyphImage.setScaleFactor(scaleFactor);
    return glyphImage;
  }

  private void calcVertFiller() {
    int sampleGlyphHeight = iconGlyphSizeCalc.getIconHeight(getScaleFactor());
    // Example: line height 15 and icon height 12 give an excess of 3; integer division gives 1
    // before rounding, so the filler is 1. An excess of zero or less gives 0.
    int vertExcess = lineHeight_ - sampleGlyphHeight;
    double dblFiller = (vertExcess>0) ? (vertExcess/2) : 0;
    vertFiller = (int) Math.round(dblFiller);
  }

  private double getScaleFactor() {
    return rc_.getScaleFactor();
  }
}
