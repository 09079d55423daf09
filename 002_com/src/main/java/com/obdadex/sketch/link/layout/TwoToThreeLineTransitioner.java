/*
 * Turns a two-line link into three lines after one end's joint moves to a new edge. It records the
 * new target count and bearing, gets parent and child bend points from
 * TransitionToThreeLinesIntersectCalc, and lets ThreeLinePositioner build the lines. It then
 * stores the middle line's offset from the glyph's minimum corner and finally moves the
 * transitioned joint. The intersect calculator is kept in a field because transitionJoint reads
 * its transition intersect after positionLines has run. All fields are overwritten on each call.
 */
package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.BearingCalcData;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.intersect.TransitionToThreeLinesIntersectCalc;
import com.seltatro.obdadex.sketch.linkStrategies.rollover.switch_edge_ctrl.TransitionData;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

/**
 * Transitions link from 2 lines to 3
 */
public final class TwoToThreeLineTransitioner {
    private final static Integer TARGET_LINE_COUNT = 3;
    private final BoxPointCalc boxPointCalc = new BoxPointCalc();
    /**
     * Created in positionLines and read again in transitionJoint, so positionLines must run first.
     */
    private TransitionToThreeLinesIntersectCalc transitionIntersectCalc;
    private PositionableLine middleLine;
    private ForeignKeyGlyph foreignKeyGlyph;
    private LinkRect transitionedRect;
    private Edge newEdge;

    public TwoToThreeLineTransitioner() {
    }

    public PositionableLine transitionLink(final ForeignKeyGlyph foreignKeyGlyph, final TransitionData transitionData, final Edge otherEdge) {
        this.foreignKeyGlyph = foreignKeyGlyph;
        this.transitionedRect = transitionData.getTransitionedRect();
        this.newEdge = transitionData.getNewEdge();

        // The bearing reads the joints' edges as they are at this point; the transitioned joint
        // only gets newEdge later, in transitionJoint.
        foreignKeyGlyph.setTargetLineCount(TARGET_LINE_COUNT);
        final BearingCalcData bearingDataCalc = new BearingCalcData()
                .setParentEdge(foreignKeyGlyph.getParentJoint().getEdge())
                .setChildEdge(foreignKeyGlyph.getChildJoint().getEdge())
                .setParentOrigin(foreignKeyGlyph.getParentLinkRect().getOrigin())
                .setChildOrigin(foreignKeyGlyph.getChildLinkRect().getOrigin())
                .setTargetLineCount(foreignKeyGlyph.getTargetLineCount());
        foreignKeyGlyph.setBearing(Bearing.from(bearingDataCalc));
        positionLines(transitionData);
        // Must follow positionLines, since it reads the middleLine field that positionLines sets.
        foreignKeyGlyph.setMiddleLineOffset(calcMiddleLineOffset());
        foreignKeyGlyph.setIsTransitioned(true);
        // The joint is moved last, after the lines and the middle offset are in place.
        transitionJoint();
        return middleLine;
    }

    private void positionLines(final TransitionData transitionData) {
        transitionIntersectCalc = new TransitionToThreeLinesIntersectCalc();
        final Point[] intersects = transitionIntersectCalc.calcParentAndChildIntersects(
                foreignKeyGlyph, transitionData.getTransitionedRect(),
                transitionData.getOldEdge(), transitionData.getNewEdge());
        final ThreeLinePositioner linePositioner = new ThreeLinePositioner();
        linePositioner.reset(foreignKeyGlyph, intersects);
        linePositioner.positionLines();
        middleLine = linePositioner.getMiddleLine();
    }

    private int calcMiddleLineOffset() {
        // Example: a vertical middle line at x=180 with the glyph's minX at 100 gives an offset of
        // 80; a horizontal line uses y and minY the same way.
        if (middleLine.isVertical())
            return middleLine.getX1() - foreignKeyGlyph.getMinX();
        else
            return middleLine.getY1() - foreignKeyGlyph.getMinY();
    }

    private void transitionJoint() {
        final JointGlyph transitionedJoint = transitionedRect.isParent() ? foreignKeyGlyph.getParentJoint() : foreignKeyGlyph.getChildJoint();

        transitionedJoint.setEdge(newEdge);
        final Point transitionIntersect = transitionIntersectCalc.getTransitionIntersect();
        // As in the one-line transition, the offset runs along the new edge: x for NORTH or SOUTH,
        // y otherwise.
        final int linearOffset = newEdge != Edge.NORTH && newEdge != Edge.SOUTH ?
                transitionIntersect.getY() - transitionedRect.getY() :
                transitionIntersect.getX() - transitionedRect.getX();
        transitionedJoint.setOffset(linearOffset);
        transitionedJoint.setAngle(newEdge.getJointAngle());
        // The origin comes from the same transition intersect as the offset, so the two describe
        // the same point on the edge.
        transitionedJoint.setOrigin(boxPointCalc.calcJointOrigin(transitionedRect, newEdge, transitionIntersect));
    }
}
