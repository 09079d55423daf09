package com.obdadex.sketch.clickaction;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;

/**
 * A click action on an icon of a glyph, e.g. the table details icon. The action runs when the
 * icon is clicked.
 */
public class IconClickAction extends ClickAction {
    /**
     * Width and height of an icon's click area, in diagram units.
     */
    public static final int ICON_SIZE = 16;

    private final Runnable action;

    /**
     * @param origin the icon's top left corner, in diagram coordinates.
     */
    public IconClickAction(Point origin, Runnable action) {
        // The area is a square of ICON_SIZE with its top left corner at origin.
        super(new Rectangle(origin.getX(), origin.getY(), ICON_SIZE, ICON_SIZE));
        this.action = action;
    }

    @Override
    public void doAction() {
        action.run();
    }
}
