/*
 * Rebuilds one foreign key glyph of a diagram from its saved XML element. fromXml finds the
 * foreign key by the dot note in the name attribute and parses the saved positionable lines. It
 * also reads the stroke colour and the parent and child edges. It works out a bearing from the two
 * table glyphs' origins, the edges and the line count, and derives joint and middle line offsets
 * from the line positions relative to those origins. The values go into a ForeignKeyGlyphWrapper
 * that ForeignKeyGlyphEntitiesBuilder turns into the glyph. Both table glyphs must already be in
 * the diagram's collector, and the private helpers read state that fromXml assigns first.
 */
package com.seltatro.obdadex.file.xml;

import com.google.common.base.Strings;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.ForeignKeyGlyphWrapper;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.diagram.table.ForeignKeyGlyphEntitiesBuilder;
import com.seltatro.obdadex.draw.BasicColorable;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.file.xml.link.PositionableLineXmlCtrl;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.BearingCalcData;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.w3c.dom.Element;

public class FkGlyphV4XmlCtrl {

    /**
     * Attribute names read from the glyph element; the edge attributes hold Edge constant names.
     */
    private static final String NAME = "nm";
    private static final String BK_COLOR = "bkCl";
    private static final String PARENT_EDGE_TAG = "parentEdge";
    private static final String CHILD_EDGE_TAG = "childEdge";

    /**
     * Per-call state assigned at the start of fromXml and read by the offset and line helpers, so
     * those helpers are only meaningful after fromXml has set it.
     */
    private Diagram diagram;
    private String foreignKeyDotNote;
    private ForeignKey foreignKey;
    private Point parentOrigin;
    private Point childOrigin;
    private List<PositionableLine> lines;

    /**
     * Returns the built glyph, or an empty Optional (after logging) when the builder cannot build
     * one.
     */
    public Optional<ForeignKeyGlyph> fromXml(Element elmForeignKeyGlyph, Database db, Diagram diagram) {

        this.diagram = diagram;
        this.foreignKeyDotNote = elmForeignKeyGlyph.getAttribute(NAME);
        this.foreignKey = db.getForeignKeyUtil().getFkFromDotNote(foreignKeyDotNote);
        this.lines = getLines(elmForeignKeyGlyph);
        // Dereferences the table glyphs found in the collector, so the parent and child table
        // glyphs must be loaded into the diagram before this runs.
        this.parentOrigin = getOrigin(foreignKey.getParentTable().getDotNote());
        this.childOrigin = getOrigin(foreignKey.getChildTable().getDotNote());

        // The colour saved under the background attribute name is used as the line's stroke
        // colour.
        Color strokeColor = BasicColorable.fromXmlHexString(elmForeignKeyGlyph, BK_COLOR);

        TableGlyph parentTableGlyph = diagram.getDiagramCollector().getTableGlyph(foreignKey.getParentTable().getDotNote());
        TableGlyph childTableGlyph = diagram.getDiagramCollector().getTableGlyph(foreignKey.getChildTable().getDotNote());

        Rectangle parentRect = parentTableGlyph.getBounds();
        Rectangle childRect = childTableGlyph.getBounds();

        // A missing or empty edge attribute gives a null edge.
        Edge parentEdge = getEdge(elmForeignKeyGlyph, PARENT_EDGE_TAG);
        Edge childEdge = getEdge(elmForeignKeyGlyph, CHILD_EDGE_TAG);

        // Determine bearing
        BearingCalcData bearingDataCalc = new BearingCalcData();
        // Zero when the element has no positionableLines child; the same count feeds the bearing,
        // the wrapper and the three-line resize check.
        int lineCount = lines.size();
        bearingDataCalc
                .setParentEdge(parentEdge)
                .setChildEdge(childEdge)
                .setParentOrigin(parentRect.getOrigin())
                .setChildOrigin(childRect.getOrigin())
                .setTargetLineCount(lineCount);

        Bearing bearing = Bearing.from(bearingDataCalc);

        // Determine offsets
        Integer parentOffset = getParentOffset();
        Integer childOffset = getChildOffset();
        Integer midlineOffset = getMidlineOffset();

        ForeignKeyGlyphWrapper wrapper = new ForeignKeyGlyphWrapper();

        wrapper
                .setForeignKey(foreignKey)
                .setStrokeColor(strokeColor)
                .setBearing(bearing)
                .setParentEdge(parentEdge)
                .setChildEdge(childEdge)
                .setParentOffset(parentOffset)
                .setChildOffset(childOffset)
                .setMidlineOffset(midlineOffset)
                .setTargetLineCount(lineCount);

        // With three lines, size the table glyph along the joined edge from the saved line position
        if (lineCount == 3) {
            // Runs before the builder, so the builder sees the resized table glyph bounds.
            addSizeToRects(parentEdge, childEdge, parentTableGlyph, childTableGlyph, lines);
        }

        ForeignKeyGlyphEntitiesBuilder linkGlyphEntitiesBuilder = new ForeignKeyGlyphEntitiesBuilder(diagram);
        Optional<ForeignKeyGlyph> foreignKeyGlyph = linkGlyphEntitiesBuilder.buildForeignKeyGlyph(wrapper);

        // The empty result is logged but still returned, leaving the caller to decide whether to
        // skip the glyph.
        if(foreignKeyGlyph.isEmpty())
            LogUtil.logMsg("Could not build foreign key glyph from file for foreign key: " + foreignKeyDotNote);

        return foreignKeyGlyph;
    }

    private Point getOrigin(String tableDotNote) {
        return diagram.getDiagramCollector().getTableGlyph(tableDotNote).getOrigin();
    }

    /**
     * Only the first matching branch applies, and parent edges are checked before child edges, so
     * at most one table glyph is resized. The size is the distance from the glyph's origin to the
     * joined line and the other dimension is set to 0; for example, origin x 25 and parent line
     * minX 125 on an EAST edge give width 100 and height 0.
     */
    private void addSizeToRects(Edge parentEdge, Edge childEdge, TableGlyph parentTableGlyph, TableGlyph childTableGlyph, List<PositionableLine> lines) {

        if(parentEdge == Edge.EAST) {
            Point origin = parentTableGlyph.getOrigin();
            int width = getLine(lines, LineRole.PARENT_LINE).getMinX() - origin.getX();

            parentTableGlyph.setBounds(new Rectangle(origin.getX(), origin.getY(), width, 0));

        } else if (parentEdge == Edge.SOUTH) {
            Point origin = parentTableGlyph.getOrigin();
            int height = getLine(lines, LineRole.PARENT_LINE).getMinY() - origin.getY();

            parentTableGlyph.setBounds(new Rectangle(origin.getX(), origin.getY(), 0, height));

        } else if (childEdge == Edge.EAST) {
            Point origin = childTableGlyph.getOrigin();
            int width = getLine(lines, LineRole.CHILD_LINE).getMinX() - origin.getX();

            childTableGlyph.setBounds(new Rectangle(origin.getX(), origin.getY(), width, 0));
        } else if(childEdge == Edge.SOUTH) {
            Point origin = childTableGlyph.getOrigin();
            int height = getLine(lines, LineRole.CHILD_LINE).getMinY() - origin.getY();

            childTableGlyph.setBounds(new Rectangle(origin.getX(), origin.getY(), 0, height));
        }
    }

    /**
     * Distance from the parent table's origin to the parent line, taken along x for a vertical
     * line and along y otherwise. For example, a vertical line with minX 140 and a parent origin x
     * of 100 gives 40. With one line, that line is used. With no lines or more than three, or when
     * the needed line role is missing (logged), the result is 0.
     */
    private Integer getParentOffset() {

        try {
            switch (lines.size()) {

                case 1:
                    PositionableLine singleLine = lines.get(0);

                    if (singleLine.isVertical()) {
                        return singleLine.getMinX() - parentOrigin.getX();
                    } else {
                        return singleLine.getMinY() - parentOrigin.getY();
                    }
                case 2:
                case 3:
                    PositionableLine parentLine = getLine(lines, LineRole.PARENT_LINE);

                    if (parentLine.isVertical()) {
                        return parentLine.getMinX() - parentOrigin.getX();
                    } else {
                        return parentLine.getMinY() - parentOrigin.getY();
                    }
            }
        } catch (Exception ex) {
            LogUtil.logMsg(ex.getMessage());
        }
        
        return 0;
    }

    /**
     * Null for a single line, so the wrapper gets no child offset. For two or three lines it is
     * measured like the parent offset but from the child line to the child origin; otherwise it is
     * 0.
     */
    private Integer getChildOffset() {

        try {
            switch (lines.size()) {
                case 1:
                    return null;

                case 2:
                case 3:
                    PositionableLine childLine = getLine(lines, LineRole.CHILD_LINE);

                    if (childLine.isVertical()) {
                        return childLine.getMinX() - childOrigin.getX();
                    } else {
                        return childLine.getMinY() - childOrigin.getY();
                    }
            }
        } catch (Exception ex) {
            LogUtil.logMsg(ex.getMessage());
        }

        return 0;
    }

    /**
     * Only three-line glyphs have a middle line offset. It is measured from the smaller of the
     * parent and child line minimums on the middle line's own axis: for example, parent minX 100,
     * child minX 160 and a vertical middle line at x1 130 give 30.
     */
    private Integer getMidlineOffset() {

        try {
            switch (lines.size()) {
                case 1:
                case 2:
                    return null;

                case 3:
                    PositionableLine middleLine = getLine(lines, LineRole.MIDDLE_LINE);
                    PositionableLine parentLine = getLine(lines, LineRole.PARENT_LINE);
                    PositionableLine childLine = getLine(lines, LineRole.CHILD_LINE);

                    if (middleLine.isVertical()) {
                        int minX = Math.min(parentLine.getMinX(), childLine.getMinX());
                        return middleLine.getX1() - minX;
                    } else {

                        int minY = Math.min(parentLine.getMinY(), childLine.getMinY());
                        return middleLine.getY1() - minY;
                    }
            }
        } catch (Exception ex) {
            LogUtil.logMsg(ex.getMessage());
        }

        return 0;
    }

    /**
     * Returns the first line with the role, or throws IllegalStateException naming the foreign key
     * and role; the offset helpers catch it and log the message.
     */
    private PositionableLine getLine(List<PositionableLine> lines, LineRole lineRole) {

        return lines.stream().filter(line -> line.getLineRole() == lineRole)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Could not unmarshall v4 foreign key glyph: " + foreignKeyDotNote + ", line: " + lineRole));
    }

    /**
     * An absent positionableLines child gives an empty, modifiable list rather than null.
     */
    private List<PositionableLine> getLines(Element elmLink) {

        Element elmLines = XmlHelper.getFirstElementByTagName(elmLink, "positionableLines");

        if (elmLines != null) {
            return PositionableLineXmlCtrl.fromXml(elmLines);
        }

        return new ArrayList<>();
    }

    /**
     * Edge.valueOf throws IllegalArgumentException for text that is not an Edge constant name, and
     * fromXml does not catch it.
     */
    private Edge getEdge(Element elmGlyph, String edgeAttributeName) {

        String edgeText = elmGlyph.getAttribute(edgeAttributeName);

        if(!Strings.isNullOrEmpty(edgeText)) {
            return Edge.valueOf(edgeText);
        }

        return null;
    }
}
