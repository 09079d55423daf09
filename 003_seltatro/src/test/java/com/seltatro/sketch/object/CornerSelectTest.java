/*
 * Checks the four boxes that CornerSelect builds for the 100 by 50 rectangle at (10, 20), one per
 * corner, in a fixed order.
 */
package com.seltatro.sketch.object;

import com.seltatro.sketch.core.GlyphBox;

import java.awt.Rectangle;
import java.util.List;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class CornerSelectTest {

    @Test
    public void cornerBoxesSitOnTheShiftedCorners() {
        // The raw list is cast one element at a time to GlyphBox.
        List shapes = new CornerSelect(new Rectangle(10, 20, 100, 50)).getCornerShapes(5, 7);

        Assertions.assertEquals(4, shapes.size());
        // A 7x7 box around each corner, top-left, bottom-left, bottom-right, top-right.
        int[][] corners = {{15, 27}, {15, 77}, {115, 77}, {115, 27}};
        // Each point is a corner moved right by 5 and down by 7, e.g. (10, 20) becomes (15, 27)
        // and (110, 70) becomes (115, 77); only containment is checked.
        for (int i = 0; i < 4; i++) {
            Rectangle box = ((GlyphBox) shapes.get(i)).getBounds();
            Assertions.assertTrue(box.contains(corners[i][0], corners[i][1]), "corner " + i + ": " + box);
        }
    }
}
