package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.ShapeRole;
import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.linkStrategies.arc.ArcBuilder;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.JointPositioner;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

import java.util.Arrays;
import java.util.List;

/**
 * Positions the three lines of a link from its two corners: the parent line runs from the parent
 * box to the parent corner, the middle line joins the corners and the child line runs on to the
 * child box.
 */
public final class ThreeLinePositioner {
    private final JointPositioner jointPositioner = new JointPositioner();
    /**
     * Holds one link at a time. Run reset, then positionLines, before any getter, or the getters
     * see null or the previous link's lines.
     */
    private ForeignKeyGlyph foreignKeyGlyph;
    private Point parentIntersect;
    private Point childIntersect;
    private PositionableLine parentLine;
    private PositionableLine middleLine;
    private PositionableLine childLine;

    public ThreeLinePositioner() {
    }

    /**
     * intersects holds the parent corner first and the child corner second.
     */
    public void reset(final ForeignKeyGlyph foreignKeyGlyph, final Point[] intersects) {
        this.foreignKeyGlyph = foreignKeyGlyph;
        // Intersects needs at least two entries; a shorter array throws here.
        this.parentIntersect = intersects[0];
        this.childIntersect = intersects[1];
    }

    /**
     * Builds the lines and places each joint where its line meets its box.
     */
    public void positionLines() {
        final LinkRect parentRect = foreignKeyGlyph.getParentLinkRect();
        final LinkRect childRect = foreignKeyGlyph.getChildLinkRect();
        final JointGlyph parentJoint = foreignKeyGlyph.getParentJoint();
        final JointGlyph childJoint = foreignKeyGlyph.getChildJoint();
        final Point parentPoint = BoxPointCalc.getLineEndPoint(parentRect, parentJoint.getEdge(), parentIntersect);
        final Point childPoint = BoxPointCalc.getLineEndPoint(childRect, childJoint.getEdge(), childIntersect);
        // Each outer line starts on its box and ends at its corner.
        parentLine = new PositionableLine(parentPoint, parentIntersect, parentRect, LineRole.PARENT_LINE);
        // The middle line belongs to the parent rect.
        middleLine = new PositionableLine(parentIntersect, childIntersect, parentRect, LineRole.MIDDLE_LINE);
        childLine = new PositionableLine(childPoint, childIntersect, childRect, LineRole.CHILD_LINE);
        jointPositioner.positionJoint(parentJoint, parentPoint, parentJoint.getEdge());
        // A corner, not the other joint, ends each outer line, so a backbone may use all of it.
        // The one-line layout halves its line instead.
        parentJoint.setMaxBackboneLength(parentLine.getLength());
        jointPositioner.positionJoint(childJoint, childPoint, childJoint.getEdge());
        childJoint.setMaxBackboneLength(childLine.getLength());
    }

    public PositionableLine getMiddleLine() {
        return this.middleLine;
    }

    /**
     * Parent line first, then the middle and child lines.
     */
    public List<PositionableLine> getLines() {
        // A fixed-size list: entries can be set but not added or removed.
        return Arrays.asList(parentLine, middleLine, childLine);
    }

    public List<Arc> getArcs() {
        // Built from the current lines, so positionLines must run first. The parent arc turns from
        // the parent line into the middle line, the child arc from the middle line into the child
        // line.
        return Arrays.asList(ArcBuilder.getArcFromLines(parentLine, middleLine, ShapeRole.PARENT_ARC),
                ArcBuilder.getArcFromLines(middleLine, childLine, ShapeRole.CHILD_ARC));
    }
}
