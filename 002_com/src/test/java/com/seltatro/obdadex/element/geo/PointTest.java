/*
 * Tests Point cloning, distance and moving, starting each test from a fresh point at (5, 8).
 */
package com.seltatro.obdadex.element.geo;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class PointTest
{
    private static final int X = 5, Y = 8;
    
    private Point point;
    
    
    @BeforeEach
    public void beforeEach()
    {
        this.point = new Point(X, Y);
    }
    
    
    @Test
    public void cloning()
    {
        Point clone = this.point.clone();
        assertAll(
                () -> assertThat(clone.getX(), is(X)),
                () -> assertThat(clone.getY(), is(Y))
                );
    }

    
    @Test
    public void distance()
    {
        Point ptB = new Point(1, 1);
        // From (5, 8) to (1, 1) the offsets are 4 and 7, so the distance is the square root of 65,
        // about 8.06, expected as 8.
        assertThat(point.distance(ptB), is(8));
    }
  
    
    @Test
    public void move()
    {
        final int changeX = 5, changeY = 4;

        // The result is expected at (10, 12); the original point is not checked.
        Point moved = point.move(changeX, changeY);
        assertAll(
                () -> assertThat(moved.getX(), is(X + changeX)),
                () -> assertThat(moved.getY(), is(Y + changeY))
        );
    }    
    
}
