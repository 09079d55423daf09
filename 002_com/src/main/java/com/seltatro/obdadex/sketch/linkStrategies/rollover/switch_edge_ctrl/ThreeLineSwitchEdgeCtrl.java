/*
 * Switches the joint of a three-line link on the transitioned box to an adjacent edge and reduces
 * the link to two lines. switchEdge stores its arguments in fields, reads the current edge and
 * picks the new one. It writes the new edge to the glyph's parent or child joint, then calls
 * ThreeToTwoLineTransitioner with both edges and the incursion flag. After an incursion, the
 * adjacent edge comes from the incursion calculator, which compares both boxes; otherwise it comes
 * from the edge-limit calculator.
 */
package com.seltatro.obdadex.sketch.linkStrategies.rollover.switch_edge_ctrl;

import com.obdadex.sketch.link.layout.ThreeToTwoLineTransitioner;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.edge.EdgeLimitResult;
import com.seltatro.obdadex.sketch.relation.edge.adjacent.EdgeLimitAdjacentEdgeCalc;
import com.seltatro.obdadex.sketch.relation.edge.adjacent.IncursionAdjacentEdgeCalc;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

public final class ThreeLineSwitchEdgeCtrl  {

    private final IncursionAdjacentEdgeCalc incursionAdjacentEdgeCalc = new IncursionAdjacentEdgeCalc();
    private final EdgeLimitAdjacentEdgeCalc edgeLimitAdjacentEdgeCalc = new EdgeLimitAdjacentEdgeCalc();
    private ForeignKeyGlyph foreignKeyGlyph;
    private LinkRect transitionedRect;
    private boolean wasAnIncursion;

    public PositionableLine switchEdge(final ForeignKeyGlyph foreignKeyGlyph, final LinkRect transitionedRect,
                                       final LinkRect otherRect, final EdgeLimitResult edgeLimitResult,
                                       final boolean wasAnIncursion) {
        this.transitionedRect = transitionedRect;
        // These fields must be set before getNewEdge and the edge helpers run, because those
        // methods read the fields rather than parameters.
        this.wasAnIncursion = wasAnIncursion;
        this.foreignKeyGlyph = foreignKeyGlyph;

        // Captured before setEdge replaces it, since the transitioner needs the edge the joint
        // had.
        Edge oldEdge = getIncurredEdge();
        Edge newEdge = getNewEdge(oldEdge, transitionedRect, otherRect, edgeLimitResult);
        setEdge(newEdge);
        return invokeTransitioner(foreignKeyGlyph, transitionedRect, otherRect, oldEdge, newEdge, wasAnIncursion);
    }

    private PositionableLine invokeTransitioner(final ForeignKeyGlyph foreignKeyGlyph,
                                                final LinkRect transitionedRect, final LinkRect otherRect,
                                                final Edge oldEdge, final Edge newEdge,
                                                final boolean wasAnIncursion) {
        return ThreeToTwoLineTransitioner.transitionLink(
                foreignKeyGlyph, transitionedRect, oldEdge, newEdge, wasAnIncursion);
    }

    private Edge getNewEdge(final Edge oldEdge, final LinkRect transitionedRect, final LinkRect otherRect,
                            final EdgeLimitResult edgeLimitResult) {
        if (wasAnIncursion) {
            return incursionAdjacentEdgeCalc.getAdjacentEdge(oldEdge, transitionedRect, otherRect);

        } else {
            return edgeLimitAdjacentEdgeCalc.getAdjacentEdge(oldEdge, edgeLimitResult);
        }
    }

    /**
     * PRE-REQ
     *
     * @return either parent or child edge using this.transitionedRect
     */
    private Edge getIncurredEdge() {
        // pre-req = transitionedRect
        if (transitionedRect.isParent()) {
            return foreignKeyGlyph.getParentJoint().getEdge();
        } else if (transitionedRect.isChild()) {
            return foreignKeyGlyph.getChildJoint().getEdge();
        }
        // Null when the box is neither parent nor child, and that null then reaches the adjacent
        // edge calculators as the old edge.
        return null;
    }

    /**
     * PRE-REQ
     */
    private void setEdge(final Edge newEdge) {
        // Two independent checks, so a box flagged as both parent and child updates both joints.
        if (transitionedRect.isParent()) {
            foreignKeyGlyph.getParentJoint().setEdge(newEdge);
        }
        if (transitionedRect.isChild()) {
            foreignKeyGlyph.getChildJoint().setEdge(newEdge);
        }
    }
}
