/*
 * Checks that an Ellipse built at (5, 10) reports its bounds and its centre.
 */
package com.seltatro.obdadex.element.geo;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class EllipseTest
{
    private Ellipse ellipse;
    
    private static final int X = 5, Y = 10, WIDTH = 15, HEIGHT = 20;

    
    @BeforeEach
    public void setUp()
    {
        this.ellipse = new Ellipse(X, Y, HEIGHT, WIDTH);
    }
    
    
    @Test
    public void testGetBounds()
    {
        Rectangle bounds = this.ellipse.getBounds();

        // The bounds are expected to start at the given corner and to have the full width and
        // height.
        assertAll(
                () -> assertThat(bounds.getX(), is(X)),
                () -> assertThat(bounds.getY(), is(Y)),
                () -> assertThat(bounds.getWidth(), is(WIDTH)),
                () -> assertThat(bounds.getHeight(), is(HEIGHT))
                );
    }
    
    
    @Test
    public void centerX()
    {
        // 13 is X plus half of WIDTH, 5 + 7.5, with the half rounded up.
        assertThat(ellipse.getCenterX(), is(13));
    }


    @Test
    public void centerY()
    {
        // 20 is Y plus half of HEIGHT, 10 + 10.
        assertThat(ellipse.getCenterY(), is(20));
    }

    
    
}
