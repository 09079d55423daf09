package com.seltatro.obdadex.diagram.table;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.ForeignKeyGlyphWrapper;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.util.LogUtil;

import java.util.Optional;

/**
 * Builds a foreign key glyph with the layout stored in a diagram file: edges, offsets, bearing and
 * line count. The glyph is positioned against the glyphs of its tables on the diagram.
 */
public class ForeignKeyGlyphEntitiesBuilder {
    private final Diagram diagram;

    public ForeignKeyGlyphEntitiesBuilder(Diagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Empty when the key is unknown or either of its tables has no glyph on the diagram.
     */
    public Optional<ForeignKeyGlyph> buildForeignKeyGlyph(ForeignKeyGlyphWrapper wrapper) {
        final ForeignKey foreignKey = wrapper.getForeignKey();
        if (foreignKey == null) {
            return Optional.empty();
        }
        // Glyphs are found by the tables' dot notes; a table that has no glyph on this diagram
        // gives null.
        final TableGlyph parentGlyph = this.diagram.getDiagramCollector().getTableGlyph(foreignKey.getParentTable().getDotNote());
        final TableGlyph childGlyph = this.diagram.getDiagramCollector().getTableGlyph(foreignKey.getChildTable().getDotNote());
        if (parentGlyph == null || childGlyph == null) {
            // Logged rather than thrown, so the caller only sees an empty result.
            LogUtil.logMsg("No table glyphs on the diagram for foreign key: " + foreignKey.getDotNote());
            return Optional.empty();
        }
        // The child table's bounds come before the parent's in the constructor.
        final ForeignKeyGlyph foreignKeyGlyph = new ForeignKeyGlyph(foreignKey, this.diagram, childGlyph.getBounds(),
                parentGlyph.getBounds(), wrapper.getStrokeColor());
        // The stored layout is set on the new glyph. Edge and offset are set for each joint, the
        // parent's first and then the child's.
        foreignKeyGlyph.setBearing(wrapper.getBearing());
        foreignKeyGlyph.getParentJoint().setEdge(wrapper.getParentEdge());
        foreignKeyGlyph.getParentJoint().setOffset(wrapper.getParentOffset());
        foreignKeyGlyph.getChildJoint().setEdge(wrapper.getChildEdge());
        foreignKeyGlyph.getChildJoint().setOffset(wrapper.getChildOffset());
        foreignKeyGlyph.setMiddleLineOffset(wrapper.getMidlineOffset());
        foreignKeyGlyph.setTargetLineCount(wrapper.getTargetLineCount());
        return Optional.of(foreignKeyGlyph);
    }
}
