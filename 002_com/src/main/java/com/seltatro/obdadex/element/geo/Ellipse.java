/*
 * Holds an immutable ellipse given by the x, y, width and height of its bounding box; both centre
 * getters derive from that box.
 */
package com.seltatro.obdadex.element.geo;

/**
 * An immutable ellipse inside the rectangle at x, y.
 */
public class Ellipse implements Shape
{
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    /**
     * The int form takes the height before the width.
     */
    public Ellipse(int x, int y, int height, int width)
    {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Ellipse(double x, double y, double width, double height)
    {
        // Rounds each value and passes height before width to match the int constructor's order,
        // so (0, 0, 10.4, 4.6) stores width 10 and height 5.
        this((int)Math.round(x), (int)Math.round(y), (int)Math.round(height), (int)Math.round(width));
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

    public int getCenterX()
    {
        return getBounds().getCenterX();
    }

    public int getCenterY()
    {
        return getBounds().getCenterY();
    }

    @Override
    public Rectangle getBounds()
    {
        // The bounding rectangle is exactly the stored fields.
        return new Rectangle(this.x, this.y, this.width, this.height);
    }

    @Override
    public String toString()
    {
        return "Ellipse{" + "x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + '}';
    }
}
