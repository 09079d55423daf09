/*
 * Holds a polygon as a list of points and gives its bounding rectangle as the smallest one that
 * contains every point.
 */
package com.seltatro.obdadex.element.geo;

import java.util.List;

public class Polygon implements Shape
{
    private final List<Point> points;
    
    
    public Polygon(List<Point> points)
    {
        super();
        this.points = points;
    }
    
    
    public List<Point> getPoints()
    {
        return this.points;
    }

    
    @Override
    public Rectangle getBounds()
    {
        // iterate through the points, find the top, right, left, bottom points.
        Point pt1 = this.points.get(0);
        // The extremes start at the first point, so a list with no points fails at get(0); for
        // points (5, 10) and (30, 40) the corners become (5, 10) and (30, 40).
        int minX = pt1.getX();
        int maxX = pt1.getX();
        int minY = pt1.getY();
        int maxY = pt1.getY();
        
        for (Point pt : this.points)
        {
            minX = pt.getX() < minX ? pt.getX() : minX;
            maxX = pt.getX() > maxX ? pt.getX() : maxX;
            minY = pt.getY() < minY ? pt.getY() : minY;
            maxY = pt.getY() > maxY ? pt.getY() : maxY;
        }
        
        return Rectangle.buildFrom(new Point(minX, minY), new Point(maxX, maxY));
    }
    
}
