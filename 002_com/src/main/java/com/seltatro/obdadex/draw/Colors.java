/*
 * Supplies drawing colors in two forms. The constants are each built once and shared. Each getter
 * builds a new Color on every call, so two calls give equal values but distinct objects.
 */
package com.seltatro.obdadex.draw;

import com.seltatro.obdadex.element.ui.Color;

/**
 * The named colors of the drawing and the editors. Colors are immutable, so the constants may be
 * shared; the getters return a new Color each call.
 */
public final class Colors
{
    public static final Color BLACK = new Color(0, 0, 0);
    public static final Color WHITE = new Color(255, 255, 255);
    public static final Color GREY = new Color(128, 128, 128);
    /**
     * GRAY is the same object as GREY, not a copy, so the two compare equal even by reference.
     */
    public static final Color GRAY = GREY;
    public static final Color LIGHT_GRAY = new Color(211, 211, 211);
    public static final Color WHITE_SMOKE = new Color(245, 245, 245);
    public static final Color RED = new Color(255, 0, 0);
    public static final Color GREEN = new Color(0, 255, 0);
    public static final Color BLUE = new Color(0, 0, 255);
    /** The see-through fill of the navigator's view frame. */
    public static final Color NAVIGATOR_PORTAL = new Color(0, 255, 0, 15);

    /**
     * No getter caches its result, so callers comparing colors must compare values rather than
     * references.
     */
    public static Color getBlueGreenMild()
    {
        return new Color(102, 153, 255);
    }

    public static Color getBlueKeyword()
    {
        return new Color(0, 0, 153);
    }

    public static Color getBlueHiLightB()
    {
        return new Color(107, 195, 245);
    }

    public static Color getBlueHiLightC()
    {
        return new Color(157, 216, 248);
    }

    public static Color getBlueHiLightD()
    {
        return new Color(210, 237, 250);
    }

    public static Color getFireBrick()
    {
        return new Color(178, 34, 34);
    }

    public static Color getGrayVeryLight()
    {
        return new Color(230, 230, 230);
    }

    public static Color getBeige()
    {
        return new Color(236, 233, 216);
    }

    public static Color getGreenLight()
    {
        return new Color(153, 230, 153);
    }

    public static Color getGreenLighter()
    {
        return new Color(187, 238, 187);
    }

    public static Color getGreenVeryLight()
    {
        return new Color(214, 245, 214);
    }

    public static Color getGreenUltraLight()
    {
        return new Color(235, 250, 235);
    }

    public static Color getYellowHard()
    {
        return new Color(255, 255, 153);
    }

    public static Color getGreenEditor()
    {
        return new Color(0, 128, 0);
    }

    /**
     * It holds the same values as the GREY constant but is a new object on each call.
     */
    public static Color getGrayEditor()
    {
        return new Color(128, 128, 128);
    }

    public static Color getOrangeEditor()
    {
        return new Color(206, 123, 0);
    }
}
