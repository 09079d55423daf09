package com.seltatro.sketch.interfaces;

/**
 * A glyph that draws a model object, such as a Zone, a Note or a Table.
 */
public interface IObjGlyph
{
    /**
     * Returns the model object this glyph draws.
     */
    public Object getGlyphObject();
}
