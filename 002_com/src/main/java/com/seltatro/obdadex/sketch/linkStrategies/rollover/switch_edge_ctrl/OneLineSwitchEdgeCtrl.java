/*
 * Moves the joint of a one-line link from its current edge on the transitioned box to the adjacent
 * edge chosen from the edge-limit result. It records the new edge on the glyph's parent or child
 * joint, then hands both edges to OneToTwoLineTransitioner and returns its line. The glyph and box
 * are kept in fields that getEdge and setEdge read, so they are set first.
 */
package com.seltatro.obdadex.sketch.linkStrategies.rollover.switch_edge_ctrl;

import com.obdadex.sketch.link.layout.OneToTwoLineTransitioner;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.edge.EdgeLimitResult;
import com.seltatro.obdadex.sketch.relation.edge.adjacent.EdgeLimitAdjacentEdgeCalc;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

public final class OneLineSwitchEdgeCtrl {

    private final EdgeLimitAdjacentEdgeCalc adjacentEdgeCalc = new EdgeLimitAdjacentEdgeCalc();

    private LinkRect transitionedRect;
    private ForeignKeyGlyph foreignKeyGlyph;


    public PositionableLine switchEdge(final ForeignKeyGlyph foreignKeyGlyph, final LinkRect transitionedBox,
                                       final EdgeLimitResult edgeLimitResult) {
        this.foreignKeyGlyph = foreignKeyGlyph;
        transitionedRect = transitionedBox;
        // The old edge must be read before setEdge overwrites the joint, since both edges are
        // passed to the transitioner.
        Edge oldEdge = getEdge();
        Edge newEdge = adjacentEdgeCalc.getAdjacentEdge(oldEdge, edgeLimitResult);
        setEdge(newEdge);
        return OneToTwoLineTransitioner.transitionLink(
                foreignKeyGlyph, transitionedBox, oldEdge, newEdge);
    }

    /**
     * PRE-REQ
     *
     * @return either parent or child edge using this.transitionedRect
     */
    private Edge getEdge() {
        // pre-req = transitionedRect
        if (transitionedRect.isParent()) {
            return foreignKeyGlyph.getParentJoint().getEdge();
        } else if (transitionedRect.isChild()) {
            return foreignKeyGlyph.getChildJoint().getEdge();
        }
        // Null when the box is neither parent nor child.
        return null;
    }

    /**
     * PRE-REQ
     */
    private void setEdge(final Edge newEdge) {
        if (transitionedRect.isParent()) {
            foreignKeyGlyph.getParentJoint().setEdge(newEdge);
        }
        if (transitionedRect.isChild()) {
            foreignKeyGlyph.getChildJoint().setEdge(newEdge);
        }
    }


}
