/*
 * Builds the two bend points of a three-line foreign key link from the lines' offsets relative to
 * the link rectangles. calcParentAndChildIntersects first loads both rectangles and the parent,
 * middle and child lines into fields. Each intersect then takes one coordinate from its end line
 * and the other from the middle line, chosen by that joint's edge. Both points read the middle
 * line relative to the child rectangle.
 */
package com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.intersect;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;

public final class ThreeLineRelativeIntersectCalc {
    private ForeignKeyGlyph foreignKeyGlyph;
    private Rectangle parentRect;
    private Rectangle childRect;
    private PositionableLine parentLine;
    private PositionableLine middleLine;
    private PositionableLine childLine;

    public Point[] calcParentAndChildIntersects(final ForeignKeyGlyph foreignKeyGlyph) {
        // return 2 element array containing the parent and child intersects
        this.foreignKeyGlyph = foreignKeyGlyph;
        initBoxes();
        extractLines();
        Point parentIntersect = getParentIntersect();
        Point childIntersect = getChildIntersect();
        return new Point[]{parentIntersect, childIntersect};
    }

    /**
     * Relative offsets are added to the box origin, so a line's absolute position follows its box.
     */
    private double getIntersectY(Rectangle box, PositionableLine line) {
        return box.getY() + line.getRelY();
    }

    private double getIntersectX(Rectangle box, PositionableLine line) {
        return box.getX() + line.getRelX();
    }

    private void initBoxes() {
        parentRect = this.foreignKeyGlyph.getParentLinkRect();
        childRect = this.foreignKeyGlyph.getChildLinkRect();
    }

    private void extractLines() {
        // A missing line of any of the three roles throws IllegalStateException naming the glyph's
        // dot note, before any point is computed.
        parentLine = foreignKeyGlyph.findLineByRole(LineRole.PARENT_LINE).orElseThrow(() -> new IllegalStateException("Parent line not found for foreign key: " + foreignKeyGlyph.getDotNote()));
        middleLine = foreignKeyGlyph.findLineByRole(LineRole.MIDDLE_LINE).orElseThrow(() -> new IllegalStateException("Middle line not found for foreign key: " + foreignKeyGlyph.getDotNote()));
        childLine = foreignKeyGlyph.findLineByRole(LineRole.CHILD_LINE).orElseThrow(() -> new IllegalStateException("Child line not found for foreign key: " + foreignKeyGlyph.getDotNote()));
    }

    private Point getParentIntersect() {
        Edge parentEdge = foreignKeyGlyph.getParentJoint().getEdge();
        double x = 0;
        double y = 0;
        // A north or south joint leaves the box vertically, so x comes from the parent line and y
        // from the middle line; for example, parent x 100, parent line relX 20, child y 300 and
        // middle line relY -50 give (120, 250).
        if (Edge.NORTH.equals(parentEdge) || Edge.SOUTH.equals(parentEdge)) {
            x = getIntersectX(parentRect, parentLine);
            y = getIntersectY(childRect, middleLine);
        }
        if (Edge.EAST.equals(parentEdge) || Edge.WEST.equals(parentEdge)) {
            x = getIntersectX(childRect, middleLine);
            y = getIntersectY(parentRect, parentLine);
        }
        // If the edge is null, both branches are skipped and the point stays at (0, 0).
        return new Point(x, y);
    }

    private Point getChildIntersect() {
        Edge childEdge = foreignKeyGlyph.getChildJoint().getEdge();
        double x = 0;
        double y = 0;
        if (Edge.NORTH.equals(childEdge) || Edge.SOUTH.equals(childEdge)) {
            x = getIntersectX(childRect, childLine);
            y = getIntersectY(childRect, middleLine);
        }
        if (Edge.EAST.equals(childEdge) || Edge.WEST.equals(childEdge)) {
            x = getIntersectX(childRect, middleLine);
            y = getIntersectY(childRect, childLine);
        }
        return new Point(x, y);
    }


}
