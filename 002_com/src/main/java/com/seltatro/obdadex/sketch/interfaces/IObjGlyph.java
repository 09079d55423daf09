/*
 * Contract for a glyph that exposes an associated object, typed only as Object.
 */
package com.seltatro.obdadex.sketch.interfaces;

public interface IObjGlyph {
	Object getGlyphObject();
}
