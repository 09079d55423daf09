package com.seltatro.sketch.support;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.interfaces.IPreImagedGlyph;
import com.seltatro.sketch.j2d.draw.IDrawable;
import com.seltatro.util.LogUtil;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.util.Iterator;
import java.util.List;

/**
 * Helper methods for drawing stuff.
 * 
 */
public class DrawableUtil
    {
    /**
     * Helper method for drawing a pre-imaged glyph
     * 
     * @param preGlyph The pre-imaged glyph we want to draw.
     * @param g2 Reference to a Graphics2D object for drawing purposes
     *            (e.g. the current Graphics2D in an onPaint method).
     * @param zoom The zoom level at which to draw.
     */
    public static void drawPreImaged(IPreImagedGlyph preGlyph, Graphics2D g2,
                                     Zoom zoom)
        {
        // The glyph must also be a Glyph subclass, otherwise this cast throws ClassCastException.
        Rectangle2D bounds = ((Glyph)preGlyph).getBounds2D();
        int x = (int) bounds.getX();
        int y = (int) bounds.getY();

        if (!zoom.isZoomed())
            {
            // No zoom, no transformation required.
            g2.drawImage(preGlyph.getImage(), x, y, null);
            }
        else
            {
            // Transform and draw to avoid jaggies.
            double zoomLevel = zoom.getLevel();

            // The image is scaled by the zoom, and the origin is scaled too so it stays aligned:
            // at zoom 1.5 a glyph at x 100 is drawn at 150.
            AffineTransform tx = new AffineTransform();
            tx.scale(zoomLevel, zoomLevel);
            AffineTransformOp txOp
                = new AffineTransformOp(
                    tx, AffineTransformOp.TYPE_BICUBIC);
            // Bicubic interpolation is used so the enlarged image is smoothed rather than blocky.
            g2.drawImage(preGlyph.getImage(), txOp,
                         (int) (x*zoomLevel), (int) (y*zoomLevel));
            }
        }
    
    /**
     * Helper method for drawing mixed diagram "items", namely Shapes and
     * IDrawable objects, assumed to be contained in the passed list.
     * 
     * @param mixedItems A list containing Shapes and IDrawable objects.
     * @param g2 Reference to a Graphics2D object for drawing purposes.
     * @param zoom The zoom level at which to draw.
     */
    public static void drawMixedItems(List mixedItems, Graphics2D g2,
                                           Zoom zoom)
        {
        Iterator it = mixedItems.iterator();
        while (it.hasNext())
            {
            Object obj = it.next();
            // IDrawable is checked first, so an object that is both an IDrawable and a Shape draws
            // itself with the zoom.
            if (obj instanceof IDrawable)
                {
                IDrawable drawable = (IDrawable) obj;
                drawable.draw(g2, zoom);
                }
            else if (obj instanceof Shape)
                {
                Shape s = (Shape) obj;
                g2.draw(s);
                }
            else
                {
                // Unknown items are logged and skipped; the rest of the list is still drawn.
                LogUtil.logErr("DrawableUtil.err: " +
                               "Unrecognized Item. Could not draw: " + obj);
                }
            }
        }
    }// end DrawableUtil
