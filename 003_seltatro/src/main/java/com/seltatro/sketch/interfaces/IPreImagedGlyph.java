package com.seltatro.sketch.interfaces;

import java.awt.image.BufferedImage;

/**
 * A glyph that draws itself from an image made beforehand, instead of from its shapes.
 */
public interface IPreImagedGlyph
{
    /**
     * Image of the glyph at zoom 1, drawn at the glyph's bounds.
     */
    public BufferedImage getImage();
}
