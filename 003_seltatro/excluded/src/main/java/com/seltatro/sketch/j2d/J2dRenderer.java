/*
 * Draws glyph trees onto a Java2D Graphics2D. render(Glyph) either blits a glyph's ready-made
 * image or walks its shape list, and renderShapes and renderGlyphDisp route each item by its
 * runtime type to a private or public render overload. The graphics target, the render config and
 * a font render context are shared state used by every draw. Draws that change paint or stroke
 * save the caller's values first and put them back afterwards, so one glyph's colour does not leak
 * into the next.
 */
package com.seltatro.sketch.j2d;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.core.GlyphBox;
import com.seltatro.sketch.core.GlyphImage;
import com.seltatro.sketch.core.GlyphSeperator;
import com.seltatro.sketch.core.GlyphTextLine;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.core.Renderer;
import com.seltatro.sketch.interfaces.IPreImagedGlyph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.AffineTransformOp;
import java.util.List;

/**
 * Java2D implementation of the renderer.
 */
public class J2dRenderer implements Renderer {
    /**
     * Target of every draw; replaced by setGraphics.
     */
    private Graphics2D g2_;
    /**
     * Source of the zoom used for pre-imaged glyphs and enhanced shapes, read at each draw, so a
     * new config affects only later renders.
     */
    private RenderConfig renderConfig_;
    /**
     * Taken once from the constructor's graphics and used by getStringBounds; setGraphics does not
     * refresh it.
     */
    private FontRenderContext frc_;

    /**
     * @param g2 : cannot be null
     */
    public J2dRenderer(Graphics2D g2) {
        // Uses RenderConfig.getDefaultConfig() for the zoom settings.
        this(g2, RenderConfig.getDefaultConfig());
    }

    /**
     * @param g2           : cannot be null
     * @param renderConfig :cannot be null
     */
    public J2dRenderer(Graphics2D g2, RenderConfig renderConfig) throws IllegalArgumentException {
        g2_ = g2;
        renderConfig_ = renderConfig;
        // Only the graphics argument is checked here; a null graphics throws
        // IllegalArgumentException before getFontRenderContext would be called on it.
        validateInputs();

        frc_ = g2_.getFontRenderContext();
    }

    private void validateInputs() throws IllegalArgumentException {
        if (g2_ == null) {
            throw new IllegalArgumentException("g2 can not be null.");
        }
    }

    /**
     * Renders a glyph, either from its pre-made image or from its shapes.
     */
    public void render(Glyph disp) {
        // Pre-imaged glyphs skip their shape list entirely and are drawn only as a scaled image.
        if (disp instanceof IPreImagedGlyph) {
            render((IPreImagedGlyph) disp);
        } else {
            renderShapes(disp.getShapes());
        }
    }

    public void renderShapes(List shapes) {
        Object shape;
        // The order of the instanceof tests decides the overload, so an object matching several
        // types takes the first branch; items of none of these types are skipped silently.
        for (int i = 0; i < shapes.size(); ++i) {
            shape = shapes.get(i);

            //Glyph's ( children )
            if (shape instanceof Glyph) {
                Glyph child = (Glyph) shape;
                renderGlyphDisp(child);
            } else if (shape instanceof EnhancedShape) {
                render((EnhancedShape) shape);
            } else if (shape instanceof ThickLine) {
                render((ThickLine) shape);
            } else if (shape instanceof ThickArc) {
                render((ThickArc) shape);
            } else if (shape instanceof GlyphTextLine) {
                render((GlyphTextLine) shape);
            } else if (shape instanceof Shape) {
                render((Shape) shape);
            }
        }
    }

    /**
     * Child glyphs matching none of these five types draw nothing.
     */
    private void renderGlyphDisp(Glyph disp) {
        if (disp instanceof IPreImagedGlyph) {
            render((IPreImagedGlyph) disp);
        } else if (disp instanceof GlyphTextLine) {
            render((GlyphTextLine) disp);
        } else if (disp instanceof GlyphBox) {
            render((GlyphBox) disp);
        } else if (disp instanceof GlyphImage) {
            render((GlyphImage) disp);
        } else if (disp instanceof GlyphSeperator) {
            render((GlyphSeperator) disp);
        }
    }

    public void render(IPreImagedGlyph disp) {
        // The cast means an IPreImagedGlyph must also be a Glyph, else a ClassCastException is
        // thrown.
        Rectangle2D bounds = ((Glyph) disp).getBounds2D();
        int x = (int) bounds.getX();
        int y = (int) bounds.getY();

        // Both the image size and its position are multiplied by the zoom; the position is
        // truncated to int before scaling, so bounds x 10.7 at zoom 1.5 gives 10 * 1.5 = 15.
        double resize = renderConfig_.getZoomLevel();
        AffineTransform transform = new AffineTransform();
        transform.scale(resize, resize);
        AffineTransformOp op = new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);

        g2_.drawImage(disp.getImage(), op, (int) (x * resize), (int) (y * resize));
    }

    private void render(GlyphTextLine textLine) {
        // Font is set but not restored; only the paint is put back afterwards.
        Paint paint = g2_.getPaint();
        g2_.setPaint(textLine.getTextColor());

        g2_.setFont(textLine.getFont());
        // drawString treats the start point as the text baseline, truncated to whole pixels.
        g2_.drawString(textLine.getText(), (int) textLine.getStart().getX(), (int) textLine.getStart().getY());

        g2_.setPaint(paint);
    }

    public void render(GlyphBox disp) {
        Object shape;
        // Only Glyph children are drawn; plain shapes in the box's list are ignored here.
        for (int i = 0; i < disp.getShapes().size(); ++i) {
            shape = disp.getShapes().get(i);

            /*
            * cant immaeditely render any component referenced in the disp - eg textalignedbox, 
            * or any other disp's.
            */
            if (shape instanceof Glyph) {
                Glyph child = (Glyph) shape;

                renderGlyphDisp(child);
            }
        }
    }

    public static Paint getGradientPaint(Rectangle bounds, Color end) {
        // This is half the rectangle's height, e.g. 20 for y from 100 to 140; since both gradient
        // points share it, colour changes only along x, from white at minX to end at maxX.
        float centerY = (float) ((bounds.getMaxY() - bounds.getMinY()) / 2.0);
        return new GradientPaint((float) bounds.getMinX(), centerY, Color.WHITE, (float) bounds.getMaxX(), centerY, end);
    }

    public void render(GlyphImage disp) {
        AffineTransform at = new AffineTransform();
        // The image is scaled by the glyph's own render factor, not the config zoom, and is placed
        // at its unscaled start point.
        at.scale(disp.getRenderFactor(), disp.getRenderFactor());
        AffineTransformOp atOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);

        g2_.drawImage(disp.getBufferedImage(), atOp, (int) disp.getStart().getX(), (int) disp.getStart().getY());
    }

    /**
     * Lines of a gradient seperator are drawn with a gradient paint.
     *
     * @param sep
     */
    private void render(GlyphSeperator sep) {
        // The caller's paint is saved so it can be restored after all separator shapes are drawn.
        Paint paint = g2_.getPaint();
        Color c = sep.getColor();
        g2_.setPaint(c);
        for (Object o : sep.getShapes()) {
            if (o instanceof Shape) {
                if (sep.getGradientFlag() && o instanceof Line2D) {
                    Line2D line = (Line2D) o;
                    Paint redToBlue = getGradientPaint(line.getBounds(), c);
                    g2_.setPaint(redToBlue);
                    g2_.draw(line);
                }
                g2_.draw((Shape) o);
            }
        }
        g2_.setPaint(paint);
    }

    private void render(EnhancedShape delta) {
        //gotta play with size and location now
        Shape finalShape = Zoomer.zoomDisp(delta.getShape(), renderConfig_.getZoom());

        Paint paint = g2_.getPaint();
        g2_.setPaint(delta.getColor());

        g2_.draw(finalShape);
        g2_.setPaint(paint);
    }

    /**
     * Used to render fat lines representing strength - thicker = stronger.
     *
     * @param tl: cant be null
     */
    private void render(ThickLine tl) {
        // Paint and stroke are both saved because the thick stroke would otherwise stay on the
        // graphics for every later draw.
        Paint paint = g2_.getPaint();
        Stroke stroke = g2_.getStroke();

        g2_.setPaint(tl.getColor());
        g2_.setStroke(getThickStroke(tl.getThickness()));
        g2_.draw(tl.getLine());

        g2_.setPaint(paint);
        g2_.setStroke(stroke);
    }

    /**
     * Used to render fat arcs representing strength - thicker = stronger.
     *
     * @param ta: cant be null
     */
    private void render(ThickArc ta) {
        Paint paint = g2_.getPaint();
        Stroke stroke = g2_.getStroke();

        g2_.setPaint(ta.getColor());
        g2_.setStroke(getThickStroke(ta.getThickness()));
        g2_.draw(ta.getArc());

        g2_.setPaint(paint);
        g2_.setStroke(stroke);
    }

    /**
     * @param size : cannot be negative
     * @return a BasicStroke for the given thickness
     */
    private Stroke getThickStroke(int size) {
        // Butt caps end the line exactly at its endpoints with no overhang; the int thickness
        // becomes the stroke width in pixels.
        return new BasicStroke(size, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
    }

    private void render(Shape shape) {
        g2_.draw(shape);
    }

    private void render(Image img, Point2D pt) {
        g2_.drawImage(img, (int) pt.getX(), (int) pt.getY(), null);
    }

    public Rectangle2D getStringBounds(GlyphTextLine disp) {
        g2_.setFont(disp.getFont());
        return g2_.getFont().getStringBounds(disp.getText(), frc_);
    }

    /**
     * The shader will render the top and left borders of this shape in white,
     * and light gray shadows for the right and bottom sides.
     * this way, the component will look like a hovering disp.
     *
     * @param rect : must have non zerobounds
     */
    public void renderShading(RoundRectangle2D rect) {
        // Three passes, each one pixel further out, build a three-pixel-wide shadow.
        int shadeNo = 3;
        Paint paint = g2_.getPaint();

        double cornerWidth = rect.getArcWidth();//will be positive
        // Half the corner arc width; straight edges start and stop this far from the corners so
        // they meet the corner arcs, e.g. arc width 10 gives 5.
        double arcRadius = 0.5 * cornerWidth;

        double minX = rect.getMinX();
        double maxX = rect.getMaxX();
        double minY = rect.getMinY();
        double maxY = rect.getMaxY();

        Line2D.Double line;
        Line2D.Double lineVertical;
        Arc2D.Double arc;

        //rbottom shadows
        for (int i = 1; i <= shadeNo; ++i) {
            int I = i - 2;
            int ii = i - 1;

            //text box render line
            line = new Line2D.Double(minX + arcRadius + I, maxY + i, maxX - arcRadius + ii, maxY + i);
            lineVertical = new Line2D.Double(maxX + i, minY + arcRadius + I, maxX + i, maxY - arcRadius + ii);
            // Start angle 270 with extent 90 is the bottom-right quarter, shifted right and down
            // by i like the two lines.
            arc = new Arc2D.Double(maxX - cornerWidth + i, maxY - cornerWidth + i, cornerWidth, cornerWidth, 270, 90, Arc2D.OPEN);

            g2_.setPaint(Colors.getGrayLight());
            g2_.draw(line);
            g2_.draw(lineVertical);
            //curved corners

            Stroke stroke = g2_.getStroke();
            // The corner arcs use a 1.5 stroke; the previous stroke is restored inside each pass
            // so the lines keep the caller's stroke.
            g2_.setStroke(new BasicStroke(1.5f));
            g2_.draw(arc);
            g2_.setStroke(stroke);
        }

        //textbox ltop shadows
        line = new Line2D.Double(minX + arcRadius + 1, minY + 1, maxX - arcRadius + 1, minY + 1);
        lineVertical = new Line2D.Double(minX + 1, minY + arcRadius + 1, minX + 1, maxY - arcRadius + 1);
        // Start angle 90 with extent 90 is the top-left quarter, drawn once, one pixel inside the
        // rectangle, in white as a highlight.
        arc = new Arc2D.Double(minX + 1, minY + 1, cornerWidth, cornerWidth, 90, 90, Arc2D.OPEN);

        g2_.setPaint(Color.white);
        g2_.draw(line);
        g2_.draw(lineVertical);
        g2_.draw(arc);

        // Only the paint is restored here; the stroke was already restored in each pass.
        g2_.setPaint(paint);
    }

    /**
     * @param rc : cannot be null
     */
    public void setRenderConfig(RenderConfig rc) {
        renderConfig_ = rc;
    }

    /**
     * @param g2 : cannotbe null
     */
    public void setGraphics(Graphics2D g2) {
        // frc_ keeps the context taken from the constructor's graphics.
        g2_ = g2;
    }

    /**********************
     *Field Access
     */
    public RenderConfig getRenderConfig() {
        return renderConfig_;
    }
}
