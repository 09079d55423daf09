/*
 * The kinds of glyph in a diagram; LAST_RENDERED_TYPES is a fixed-size list naming TABLE and NOTE.
 */
package com.seltatro.obdadex.sketch.core;

import java.util.Arrays;
import java.util.List;

public enum GlyphType
{
	TABLE,
	FOREIGN_KEY,
	NOTE,
	ZONE;
    
    public static List<GlyphType>   LAST_RENDERED_TYPES = Arrays.asList(
                                                            TABLE,
                                                            NOTE);
}
