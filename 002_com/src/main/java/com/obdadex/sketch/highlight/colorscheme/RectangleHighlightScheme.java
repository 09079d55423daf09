package com.obdadex.sketch.highlight.colorscheme;

import com.seltatro.obdadex.element.ui.Color;

/**
 * Highlight drawn around a glyph's rectangle: a single orange outline.
 */
public final class RectangleHighlightScheme extends HighlightScheme {
    private static final RectangleHighlightScheme INSTANCE = new RectangleHighlightScheme();

    private RectangleHighlightScheme() {
        // With one colour there is a single layer, and it is also the last colour.
        super(new Color(255, 140, 0, 80));
    }

    public static RectangleHighlightScheme getInstance() {
        return INSTANCE;
    }
}
