package com.seltatro.obdadex.fx.mouse;

import com.seltatro.obdadex.element.geo.Point;

import javafx.scene.input.MouseEvent;

/**
 * This utility class provides functionality for
 * mouse-based situations.
 */

public class JavaFxMouseUtils {


    /**
     * Calculates the Point that the supplied click event
     * occurred at.
     *
     * @param e javafx.scene.input.MouseEvent object that
     * represents a mouse press.
     *
     * @return Point, the click location in the scene.
     */
    public static Point getClickPoint(MouseEvent e) {

        // Uses scene coordinates, so the point is relative to the scene's top-left corner, not the
        // screen or the clicked node.
        return new Point(e.getSceneX(), e.getSceneY());
    }

}
