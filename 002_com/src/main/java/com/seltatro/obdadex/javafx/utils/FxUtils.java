/*
 * Converts geometry, colour and font values between the program's own types and JavaFX's. It also
 * measures text, works out which part of a scrolled pane is visible, and scales and marks
 * canvases. Every text-measuring method writes text and font into the one shared static Text node
 * and then reads its layout bounds. Each call sets both values before reading, so no result
 * depends on an earlier call, but the calls share mutable state and must run one at a time.
 * getTranslatedTextBounds builds on getBounds, and getVisibleRectangle combines the two
 * viewport-offset methods.
 */
package com.seltatro.obdadex.javafx.utils;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.render.LineRenderable;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.fx.render.FxRenderer;
import com.seltatro.obdadex.sketch.core.TextRenderable;

import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class FxUtils {
    // Shared Text node reused for measuring text bounds.
    private static final Text TEXT_FIELD = new Text("");
    /**
     * getFontLineHeight measures this sample text and uses its layout height as the font's line
     * height.
     */
    private static final String TEST_STRING = "A Test String";

    public static Bounds getNodeBounds(Node node) {
        // Converts the node's local bounds into scene coordinates, so the transforms of all its
        // ancestors are included.
        return node.localToScene(node.getBoundsInLocal());
    }

    public static Color getColor(javafx.scene.paint.Color fxColor) {
        // JavaFX channels run from 0 to 1. They are scaled by 255 and truncated by the cast, so
        // 0.5 gives 127.5 and then 127. Opacity is not carried over.
        return new Color((int)(fxColor.getRed() * 255), (int)(fxColor.getGreen() * 255), (int)(fxColor.getBlue() * 255));
    }

    public static Point2D getFxPoint(Point point) {
        return new Point2D(point.getX(), point.getY());
    }

    public static javafx.scene.text.Font getFxFont(com.seltatro.obdadex.element.ui.Font font) {
        // The posture is always regular; only the font's bold flag is mapped, to a bold or normal
        // weight.
        FontPosture posture = FontPosture.REGULAR;
        FontWeight weight = font.isBold() ? FontWeight.BOLD : FontWeight.NORMAL;
        return javafx.scene.text.Font.font(font.getName(), weight, posture, font.getSize());
    }

    public static void addSelectAllOnFocus(TextField textField) {
        textField.focusedProperty().addListener(
                (obs, oldIsFocused, newIsFocused) -> {
                    // Deferred so the selection happens after the focus change has been handled
                    if(newIsFocused) Platform.runLater(textField::selectAll);
                }
        );
    }

    public static void copyToClipboard(String text) {
        ClipboardContent clipboardContent = new ClipboardContent();
        clipboardContent.putString(text);
        Clipboard.getSystemClipboard().setContent(clipboardContent);
    }

    public static boolean isCommandW(KeyEvent keyEvent) {
        // Meta is the Command key on macOS, so this matches Command+W.
        return keyEvent.getCode() == KeyCode.W && keyEvent.isMetaDown();
    }

    public static int getMaxStringWidth(Font fxFont, List<String> strs) {
        double width = 0.0d;
        // The font is set once before the loop. An empty list returns 0, and the widest width is
        // truncated to an int at the end.
        TEXT_FIELD.setFont(fxFont);
        for(String str : strs) {
            TEXT_FIELD.setText(str);
            width = Math.max(width, TEXT_FIELD.getLayoutBounds().getWidth());
        }
        return (int) width;
    }

    public static int getStringWidth(Font fxFont, String str) {
        TEXT_FIELD.setText(str);
        TEXT_FIELD.setFont(fxFont);
        return (int) TEXT_FIELD.getLayoutBounds().getWidth();
    }

    public static void setTextColor(TextField textField, String colorString) {
        textField.setStyle("-fx-text-inner-color: " + colorString + ";");
    }

    /**
     * Get the layout bounds of a textRenderable's text in its font.
     * @return textRenderableBounds
     */
    public static Rectangle getBounds(TextRenderable textRenderable) {
        TEXT_FIELD.setText(textRenderable.getText());
        // Measures with the renderable's own JavaFX font, so the bounds match how that text is
        // drawn.
        TEXT_FIELD.setFont(textRenderable.getFxFont());
        return fromFxBounds(TEXT_FIELD.getLayoutBounds());
    }

    public static int getFontLineHeight(Font fxFont) {
        TEXT_FIELD.setText(TEST_STRING);
        TEXT_FIELD.setFont(fxFont);
        return (int) TEXT_FIELD.getLayoutBounds().getHeight();
    }

    public static double getViewportHorzOffset(double paneWidth, ScrollPane scrollPane) {
        double hmin = scrollPane.getHmin();
        double hmax = scrollPane.getHmax();
        double hvalue = scrollPane.getHvalue();
        double viewportWidth = scrollPane.getViewportBounds().getWidth();

        // This maps the scroll value to a pixel offset. For a pane width of 1000, a viewport width
        // of 400, hmin 0, hmax 1 and hvalue 0.5, the offset is 600 × 0.5 = 300. A pane narrower
        // than the viewport is clamped to an offset of 0.
        return Math.max(0.0, paneWidth - viewportWidth) * (hvalue - hmin) / (hmax - hmin);
    }

    public static double getViewportVertOffset(double paneHeight, ScrollPane scrollPane) {
        double vmin = scrollPane.getVmin();
        double vmax = scrollPane.getVmax();
        double vvalue = scrollPane.getVvalue();
        double viewportHeight = scrollPane.getViewportBounds().getHeight();
        // Same as the horizontal case, using the pane's height and the vertical scroll range.
        return Math.max(0.0, paneHeight - viewportHeight) * (vvalue - vmin) / (vmax - vmin);
    }

    /**
     * Get the absolute bounds of a text renderable, where it will appear on the diagram on screen
     * @return Translated Bounds of text
     */
    public static Rectangle getTranslatedTextBounds(TextRenderable textRenderable, Point parentGlyphOrigin) {
        // Text layout bounds take the baseline as y = 0, so their minY is negative. The origin's y
        // therefore acts as the baseline: for an origin y of 100 and a minY of -12, the top is 100
        // - 12 - 2 = 86.
        Point textOrigin = textRenderable.getOrigin();
        // Bounds of the text itself, not yet placed at the text origin.
        Rectangle fxTextBounds = getBounds(textRenderable);
        // Place at the text origin, with a small adjustment to y and width.
        Rectangle textBounds = new Rectangle(textOrigin.getX(), textOrigin.getY() + fxTextBounds.getY() - 2, fxTextBounds.getWidth() + 1, fxTextBounds.getHeight());
        // Get exact bounds where a entity text will be drawn.
        Rectangle moveBounds = textBounds.move(parentGlyphOrigin.getX(), parentGlyphOrigin.getY());

        return moveBounds;
    }

    public static void clearFullCanvas(Canvas canvas) {
        // Clears in the canvas's own unscaled coordinates, so the whole canvas is cleared whatever
        // its zoom.
        canvas.getGraphicsContext2D().clearRect(0.0, 0.0, canvas.getWidth(), canvas.getHeight());
    }

    public static void scaleCanvas(Canvas canvas, double zoomLevel) {
        canvas.setScaleX(zoomLevel);
        canvas.setScaleY(zoomLevel);
        // JavaFX scales around the node's centre, and this translation moves the scaled canvas
        // back so its top-left corner stays put. For a width of 800 at zoom 0.5, the left edge
        // would sit at 200, and the translation is -800 × 0.25 = -200. At zoom 2 the left edge
        // would sit at -400, and the translation is +400.
        double xTranslate = (-canvas.getWidth() * ((1.0 - zoomLevel) / 2.0));
        double yTranslate = (-canvas.getHeight() * ((1.0 - zoomLevel) / 2.0));
        canvas.setTranslateX(xTranslate);
        canvas.setTranslateY(yTranslate);
    }

    public static Rectangle getVisibleRectangle(Bounds paneBounds, ScrollPane scrollPane) {
        Bounds viewportBounds = scrollPane.getViewportBounds();
        double viewportHorzOffset = FxUtils.getViewportHorzOffset(paneBounds.getWidth(), scrollPane);
        double viewportVertOffset = FxUtils.getViewportVertOffset(paneBounds.getHeight(), scrollPane);
        // The rectangle is in pane coordinates: its corner is the scroll offset and its size is
        // the viewport's.
        return new Rectangle(viewportHorzOffset, viewportVertOffset, viewportBounds.getWidth(), viewportBounds.getHeight());
    }

    public static void drawCanvasTracer(Canvas canvas) {
        // With no colour given, the tracer is drawn in red.
        drawCanvasTracer(canvas, Colors.RED);
    }

    public static void drawCanvasTracer(Canvas canvas, Color color) {
        int width = (int) canvas.getWidth();
        int height = (int) canvas.getHeight();

        // The two diagonals form an X from corner to corner, showing the canvas's full extent.
        LineRenderable renderable1 = LineRenderable.Builder.newInstance(new Line(0, 0, width, height)).setStrokeColor(color).build();
        LineRenderable renderable2 = LineRenderable.Builder.newInstance(new Line(0, height, width, 0)).setStrokeColor(color).build();
        FxRenderer.render(canvas.getGraphicsContext2D(), renderable1, null);
        FxRenderer.render(canvas.getGraphicsContext2D(), renderable2, null);
    }
    public static javafx.scene.paint.Color getFxColor(Color color) {
        // Colour.rgb takes 0–255 integer channels and a 0–1 opacity, which is why the alpha is
        // converted from its decimal form.
        return javafx.scene.paint.Color .rgb(color.getR(), color.getG(), color.getB(),
                color.getAlphaAsDecimal().doubleValue());
    }

    public static javafx.scene.shape.Line getFxLine(Line line){
        return new javafx.scene.shape.Line(line.getX1(), line.getY1(), line.getX2(), line.getY2());
    }

    public static Rectangle fromFxBounds(Bounds bounds) {
        // The JavaFX bounds' minimum corner becomes the rectangle's origin.
        return new Rectangle(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
    }

    public static javafx.scene.shape.Rectangle getFxRoundedRectangle(RoundedRectangle roundedRectangle) {
        javafx.scene.shape.Rectangle fxRect = new javafx.scene.shape.Rectangle(
                roundedRectangle.getX(),
                roundedRectangle.getY(),
                roundedRectangle.getWidth(),
                roundedRectangle.getHeight());
        // JavaFX treats these as the full width and height of the corner arc, and both are set
        // from the single radius value.
        fxRect.setArcWidth(roundedRectangle.getRadius());
        fxRect.setArcHeight(roundedRectangle.getRadius());
        return fxRect;
    }

    public static Rectangle getGeoRectangle(javafx.scene.shape.Rectangle fxRect) {
        // Only position and size are copied; the arc settings of the JavaFX rectangle are not
        // carried into the result.
        return new Rectangle(
                fxRect.getX(),
                fxRect.getY(),
                fxRect.getWidth(),
                fxRect.getHeight());
    }
}
