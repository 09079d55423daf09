package com.seltatro.obdadex.sketch.glyph.interfaces;

/**
 * A marker for glyphs that can provide quick details
 */
public interface IDetailableGlyph {
}
