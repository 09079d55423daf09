/*
 * Tests Line extents, bounds, the distance from a point to the infinite line through a line, and
 * the closeness check against a threshold of 20. Three fixed lines are built before each test: a
 * diagonal from (5, 10) to (30, 40), a vertical at x = 10 from y 10 to 90, and a horizontal at y =
 * 10 from x 10 to 90.
 */
package com.seltatro.obdadex.element.geo;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.greaterThan;
import static org.junit.jupiter.api.Assertions.assertAll;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class LineTest
{
    private Line diagonalLine;
    private Line verticalLine;
    private Line horizontalLine;

    private static final int X1 = 5, Y1 = 10, X2 = 30, Y2 = 40, CLOSE_TO_THRESHOLD = 20;
    

    @BeforeEach
    public void setUp()
    {
        this.diagonalLine = new Line(X1, Y1, X2, Y2);
        this.verticalLine = new Line(X1 + 5, Y1, X1 + 5, Y1 + 80);
        this.horizontalLine = new Line(X1 + 5, Y1, X1 + 85, Y1);
    }
    
    
    @Test
    public void minX()
    {
        assertThat(this.diagonalLine.getMinX(), is(X1));
    }

    
    @Test
    public void minY()
    {
        assertThat(this.diagonalLine.getMinY(), is(Y1));
    }
    
    
    @Test
    public void getMinY()
    {
        assertThat(this.diagonalLine.getMaxX(), is(X2));
    }
    
    
    @Test
    public void getMaxY()
    {
        assertThat(this.diagonalLine.getMaxY(), is(Y2));
    }
    
    
    @Test
    public void getBounds()
    {
        Rectangle bounds = this.diagonalLine.getBounds();
        // The diagonal's bounds start at (5, 10) and are 25 wide and 30 high.
        assertAll(
                () -> assertThat(bounds.getX(), is(X1)),
                () -> assertThat(bounds.getY(), is(Y1)),
                () -> assertThat(bounds.getWidth(), is(X2 - X1)),
                () -> assertThat(bounds.getHeight(), is(Y2 - Y1))
        );
    }
    
    
    @Test
    public void testToString()
    {
        // toString does not need to be specific, just useful.
        assertThat(this.diagonalLine.toString().length(), is(greaterThan(10)));
    }
    
    
    @Test
    public void ptLineDist_verticalLine()
    {
        // The point (20, 50) lies 10 to the right of the vertical line x = 10.
        Point pt = new Point(X1 + 15, Y1 + 40);
        assertThat(this.verticalLine.pointInfiniteLineDist(pt), is(10));
    }
    
    
    /**
     * test the pt at 90 degrees to the line.
     */
    @Test
    public void testPtLineDist_horizontalLine()
    {
        Point pt = new Point(X1 + 45, Y1 + 10);
        // The point (50, 20) lies 10 away from the horizontal line y = 10.
        assertThat(this.horizontalLine.pointInfiniteLineDist(pt), is(10));
    }


    @Test
    public void isCloseBy_horizontalLine_true()
    {
        Point here = new Point(X1 + 15, Y1 + 20);
        // The point (20, 30) lies exactly 20 from y = 10, so a distance equal to the threshold
        // counts as close.
        assertThat(this.horizontalLine.isCloseTo(here, CLOSE_TO_THRESHOLD), is(true));
    }
    
    
    @Test
    public void isCloseBy_horizontalLine_false()
    {
        Point here = new Point(X1 + 15, Y1 + 40);
        // The point (20, 50) lies 40 from y = 10, beyond the threshold.
        assertThat(this.horizontalLine.isCloseTo(here, CLOSE_TO_THRESHOLD), is(false));
    }
    
    
    @Test
    public void isCloseBy_verticalLine_true()
    {
        Point here = new Point(X1 + 15, Y1 + 20);
        // The point (20, 30) lies 10 from x = 10, within the threshold.
        assertThat(this.verticalLine.isCloseTo(here, CLOSE_TO_THRESHOLD), is(true));
    }
    
    
    @Test
    public void isCloseBy_verticalLine_false()
    {
        Point here = new Point(X1 + 45, Y1 + 10);
        // The point (50, 20) lies 40 from x = 10, beyond the threshold.
        assertThat(this.verticalLine.isCloseTo(here, CLOSE_TO_THRESHOLD), is(false));
    }
    
    
}
