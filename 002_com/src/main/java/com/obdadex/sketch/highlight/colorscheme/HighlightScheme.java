package com.obdadex.sketch.highlight.colorscheme;

import com.seltatro.obdadex.element.ui.Color;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The colours of a highlight, from the innermost layer out: each further colour is drawn one
 * pixel wider beneath the ones before it, so the highlight fades out to its edge.
 */
public abstract class HighlightScheme {
    private final List<Color> colors;

    protected HighlightScheme(Color... colors) {
        // The list cannot be changed through getColors.
        this.colors = Collections.unmodifiableList(Arrays.asList(colors));
    }

    public List<Color> getColors() {
        return colors;
    }

    public Color getLastColor() {
        // Needs at least one colour; with none, get(-1) throws.
        return colors.get(colors.size() - 1);
    }
}
