package com.seltatro.sketch.glyph;

/** Defines a standard for locating the position of a target item's glyph,
  * via use of its name.
  */
public interface IGlyphLocator
{
    /**
     * Brings the glyph of the named item into view.
     */
    public void locateGlyph(String name);
}
