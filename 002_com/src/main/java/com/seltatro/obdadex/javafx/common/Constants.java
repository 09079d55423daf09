package com.seltatro.obdadex.javafx.common;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.ui.Color;

/**
 * Some useful constants to be used throughout controllers and panels.
 */
public class Constants
{
    /**
     * The colour to be used for text by default.
     */
    public static final Color TEXT_DEFAULT_COLOR = Colors.BLACK;
    /**
     * The colour to be used for strokes in canvases by default.
     */
    public static final Color STROKE_DEFAULT_COLOR = Colors.BLACK;
    /**
     * The spacing to be used between buttons.
     */
    public static final int BUTTON_SPACING = 10;
    /**
     * How much margin should be applied to the viewport.
     */
    public static final int VIEWPORT_MARGIN = 200;
    /**
     * The corner radius of rounded boxes.
     */
    public static final int CORNER_RADIUS = 8;
    /**
     * The amount of space between text to be used throughout the application.
     */
    public static final int TEXT_SPACE = 5;
    /**
     * The number of icons after the table name.
     */
    public static final int AFTER_TBL_NM_ICON_COUNT = 2;
}
