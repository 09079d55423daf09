package com.seltatro.obdadex.sketch.command.clickAction.draw;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.ui.zoom.Zoom;

/**
 * Turns the draw rectangle of a click action, relative to its glyph, into the rectangle the mouse
 * hits on the zoomed diagram: moved by the glyph origin, then scaled by the zoom level.
 */
public class ClickActionMouseCalc {

    private final Point glyphOrigin;
    private final Zoom zoom;

    public ClickActionMouseCalc(final Point glyphOrigin, final Zoom zoom) {
        this.glyphOrigin = glyphOrigin;
        this.zoom = zoom;
    }

    public Rectangle getMouseRect(final Rectangle drawRect) {
        final double level = zoom.getLevel();
        // Origin and rect share unzoomed diagram units, so they are added before scaling. Example:
        // origin (100,50), rect (10,5,16,16), zoom 1.5 give (165, 82.5, 24, 24).
        return new Rectangle((glyphOrigin.getX() + drawRect.getX()) * level,
                (glyphOrigin.getY() + drawRect.getY()) * level,
                drawRect.getWidth() * level,
                drawRect.getHeight() * level);
    }
}
