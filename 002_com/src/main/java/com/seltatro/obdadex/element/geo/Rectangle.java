package com.seltatro.obdadex.element.geo;

/**
 * An immutable rectangle in whole diagram units, from its top left corner. Moving or enlarging
 * gives a new rectangle.
 */
public class Rectangle implements Shape, Cloneable
{
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Rectangle()
    {
        this(0, 0, 0, 0);
    }

    public Rectangle(int width, int height)
    {
        this(0, 0, width, height);
    }

    public Rectangle(int x, int y, int width, int height)
    {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Each value is rounded to the nearest int. For example, 2.5 becomes 3.
     */
    public Rectangle(double x, double y, double width, double height)
    {
        this((int)Math.round(x), (int)Math.round(y), (int)Math.round(width), (int)Math.round(height));
    }

    public Rectangle(Point origin, Dimension size)
    {
        this(origin.getX(), origin.getY(), size.getWidth(), size.getHeight());
    }

    /**
     * @return the rectangle that has the two points as opposite corners, in any order.
     */
    public static Rectangle buildFrom(Point ptA, Point ptB)
    {
        int minX = Math.min(ptA.getX(), ptB.getX());
        int minY = Math.min(ptA.getY(), ptB.getY());
        // Width and height are never negative here; (5, 1) and (2, 4) give x 2, y 1, width 3,
        // height 3.
        return new Rectangle(minX, minY, Math.max(ptA.getX(), ptB.getX()) - minX,
                Math.max(ptA.getY(), ptB.getY()) - minY);
    }

    public int getX()
    {
        return this.x;
    }

    public int getY()
    {
        return this.y;
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public int getMinX()
    {
        return this.x;
    }

    public int getMinY()
    {
        return this.y;
    }

    public int getMaxX()
    {
        // Max is x plus width, so a rectangle at x 0 with width 10 spans 0 to 10 inclusive in
        // contains and intersects.
        return this.x + this.width;
    }

    public int getMaxY()
    {
        return this.y + this.height;
    }

    /**
     * Halves are rounded up, so x 5 and width 15 give 13.
     */
    public int getCenterX()
    {
        return (int)Math.round(this.x + this.width / 2.0);
    }

    public int getCenterY()
    {
        return (int)Math.round(this.y + this.height / 2.0);
    }

    public Point getOrigin()
    {
        return new Point(this.x, this.y);
    }

    public Dimension getSize()
    {
        return new Dimension(this.width, this.height);
    }

    /**
     * Edges count as inside.
     */
    public boolean contains(Point pt)
    {
        return contains(pt.getX(), pt.getY());
    }

    public boolean contains(int ptX, int ptY)
    {
        return ptX >= getMinX() && ptX <= getMaxX() && ptY >= getMinY() && ptY <= getMaxY();
    }

    public boolean contains(Rectangle rect)
    {
        // Checking two opposite corners is enough while both rectangles have non-negative size,
        // since the other corners lie between them.
        return contains(rect.getMinX(), rect.getMinY()) && contains(rect.getMaxX(), rect.getMaxY());
    }

    /**
     * Rectangles that only share an edge count as intersecting.
     */
    public boolean intersects(Rectangle rect)
    {
        // Overlap is tested on each axis; x 0 width 10 and x 10 width 5 share the edge at 10 and
        // so intersect.
        return rect.getMinX() <= getMaxX() && rect.getMaxX() >= getMinX()
                && rect.getMinY() <= getMaxY() && rect.getMaxY() >= getMinY();
    }

    /**
     * @return a new rectangle shifted by the given amounts, of the same size.
     */
    public Rectangle move(int changeX, int changeY)
    {
        return new Rectangle(this.x + changeX, this.y + changeY, this.width, this.height);
    }

    /**
     * @return a new rectangle of the same size with its origin at the given point.
     */
    public Rectangle setLocation(Point origin)
    {
        return new Rectangle(origin.getX(), origin.getY(), this.width, this.height);
    }

    public Point getCenter()
    {
        return new Point(getCenterX(), getCenterY());
    }

    /**
     * @return the distance between the centers of this rectangle and the other.
     */
    public int getDistance(Rectangle other)
    {
        // Both centres are rounded before the distance is taken, and the distance itself is
        // truncated.
        return getCenter().distance(other.getCenter());
    }

    /**
     * @return a new rectangle grown by the given amount on every side.
     */
    public Rectangle enlarge(int amount)
    {
        // A negative amount shrinks the rectangle; (10, 10, 20, 20) enlarged by 5 gives (5, 5, 30,
        // 30).
        return new Rectangle(this.x - amount, this.y - amount, this.width + 2 * amount,
                this.height + 2 * amount);
    }

    @Override
    public Rectangle getBounds()
    {
        // Returns itself rather than a copy; the fields are final, so callers cannot change it
        // through this reference.
        return this;
    }

    @Override
    public Rectangle clone()
    {
        return new Rectangle(this.x, this.y, this.width, this.height);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // Rectangle, unlike Point and Line.
        if (obj == null || obj.getClass() != this.getClass())
            return false;
        Rectangle other = (Rectangle)obj;
        return this.x == other.x && this.y == other.y && this.width == other.width
                && this.height == other.height;
    }

    @Override
    public int hashCode()
    {
        return ((31 * this.x + this.y) * 31 + this.width) * 31 + this.height;
    }

    @Override
    public String toString()
    {
        return "Rectangle{" + "x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + '}';
    }
}
