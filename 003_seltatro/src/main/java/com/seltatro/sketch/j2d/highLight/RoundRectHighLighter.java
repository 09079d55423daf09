package com.seltatro.sketch.j2d.highLight;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.sketch.j2d.EnhancedShape;
import com.seltatro.sketch.j2d.draw.IDrawable;

import java.awt.Color;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to hilight a Glyph actually using a set of round rectangles.
 * The colors are fixed in this version.
 */
public class RoundRectHighLighter
{
    /**
     * Use this as the base outline that we will hilight.
     * @param roundRect outline
     */
    public RoundRectHighLighter(RoundRectangle2D roundRect)
    {
       glyphRect = roundRect;
       // Corner radius is taken from the arc height and reused for both arc sizes of every hilight
       // ring, so the rings keep the base curvature.
       cornerRadius = roundRect.getArcHeight();
    }

    /**
     * Get the set of hilight shapes to be drawn, a zoom
     * is specified as we will need them to scale the zoomed shapes.
     * @param zoom the current zoom the base shape was drawn at.
     * @return the hilight shapes, innermost first.
     */
    public List<IDrawable> getHilightShapes(Zoom zoom)
    {
       zoomLevel_=zoom.getLevel();
       // Rings are built around the zoomed rectangle so their one-unit spacing is in screen units
       // rather than scaled by zoom.
       zoomedRect_ = Zoomer.zoom(glyphRect,zoomLevel_);

       List selectionShapes = new ArrayList();
       int i = 0;
       // Offsets 0 to 4 give five rings growing outward by one unit per side; ring 0 coincides
       // with the zoomed outline and shares color A with ring 1.
       selectionShapes.add(getHiLightRect(i++,Colors.getBlueHiLightA()));
       selectionShapes.add(getHiLightRect(i++,Colors.getBlueHiLightA()));
       selectionShapes.add(getHiLightRect(i++,Colors.getBlueHiLightB()));
       selectionShapes.add(getHiLightRect(i++,Colors.getBlueHiLightC()));
       selectionShapes.add(getHiLightRect(i++,Colors.getBlueHiLightD()));

       return selectionShapes;
    }

    /**
     * Get a single round rectangle shape for use as part
     * of the hilighting.
     * @param offset notional offset from base of our hilight.
     * @param color color to use for this icon shape.
     * @return the enhanced shape, built around the zoomed rectangle.
     */
    private EnhancedShape getHiLightRect(int offset, Color color)
    {
        RoundRectangle2D rect =
            new RoundRectangle2D.Double(
             zoomedRect_.getX()-offset,
             zoomedRect_.getY()-offset,
             zoomedRect_.getWidth()+(2*offset),
             zoomedRect_.getHeight()+(2*offset),
             cornerRadius,
             cornerRadius);

        return new EnhancedShape(rect,color);
    }

    private RoundRectangle2D glyphRect;
    private double cornerRadius;
    private RoundRectangle2D zoomedRect_;
    private double zoomLevel_;
}
