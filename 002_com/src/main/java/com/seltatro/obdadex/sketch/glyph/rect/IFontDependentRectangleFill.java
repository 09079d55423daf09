package com.seltatro.obdadex.sketch.glyph.rect;

/**
 * Interface for rectangle fills whose layout depends on font size
 *
 */
public interface IFontDependentRectangleFill {

    /**
     * Takes the header height in the same units the fill uses for its layout.
     */
    void setHeaderHeight(double headerHeight);
}
