package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.BearingCalcData;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.intersect.EdgeTransitionIntersectCalc;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

/**
 * Transitions link from 1 line to 2.
 */
public final class OneToTwoLineTransitioner {

    private final static Integer TARGET_LINE_COUNT = 2;

    private OneToTwoLineTransitioner() {
    }

    /**
     * Moves the transitioned box's joint to newEdge, next to the corner it left, and lays the link
     * out as two lines. Returns the line of the other box, which carries on the drag.
     */
    public static PositionableLine transitionLink(final ForeignKeyGlyph foreignKeyGlyph, final LinkRect transitionedRect,
                                                  final Edge oldEdge, final Edge newEdge) {
        // Only the joint of the box that crossed a corner is moved.
        final JointGlyph transitionedJoint = transitionedRect.isParent() ? foreignKeyGlyph.getParentJoint() : foreignKeyGlyph.getChildJoint();
        // Set before the bearing is built, since the bearing data reads both joints' edges.
        transitionedJoint.setEdge(newEdge);
        // The corner depends only on the box and the two edges, not on where the drag is.
        final Point partialIntersect = new EdgeTransitionIntersectCalc().getIntersect(transitionedRect, oldEdge, newEdge);
        // A NORTH or SOUTH edge measures the offset along x, other edges along y.
        final int linearOffset = newEdge != Edge.NORTH && newEdge != Edge.SOUTH ?
                partialIntersect.getY() - transitionedRect.getY() :
                partialIntersect.getX() - transitionedRect.getX();
        // Worked example: EAST, a rect at y 100 and an intersect at y 130 give offset 30.
        transitionedJoint.setOffset(linearOffset);
        transitionedJoint.setOrigin(BoxPointCalc.calcJointOrigin(transitionedRect, newEdge, partialIntersect));

        // Set before the bearing data, which reads the target line count from the glyph.
        foreignKeyGlyph.setTargetLineCount(TARGET_LINE_COUNT);
        final BearingCalcData bearingDataCalc = new BearingCalcData()
                .setParentEdge(foreignKeyGlyph.getParentJoint().getEdge())
                .setChildEdge(foreignKeyGlyph.getChildJoint().getEdge())
                .setParentOrigin(foreignKeyGlyph.getParentLinkRect().getOrigin())
                .setChildOrigin(foreignKeyGlyph.getChildLinkRect().getOrigin())
                .setTargetLineCount(foreignKeyGlyph.getTargetLineCount());
        foreignKeyGlyph.setBearing(Bearing.from(bearingDataCalc));
        // A two-line link has no middle line.
        foreignKeyGlyph.setMiddleLineOffset(null);
        final TwoLineLinkPositioner linkPositioner = new TwoLineLinkPositioner();
        foreignKeyGlyph.setLines(linkPositioner.getLinkLines(foreignKeyGlyph));
        foreignKeyGlyph.setArcs(linkPositioner.getArcs());
        foreignKeyGlyph.setIsTransitioned(true);
        final LineRole otherRole = transitionedRect.isParent() ? LineRole.CHILD_LINE : LineRole.PARENT_LINE;
        // Null when no line has the other role.
        return foreignKeyGlyph.findLineByRole(otherRole).orElse(null);
    }
}
