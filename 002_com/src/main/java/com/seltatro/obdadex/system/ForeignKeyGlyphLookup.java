/*
 * Calls invalidate on every foreign key glyph of every diagram in DatabaseLookup's database, so a
 * database must be set first.
 */
package com.seltatro.obdadex.system;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.db.ForeignKey;

public class ForeignKeyGlyphLookup
{
    public static void invalidateForeignKeyGlyphs(ForeignKey foreignKey)
    {
        DatabaseLookup.getDatabase().getDiagrams()
                .forEach(diagram -> diagram.getLinkSource().getForeignKeyGlyphsMap().values()
                        .forEach(ForeignKeyGlyph::invalidate));
    }
}
