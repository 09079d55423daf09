/*
 * Turns diagram glyphs, text and lists of renderables into bitmap images held in
 * WritableImageRenderable objects. Each request resizes and clears one shared static canvas, draws
 * its renderables there at the reference zoom, and snapshots the canvas at four times its size.
 * When the diagram is zoomed, that snapshot is drawn stretched onto a second shared canvas sized
 * to the zoomed bounds and snapshotted again, and the renderable is placed at the zoomed position.
 * Both canvases and the graphics context are static, so each call overwrites the last call's
 * drawing and calls must not overlap; JavaFX snapshots must also run on the FX application thread.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.draw.render.RectangleRenderable;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.Rectangle2D;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.fx.render.FxRenderer;
import com.seltatro.obdadex.javafx.diagram.WritableImageView;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.TextRenderable;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.WritableImage;
import javafx.scene.transform.Transform;

public class GlyphImageFactory {

  /**
   * Only the starting size: every drawing path sets the canvas width and height before it draws.
   */
  private static final int INITIAL_CANVAS_WIDTH = 300;
  private static final int INITIAL_CANVAS_HEIGHT = 500;
  /**
   * Shared by every glyph, text and renderables image; GC draws on it, and its content lasts only
   * until the next call resizes and clears it.
   */
  private static final Canvas CANVAS;
  private static final Canvas ZOOM_CANVAS;
  private static final GraphicsContext GC;

  /**
   * Snapshot multiplier: a 202 by 122 canvas becomes an 808 by 488 pixel image, which is then
   * shown at the smaller renderable size, giving more pixels per diagram unit.
   */
  public static final int HIGH_RES_SCALE_FACTOR = 4;

  /**
   * Added below the text line height to get the text canvas height, and also the y at which the
   * text background rectangle starts.
   */
  private static final int UNDERLINE_HEIGHT = 3;

  /**
   * Added to the glyph width and height, so bounds of 200 by 120 give a canvas of 202 by 122.
   */
  private static final int CANVAS_EDGE_BUFFER = 2;

  static {
    CANVAS = new Canvas(INITIAL_CANVAS_WIDTH, INITIAL_CANVAS_HEIGHT);
    ZOOM_CANVAS = new Canvas(INITIAL_CANVAS_WIDTH, INITIAL_CANVAS_HEIGHT);
    GC = CANVAS.getGraphicsContext2D();
  }

  public static WritableImageRenderable createGlyphImage(Glyph glyph) {

    Rectangle glyphBounds = glyph.getBounds();
    Rectangle canvasSize = resizeCanvas(glyphBounds);

    // Renderables are drawn in list order at the reference zoom, so the image does not depend on
    // the diagram zoom and later renderables paint over earlier ones.
    glyph.getRenderables().stream().forEach(renderable -> FxRenderer.render(GC, renderable, Zoom.REFERENCE_ZOOM));

    WritableImage writableImage = createWritableImage(CANVAS);

    Zoom zoom = glyph.getDiagram().getZoom();
    if(!zoom.isZoomed()) {
      Point glyphOrigin = glyphBounds.getOrigin();
      // Unzoomed: the renderable sits at the glyph origin and reports the padded canvas size, not
      // the four-times pixel size of the image.
      WritableImageRenderable wiRenderable = new WritableImageRenderable(writableImage, glyphOrigin.getX(), glyphOrigin.getY(), canvasSize.getWidth(),
        canvasSize.getHeight(), glyph.getName());

      wiRenderable.setGlyph(glyph);
      wiRenderable.setRadius(glyph.getDiagram().getRenderConfig().getCornerRadius());
      return wiRenderable;
    } else
      return createZoomedRenderable(canvasSize, zoom, writableImage, glyph);

  }

  /**
   * Scales the unzoomed canvas rectangle, origin included, with Zoomer.zoom2D, draws the high
   * resolution image stretched to that size on the zoom canvas, and snapshots it again, so the
   * result is again four times its reported size.
   */
  private static WritableImageRenderable createZoomedRenderable(Rectangle unZoomedCanvasBounds, Zoom zoom,
                                                               WritableImage writableImage, Glyph glyph) {
    Rectangle2D zoomedBounds = Zoomer.zoom2D(unZoomedCanvasBounds, zoom);
    resizeZoomedCanvas(zoomedBounds);

    ZOOM_CANVAS.getGraphicsContext2D().drawImage(writableImage, 0, 0, zoomedBounds.getWidth(), zoomedBounds.getHeight());
    WritableImage zoomedWritableImage = createWritableImage(ZOOM_CANVAS);
    int radius = glyph.getDiagram().getRenderConfig().getCornerRadius();

    WritableImageRenderable wiRenderable = new WritableImageRenderable(zoomedWritableImage, zoomedBounds.getX(), zoomedBounds.getY(),
      zoomedBounds.getWidth(), zoomedBounds.getHeight(), glyph.getName());
    wiRenderable.setGlyph(glyph);
    wiRenderable.setRadius(radius);

    return wiRenderable;
  }

  /**
   * Redraws an existing renderable's glyph the same way as createGlyphImage but updates that
   * renderable in place; its name is refreshed first so a renamed glyph's image carries the new
   * name.
   */
  public static void updateGlyphImage(WritableImageRenderable wiRenderable) {

    Glyph glyph = wiRenderable.getGlyph();
    wiRenderable.setName(glyph.getName());

    Rectangle glyphBounds = glyph.getBounds();
    Rectangle canvasSize = resizeCanvas(glyphBounds);

    glyph.getRenderables().stream().forEach(renderable -> FxRenderer.render(GC, renderable, Zoom.REFERENCE_ZOOM));

    WritableImage writableImage = createWritableImage(CANVAS);

    Zoom zoom = glyph.getDiagram().getZoom();
    if(!zoom.isZoomed()) {
      wiRenderable.update(writableImage, glyphBounds.getOrigin(), canvasSize.getWidth(), canvasSize.getHeight());
    } else
      updateZoomedRenderable(wiRenderable, writableImage, canvasSize, zoom);
  }

  /**
   * Returns the same renderable it was given; updateGlyphImage does not use the result.
   */
  private static WritableImageRenderable updateZoomedRenderable(WritableImageRenderable wiRenderable, WritableImage writableImage,
                                                               Rectangle unZoomedCanvasBounds, Zoom zoom) {

    Rectangle2D zoomedBounds = Zoomer.zoom2D(unZoomedCanvasBounds, zoom);
    resizeZoomedCanvas(zoomedBounds);

    ZOOM_CANVAS.getGraphicsContext2D().drawImage(writableImage, 0, 0, zoomedBounds.getWidth(), zoomedBounds.getHeight());
    WritableImage zoomedWritableImage = createWritableImage(ZOOM_CANVAS);
    wiRenderable.update(zoomedWritableImage, new Point(zoomedBounds.getX(), zoomedBounds.getY()), zoomedBounds.getWidth(), zoomedBounds.getHeight());
    return wiRenderable;
  }

  /**
   * Measures the text with the JavaFX form of the font, then draws a background rectangle and the
   * text on a canvas as wide as the text and one line plus UNDERLINE_HEIGHT high, and places the
   * result at translatedOrigin. For a 16 pixel line height the canvas is 19 high, the text is
   * placed at y 16 and the background starts at y 3.
   */
  public static WritableImageRenderable createTextImage(TextRenderable baseTextRenderable, Point translatedOrigin, Zoom zoom,
                                                       Color foreColor, Color backgroundColor, Font font) {
    String text = baseTextRenderable.getText();

    javafx.scene.text.Font fxFont = FxUtils.getFxFont(font);
    int width = FxUtils.getStringWidth(fxFont, text);
    int textHeight = FxUtils.getFontLineHeight(fxFont);

    TextRenderable textRenderable = TextRenderable.Builder.newInstance(text, font, new Point(0, textHeight))
      .withForeColor(foreColor).build();

    int canvasHeight = textHeight + UNDERLINE_HEIGHT;
    Rectangle backgroundRect = new Rectangle(0, UNDERLINE_HEIGHT, width, canvasHeight);
    RectangleRenderable backgroundRenderable = new RectangleRenderable(backgroundRect, backgroundColor, backgroundColor);

    // Background first, so the text paints over it.
    List<Renderable> renderables = Arrays.asList(new Renderable[]{backgroundRenderable, textRenderable});

    WritableImageRenderable wiRenderable = createRenderablesImage(renderables, width, canvasHeight, zoom);
    // createRenderablesImage always places its image at 0,0, so the origin is set afterwards,
    // using translatedOrigin as given with no zoom applied.
    wiRenderable.setOrigin(translatedOrigin.getX(),translatedOrigin.getY());

    return wiRenderable;
  }

  /**
   * Only the fit width is set; with preserve ratio on, the view height follows from the image's
   * own aspect ratio.
   */
  public static WritableImageView createWritableImageView(WritableImageRenderable wiRenderable) {
    WritableImageView imageView = new WritableImageView(wiRenderable);
    imageView.setX(wiRenderable.getX());
    imageView.setY(wiRenderable.getY());
    imageView.setFitWidth(wiRenderable.getWidth());
    imageView.setPreserveRatio(true);
    return imageView;
  }

  /**
   * The canvas is sized unzoomed and drawn at the reference zoom, while the returned renderable
   * reports zoomed width and height, so the image is stretched to the zoom as glyph images are.
   */
  public static WritableImageRenderable createRenderablesImage(List<Renderable> renderables, int width, int height, Zoom zoom) {

    // For example, width 100 and height 40 at level 1.5 give a reported size of 150 by 60, while
    // the canvas stays 100 by 40.
    double zoomedWidth = width * zoom.getLevel();
    double zoomedHeight = height * zoom.getLevel();

    CANVAS.setWidth(width);
    CANVAS.setHeight(height);

    // The canvas is shared, so clearing removes whatever the previous call drew.
    FxUtils.clearFullCanvas(CANVAS);

    renderables.stream().forEach(renderable -> FxRenderer.render(GC, renderable, Zoom.REFERENCE_ZOOM));

    WritableImage writableImage = createWritableImage(CANVAS);

    return new WritableImageRenderable(writableImage, 0, 0, zoomedWidth, zoomedHeight, "mixed renderables");

  }

  /**
   * The snapshot size is the canvas layout size times HIGH_RES_SCALE_FACTOR, rounded, and the
   * scale transform makes the drawing fill those pixels; the transparent fill replaces the default
   * white fill, so unpainted parts of the canvas stay see-through.
   */
  private static WritableImage createWritableImage(Canvas canvas) {
    final Bounds bounds = canvas.getLayoutBounds();
    final int width = (int) Math.round(bounds.getWidth() * HIGH_RES_SCALE_FACTOR);
    final int height = (int) Math.round(bounds.getHeight() * HIGH_RES_SCALE_FACTOR);
    WritableImage image = new WritableImage(width, height);

    SnapshotParameters params = new SnapshotParameters();
    params.setFill(javafx.scene.paint.Color.TRANSPARENT);
    params.setTransform(Transform.scale(HIGH_RES_SCALE_FACTOR, HIGH_RES_SCALE_FACTOR));

    return canvas.snapshot(params, image);
  }

  /**
   * Returns a rectangle with the glyph origin but the padded size; after the size changes, the
   * clear wipes the previous drawing from the whole shared canvas.
   */
  private static Rectangle resizeCanvas(Rectangle glyphBounds) {
    // pad the canvas beyond the glyph bounds
    Rectangle canvasSize = new Rectangle(glyphBounds.getX(),glyphBounds.getY(),
      glyphBounds.getWidth() + CANVAS_EDGE_BUFFER, glyphBounds.getHeight() + CANVAS_EDGE_BUFFER);

    CANVAS.setWidth(canvasSize.getWidth());
    CANVAS.setHeight(canvasSize.getHeight());
    GC.clearRect(0, 0, CANVAS.getWidth(), CANVAS.getHeight());
    return canvasSize;
  }

  /**
   * Sizes the zoom canvas to the zoomed width and height and clears it before the stretched image
   * is drawn.
   */
  private static void resizeZoomedCanvas(Rectangle2D zoomedBounds) {
    ZOOM_CANVAS.setWidth(zoomedBounds.getWidth());
    ZOOM_CANVAS.setHeight(zoomedBounds.getHeight());
    FxUtils.clearFullCanvas(ZOOM_CANVAS);
  }


}
