/*
 * Describes a quarter-circle arc by its centre, radius and one of four orientations, together with
 * a ShapeRole that is only stored and returned. The constructor works out the start and end points
 * once from these final values, while the start and end angles are derived from the orientation on
 * each call. Both follow angles that grow from east (0) through north (90), with y growing
 * downwards, so north lies at y minus the radius. getBounds gives the one quadrant square the arc
 * lies in.
 */
package com.seltatro.obdadex.element.geo;

import com.seltatro.obdadex.diagram.ShapeRole;
import com.seltatro.obdadex.util.LogUtil;

/**
 * A quarter circle arc around a centre point, with start and end points derived from its orientation.
 *
 * Start and end angles are multiples of 90.
 */
public class Arc implements Shape
{
    private final int x;
    private final int y;
    private final int radius;
    /**
     * Set only by calcStartEnd, which the constructor calls after the other fields are assigned.
     */
    private Point start;
    private Point end;
    private final ArcOrientation orientation;
    private final ShapeRole shapeRole;

    public Arc(int x, int y, int radius, ArcOrientation orientation, ShapeRole shapeRole)
    {
        super();
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.orientation = orientation;
        this.shapeRole = shapeRole;
        this.calcStartEnd();
    }

    /**
     * Rounds each value with Math.round, so 2.5 becomes 3 and -2.5 becomes -2, before using the
     * int constructor.
     */
    public Arc(double x, double y, double radius, ArcOrientation orientation, ShapeRole shapeRole)
    {
        this((int)Math.round(x), (int)Math.round(y), (int)Math.round(radius), orientation, shapeRole);
    }

    public double getStartDegrees()
    {
        double startDegrees;

        switch (orientation)
        {
            case NORTH_EAST:
                startDegrees = 0.0;
                break;

            case NORTH_WEST:
                startDegrees = 90.0;
                break;

            case SOUTH_WEST:
                startDegrees = 180.0;
                break;

            case SOUTH_EAST:
                startDegrees = 270.0;
                break;

            default:
                LogUtil.logMsg("Unrecognized start orientation: " + orientation);
                startDegrees = 0.0;
                break;
        }

        return startDegrees;
    }

    public double getEndDegrees()
    {
        double endDegrees;

        switch (orientation)
        {
            case NORTH_EAST:
                endDegrees = 90.0;
                break;

            case NORTH_WEST:
                endDegrees = 180.0;
                break;

            case SOUTH_WEST:
                endDegrees = 270.0;
                break;

            // SOUTH_EAST runs from 270 to 360 rather than wrapping to 0, so its end angle is
            // larger than its start like the other three.
            case SOUTH_EAST:
                endDegrees = 360.0;
                break;

            default:
                LogUtil.logMsg("Unrecognized end orientation: " + orientation);
                endDegrees = 0.0;
                break;
        }

        return endDegrees;
    }

    private void calcStartEnd()
    {
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;

        // Example: centre (5, 10), radius 3 and NORTH_EAST give start (8, 10), the east point at 0
        // degrees, and end (5, 7), the north point at 90 degrees.
        switch (orientation)
        {
            case NORTH_EAST:
                startX = x + radius;
                startY = y;
                endX = x;
                endY = y - radius;
                break;

            case NORTH_WEST:
                startX = x;
                startY = y - radius;
                endX = x - radius;
                endY = y;
                break;

            case SOUTH_WEST:
                startX = x - radius;
                startY = y;
                endX = x;
                endY = y + radius;
                break;

            case SOUTH_EAST:
                startX = x;
                startY = y + radius;
                endX = x + radius;
                endY = y;
                break;

            // In this branch both points stay at (0, 0).
            default:
                LogUtil.logMsg("Unrecognized end orientation: " + orientation);
                break;
        }

        this.start = new Point(startX, startY);
        this.end = new Point(endX, endY);
    }

    @Override
    public Rectangle getBounds()
    {
        // Covers the quadrant of the orientation, with width and height both equal to the radius.
        int left = (orientation == ArcOrientation.NORTH_WEST || orientation == ArcOrientation.SOUTH_WEST) ? x - radius : x;
        // For NORTH_EAST at (5, 10) with radius 3 this gives left 5 and top 7, so the bounds run
        // from (5, 7) to (8, 10).
        int top = (orientation == ArcOrientation.NORTH_EAST || orientation == ArcOrientation.NORTH_WEST) ? y - radius : y;
        return new Rectangle(left, top, radius, radius);
    }

    @Override
    public String toString()
    {
        return "Arc{" + "x=" + x + ", y=" + y + ", radius=" + radius + ", orientation=" + orientation + ", startDegrees=" + this.getStartDegrees() + ", getEndDegrees=" + this.getEndDegrees() + '}';
    }

    public int getX()
    {
        return this.x;
    }

    public int getY()
    {
        return this.y;
    }

    public int getRadius()
    {
        return this.radius;
    }

    public ArcOrientation getOrientation()
    {
        return this.orientation;
    }

    public ShapeRole getShapeRole()
    {
        return this.shapeRole;
    }

    public Point getStart()
    {
        return this.start;
    }

    public Point getEnd()
    {
        return this.end;
    }
}
