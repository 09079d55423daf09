package com.seltatro.obdadex.element.geo;

/**
 * An immutable point in whole diagram units. Moving a point gives a new point.
 */
public class Point implements Cloneable
{
    private final int x;
    private final int y;

    /** The origin, (0, 0). */
    public Point()
    {
        this(0, 0);
    }

    public Point(int x, int y)
    {
        super();
        this.x = x;
        this.y = y;
    }

    /**
     * Each value is rounded to the nearest int. For example, 2.5 becomes 3.
     */
    public Point(double x, double y)
    {
        this((int)Math.round(x), (int)Math.round(y));
    }

    public int getX()
    {
        return this.x;
    }

    public int getY()
    {
        return this.y;
    }

    /**
     * The straight distance to the other point, cut to a whole number.
     */
    public int distance(Point pt)
    {
        // Truncates rather than rounds, so (0, 0) to (1, 1) gives 1, not 1.41.
        return (int)Math.sqrt(Math.pow(pt.getX() - this.x, 2) + Math.pow(pt.getY() - this.y, 2));
    }

    /**
     * @return a new point shifted by the given amounts; this point is unchanged.
     */
    public Point move(int changeX, int changeY)
    {
        return new Point(this.x + changeX, this.y + changeY);
    }

    public Point move(double changeX, double changeY)
    {
        // The sum is rounded once, so moving (1, 1) by 0.5 and 0.5 gives (2, 2).
        return new Point(this.x + changeX, this.y + changeY);
    }

    @Override
    public Point clone()
    {
        // Builds a new Point instead of calling super.clone, so no CloneNotSupportedException has
        // to be handled.
        return new Point(this.x, this.y);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Point))
            return false;
        Point other = (Point)obj;
        return this.x == other.x && this.y == other.y;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals; (1, 2) gives 33.
        return 31 * this.x + this.y;
    }

    @Override
    public String toString()
    {
        return "Point{" + "x=" + x + ", y=" + y + '}';
    }
}
