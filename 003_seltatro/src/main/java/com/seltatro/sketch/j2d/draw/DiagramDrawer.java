package com.seltatro.sketch.j2d.draw;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.j2d.DiagramExporter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Draws a diagram's drawables, in the order its IDrawableOrderer gives, on screen or into an
 * image.
 */
public class DiagramDrawer
{
    private IDrawableOrderer drawableOrderer_;

    public DiagramDrawer(IDrawableOrderer drawableOrderer)
    {
        drawableOrderer_ = drawableOrderer;
    }

    /**
     * Draws every drawable of the diagram at the diagram's zoom; later ones land on top.
     */
    public void draw(Graphics2D g2, Diagram diagram)
    {
        Zoom zoom = diagram.getZoom();
        // The list order is the paint order, so later drawables cover earlier ones.
        List<IDrawable> drawables = drawableOrderer_.getOrderedDrawables(diagram);
        for (IDrawable drawable : drawables)
        {
            drawable.draw(g2, zoom);
        }
    }

    /**
     * The whole diagram at its zoom on a white background, with a margin on the right and bottom.
     */
    public BufferedImage getDiagramImage(Diagram diagram)
    {
        double zoomLevel = diagram.getZoom().getLevel();
        Rectangle2D bounds = diagram.getBounds2D();
        // Uses the max corner, not the width, so the space left and above the glyphs is kept. For
        // example, maxX 500 at zoom 1.5 gives 750 plus the margin.
        int width = (int) (bounds.getMaxX() * zoomLevel) + DiagramExporter.BUFFER_MARGIN;
        int height = (int) (bounds.getMaxY() * zoomLevel) + DiagramExporter.BUFFER_MARGIN;

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Filled before drawing, because a new TYPE_INT_RGB image starts black.
        DiagramExporter.setBackColor(g2, Color.WHITE, new Rectangle2D.Double(0, 0, width, height));
        draw(g2, diagram);
        // Only the graphics is released; the returned image stays usable.
        g2.dispose();
        return image;
    }
}
