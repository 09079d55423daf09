/*
 * Picks a Drawer for a glyph from its glyph type, casts the glyph to the matching glyph class and
 * returns the new drawer wrapped in an Optional.
 */
package com.seltatro.obdadex.fx.drawer;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.sketch.j2d.draw.Drawer;

import java.util.Optional;

public class DrawerFactory {
    /**
     * Get a subclass of Drawer, based of the provided Glyph type.
     */
    public static Optional<Drawer> getDrawer(Glyph glyph) {
        Drawer drawer = null;
        
        // Each case casts to the class that matches its type, so a glyph whose reported type
        // disagrees with its class fails here with a ClassCastException.
        switch (glyph.getGlyphType()) {
            case TABLE:
                drawer = new TableDrawer((TableGlyph)glyph);
                break;
            case ZONE:
                drawer = new ZoneDrawer((ZoneGlyph)glyph);
                break;
            case NOTE:
                drawer = new NoteDrawer((NoteGlyph)glyph);
                break;
            case FOREIGN_KEY:
                drawer = new ForeignKeyDrawer((ForeignKeyGlyph)glyph);
                break;
            default:
                // An unhandled type throws instead of yielding an empty Optional.
                throw new IllegalStateException("No Drawer found for glyph type " + glyph.getGlyphType());
        }
        
        // Every branch that reaches here has set a new drawer, so the Optional returned is never
        // empty.
        return Optional.ofNullable(drawer);
    }
}
