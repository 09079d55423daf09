/*
 * Draws a rounded rectangle on a JavaFX GraphicsContext: a fill in the background color, then an
 * outline in the stroke color. The caller's fill and stroke settings are put back afterwards. A
 * pluggable IRectangleFill holds the header height and builds the fill shapes. It takes the
 * rectangle and colors together with a coordinate-space point that offsets the shapes. The shape
 * list puts the outline first, offset by the same point.
 */
package com.seltatro.obdadex.sketch.glyph;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.sketch.core.GeometryHelper;
import com.seltatro.obdadex.sketch.glyph.rect.fill.BasicRectangleFill;
import com.seltatro.obdadex.sketch.glyph.rect.fill.IRectangleFill;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;
import com.seltatro.obdadex.ui.zoom.Zoom;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Paint;

@Deprecated
public class RectGlyph implements IDrawable {
    public static final Color DEFAULT_STROKE_COLOR = Colors.GRAY;
    private RoundedRectangle rect_;
    private Color strokeColor = DEFAULT_STROKE_COLOR;
    private boolean useGradient_ = true;
    private Color bgColor_ = Colors.WHITE;
    private Point coordSpace_;
    private FooterGlyph footerGlyph;
    /**
     * Fill strategy, replaceable through setRectangleFill; header height is stored in this object.
     */
    private IRectangleFill rectangleFill = new BasicRectangleFill();



    public static final String LINEAR_GRADIENT_ELM_NM = "linearGradient";

    public RectGlyph(RoundedRectangle rect) {
        super();
        this.rect_ = rect;
    }

    public RectGlyph(Rectangle rect) {
        // Radius 0 gives square corners.
        this(new RoundedRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), 0));
    }

    public void setHeaderHeight(double headerHeight) {
        // Stored in the current fill object, so a fill set later through setRectangleFill does not
        // receive this value unless it is set again.
        rectangleFill.setHeaderHeight(headerHeight);

    }

    public void setBgColor(Color color) {
        this.bgColor_ = color;
    }

    public Color getColor() {
        return bgColor_;
    }

    public void setUseGradient(boolean flag) {
        this.useGradient_ = flag;
    }

    public void setCoordSpace(Point coordSpace) {
        this.coordSpace_ = coordSpace;
    }

    public Point getCoordSpace() {
        return this.coordSpace_;
    }

    public RoundedRectangle getRect() {
        return this.rect_;
    }



    public void setFooter(FooterGlyph footer) {

        this.footerGlyph = footer;
    }

    private boolean hasFooter() {
        return this.footerGlyph != null;
    }


    @Override
    public String toString() {
        return "RectGlyph: " + "x: " + rect_.getX() + ", y: "
                + rect_.getY() + ", w:" + rect_.getWidth()
                + ", h:" + rect_.getHeight();
    }

    public void draw(GraphicsContext gc) {
        // The previous fill and stroke are saved and put back, so drawing this rectangle does not
        // change the settings left for later drawing on the same context.
        Paint oldFill = gc.getFill();
        gc.setFill(FxUtils.getFxColor(bgColor_));

        // The radius is passed as both arc width and arc height, so all corners curve the same
        // way.
        gc.fillRoundRect(rect_.getX(), rect_.getY(), rect_.getWidth(), rect_.getHeight(), rect_.getRadius(), rect_.getRadius());
        gc.setFill(oldFill);

        Paint oldStroke = gc.getStroke();
        gc.setStroke(FxUtils.getFxColor(strokeColor));
        gc.strokeRoundRect(rect_.getX(), rect_.getY(), rect_.getWidth(), rect_.getHeight(), rect_.getRadius(), rect_.getRadius());
        gc.setStroke(oldStroke);
    }

    private List<EnhancedShape> getEShapeRects() {
        // The fill shapes are built from the rectangle, background color, gradient flag and
        // coordinate space.
        final List<EnhancedShape> fillShapes = rectangleFill.getFillEShapes(rect_, bgColor_, useGradient_, coordSpace_);

        List<EnhancedShape> eShapesRects = new ArrayList<>();
        // The outline shape comes first in the list, followed by the fill shapes.
        eShapesRects.add(getMainRectEnhancedShape());
        eShapesRects.addAll(fillShapes);

        return eShapesRects;
    }




    private EnhancedShape getMainRectEnhancedShape() {
        EnhancedShape eShape = getMovedERect(rect_);
        eShape.setStrokeColor(strokeColor);
        return eShape;
    }

    private EnhancedShape getMovedERect(RoundedRectangle roundedRect) {
        // Offsets the rectangle by coordSpace_ before building the shape.
        final RoundedRectangle absRect = GeometryHelper.move(roundedRect, coordSpace_);
        return new EnhancedShape(absRect, getColor());
    }

    @Override
    public void draw(GraphicsContext g2, Zoom zoom) {
        // The zoom argument is not applied; the rectangle is drawn at its stored coordinates.
        draw(g2);
    }

    @Override
    public String getName() {
        return "rectGLyph";
    }

    @Override
    public void setName(String newName) {

    }


    public IRectangleFill getRectangleFill() {
        return rectangleFill;
    }

    public void setRectangleFill(IRectangleFill rectangleFill) {
        this.rectangleFill = rectangleFill;
    }
}
