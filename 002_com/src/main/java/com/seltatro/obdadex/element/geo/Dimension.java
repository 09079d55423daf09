/*
 * Holds an immutable width and height pair, built from ints or from doubles rounded to ints, with
 * value equality and a matching hash.
 */
package com.seltatro.obdadex.element.geo;

/**
 * An immutable width and height in whole diagram units.
 */
public class Dimension
{
    private final int width;
    private final int height;

    public Dimension(int width, int height)
    {
        super();
        this.width = width;
        this.height = height;
    }

    /**
     * Each value is rounded to the nearest int.
     */
    public Dimension(double width, double height)
    {
        // Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
        this((int)Math.round(width), (int)Math.round(height));
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    @Override
    public boolean equals(Object obj)
    {
        // This is also false for null, since instanceof never matches null.
        if (!(obj instanceof Dimension))
            return false;
        Dimension other = (Dimension)obj;
        return this.width == other.width && this.height == other.height;
    }

    @Override
    public int hashCode()
    {
        // Equal dimensions give equal hashes; width 2 and height 3 give 65.
        return 31 * this.width + this.height;
    }

    @Override
    public String toString()
    {
        return "Dimension{" + "width=" + width + ", height=" + height + '}';
    }
}
