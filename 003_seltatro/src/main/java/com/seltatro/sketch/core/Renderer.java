package com.seltatro.sketch.core;

/**
 * Strategy that draws glyphs on some output.
 */
public interface Renderer
{
    /**
     * Draws one glyph using the current render config.
     */
    public void render(Glyph glyph);
}
