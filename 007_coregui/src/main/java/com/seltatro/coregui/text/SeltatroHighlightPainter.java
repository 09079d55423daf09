package com.seltatro.coregui.text;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

/**
 * Highlight painter of the search controls; its own type lets them remove only their highlights.
 */
public final class SeltatroHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

    /**
     * Highlights painted with this type are the ones the search controls pick out and remove.
     */
    public SeltatroHighlightPainter(Color color) {
        super(color);
    }
}
