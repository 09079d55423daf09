package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Point;

/**
 * Calculates where the lines of a link meet.
 */
public interface LinkIntersectCalc {

    /**
     * Each implementation decides where the lines of a foreign key glyph meet.
     */
    Point calcIntersect(ForeignKeyGlyph foreignKeyGlyph);
}
