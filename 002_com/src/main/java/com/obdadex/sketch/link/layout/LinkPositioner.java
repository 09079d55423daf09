package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;

import java.util.List;

/**
 * Lays out the lines, arcs and joints of one link.
 */
public interface LinkPositioner {

    /**
     * Called before getArcs, whose arcs join these lines.
     */
    List<PositionableLine> getLinkLines(ForeignKeyGlyph foreignKeyGlyph);

    List<Arc> getArcs();
}
