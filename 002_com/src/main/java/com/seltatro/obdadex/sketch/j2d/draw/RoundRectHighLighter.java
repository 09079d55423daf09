/*
 * Builds a highlight halo around a rounded rectangle as concentric filled rounded rectangles, one
 * per color. All three getHilight methods share one list of EnhancedShape objects. Existing shapes
 * are refitted in place and missing ones are appended. The list is returned as it stands when it
 * is non-empty and the stored rectangle equals the requested one.
 */
package com.seltatro.obdadex.sketch.j2d.draw;

import com.seltatro.obdadex.diagram.hilight.BlueColorScheme;
import com.seltatro.obdadex.diagram.hilight.IColorScheme;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;
import com.seltatro.obdadex.ui.zoom.Zoom;

import java.util.ArrayList;
import java.util.List;

public class RoundRectHighLighter {
   

    private RoundedRectangle rect;
    private final ArrayList<IDrawable> selectionShapes = new ArrayList<>();
    private IColorScheme colorScheme = BlueColorScheme.getInstance();

    private void setRect(RoundedRectangle newRect) {
        
        // Stored one unit wider and taller than the input; the halos are grown from this enlarged
        // copy.
        rect = new RoundedRectangle(newRect.getX(), newRect.getY(), newRect.getWidth() + 1,
                newRect.getHeight() + 1, newRect.getRadius());
        
    }

     public boolean isRectSame(RoundedRectangle newRect){
         return rect.equals(newRect);
     }

    private boolean canReuseShapes(RoundedRectangle newRect) {
        // The emptiness check comes first, so isRectSame is never reached before setRect has given
        // rect a value.
        if (selectionShapes.isEmpty())
            return false;
        return isRectSame(newRect);
    }

    public List<IDrawable> getHilightShapes(RoundedRectangle roundRect, Zoom zoom) {
        if (canReuseShapes(roundRect))
            return selectionShapes;

        setRect(roundRect);

        // With count 4 the grows are 4, 3, 2 and 1, so color D paints the outermost ring and color
        // A the innermost.
        int count = 4, i = 0;

        updateHighlightRect(i++, count, colorScheme.getColorD());
        updateHighlightRect(i++, count, colorScheme.getColorC());
        updateHighlightRect(i++, count, colorScheme.getColorB());
        updateHighlightRect(i++, count, colorScheme.getColorA());
        return selectionShapes;
    }

    public List<IDrawable> getHilightShapesGreen(RoundedRectangle roundRect, Zoom zoom) {
        if (canReuseShapes(roundRect))
            return selectionShapes;

        setRect(roundRect);

        // The last two rings, grown by 2 and 1, use the same green.
        int count = 5, i = 0;

        updateHighlightRect(i++, count, Colors.getGreenUltraLight());
        updateHighlightRect(i++, count, Colors.getGreenVeryLight());
        updateHighlightRect(i++, count, Colors.getGreenLighter());
        updateHighlightRect(i++, count, Colors.getGreenLight());
        updateHighlightRect(i++, count, Colors.getGreenLight());
        return selectionShapes;
    }

    public List<IDrawable> getHilightShapesLite(RoundedRectangle roundRect, Zoom zoom) {
        if (canReuseShapes(roundRect))
            return selectionShapes;

        setRect(roundRect);

        int count = 3, i = 0;

        updateHighlightRect(i++, count, Colors.getBlueHiLightD());
        updateHighlightRect(i++, count, Colors.getBlueHiLightC());
        updateHighlightRect(i++, count, Colors.getBlueHiLightB());
        return selectionShapes;
    }

    

    private void updateHighlightRect(int i, int count, Color color) {
        EnhancedShape eShape = null;
        // offset runs from count down to 1 as i goes from 0 to count - 1, so the list is ordered
        // from largest to smallest.
        int offset = count - i;

        // Refits the existing shape at index i; otherwise a new shape is appended, which keeps
        // index i aligned with its list position.
        if (i < selectionShapes.size()) {
            EnhancedShape currentE_Shape = (EnhancedShape) selectionShapes.get(i);

            FillRectHelper.updateFillRectShape( currentE_Shape,  rect, offset, color);

            eShape = currentE_Shape;

        } else {
              eShape =  FillRectHelper.createFillRectShape(rect, offset, color);
              selectionShapes.add(eShape);
        }

    }

    

    /**
     * Takes effect on the next rebuild only; shapes reused for an equal rectangle keep their old
     * colors.
     */
    public void setColorScheme(IColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }

    public void clearSelectionShapes() {
        selectionShapes.clear();
    }

}
