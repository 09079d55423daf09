/*
 * Exposes one method that returns the viewport area as a Rectangle.
 */
package com.seltatro.obdadex.sketch.panel;

import com.seltatro.obdadex.element.geo.Rectangle;

public interface IViewportSrc {
    Rectangle getViewportRect();
}
