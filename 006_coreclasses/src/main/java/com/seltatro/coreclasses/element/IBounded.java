package com.seltatro.coreclasses.element;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Something with a movable origin, a bounding rectangle and a direction string.
 */
public interface IBounded
{

    // declaration of methods

    public void setOrigin(Point origin);

    public Point getOrigin();

    public Rectangle getBounds();

    public String getDirection();

} // end of interface
