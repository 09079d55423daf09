package com.seltatro.obdadex.javafx.utils;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;

/**
 * Finds the scroll bars of a control's skin and puts a saved position back.
 */
public class ScrollbarUtils {

    /**
     * @return the scroll bar of the given orientation inside the control, or null before the
     * control's skin has made one.
     */
    public static ScrollBar getScrollBar(Node control, Orientation orientation) {
        // lookupAll also searches nested controls, so the first scroll bar of the orientation
        // found is returned.
        for (Node node : control.lookupAll(".scroll-bar")) {
            if (node instanceof ScrollBar && ((ScrollBar) node).getOrientation() == orientation) {
                return (ScrollBar) node;
            }
        }
        return null;
    }

    public static void restoreScrollBarPositions(ScrollBar scrollBar, ScrollBarState state) {
        if (scrollBar == null || state == null) {
            return;
        }
        scrollBar.setMin(state.getMin());
        scrollBar.setMax(state.getMax());
        scrollBar.setBlockIncrement(state.getBlockIncrement());
        scrollBar.setUnitIncrement(state.getUnitIncrement());
        // Set after min and max so the value is not clamped to the bar's previous range.
        scrollBar.setValue(state.getValue());
    }
}
