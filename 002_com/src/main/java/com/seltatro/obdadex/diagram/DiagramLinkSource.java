package com.seltatro.obdadex.diagram;

import com.obdadex.sketch.link.layout.BoxPointCalc;
import com.obdadex.sketch.link.layout.OneLineLinkPositioner;
import com.obdadex.sketch.link.layout.ThreeLinePositioner;
import com.obdadex.sketch.link.layout.TwoLineLinkPositioner;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.BearingCalcData;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.linkStrategies.SelfJoinPositioner;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.SingleLinkLineZoneCalc;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.intersect.EdgeTransitionIntersectCalc;
import com.seltatro.obdadex.sketch.linkStrategies.rollover.switch_edge_ctrl.TransitionData;
import com.seltatro.obdadex.sketch.relation.edge.adjacent.ForceSingleLineEdgeCalc;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The foreign key links of a diagram, keyed by the key's dot note ("schema.table.foreignKey"). A
 * link is shown when both its tables have a glyph on the diagram. Laying out keeps each link's line
 * count, edges and offsets; a new link gets one straight line where its boxes share a span, else
 * two lines.
 */
public final class DiagramLinkSource {
    /**
     * Shared with EdgeTransitionIntersectCalc, so both keep joints the same distance from the ends
     * of an edge.
     */
    private static final int EDGE_MARGIN = EdgeTransitionIntersectCalc.EDGE_OFFSET_LENGTH;
    private final Diagram diagram;
    /**
     * Insertion order is kept, so links follow the order of table glyphs and then of each table's
     * keys.
     */
    private Map<String, ForeignKeyGlyph> foreignKeyGlyphsMap = new LinkedHashMap<>();

    public DiagramLinkSource(Diagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Glyphs read from a diagram file keep their stored layout.
     */
    public void addForeignKeyGlyph(ForeignKeyGlyph foreignKeyGlyph) {
        // A glyph with the same dot note replaces the one already held.
        this.foreignKeyGlyphsMap.put(foreignKeyGlyph.getDotNote(), foreignKeyGlyph);
    }

    public Map<String, ForeignKeyGlyph> getForeignKeyGlyphsMap() {
        // This is the live map; layoutLinks replaces it, so a map held from before goes stale.
        return this.foreignKeyGlyphsMap;
    }

    public Optional<ForeignKeyGlyph> getForeignKeyGlyph(String dotNote) {
        return Optional.ofNullable(this.foreignKeyGlyphsMap.get(dotNote));
    }

    /**
     * Rebuilds the map from the tables on the diagram, reusing the glyph of a key already shown,
     * and lays out every link against the current table bounds.
     */
    public Map<String, ForeignKeyGlyph> layoutLinks() {
        final Map<String, TableGlyph> tableGlyphs = new LinkedHashMap<>();
        // Keyed by table dot note; if two glyphs show one table, the last one wins.
        this.diagram.getDiagramCollector().getTableGlyphs()
                .forEach(tableGlyph -> tableGlyphs.put(tableGlyph.getTable().getDotNote(), tableGlyph));
        final Map<String, ForeignKeyGlyph> newMap = new LinkedHashMap<>();
        for (TableGlyph childGlyph : tableGlyphs.values()) {
            for (ForeignKey foreignKey : childGlyph.getTable().getForeignKeys()) {
                // A key with no parent table, or whose parent has no glyph here, is skipped and
                // drops out of the map.
                final TableGlyph parentGlyph = foreignKey.getParentTable() == null ? null
                        : tableGlyphs.get(foreignKey.getParentTable().getDotNote());
                if (parentGlyph == null) {
                    continue;
                }
                ForeignKeyGlyph foreignKeyGlyph = this.foreignKeyGlyphsMap.get(foreignKey.getDotNote());
                if (foreignKeyGlyph == null) {
                    foreignKeyGlyph = new ForeignKeyGlyph(foreignKey, this.diagram, childGlyph.getBounds(), parentGlyph.getBounds(), Colors.BLACK);
                } else {
                    // A reused glyph takes the current key and table bounds but keeps its stored
                    // edges and offsets.
                    foreignKeyGlyph.setForeignKey(foreignKey);
                    foreignKeyGlyph.setChildRect(childGlyph.getBounds());
                    foreignKeyGlyph.setParentRect(parentGlyph.getBounds());
                }
                this.layoutLink(foreignKeyGlyph);
                newMap.put(foreignKey.getDotNote(), foreignKeyGlyph);
            }
        }
        // Glyphs of keys no longer shown are dropped here.
        this.foreignKeyGlyphsMap = newMap;
        return newMap;
    }

    private void layoutLink(ForeignKeyGlyph foreignKeyGlyph) {
        if (foreignKeyGlyph.getIsSelfJoin()) {
            // A self join always gets two lines from SelfJoinPositioner; a stored layout is not
            // used.
            foreignKeyGlyph.setTargetLineCount(2);
            foreignKeyGlyph.setLines(new SelfJoinPositioner().getLinkLines(foreignKeyGlyph));
        } else {
            // A fresh layout is made when no line count is stored or any joint lacks an edge or
            // offset.
            if (foreignKeyGlyph.getTargetLineCount() == null || !this.hasEdgesAndOffsets(foreignKeyGlyph)) {
                this.initLayout(foreignKeyGlyph);
            }
            // A middle line offset alone makes a three-line link.
            if (foreignKeyGlyph.isThreeLineLink()) {
                foreignKeyGlyph.setTargetLineCount(3);
            }
            if (foreignKeyGlyph.getTargetLineCount() == 1) {
                final OneLineLinkPositioner linkPositioner = new OneLineLinkPositioner();
                foreignKeyGlyph.setLines(linkPositioner.getLinkLines(foreignKeyGlyph));
                foreignKeyGlyph.setArcs(linkPositioner.getArcs());
            } else if (foreignKeyGlyph.isThreeLineLink()
                    && this.isParallel(foreignKeyGlyph.getParentJoint().getEdge(), foreignKeyGlyph.getChildJoint().getEdge())) {
                this.layoutThreeLines(foreignKeyGlyph);
            } else {
                // Joints on edges at right angles meet in one corner, so they get two lines; a
                // stored middle line offset is kept for when the edges are parallel again.
                final TwoLineLinkPositioner linkPositioner = new TwoLineLinkPositioner();
                foreignKeyGlyph.setLines(linkPositioner.getLinkLines(foreignKeyGlyph));
                foreignKeyGlyph.setArcs(linkPositioner.getArcs());
            }
        }
        // Runs for every link, self joins included, after its lines are set.
        final BearingCalcData bearingCalcData = new BearingCalcData()
                .setParentEdge(foreignKeyGlyph.getParentJoint().getEdge())
                .setChildEdge(foreignKeyGlyph.getChildJoint().getEdge())
                .setParentOrigin(foreignKeyGlyph.getParentLinkRect().getOrigin())
                .setChildOrigin(foreignKeyGlyph.getChildLinkRect().getOrigin())
                .setTargetLineCount(foreignKeyGlyph.getTargetLineCount());
        foreignKeyGlyph.setBearing(Bearing.from(bearingCalcData));
        // Bounds come from the lines just set.
        foreignKeyGlyph.setBounds(this.calcBounds(foreignKeyGlyph));
        foreignKeyGlyph.setIsPositionInitializing(false);
    }

    private boolean hasEdgesAndOffsets(ForeignKeyGlyph foreignKeyGlyph) {
        return foreignKeyGlyph.getJoints().stream().allMatch(joint -> joint.getEdge() != null && joint.getOffset() != null);
    }

    private boolean isParallel(Edge edgeA, Edge edgeB) {
        // e.g. NORTH with SOUTH and EAST with WEST are parallel; NORTH with EAST is not.
        return this.isNorthSouth(edgeA) == this.isNorthSouth(edgeB);
    }

    private boolean isNorthSouth(Edge edge) {
        return edge == Edge.NORTH || edge == Edge.SOUTH;
    }

    /**
     * Boxes sharing a span get one straight line through its middle; the child offset is not used
     * by a single line and starts at 0. Other boxes get two lines, see initTwoLines.
     */
    private void initLayout(ForeignKeyGlyph foreignKeyGlyph) {
        final LinkRect parentRect = foreignKeyGlyph.getParentLinkRect();
        final LinkRect childRect = foreignKeyGlyph.getChildLinkRect();
        // Cleared so a fresh layout never starts as a three-line link.
        foreignKeyGlyph.setMiddleLineOffset(null);
        // One line when the boxes overlap or share a span in which a straight line fits.
        if (parentRect.intersects(childRect) || new SingleLinkLineZoneCalc().getSingleLineZoneExists(childRect, parentRect)) {
            final TransitionData transitionData = ForceSingleLineEdgeCalc.getTransitionData(foreignKeyGlyph);
            foreignKeyGlyph.getParentJoint().setOffset(transitionData.getParentOffset());
            foreignKeyGlyph.getChildJoint().setEdge(transitionData.getNewEdge());
            foreignKeyGlyph.getChildJoint().setOffset(0);
            foreignKeyGlyph.setTargetLineCount(1);
        } else {
            this.initTwoLines(foreignKeyGlyph, parentRect, childRect);
            foreignKeyGlyph.setTargetLineCount(2);
        }
    }

    /**
     * The parent line runs across the wider gap between the boxes and the child line across the
     * other. Each joint sits at the end of its edge nearest the other box, but the corner keeps a
     * line longer than two joints from the other box.
     */
    private void initTwoLines(ForeignKeyGlyph foreignKeyGlyph, LinkRect parentRect, LinkRect childRect) {
        final JointGlyph parentJoint = foreignKeyGlyph.getParentJoint();
        final JointGlyph childJoint = foreignKeyGlyph.getChildJoint();
        // e.g. a joint length of 10 gives a clearance of 21.
        final int clearance = 2 * parentJoint.getLength() + 1;
        // Equal centres count as the parent being north, and below as west.
        final boolean parentIsNorth = parentRect.getCenterY() <= childRect.getCenterY();
        final boolean parentIsWest = parentRect.getCenterX() <= childRect.getCenterX();
        // e.g. parent x 0 to 100 and child x 150 to 250 give a gap of 50; boxes overlapping in x
        // give a negative gap.
        final int horizontalGap = Math.max(childRect.getMinX() - parentRect.getMaxX(), parentRect.getMinX() - childRect.getMaxX());
        final int verticalGap = Math.max(childRect.getMinY() - parentRect.getMaxY(), parentRect.getMinY() - childRect.getMaxY());
        // Ties go to the vertical gap: the parent line runs up or down from its SOUTH or NORTH
        // edge and the child line meets it from the side.
        if (verticalGap >= horizontalGap) {
            parentJoint.setEdge(parentIsNorth ? Edge.SOUTH : Edge.NORTH);
            childJoint.setEdge(parentIsWest ? Edge.WEST : Edge.EAST);
            // With the parent to the west, x stays on the parent and at least clearance left of
            // the child, e.g. parent 0 to 100, child from 110, clearance 21 gives min(100 -
            // EDGE_MARGIN, 89).
            final int x = parentIsWest ? Math.min(parentRect.getMaxX() - EDGE_MARGIN, childRect.getMinX() - clearance)
                    : Math.max(parentRect.getMinX() + EDGE_MARGIN, childRect.getMaxX() + clearance);
            final int y = parentIsNorth ? Math.max(childRect.getMinY() + EDGE_MARGIN, parentRect.getMaxY() + clearance)
                    : Math.min(childRect.getMaxY() - EDGE_MARGIN, parentRect.getMinY() - clearance);
            // Offsets are measured from the box's x or y, after clamping onto the edge.
            parentJoint.setOffset(this.clamp(x, parentRect.getMinX(), parentRect.getMaxX()) - parentRect.getX());
            childJoint.setOffset(this.clamp(y, childRect.getMinY(), childRect.getMaxY()) - childRect.getY());
        } else {
            // Here the parent line runs across from its EAST or WEST edge and the child line meets
            // it from above or below.
            parentJoint.setEdge(parentIsWest ? Edge.EAST : Edge.WEST);
            childJoint.setEdge(parentIsNorth ? Edge.NORTH : Edge.SOUTH);
            final int y = parentIsNorth ? Math.max(parentRect.getMinY() + EDGE_MARGIN, childRect.getMinY() - clearance)
                    : Math.min(parentRect.getMaxY() - EDGE_MARGIN, childRect.getMaxY() + clearance);
            final int x = parentIsWest ? Math.max(childRect.getMinX() + EDGE_MARGIN, parentRect.getMaxX() + clearance)
                    : Math.min(childRect.getMaxX() - EDGE_MARGIN, parentRect.getMinX() - clearance);
            parentJoint.setOffset(this.clamp(y, parentRect.getMinY(), parentRect.getMaxY()) - parentRect.getY());
            childJoint.setOffset(this.clamp(x, childRect.getMinX(), childRect.getMaxX()) - childRect.getX());
        }
    }

    /**
     * Keeps a joint EDGE_MARGIN in from both ends of its edge.
     */
    private int clamp(int value, int min, int max) {
        // e.g. min 0 and max 100 give a value from EDGE_MARGIN to 100 - EDGE_MARGIN. On an edge
        // shorter than 2 * EDGE_MARGIN the result is min + EDGE_MARGIN.
        return Math.max(min + EDGE_MARGIN, Math.min(max - EDGE_MARGIN, value));
    }

    /**
     * Both joints are on parallel edges; the middle line lies middleLineOffset from the lower of
     * the joints' coordinates across it.
     */
    private void layoutThreeLines(ForeignKeyGlyph foreignKeyGlyph) {
        final Point parentPoint = this.getJointPoint(foreignKeyGlyph.getParentJoint(), foreignKeyGlyph.getParentLinkRect());
        final Point childPoint = this.getJointPoint(foreignKeyGlyph.getChildJoint(), foreignKeyGlyph.getChildLinkRect());
        // Reached only when isThreeLineLink() is true and the joint edges are parallel.
        final int middleLineOffset = foreignKeyGlyph.getMiddleLineOffset();
        final Point[] intersects;
        if (this.isNorthSouth(foreignKeyGlyph.getParentJoint().getEdge())) {
            // e.g. parent y 40, child y 200 and offset 60 put the middle line at y 100.
            final int y = Math.min(parentPoint.getY(), childPoint.getY()) + middleLineOffset;
            intersects = new Point[]{new Point(parentPoint.getX(), y), new Point(childPoint.getX(), y)};
        } else {
            final int x = Math.min(parentPoint.getX(), childPoint.getX()) + middleLineOffset;
            intersects = new Point[]{new Point(x, parentPoint.getY()), new Point(x, childPoint.getY())};
        }
        final ThreeLinePositioner linePositioner = new ThreeLinePositioner();
        linePositioner.reset(foreignKeyGlyph, intersects);
        linePositioner.positionLines();
        foreignKeyGlyph.setLines(linePositioner.getLines());
        foreignKeyGlyph.setArcs(linePositioner.getArcs());
    }

    /**
     * Where the joint meets its box: the offset runs from the box's left on NORTH and SOUTH
     * edges and from its top on EAST and WEST edges.
     */
    private Point getJointPoint(JointGlyph joint, LinkRect linkRect) {
        final Point alongEdge = new Point(linkRect.getX() + joint.getOffset(), linkRect.getY() + joint.getOffset());
        return BoxPointCalc.calcJointOrigin(linkRect, joint.getEdge(), alongEdge);
    }

    private Rectangle calcBounds(ForeignKeyGlyph foreignKeyGlyph) {
        Rectangle bounds = null;
        // The union of all line bounds; null when the glyph has no lines.
        for (PositionableLine line : foreignKeyGlyph.getLines()) {
            final Rectangle lineBounds = Rectangle.buildFrom(line.getP1(), line.getP2());
            bounds = bounds == null ? lineBounds : Rectangle.buildFrom(
                    new Point(Math.min(bounds.getMinX(), lineBounds.getMinX()), Math.min(bounds.getMinY(), lineBounds.getMinY())),
                    new Point(Math.max(bounds.getMaxX(), lineBounds.getMaxX()), Math.max(bounds.getMaxY(), lineBounds.getMaxY())));
        }
        return bounds;
    }

    public void invalidForeignKeyGlyphs() {
        this.foreignKeyGlyphsMap.values().forEach(ForeignKeyGlyph::invalidate);
    }

    public void invalidateForeignKeyGlyphsForTables(List<Table> tables) {
        // Only glyphs that depend on one of the given tables are invalidated.
        this.foreignKeyGlyphsMap.values().stream()
                .filter(foreignKeyGlyph -> foreignKeyGlyph.dependsOnTables(tables))
                .forEach(ForeignKeyGlyph::invalidate);
    }

    public boolean getAreLinksTransitioned() {
        // True when any link is transitioned; false for an empty map.
        return this.foreignKeyGlyphsMap.values().stream().anyMatch(ForeignKeyGlyph::getIsTransitioned);
    }

    public boolean getAreLinksUpdated() {
        return this.foreignKeyGlyphsMap.values().stream().anyMatch(ForeignKeyGlyph::isUpdated);
    }

    public boolean getAreLinksMoved() {
        return this.foreignKeyGlyphsMap.values().stream().anyMatch(ForeignKeyGlyph::getIsMoved);
    }
}
