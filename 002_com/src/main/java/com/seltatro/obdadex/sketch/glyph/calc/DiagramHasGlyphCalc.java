/*
 * Checks diagram membership by scanning diagram.getGlyphs(true) with equals.
 */
package com.seltatro.obdadex.sketch.glyph.calc;

import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;

public final class DiagramHasGlyphCalc {

    public boolean hasGlyph(final Diagram diagram, final Glyph glyph) {
        for (final Glyph tryGlyph : diagram.getGlyphs(true)) {
            // A null glyph throws on the first element, while an empty diagram simply gives false.
            if (glyph.equals(tryGlyph)) {
                return true;
            }
        }
        return false;
    }
}
