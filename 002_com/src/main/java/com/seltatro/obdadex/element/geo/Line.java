package com.seltatro.obdadex.element.geo;

/**
 * A straight line between two points in whole diagram units.
 */
public class Line implements Shape
{
    /**
     * The ends can move, and equals and hashCode read them, so a line moved while in a hash-based
     * set or map is no longer found there.
     */
    private int x1;
    private int y1;
    private int x2;
    private int y2;

    public Line(int x1, int y1, int x2, int y2)
    {
        super();
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * Each value is rounded to the nearest int. For example, 2.5 becomes 3.
     */
    public Line(double x1, double y1, double x2, double y2)
    {
        this((int)Math.round(x1), (int)Math.round(y1), (int)Math.round(x2), (int)Math.round(y2));
    }

    public Line(Point start, Point end)
    {
        this(start.getX(), start.getY(), end.getX(), end.getY());
    }

    /**
     * Moves both ends, for subclasses whose lines are repositioned.
     */
    protected void setEnds(int newX1, int newY1, int newX2, int newY2)
    {
        this.x1 = newX1;
        this.y1 = newY1;
        this.x2 = newX2;
        this.y2 = newY2;
    }

    /**
     * Moves both ends, e.g. to follow another line that has moved.
     */
    public void update(int newX1, int newY1, int newX2, int newY2)
    {
        // Goes through setEnds, so a subclass overriding setEnds also changes what update does.
        setEnds(newX1, newY1, newX2, newY2);
    }

    public int getX1()
    {
        return this.x1;
    }

    public int getY1()
    {
        return this.y1;
    }

    public int getX2()
    {
        return this.x2;
    }

    public int getY2()
    {
        return this.y2;
    }

    public Point getP1()
    {
        return new Point(this.x1, this.y1);
    }

    public Point getP2()
    {
        return new Point(this.x2, this.y2);
    }

    public int getMinX()
    {
        return Math.min(this.x1, this.x2);
    }

    public int getMinY()
    {
        return Math.min(this.y1, this.y2);
    }

    public int getMaxX()
    {
        return Math.max(this.x1, this.x2);
    }

    public int getMaxY()
    {
        return Math.max(this.y1, this.y2);
    }

    public boolean isHorizontal()
    {
        return this.y1 == this.y2;
    }

    public boolean isVertical()
    {
        return this.x1 == this.x2;
    }

    /**
     * Halves are rounded, so the middle of (0,0) to (5,5) is (3,3).
     */
    public Point getMidPoint()
    {
        // Dividing by 2.0 keeps the half so Point can round it; integer division would cut 5 / 2
        // to 2.
        return new Point((this.x1 + this.x2) / 2.0, (this.y1 + this.y2) / 2.0);
    }

    public int getLength()
    {
        return getP1().distance(getP2());
    }

    /**
     * @return the distance from the point to the infinite line through both ends, cut to a whole
     * number. A line whose ends are the same point gives the distance to that point.
     */
    public int pointInfiniteLineDist(Point pt)
    {
        double dx = this.x2 - this.x1;
        double dy = this.y2 - this.y1;
        double length = Math.sqrt(dx * dx + dy * dy);
        // Without this check the division below would be 0 by 0, giving NaN, which the int cast
        // turns into 0.
        if (length == 0)
            return pt.distance(getP1());
        // Cross product over length; ends (0, 0) and (10, 0) with the point (3, 4) give 40 / 10 =
        // 4.
        return (int)(Math.abs(dy * (pt.getX() - this.x1) - dx * (pt.getY() - this.y1)) / length);
    }

    /**
     * @return the distance from the point to the nearest point of this line between its ends.
     */
    public int pointSegmentDist(Point pt)
    {
        double dx = this.x2 - this.x1;
        double dy = this.y2 - this.y1;
        double lengthSq = dx * dx + dy * dy;
        if (lengthSq == 0)
            return pt.distance(getP1());
        double t = ((pt.getX() - this.x1) * dx + (pt.getY() - this.y1) * dy) / lengthSq;
        // Clamping t to 0..1 keeps the nearest point between the ends; ends (0, 0) and (10, 0)
        // with the point (15, 4) give t 1.5, clamped to 1, and a distance of 6.
        t = Math.max(0, Math.min(1, t));
        double nearX = this.x1 + t * dx;
        double nearY = this.y1 + t * dy;
        return (int)Math.sqrt(Math.pow(pt.getX() - nearX, 2) + Math.pow(pt.getY() - nearY, 2));
    }

    /**
     * @return true where the point lies within the threshold of the line between its ends; the
     * threshold itself counts as close.
     */
    public boolean isCloseTo(Point pt, int threshold)
    {
        return pointSegmentDist(pt) <= threshold;
    }

    @Override
    public Rectangle getBounds()
    {
        // Min and max keep width and height non-negative whichever end comes first; a horizontal
        // line has height 0.
        return new Rectangle(getMinX(), getMinY(), getMaxX() - getMinX(), getMaxY() - getMinY());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Line))
            return false;
        Line other = (Line)obj;
        // Direction matters: a line from A to B does not equal the line from B to A.
        return this.x1 == other.x1 && this.y1 == other.y1 && this.x2 == other.x2 && this.y2 == other.y2;
    }

    @Override
    public int hashCode()
    {
        return ((31 * this.x1 + this.y1) * 31 + this.x2) * 31 + this.y2;
    }

    @Override
    public String toString()
    {
        return "Line{" + "x1=" + x1 + ", y1=" + y1 + ", x2=" + x2 + ", y2=" + y2 + '}';
    }
}
