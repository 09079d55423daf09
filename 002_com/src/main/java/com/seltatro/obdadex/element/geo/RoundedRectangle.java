/*
 * Describes a rectangle with a corner radius. It holds a Rectangle for position and size and
 * passes every geometric query on to it, so bounds, edges, centers and hit tests ignore the
 * rounded corners. Moving gives a new instance with the same radius, and nothing changes after
 * construction.
 */
package com.seltatro.obdadex.element.geo;

/**
 * An immutable rectangle with rounded corners, in whole diagram units.
 */
public class RoundedRectangle implements Shape
{
    private final Rectangle rect;
    private final int radius;

    public RoundedRectangle(int x, int y, int width, int height, int radius)
    {
        this(new Rectangle(x, y, width, height), radius);
    }

    public RoundedRectangle(double x, double y, double width, double height, double radius)
    {
        // Each value is rounded on its own to the nearest whole unit, with halves going up. So
        // radius 2.5 becomes 3, and x 1.5 with width 2.5 gives x 2 and width 3.
        this(new Rectangle(x, y, width, height), (int)Math.round(radius));
    }

    public RoundedRectangle(Rectangle rect, int radius)
    {
        super();
        // The given rectangle is held as is; Rectangle never changes after construction, so
        // sharing it needs no copy.
        this.rect = rect;
        this.radius = radius;
    }

    public int getX()
    {
        return this.rect.getX();
    }

    public int getY()
    {
        return this.rect.getY();
    }

    public int getWidth()
    {
        return this.rect.getWidth();
    }

    public int getHeight()
    {
        return this.rect.getHeight();
    }

    public int getMinX()
    {
        return this.rect.getMinX();
    }

    public int getMinY()
    {
        return this.rect.getMinY();
    }

    public int getMaxX()
    {
        return this.rect.getMaxX();
    }

    public int getMaxY()
    {
        return this.rect.getMaxY();
    }

    public int getCenterX()
    {
        return this.rect.getCenterX();
    }

    public int getCenterY()
    {
        return this.rect.getCenterY();
    }

    public int getRadius()
    {
        return this.radius;
    }

    /**
     * Tests the bounding rectangle with its edges included, so a point in a corner but outside the
     * arc still counts as inside.
     */
    public boolean contains(Point pt)
    {
        return this.rect.contains(pt);
    }

    public RoundedRectangle move(int changeX, int changeY)
    {
        return new RoundedRectangle(this.rect.move(changeX, changeY), this.radius);
    }

    @Override
    public Rectangle getBounds()
    {
        return this.rect;
    }

    @Override
    public boolean equals(Object obj)
    {
        // A null argument fails this instanceof test and gives false; two shapes are equal only if
        // both the rectangle and the radius match.
        if (!(obj instanceof RoundedRectangle))
            return false;
        RoundedRectangle other = (RoundedRectangle)obj;
        return this.rect.equals(other.rect) && this.radius == other.radius;
    }

    @Override
    public int hashCode()
    {
        return 31 * this.rect.hashCode() + this.radius;
    }

    @Override
    public String toString()
    {
        return "RoundedRectangle{" + "rect=" + rect + ", radius=" + radius + '}';
    }
}
