/*
 * Checks that a ResizableCanvas in a StackPane takes the pane's size when the pane is laid out.
 * The canvas goes from 300 by 200 down to 120 by 90. A plain Canvas is not resizable, so the pane
 * would leave it at its old size.
 */
package com.seltatro.obdadex.javafx.common;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import java.util.List;

import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.Test;

/**
 * A layout pane that shrinks gives its resizable canvas the new size.
 */
public class ResizableCanvasTest {

    @Test
    public void shrinkingPaneResizesCanvas() {
        ResizableCanvas canvas = new ResizableCanvas();
        canvas.setWidth(300);
        canvas.setHeight(200);
        StackPane pane = new StackPane(canvas);

        // resize only sets the pane's own size; layout() then lays out the children, and that is
        // when the canvas gets the new size.
        pane.resize(120, 90);
        pane.layout();

        // Comparing width and height as one list shows both values when either is wrong.
        assertThat(List.of(canvas.getWidth(), canvas.getHeight()), is(List.of(120.0, 90.0)));
    }
}
