package com.obdadex.sketch.clickaction;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;

/**
 * An area of a glyph that acts when clicked, such as a column name or a table title. Its bounds
 * are in diagram coordinates.
 */
public abstract class ClickAction {
    private Rectangle bounds;

    protected ClickAction(Rectangle bounds) {
        this.bounds = bounds;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public boolean contains(Point point) {
        return bounds != null && bounds.contains(point);
    }

    /**
     * Runs what a click on this area does.
     */
    public abstract void doAction();
}
