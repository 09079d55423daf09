package com.seltatro.obdadex.draw.color;

import com.seltatro.obdadex.element.ui.Color;

/**
 * Something drawn with a stroke, a fill and a text color.
 */
public interface IColorable2 {

    void setStrokeColor(Color color);

    void setFillColor(Color color);

    void setTextColor(Color color);

    /**
     * BasicColorable2 returns null for any color not yet set.
     */
    Color getStrokeColor();

    Color getFillColor();

    Color getTextColor();
}
