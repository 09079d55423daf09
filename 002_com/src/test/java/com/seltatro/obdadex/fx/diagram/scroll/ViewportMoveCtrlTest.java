/*
 * Checks the state of the horizontal and vertical movers right after a slow move towards a point
 * is started, with zoom and font size set first.
 */
package com.seltatro.obdadex.fx.diagram.scroll;

import com.seltatro.obdadex.element.geo.Point;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

/**
 * Sliding the view to a located glyph.
 */
public class ViewportMoveCtrlTest {

    /** The sub-movers take the zoom, font and target before the slide starts. */
    @Test
    public void moveViewSlowly() {
        // Built with null, so the test reaches only the controller's own movers.
        ViewportMoveCtrl ctrl = new ViewportMoveCtrl(null);
        ctrl.setZoomLevel(2d);
        ctrl.setFontSize(13);

        ctrl.moveViewSlowly(new Point(100, 40));

        assertAll(
                () -> assertThat("Horizontal step", ctrl.getHorzMover().getStepSize(), is(31)),
                () -> assertThat("Horizontal next", ctrl.getHorzMover().getNextValue(), is(31)),
                () -> assertThat("Vertical next", ctrl.getVertMover().getNextValue(), is(31)),
                () -> assertThat("Vertical done", ctrl.getVertMover().isDone(), is(false)));
    }
}
