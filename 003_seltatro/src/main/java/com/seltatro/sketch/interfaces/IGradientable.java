package com.seltatro.sketch.interfaces;

/**
 * A glyph whose box can be filled with a gradient instead of a plain colour.
 */
public interface IGradientable
{
    /**
     * True fills the box with a gradient, false with plain colour.
     */
    public void setUseGradient(boolean flag);

    public boolean getUseGradient();
}
