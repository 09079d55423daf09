/*
 * Recomputes a two-line link's bend point from the lines already on the glyph. Each line's
 * position relative to its box is added to that box's current origin, so a moved box carries its
 * share of the bend with it. The parent edge decides which line supplies x and which supplies y.
 * The glyph must already hold both a parent and a child line; otherwise an IllegalStateException
 * is thrown.
 */
package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.intersect.EdgeTransitionIntersectCalc;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

/**
 * Intersect calculator for combined central lines.
 */
public final class TwoLineRelativeIntersectCalc {
    private final EdgeTransitionIntersectCalc transitionIntersectCalc = new EdgeTransitionIntersectCalc();
    /**
     * These fields are overwritten on each call and used only within it.
     */
    private Rectangle parentBox;
    private Rectangle childBox;
    private PositionableLine parentLine;
    private PositionableLine childLine;

    public TwoLineRelativeIntersectCalc() {
    }

    /**
     * The transitioned box and both edges are accepted but not read; the result depends only on
     * the parent edge and the glyph's boxes and lines.
     */
    public Point calcIntersect(final ForeignKeyGlyph foreignKeyGlyph, final LinkRect transitionedBox, final Edge oldEdge, final Edge newEdge) {
        final Edge parentEdge = foreignKeyGlyph.getParentJoint().getEdge();
        parentBox = foreignKeyGlyph.getParentLinkRect();
        childBox = foreignKeyGlyph.getChildLinkRect();
        parentLine = foreignKeyGlyph.findLineByRole(LineRole.PARENT_LINE).orElseThrow(() -> new IllegalStateException("Parent line not found for foreign key: " + foreignKeyGlyph.getDotNote()));
        childLine = foreignKeyGlyph.findLineByRole(LineRole.CHILD_LINE).orElseThrow(() -> new IllegalStateException("Child line not found for foreign key: " + foreignKeyGlyph.getDotNote()));

        // If the parent edge matches none of the four checks, the point stays (0, 0).
        double x = 0;
        double y = 0;

        // Example: the parent is on NORTH of a box at x=200 with line relX 40, giving x=240; the
        // child box is at y=100 with line relY 25, giving y=125.
        if (parentEdge == Edge.NORTH || parentEdge == Edge.SOUTH) {
            x = getIntersectX(parentBox, parentLine);
            y = getIntersectY(childBox, childLine);
        }
        // This is a separate if, not an else: only one of the two branches can match a given edge.
        if (parentEdge == Edge.EAST || parentEdge == Edge.WEST) {
            x = getIntersectX(childBox, childLine);
            y = getIntersectY(parentBox, parentLine);
        }
        return new Point(x, y);
    }

    private double getIntersectY(final Rectangle box, final PositionableLine line) {
        // Adding the line's stored relative offset to the box origin turns it back into an
        // absolute coordinate.
        return box.getY() + line.getRelY();
    }

    private double getIntersectX(final Rectangle box, final PositionableLine line) {
        return box.getX() + line.getRelX();
    }

}
