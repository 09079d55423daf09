/*
 * Scans a raw list, selecting TableGlyph elements and casting each one.
 */
package com.seltatro.obdadex.sketch.glyph.rect;

import com.seltatro.obdadex.diagram.TableGlyph;

import java.util.List;

public final class GlyphLinkTransitionChecker {

    public void checkLinksTransitioned(final List glyphs) {
        // Elements of any other type are passed over.
        for (final Object obj : glyphs) {
            if (obj instanceof TableGlyph) {
                final TableGlyph glyph = (TableGlyph) obj;
            }
        }

    }
}
