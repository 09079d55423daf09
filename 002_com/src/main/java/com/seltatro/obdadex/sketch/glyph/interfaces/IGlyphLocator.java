package com.seltatro.obdadex.sketch.glyph.interfaces;

/**
 * Interface for objects that locate glyphs by id
 *
 */
public interface IGlyphLocator {

    /**
     * The id is a string, not the int id used by the glyphs.
     */
    public void locateGlyph(String id);

}
