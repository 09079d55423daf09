package com.seltatro.obdadex.element.geo;

/**
 * A circle of a fixed radius whose centre can be moved, so a drawing that follows another circle
 * can keep the same object.
 */
public class Circle implements Shape
{
    private Point center;
    private final int radius;

    public Circle(Point center, int radius)
    {
        super();
        this.center = center;
        this.radius = radius;
    }

    public Point getCenter()
    {
        return this.center;
    }

    public int getRadius()
    {
        return this.radius;
    }

    /**
     * Moves the circle to the new centre.
     */
    public void update(Point newCenter)
    {
        // Point is immutable, so replacing the reference is the only way the centre changes.
        this.center = newCenter;
    }

    /**
     * The bounds are the square around the circle, so centre (10, 10) and radius 3 give x 7, y 7,
     * width 6, height 6.
     */
    @Override
    public Rectangle getBounds()
    {
        return new Rectangle(this.center.getX() - this.radius, this.center.getY() - this.radius,
                2 * this.radius, 2 * this.radius);
    }

    @Override
    public String toString()
    {
        return "Circle{" + "center=" + center + ", radius=" + radius + '}';
    }
}
