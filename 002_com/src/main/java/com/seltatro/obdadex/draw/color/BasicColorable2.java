/*
 * Each setter stores the reference as given, null included, and each getter returns it unchanged.
 * No default color is ever filled in.
 */
package com.seltatro.obdadex.draw.color;

import com.seltatro.obdadex.element.ui.Color;

/**
 * Holds the three colors of an IColorable2; a color not yet set is null.
 */
public class BasicColorable2 implements IColorable2 {

    private Color strokeColor;
    private Color fillColor;
    private Color textColor;

    @Override
    public void setStrokeColor(final Color color) {
        this.strokeColor = color;
    }

    @Override
    public void setFillColor(final Color color) {
        this.fillColor = color;
    }

    @Override
    public void setTextColor(final Color color) {
        this.textColor = color;
    }

    @Override
    public Color getStrokeColor() {
        return strokeColor;
    }

    @Override
    public Color getFillColor() {
        return fillColor;
    }

    @Override
    public Color getTextColor() {
        return textColor;
    }
}
