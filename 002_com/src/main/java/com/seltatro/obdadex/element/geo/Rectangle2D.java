package com.seltatro.obdadex.element.geo;

/**
 * An immutable rectangle in fractional units, for sizes that must not be rounded, such as zoomed
 * canvas bounds.
 */
public class Rectangle2D
{
    private final double x;
    private final double y;
    private final double width;
    private final double height;

    /**
     * Values are stored exactly as given, with no rounding and no check for a negative width or
     * height.
     */
    public Rectangle2D(double x, double y, double width, double height)
    {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX()
    {
        return this.x;
    }

    public double getY()
    {
        return this.y;
    }

    public double getWidth()
    {
        return this.width;
    }

    public double getHeight()
    {
        return this.height;
    }

    @Override
    public String toString()
    {
        // Doubles print in Java's default form, so a width of 2 shows as 2.0.
        return "Rectangle2D{" + "x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + '}';
    }
}
