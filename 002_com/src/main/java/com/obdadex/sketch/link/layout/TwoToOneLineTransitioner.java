/*
 * Turns a two-line link into one straight line after one end's joint moves to a new edge. It moves
 * the joint, then sets its offset either from a computed intersect or from the supplied parent
 * offset. Next it recalculates the bearing for one line, rebuilds the lines and arcs with
 * OneLineLinkPositioner, and marks the glyph as transitioned. The work is done in a static method
 * that keeps no state.
 */
package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.BearingCalcData;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.intersect.EdgeTransitionIntersectCalc;
import com.seltatro.obdadex.sketch.linkStrategies.rollover.switch_edge_ctrl.TransitionData;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

/**
 * Transitions link from 2 lines to 1.
 */
public final class TwoToOneLineTransitioner {

    private final static Integer TARGET_LINE_COUNT = 1;

    public TwoToOneLineTransitioner() {
    }

    public static PositionableLine transitionLink(final ForeignKeyGlyph foreignKeyGlyph, final TransitionData transitionData) {
        final LinkRect transitionedRect = transitionData.getTransitionedRect();
        final Edge oldEdge = transitionData.getOldEdge();
        final Edge newEdge = transitionData.getNewEdge();

        // The rect's parent flag decides which end of the link is moved.
        final JointGlyph transitionedJoint = transitionedRect.isParent() ? foreignKeyGlyph.getParentJoint() : foreignKeyGlyph.getChildJoint();
        transitionedJoint.setEdge(newEdge);
        // Without a parent offset, the offset is measured along the new edge to the intersect. For
        // example, new edge EAST with intersect y=140 and rect y=100 gives 40; NORTH with
        // intersect x=260 and rect x=200 gives 60.
        if (transitionData.getParentOffset() == null) {
            final EdgeTransitionIntersectCalc transitionIntersectCalc = new EdgeTransitionIntersectCalc();
            final Point partialIntersect = transitionIntersectCalc.getIntersect(transitionedRect, oldEdge, newEdge);
            final int linearOffset = newEdge != Edge.NORTH && newEdge != Edge.SOUTH ?
                    partialIntersect.getY() - transitionedRect.getY() :
                    partialIntersect.getX() - transitionedRect.getX();
            transitionedJoint.setOffset(linearOffset);
            transitionedJoint.setOrigin(BoxPointCalc.calcJointOrigin(transitionedRect, newEdge, partialIntersect));
        } else {
            final JointGlyph parentJoint = foreignKeyGlyph.getParentJoint();
            // A supplied offset always goes to the parent joint, even when the transitioned rect
            // is the child, and this branch leaves the joint's origin unchanged.
            parentJoint.setOffset(transitionData.getParentOffset());
        }

        // The target count is set first, because the bearing data reads it back from the glyph.
        foreignKeyGlyph.setTargetLineCount(TARGET_LINE_COUNT);
        final BearingCalcData bearingDataCalc = new BearingCalcData()
                .setParentEdge(foreignKeyGlyph.getParentJoint().getEdge())
                .setChildEdge(foreignKeyGlyph.getChildJoint().getEdge())
                .setParentOrigin(foreignKeyGlyph.getParentLinkRect().getOrigin())
                .setChildOrigin(foreignKeyGlyph.getChildLinkRect().getOrigin())
                .setTargetLineCount(foreignKeyGlyph.getTargetLineCount());
        foreignKeyGlyph.setBearing(Bearing.from(bearingDataCalc));
        // Cleared because a single-line link has no middle line.
        foreignKeyGlyph.setMiddleLineOffset(null);
        final OneLineLinkPositioner lineLinkPositioner = new OneLineLinkPositioner();
        foreignKeyGlyph.setLines(lineLinkPositioner.getLinkLines(foreignKeyGlyph));
        foreignKeyGlyph.setArcs(lineLinkPositioner.getArcs());
        foreignKeyGlyph.setIsTransitioned(true);
        // Returns null if the positioner produced no line with the SINGLE_LINE role.
        return foreignKeyGlyph.findLineByRole(LineRole.SINGLE_LINE).orElse(null);
    }

}
