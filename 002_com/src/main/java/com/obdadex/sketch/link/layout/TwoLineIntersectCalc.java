/*
 * Finds the corner point where a two-line link bends. Each joint fixes one coordinate: its link
 * rectangle's position plus the joint's offset along its edge. A NORTH or SOUTH joint sets x, and
 * an EAST or WEST joint sets y. The child joint is applied first and the parent second, so when
 * both joints lie on same-axis edges the parent's value replaces the child's. The coordinates live
 * in fields that are never reset, so a coordinate neither joint sets keeps its value from the
 * previous call, or 0 on a new instance.
 */
package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;
import com.seltatro.obdadex.util.LogUtil;

/*
 * Calculates intersect on combined central lines.
 */
public final class TwoLineIntersectCalc implements LinkIntersectCalc {
    /**
     * Shared by both trySetXandY calls and carried over between calcIntersect calls.
     */
    private double x;
    private double y;

    public TwoLineIntersectCalc() {
    }

    @Override
    public Point calcIntersect(final ForeignKeyGlyph foreignKeyGlyph) {
        // Example: a child on NORTH of a rect at x=100 with offset 20 gives x=120, and a parent on
        // EAST of a rect at y=50 with offset 30 gives y=80, so the result is (120, 80).
        trySetXandY(foreignKeyGlyph.getChildJoint(), foreignKeyGlyph.getChildLinkRect());
        trySetXandY(foreignKeyGlyph.getParentJoint(), foreignKeyGlyph.getParentLinkRect());
        final Point intersect = new Point(x, y);
        // A non-positive coordinate is only logged, and the point is returned anyway.
        if (x <= 0 || y <= 0) {
            LogUtil.logErr("Both coordinates in two line intersect must be greater then 0. x: " + x + ", y: " + y);
        }
        return intersect;
    }

    private void trySetXandY(final JointGlyph jointGlyph, final LinkRect linkRect) {
        final Edge edge = jointGlyph.getEdge();
        final Integer offset = jointGlyph.getOffset();

        // The offset is an Integer, so a null offset throws NullPointerException on unboxing here,
        // before the edge is checked.
        if (offset < 0)
            throw new IllegalStateException("Linear offset should not be negative. offset: " + offset + ", jointGlyph: " + jointGlyph.toString());

        if (edge == null) {
            throw new IllegalStateException("Invalid edge on joint glyph: " + jointGlyph.toString());
        }
        switch (edge) {
            case NORTH:
            case SOUTH:
                x = linkRect.getX() + offset;
                break;
            case EAST:
            case WEST:
                y = linkRect.getY() + offset;
                break;
            default:
                throw new IllegalStateException("Invalid edge on joint glyph: " + jointGlyph.toString());
        }
    }
}
