/*
 * Declares a source that supplies the list of anchor glyphs.
 */
package com.seltatro.sketch.glyph;

import java.util.List;

public interface IAnchorGlyphStore {
    public List<AnchorGlyph> getAnchorGlyphs();
}
