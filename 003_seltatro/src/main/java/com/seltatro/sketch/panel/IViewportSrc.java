/*
 * Supplies a viewport's rectangle through its single method.
 */
package com.seltatro.sketch.panel;

import java.awt.Rectangle;

public interface IViewportSrc
{
    public Rectangle getViewportRect();
}
