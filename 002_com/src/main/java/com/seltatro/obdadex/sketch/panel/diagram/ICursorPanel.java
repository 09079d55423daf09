/*
 * Lets callers reset a panel's cursor to its default.
 */
package com.seltatro.obdadex.sketch.panel.diagram;

public interface ICursorPanel {
    void setDefaultCursor();
}
