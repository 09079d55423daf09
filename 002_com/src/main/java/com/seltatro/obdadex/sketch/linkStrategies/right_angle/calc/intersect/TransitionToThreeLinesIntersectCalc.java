package com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.intersect;

import com.obdadex.sketch.link.layout.TwoLinesIntersectCalc;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

/**
 * Class to calculate intersects for a line transitioning from 2 to 3 lines
 */
public final class TransitionToThreeLinesIntersectCalc {

    /**
     * One shared calculator; its per-call fields make this class unsuitable for concurrent use.
     */
    private final EdgeTransitionIntersectCalc transitionIntersectCalc = new EdgeTransitionIntersectCalc();
    private final TwoLinesIntersectCalc twoLineIntersectCalc = new TwoLinesIntersectCalc();

    private PositionableLine parentLine;
    private PositionableLine childLine;
    private Point transitionIntersect;

    public Point[] calcParentAndChildIntersects(final ForeignKeyGlyph foreignKeyGlyph, final LinkRect transitionedBox,
                                                final Edge oldEdge, final Edge newEdge) {

        // A two-line link must already have both parent and child lines; otherwise this throws,
        // naming the foreign key's dot note.
        parentLine = foreignKeyGlyph.findLineByRole(LineRole.PARENT_LINE).orElseThrow(() -> new IllegalStateException("Parent line not found for foreign key: " + foreignKeyGlyph.getDotNote()));
        childLine = foreignKeyGlyph.findLineByRole(LineRole.CHILD_LINE).orElseThrow(() -> new IllegalStateException("Child line not found for foreign key: " + foreignKeyGlyph.getDotNote()));

        // new transition intersect point
        transitionIntersect = transitionIntersectCalc.getIntersect(transitionedBox, oldEdge, newEdge);
        // Stub of the future middle line, running from the new corner back toward the old edge,
        // used only to find where it crosses the existing line.
        Line partialMiddleLine = getPartialMiddleLine(transitionIntersect, oldEdge, newEdge);

        // Calc other intersect point

        Point parentIntersect;
        Point childIntersect;
        // The transitioned box keeps the new corner; the opposite end is found by crossing the
        // stub with the other box's line.
        if (transitionedBox.isParent()) {
            // other intersect is the intersect between middle line and child line
            Point otherIntersect = twoLineIntersectCalc.getIntersect(childLine, partialMiddleLine);
            parentIntersect = this.transitionIntersect;
            childIntersect = otherIntersect;
        } else {
            // other intersect is the intersect between middle line and parent line
            Point otherIntersect = twoLineIntersectCalc.getIntersect(parentLine, partialMiddleLine);
            parentIntersect = otherIntersect;
            childIntersect = this.transitionIntersect;
        }

        return new Point[]{parentIntersect, childIntersect};
    }

    public Point getTransitionIntersect() {
        return transitionIntersect;
    }

    /**
     * A new edge of EAST or WEST means the stub runs vertically; NORTH or SOUTH means it runs
     * horizontally.
     */
    private Line getPartialMiddleLine(Point transitionIntersect, Edge oldEdge, Edge newEdge) {
        // new line between middle line end point and new edge intersect point.
        // Use newEdge here, because this is the edge on the new line
        Point middleLinePartialEndPoint = !Edge.NORTH.equals(newEdge) && !Edge.SOUTH.equals(newEdge)
                // need to get the edge before the transition to be able to set the new end point in the middle edge
                ? getNorthOrSouthMiddleLinePartialEndPoint(transitionIntersect, oldEdge)
                : getEastOrWestMiddleLinePartialEndPoint(transitionIntersect, oldEdge);
        return new Line(middleLinePartialEndPoint, transitionIntersect);
    }

    private Point getEastOrWestMiddleLinePartialEndPoint(Point transitionIntersect, Edge oldEdge) {
        // Stub length is 2 * 5 = 10, pointing away from the old edge: old EAST gives x - 10 and
        // anything else x + 10.
        final int addition = oldEdge == Edge.EAST
                ? -EdgeTransitionIntersectCalc.EDGE_OFFSET_LENGTH * 2
                : EdgeTransitionIntersectCalc.EDGE_OFFSET_LENGTH * 2;
        return new Point(transitionIntersect.getX() + addition, transitionIntersect.getY());
    }

    private Point getNorthOrSouthMiddleLinePartialEndPoint(Point transitionIntersect, Edge oldEdge) {
        // Old NORTH gives y - 10 and anything else y + 10. The stub only needs a direction, not a
        // real length, for the intersection.
        final int addition = oldEdge == Edge.NORTH
                ? -EdgeTransitionIntersectCalc.EDGE_OFFSET_LENGTH * 2
                : EdgeTransitionIntersectCalc.EDGE_OFFSET_LENGTH * 2;
        return new Point(transitionIntersect.getX(), transitionIntersect.getY() + addition);
    }


}
