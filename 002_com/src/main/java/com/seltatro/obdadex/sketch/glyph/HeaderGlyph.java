/*
 * Lays out a header band at the top of a box. It is a rectangle of the given width whose height
 * comes from a fixed line height of 15 plus 4 pixels of padding above and below. The band also
 * holds a bold white text label placed by a HeaderTextXCalc, a rounded copy of the rectangle and a
 * shortened rectangle. doCalcs runs once in the constructor, and its results feed the three final
 * renderables, so later setters do not change them. The fill color is used as both outline and
 * fill for both shapes, and getColor reads it back from the plain rectangle.
 */
package com.seltatro.obdadex.sketch.glyph;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.render.RectangleRenderable;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.draw.render.RenderableType;
import com.seltatro.obdadex.draw.render.RoundedRectangleRenderable;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.fx.GuiHelper;
import com.seltatro.obdadex.sketch.core.GlyphImageOld;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.core.TextRenderable;

/**
 * Orchestrates a label for entity names at the top
 * of the relevant attribute box
 *
 */
public class HeaderGlyph implements Renderable {

  private final TextRenderable textRenderable;
  private final RectangleRenderable rectangleRenderable;
  private final RoundedRectangleRenderable roundedRectangleRenderable;

  private HeaderTextXCalc headerTextPosX = HeaderTextXCalc.AFTER_LEFT_ICON;
  private final int width;
  private final String text;
  private RoundedRectangle roundedRectangle;
  private final Point origin;
  private Rectangle shortenedRect;
  /**
   * The constructor always lays out with radius 8, since the setter can only be called after
   * construction and does not recompute.
   */
  private int containingRectRadius = 8;
  private Font boldFont = null;
  private GlyphPosUtil posUtil_ = new GlyphPosUtil();
  private Point coordSpace;
  private boolean useGradient = true;
  private Rectangle rect_;
  private Point textOrigin;
  private String svgIconId;
  private final RenderConfig rc;
  private GlyphImageOld glyphImg;

  public HeaderGlyph(RenderConfig rc, Point origin, int width, String text, Color fillColor) {
    this(rc, origin, width, text, fillColor, HeaderTextXCalc.AFTER_LEFT_ICON);
  }

  public HeaderGlyph(RenderConfig rc, Point origin, int width, String text, Color fillColor, HeaderTextXCalc headerTextXCalc) {
    super();

    this.rc = rc;
    this.origin = origin;
    this.width = width;
    this.text = text;
    this.headerTextPosX = headerTextXCalc;

    // Must run before the renderables are built, because it fills boldFont, textOrigin,
    // roundedRectangle and shortenedRect.
    doCalcs();

    this.textRenderable = TextRenderable.Builder.newInstance(text, boldFont, textOrigin)
            .withForeColor(Colors.WHITE)
            .build();
    this.rectangleRenderable = new RectangleRenderable(shortenedRect, fillColor, fillColor);
    this.roundedRectangleRenderable = new RoundedRectangleRenderable(roundedRectangle, fillColor, fillColor);
  }

  @Override
  public RenderableType getType() {
    return RenderableType.HEADER;
  }

  public TextRenderable getTextRenderable(){
    return this.textRenderable;
  }

  public RectangleRenderable getRectangleRenderable(){
    return this.rectangleRenderable;
  }

  public RoundedRectangleRenderable getRoundedRectangleRenderable(){
    return this.roundedRectangleRenderable;
  }

  private void doCalcs() {
    posUtil_.setRenderConfig(rc);
    Font baseFont = rc.getFont();
    boldFont = GuiHelper.getBoldFont(baseFont);
    // The line height is fixed at 15, not measured from the font.
    int lineHeight = 15;
    // padding above and below the text
    int rectHeight = 2 * VERTICAL_PADDING + lineHeight;
    rect_ = new Rectangle(origin.getX(), origin.getY(), width, rectHeight);

    int vertMargin = GuiHelper.getVertTextMargin(lineHeight);
    // The strategy returns an offset inside the box from the header text width and the box width;
    // the origin x is added to it.
    int textX = origin.getX() + headerTextPosX.getXPos(rc, rc.getTextWidthStore().getHeaderWidth(getText()), getWidth());
    int yPos = lineHeight + VERTICAL_PADDING;
    // The baseline is origin y plus 19, minus the vertical margin GuiHelper derives for a 15-pixel
    // line.
    int textY = origin.getY() + yPos - vertMargin;
    textOrigin = new Point(textX, textY);

    roundedRectangle = new RoundedRectangle(rect_, getContainingRectRadius());

    // Example: radius 8 gives an offset of 9. A 23-high band at y 100 yields a shortened rectangle
    // at y 109, 14 high, so only the rounded rectangle covers the top 9 pixels.
    int radiusOffest = getContainingRectRadius() + 1;
    shortenedRect = new Rectangle(rect_.getX(), rect_.getY() + radiusOffest, rect_.getWidth(), rect_.getHeight() - radiusOffest);
  }

  public Font getFont() {
    return boldFont;
  }

  /**
   * The color is read back from the plain rectangle renderable, where the constructor passed the
   * fill color.
   */
  public Color getColor() {
    return this.rectangleRenderable.getFillColor();
  }

  public String getText() {
    return this.text;
  }

  public GlyphImageOld getGlyphImg() {
    return glyphImg;
  }

  public void setContainingRectRadius(int containingRectRadius) {
    this.containingRectRadius = containingRectRadius;
  }

  public int getContainingRectRadius() {
    return containingRectRadius;
  }

  public void setCoordSpace(Point coordSpace) {
    this.coordSpace = coordSpace;
  }

  public Point getCoordSpace() {
    return coordSpace;
  }

  public Rectangle getRect() {
    return rect_;
  }

  public Point getTextOrigin() {
    return textOrigin;
  }

  public boolean getUseGradient() {
    return useGradient;
  }

  public void setUseGradient(boolean useGradient) {
    this.useGradient = useGradient;
  }

  public void setSvgIconId(String svgIconid) {
    this.svgIconId = svgIconid;
  }

  private int getWidth() {
    return width;
  }

  private static final int VERTICAL_PADDING = 4;

}
