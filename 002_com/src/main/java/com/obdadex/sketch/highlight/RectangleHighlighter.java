/*
 * Builds a rounded-rectangle outline with a 5-pixel stroke in the first colour of the rectangle
 * highlight scheme around the bounds it was given.
 */
package com.obdadex.sketch.highlight;

import com.obdadex.sketch.highlight.colorscheme.RectangleHighlightScheme;
import com.seltatro.obdadex.draw.render.RoundedRectangleRenderable;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.ui.Color;

public class RectangleHighlighter {

    /**
     * Fixed when the class is initialised; get(0) needs the scheme to hold at least one colour by
     * then.
     */
    private static final Color COLOR = RectangleHighlightScheme.getInstance().getColors().get(0);

    private final Rectangle bounds;
    private final int radius;

    private static final int STROKE_WIDTH = 5;

    public RectangleHighlighter(Rectangle bounds, int radius) {
        this.bounds = bounds.move(1, 1);
        this.radius = radius;
    }

    public RoundedRectangleRenderable buildRenderable() {
        // Moves back by (-1, -1), cancelling the (1, 1) move in the constructor, so the outline
        // sits on the bounds as passed in.
        Rectangle shifted = this.bounds.move(-1, -1);
        RoundedRectangle roundedRect = new RoundedRectangle(shifted.enlarge(0), this.radius);
        RoundedRectangleRenderable renderable = new RoundedRectangleRenderable(roundedRect, COLOR, null);
        renderable.setStrokeWidth(STROKE_WIDTH);
        return renderable;
    }
}
