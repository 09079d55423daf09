/*
 * Contract for a glyph whose bounds can be read and replaced with a new rectangle.
 */
package com.seltatro.obdadex.sketch.interfaces;

import com.seltatro.obdadex.element.geo.Rectangle;

public interface ResizableGlyph {
    void resize(final Rectangle newBounds);
    Rectangle getBounds();
}
