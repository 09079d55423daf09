/*
 * Tests that a Polygon returns the points it was given and that its bounds run from the smallest
 * to the largest coordinates.
 */
package com.seltatro.obdadex.element.geo;

import java.util.ArrayList;
import java.util.List;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class PolygonTest
{
    private static final int X1 = 5, Y1 = 10, X2 = 30, Y2 = 40;
    
    private static final List<Point> points = new ArrayList<>();
    
    private Polygon polygon;

    
    @BeforeEach
    public void setUp()
    {
        points.add(new Point(X1, Y1));
        points.add(new Point(X2, Y2));
        
        this.polygon = new Polygon(points);
    }
        

    @Test
    public void testGetPoints()
    {
        List<Point> pointsOut = this.polygon.getPoints();

        // Points are compared with equals, so each returned point must equal the one passed in at
        // the same index.
        assertAll(
                () -> assertThat(pointsOut.size(), is(points.size())),
                () -> assertThat(pointsOut.get(0).equals(points.get(0)), is(true)),
                () -> assertThat(pointsOut.get(1).equals(points.get(1)), is(true))
        );
    }

    
    @Test
    public void testGetBounds()
    {
        Rectangle bounds = this.polygon.getBounds();
        
        // With points (5, 10) and (30, 40) the bounds' minimum corner is (5, 10) and their maximum
        // corner is (30, 40).
        assertAll(
                () -> assertThat(bounds.getMinX(), is(X1)),
                () -> assertThat(bounds.getMinY(), is(Y1)),
                () -> assertThat(bounds.getMaxX(), is(X2)),
                () -> assertThat(bounds.getMaxY(), is(Y2))
        );
    }
    
}
