package com.obdadex.sketch.clickaction;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;

/**
 * An area of a glyph that acts when clicked, such as a column name or a table title. Its bounds
 * are in diagram coordinates.
 */
public abstract class ClickAction {
    /**
     * Colour of the outline drawn around the area while the mouse is over it.
     */
    public static final Color DEFAULT_COLOR = new Color(0, 120, 215);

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

    /**
     * The top left corner of the area.
     */
    public Point getOrigin() {
        // Throws NullPointerException when bounds is null, unlike contains.
        return bounds.getOrigin();
    }

    public boolean contains(Point point) {
        // An action without bounds never matches a point.
        return bounds != null && bounds.contains(point);
    }

    /**
     * Runs what a click on this area does.
     */
    public abstract void doAction();
}
