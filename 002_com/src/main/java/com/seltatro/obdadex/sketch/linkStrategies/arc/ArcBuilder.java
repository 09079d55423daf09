/*
 * Builds the small rounded corner, of radius ARC_RADIUS, drawn where a vertical and a horizontal
 * link line meet. getArcFromLines works out the quadrant itself from how the two lines lie and
 * puts the arc's centre one pixel inside their corner. getArc instead asks ArcQuadrantCalc for the
 * quadrant and shifts a corner point of the horizontal line by the diameter. Both turn the
 * quadrant's start angle into an ArcOrientation.
 */
package com.seltatro.obdadex.sketch.linkStrategies.arc;

import com.seltatro.obdadex.diagram.ShapeRole;
import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.geo.ArcOrientation;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;

public final class ArcBuilder {
    public static final int ARC_RADIUS = 3;
    public static final double DIAMETER = 6.0;
    public static final int DIAMETER_INT = 6;
    public static final int ANGLE_EXTENT = 90;

    public static Arc getArcFromLines(Line lineA, Line lineB, ShapeRole shapeRole) {
        Line verticalLine, horizontalLine;

        // If neither line is vertical, lineB is treated as the vertical one.
        if (lineA.isVertical()) {
            verticalLine = lineA;
            horizontalLine = lineB;
        } else {
            verticalLine = lineB;
            horizontalLine = lineA;
        }

        ArcQuadrant quadrant;
        Point arcCenter;

        // conditions reflect the direction(s) of the parameter lines
        if (verticalLine.getMinY() > horizontalLine.getY1()) {
            // vert line is southward
            if (horizontalLine.getMinX() > verticalLine.getX1()) {
                // Reached when the vertical line lies wholly below the horizontal line's y and the
                // horizontal line starts to the right of it. For example, vertical (10,6)-(10,15)
                // and horizontal (11,5)-(20,5) pass both tests (6 > 5 and 11 > 10) and give the
                // centre (12, 7).
                quadrant = ArcQuadrant.QUAD_2;
                arcCenter = new Point(horizontalLine.getMinX() + 1,
                        verticalLine.getMinY() + 1);
            } else {
                quadrant = ArcQuadrant.QUAD_1;
                arcCenter = new Point(horizontalLine.getMaxX() - 1,
                        verticalLine.getMinY() + 1);
            }

            // vert line is northward
        } else {
            // Reached when the vertical line's minimum y does not exceed the horizontal line's y,
            // which includes lines that share a corner point. The centre is then taken one pixel
            // inside the vertical line's maximum y.
            if (horizontalLine.getMinX() > verticalLine.getX1()) {
                quadrant = ArcQuadrant.QUAD_3;
                arcCenter = new Point(horizontalLine.getMinX() + 1,
                        verticalLine.getMaxY() - 1);
            } else {
                quadrant = ArcQuadrant.QUAD_4;
                arcCenter = new Point(horizontalLine.getMaxX() - 1,
                        verticalLine.getMaxY() - 1);
            }
        }

        ArcOrientation arcOrientation = ArcOrientation.fromStartAngle(quadrant.getStartAngle());
        return new Arc(arcCenter.getX(), arcCenter.getY(), ARC_RADIUS, arcOrientation, shapeRole);
    }

    /**
     * The quadrant depends on both lines' directions and on which line leads. The arc is anchored
     * at the horizontal line's end point when that line leads, and at its start point otherwise.
     */
    public Arc getArc(Line horzLine, Line vertLine, boolean isHorzLineLead) {
        ArcQuadrant quad = ArcQuadrantCalc.getArcQuadrant(horzLine, vertLine, isHorzLineLead);
        int startAngle = quad.getStartAngle();

        // get the terminus
        Point arcBackCorner = isHorzLineLead ? horzLine.getP2() : horzLine.getP1();
        return buildDisp(quad, arcBackCorner, startAngle);
    }

    /**
     * Shifts the corner by one diameter according to the quadrant: QUAD_2 leaves it in place,
     * QUAD_1 moves it left, QUAD_3 moves it up, and any other quadrant moves it left and up. For
     * example, corner (50, 20) in QUAD_4 gives (44, 14).
     */
    private Arc buildDisp(ArcQuadrant quad, Point arcBackCorner, int startAngle) {
        double xMove;
        double yMove;
        if (quad.equals(ArcQuadrant.QUAD_1)) {
            xMove = -DIAMETER;
            yMove = 0.0;
        } else if (quad.equals(ArcQuadrant.QUAD_2)) {
            xMove = 0.0;
            yMove = 0.0;
        } else if (quad.equals(ArcQuadrant.QUAD_3)) {
            xMove = 0.0;
            yMove = -DIAMETER;
        } else {
            xMove = -DIAMETER;
            yMove = -DIAMETER;
        }
        double x = arcBackCorner.getX() + xMove;
        double y = arcBackCorner.getY() + yMove;
        // No shape role is set.
        Arc arc = new Arc(x, y, ARC_RADIUS, ArcOrientation.fromStartAngle(startAngle), null);
        return arc;
    }
}
