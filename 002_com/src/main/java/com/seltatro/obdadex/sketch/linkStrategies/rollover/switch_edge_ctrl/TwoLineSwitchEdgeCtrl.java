/*
 * Moves one end of a foreign-key link onto a new edge of its rectangle and then rebuilds the
 * link's lines. switchEdge first stores the glyph, the transitioned rect and the incursion flag in
 * fields, because the private helpers read those fields rather than take parameters; the helpers
 * only give meaningful results after switchEdge has set them. A glyph forced to a single line gets
 * its transition data from ForceSingleLineEdgeCalc. Otherwise the current edge of the joint on the
 * transitioned side is read, an adjacent edge is chosen by one of two calculators, and that edge
 * is written back to the joint. Depending on whether a single-line zone exists between the child
 * and parent rects, the returned line then comes from either the two-to-one or the two-to-three
 * transitioner.
 */
package com.seltatro.obdadex.sketch.linkStrategies.rollover.switch_edge_ctrl;

import com.obdadex.sketch.link.layout.TwoToOneLineTransitioner;
import com.obdadex.sketch.link.layout.TwoToThreeLineTransitioner;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.SingleLinkLineZoneCalc;
import com.seltatro.obdadex.sketch.relation.edge.EdgeLimitResult;
import com.seltatro.obdadex.sketch.relation.edge.adjacent.EdgeLimitAdjacentEdgeCalc;
import com.seltatro.obdadex.sketch.relation.edge.adjacent.ForceSingleLineEdgeCalc;
import com.seltatro.obdadex.sketch.relation.edge.adjacent.IncursionAdjacentEdgeCalc;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

/**
 * EdgeCtrl for a Two Line Transition.
 */
public final class TwoLineSwitchEdgeCtrl {
    /**
     * Used when the transition came from an incursion; besides the old edge it is given both the
     * transitioned and the other rectangle.
     */
    private final IncursionAdjacentEdgeCalc incursionAdjacentEdgeCalc;
    /**
     * Used for every other transition; it works only from the old edge and the EdgeLimitResult.
     */
    private final EdgeLimitAdjacentEdgeCalc edgeLimitAdjacentEdgeCalc;

    /**
     * Per-call state, overwritten at the start of each switchEdge and read by getIncurredEdge,
     * setEdge and isTransitionToSingleLine.
     */
    private ForeignKeyGlyph foreignKeyGlyph;
    private LinkRect transitionedRect;
    private boolean wasAnIncursion;
    private LinkRect parentRect;
    private LinkRect childRect;

    public TwoLineSwitchEdgeCtrl() {
        incursionAdjacentEdgeCalc = new IncursionAdjacentEdgeCalc();
        edgeLimitAdjacentEdgeCalc = new EdgeLimitAdjacentEdgeCalc();
    }

    /**
     * Find the best edge from edge data, and switch the Link's joins to that edge.
     */
    public PositionableLine switchEdge(ForeignKeyGlyph foreignKeyGlyph, LinkRect transitionedRect,
                                       LinkRect otherRect, EdgeLimitResult edgeLimitResult,
                                       boolean wasAnIncursion) {

        this.transitionedRect = transitionedRect;
        this.foreignKeyGlyph = foreignKeyGlyph;
        this.wasAnIncursion = wasAnIncursion;

        // The parent and child rects are taken from the glyph itself; the single-line zone test
        // uses this pair, not the transitioned/other pair passed in.
        parentRect = foreignKeyGlyph.getParentLinkRect();
        childRect = foreignKeyGlyph.getChildLinkRect();

        TransitionData transitionData;
        // A forced single-line glyph skips edge selection and leaves its joints untouched, and
        // isTransitionToSingleLine is then always true, so the two-to-one transitioner runs.
        if (foreignKeyGlyph.isForceSingleLine()) {
            transitionData = ForceSingleLineEdgeCalc.getTransitionData(foreignKeyGlyph);
        } else {
            // Read before setEdge so that it is the edge the joint had when the transition was
            // triggered; it is null if the rect is neither parent nor child.
            Edge oldEdge = getIncurredEdge();
            transitionData = new TransitionData();
            transitionData
                    .setOldEdge(oldEdge)
                    .setNewEdge(getNewEdge(oldEdge, transitionedRect, otherRect, edgeLimitResult))
                    .setTransitionedRect(transitionedRect)
                    .setOtherRect(otherRect);

            // Updates the joint on the transitioned side before the transitioner builds the new
            // lines, so the transitioner sees the new edge on the glyph too.
            setEdge(transitionData.getNewEdge());
        }
        return invokeTransitioner(foreignKeyGlyph, transitionData);
    }

    private PositionableLine invokeTransitioner(ForeignKeyGlyph foreignKeyGlyph,
                                                TransitionData transitionData) {
        // The result depends on the current rect positions, so it is evaluated after the joint
        // edges have been switched.
        if (isTransitionToSingleLine()) {
            // remove the the extra dog leg lines from this link. Keeping the direct midW Line.
            return TwoToOneLineTransitioner.transitionLink(foreignKeyGlyph, transitionData);
        } else {
            TwoToThreeLineTransitioner transitioner = new TwoToThreeLineTransitioner();
            return transitioner.transitionLink(foreignKeyGlyph, transitionData, transitionData.getNewEdge());
        }
    }

    /**
     * If there is now a single line Zone, transition to a single line
     * link in the transition cycle.
     */
    private boolean isTransitionToSingleLine() {
        return getSingleLineZoneExists() || foreignKeyGlyph.isForceSingleLine();
    }

    private boolean getSingleLineZoneExists() {
        SingleLinkLineZoneCalc singleLinkLineZoneCalc = new SingleLinkLineZoneCalc();
        return singleLinkLineZoneCalc.getSingleLineZoneExists(childRect, parentRect);
    }

    private Edge getNewEdge(Edge oldEdge, LinkRect transitionedRect,
                            LinkRect otherRect, EdgeLimitResult edgeLimitResult) {
        if (wasAnIncursion) {
            return incursionAdjacentEdgeCalc.getAdjacentEdge(
                    oldEdge, transitionedRect, otherRect);
        } else {
            return edgeLimitAdjacentEdgeCalc.getAdjacentEdge(oldEdge, edgeLimitResult);
        }
    }

    /**
     * Get the edge that was incured and triggered the transition.
     */
    private Edge getIncurredEdge() {
        // Parent is tested first, so a rect flagged as both parent and child reports the parent
        // joint's edge.
        if (transitionedRect.isParent()) {
            return foreignKeyGlyph.getParentJoint().getEdge();
        } else if (transitionedRect.isChild()) {
            return foreignKeyGlyph.getChildJoint().getEdge();
        }
        return null;
    }

    private void setEdge(Edge newEdge) {
        // Two independent checks: a rect flagged as both updates both joints, and a rect flagged
        // as neither changes nothing.
        if (transitionedRect.isParent()) {
            foreignKeyGlyph.getParentJoint().setEdge(newEdge);
        }

        if (transitionedRect.isChild()) {
            foreignKeyGlyph.getChildJoint().setEdge(newEdge);
        }
    }
}
