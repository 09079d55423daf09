/*
 * Builds one filled rounded rectangle that serves as a thin colored strip. Its height is 4 pixels
 * times the render config's scale factor, and callers set its width and corner radius. doCalcs
 * rebuilds the rectangle in the constructor, setRadius and setWidth. setOrigin stores the point
 * without rebuilding, so a new origin is used only at the next width or radius change. getShapes
 * wraps the current rectangle with the background color as both outline and fill.
 */
package com.seltatro.obdadex.sketch.glyph;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.core.IRenderConfigSrc;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Basically, a specialised colored underline for the diagram box.
 *
 */
public final class FooterGlyph {

  private static final int HEIGHT_PX = 4;
  private RoundedRectangle rect;
  private Color bgColor = Colors.getGrayVeryLight();
  private IRenderConfigSrc rcSrc;
  private boolean useGradient = true;
  private Point coordSpace;
  private Point origin_;
  private int radius;
  private int width;

  public FooterGlyph(IRenderConfigSrc rcSrc, int width) {
    super();
    this.width = width;
    this.rcSrc = rcSrc;
    doCalcs();
  }

  /**
   * The color is read only when getShapes builds the shape, so it can be set in any order relative
   * to the geometry setters.
   */
  public void setBgColor(Color bgColor) {
    this.bgColor = bgColor;
  }

  public void setRadius(int radius) {
    this.radius = radius;
    doCalcs();
  }

  public void setCoordSpace(Point coordSpace) {
    this.coordSpace = coordSpace;
  }

  public Point getCoordSpace() {
    return this.coordSpace;
  }

  public void setWidth(int width) {
    this.width = width;
    doCalcs();
  }

  public int getHeight() {
    return rect.getHeight();
  }

  public void setOrigin(Point origin) {
    this.origin_ = origin;
  }

  public boolean getUseGradient() {
    return useGradient;
  }

  public void setUseGradient(boolean useGradient) {
    this.useGradient = useGradient;
  }

  private EnhancedShape getEShape() {
    EnhancedShape eShape = new EnhancedShape(rect, bgColor);
    eShape.setIsFilled(true);
    eShape.setFillColor(bgColor);
    return eShape;
  }

  public List getShapes() {
    List shapes = new ArrayList();
    shapes.add(getEShape());
    return shapes;
  }

  private void doCalcs() {
    // Example: a scale factor of 1.5 gives (int)(4 * 1.5) = 6 pixels. A factor of 1.2 gives 4,
    // because 4.8 is truncated.
    double height = getHeight(rcSrc.getRenderConfig());
    // A null origin puts the rectangle at 0,0. The radius stays 0 until setRadius is called.
    rect = new RoundedRectangle(origin_ == null ? 0 : origin_.getX(),
        origin_ == null ? 0 : origin_.getY(), width, height, radius);
  }

  /**
   * Static, so other code can find the strip height from a render config without building a glyph.
   */
  public static int getHeight(RenderConfig rc) {
    return (int) (HEIGHT_PX * rc.getScaleFactor());
  }
}
