package com.seltatro.obdadex.sketch.j2d.draw;

import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;
import com.seltatro.obdadex.ui.zoom.Zoom;

import java.util.List;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class FillRectHelperTest {

    @Test
    public void reusedHighlightRingsFollowTheMovedRect() {
        RoundRectHighLighter highLighter = new RoundRectHighLighter();
        highLighter.getHilightShapes(new RoundedRectangle(10, 10, 100, 50, 8), new Zoom(1.0));
        // The table moved and grew: the four rings are reused and must take the new place and size.
        List<IDrawable> rings = highLighter.getHilightShapes(new RoundedRectangle(200, 300, 120, 60, 8), new Zoom(1.0));

        RoundedRectangle outer = (RoundedRectangle) ((EnhancedShape) rings.get(0)).getShape();
        Assertions.assertEquals(200 - 4, outer.getX());
        Assertions.assertEquals(300 - 4, outer.getY());
        // The highlighter keeps the rectangle one wider and taller than given.
        Assertions.assertEquals(121 + 8, outer.getWidth());
        Assertions.assertEquals(61 + 8, outer.getHeight());
    }
}
