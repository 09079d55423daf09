package com.seltatro.obdadex.sketch.relation.edge.adjacent;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.SingleLinkLineZoneCalc;
import com.seltatro.obdadex.sketch.linkStrategies.rollover.switch_edge_ctrl.TransitionData;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

/**
 * Edges for a link whose boxes overlap, so it has to become one straight line. The line runs
 * across the larger shared span, through its middle, from the parent side facing the child.
 */
public final class ForceSingleLineEdgeCalc {

    private ForceSingleLineEdgeCalc() {
    }

    /**
     * Sets the parent joint's edge and gives the child's new edge and the parent offset. For
     * example a parent at x 15..282 over a child at x 20..218 gives SOUTH and NORTH, offset 104.
     */
    public static TransitionData getTransitionData(final ForeignKeyGlyph foreignKeyGlyph) {
        final LinkRect parentRect = foreignKeyGlyph.getParentLinkRect();
        final LinkRect childRect = foreignKeyGlyph.getChildLinkRect();
        final Edge parentEdge;
        final int parentOffset;
        // A tie goes to the x overlap, which makes the line run between top and bottom edges.
        if (SingleLinkLineZoneCalc.getXOverlap(parentRect, childRect) >= SingleLinkLineZoneCalc.getYOverlap(parentRect, childRect)) {
            // Equal centres give SOUTH here. On the other branch, equal centres give EAST.
            parentEdge = parentRect.getCenterY() <= childRect.getCenterY() ? Edge.SOUTH : Edge.NORTH;
            // Integer division rounds the middle down. For example, 20 and 219 give 119.
            final int middleX = (Math.max(parentRect.getMinX(), childRect.getMinX()) + Math.min(parentRect.getMaxX(), childRect.getMaxX())) / 2;
            // The offset is measured from the parent's x, not from the start of the shared span.
            parentOffset = middleX - parentRect.getX();
        } else {
            parentEdge = parentRect.getCenterX() <= childRect.getCenterX() ? Edge.EAST : Edge.WEST;
            final int middleY = (Math.max(parentRect.getMinY(), childRect.getMinY()) + Math.min(parentRect.getMaxY(), childRect.getMaxY())) / 2;
            parentOffset = middleY - parentRect.getY();
        }
        // Only the parent joint is changed here. The child joint keeps its edge; its new edge is
        // only returned.
        foreignKeyGlyph.getParentJoint().setEdge(parentEdge);
        // The old edge is the child joint's current edge. The new edge is the complement of the
        // parent edge, so the child faces back at the parent.
        return new TransitionData()
                .setOldEdge(foreignKeyGlyph.getChildJoint().getEdge())
                .setNewEdge(parentEdge.getComplimentary())
                .setTransitionedRect(childRect)
                .setOtherRect(parentRect)
                .setParentOffset(parentOffset);
    }
}
