/*
 * Builds filled rounded rectangles that surround a base rectangle by a given margin, or refits
 * existing ones, always keeping the base corner radius.
 */
package com.seltatro.obdadex.sketch.j2d.draw;

import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;

public final class FillRectHelper {

    /**
     * Gives eShape the base rectangle grown by grow on every side, filled with color.
     */
    public static void updateFillRectShape(EnhancedShape eShape, RoundedRectangle baseRect, int grow, Color color){
        double cornerRadius = baseRect.getRadius();
        // The cast throws ClassCastException unless eShape already holds a RoundedRectangle.
        RoundedRectangle rect = (RoundedRectangle) eShape.getShape();
        // Each side grows by grow: base x 10, y 20, width 100, height 40 with grow 2 gives x 8, y
        // 18, width 104, height 44.
        rect = new RoundedRectangle(baseRect.getX() - grow,  baseRect.getY() - grow,
              baseRect.getWidth() + 2 * grow,  baseRect.getHeight() + 2 * grow , cornerRadius);
        eShape.setShape(rect);

        eShape.setIsFilled(true);
        eShape.setFillColor(color);
    }

    public static EnhancedShape createFillRectShape(RoundedRectangle baseRect, int grow, Color color){
        double cornerRadius = baseRect.getRadius();
         RoundedRectangle rect = new RoundedRectangle(baseRect.getX() - grow,  baseRect.getY() - grow,
                baseRect.getWidth() + 2 * grow,  baseRect.getHeight() + 2 * grow , cornerRadius);
        EnhancedShape eShape = new EnhancedShape(rect, color);
        eShape.setIsFilled(true);
        eShape.setFillColor(color);
        // New shapes are fill-only, while updateFillRectShape leaves the stroke flag untouched.
        eShape.setIsStroked(false);
        return eShape;

    }

}
