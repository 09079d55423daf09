package com.obdadex.sketch.highlight.colorscheme;

import com.seltatro.obdadex.element.ui.Color;

/**
 * Highlight of a foreign key line and of the columns it joins: orange fading out.
 */
public final class ForeignKeyHighlightScheme extends HighlightScheme {
    private static final ForeignKeyHighlightScheme INSTANCE = new ForeignKeyHighlightScheme();

    private ForeignKeyHighlightScheme() {
        // Alpha falls 90, 50, 25 from the inner layer out, so the outer rings fade.
        super(new Color(255, 140, 0, 90), new Color(255, 165, 0, 50), new Color(255, 190, 60, 25));
    }

    public static ForeignKeyHighlightScheme getInstance() {
        return INSTANCE;
    }
}
