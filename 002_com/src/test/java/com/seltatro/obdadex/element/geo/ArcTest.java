package com.seltatro.obdadex.element.geo;

import com.seltatro.obdadex.diagram.ShapeRole;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class ArcTest
{
    private Arc arc;

    private static final int X = 5, Y = 10, RADIUS = 3;
    

    @BeforeEach
    public void setUp()
    {
        // A NORTH_EAST arc centred at (5,10) with radius 3.
        this.arc = new Arc(X, Y, RADIUS, ArcOrientation.NORTH_EAST, ShapeRole.PARENT_ARC);
    }
    

    @Test
    public void testGetBounds()
    {
        Rectangle bounds = this.arc.getBounds();
        // The bounds cover the north-east quadrant: they start at the centre's x and at the
        // centre's y minus the radius, and are one radius wide and tall.
        assertAll(
                () -> assertThat(bounds.getX(), is(X)),
                () -> assertThat(bounds.getY(), is(Y - RADIUS)),
                () -> assertThat(bounds.getWidth(), is(RADIUS)),
                () -> assertThat(bounds.getHeight(), is(RADIUS))
        );
        
    }
    
}
