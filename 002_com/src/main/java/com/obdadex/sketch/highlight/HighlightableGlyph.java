/*
 * Lets a glyph supply the drawables that highlight it in a diagram; the method is deprecated.
 */
package com.obdadex.sketch.highlight;

import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;

import java.util.List;

public interface HighlightableGlyph {

    @Deprecated
    List<IDrawable> getHilightDrawables(Diagram diagram);
}
