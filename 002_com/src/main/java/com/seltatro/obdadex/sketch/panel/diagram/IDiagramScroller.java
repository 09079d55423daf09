/*
 * Gives access to a JavaFX scroll pane, its diagram, a refreshable target, and whether it is
 * showing.
 */
package com.seltatro.obdadex.sketch.panel.diagram;

import com.seltatro.obdadex.element.ui.IRefreshable;
import com.seltatro.obdadex.sketch.core.Diagram;

import javafx.scene.control.ScrollPane;

public interface IDiagramScroller {
    ScrollPane getScrollPane();
    Diagram getDiagram();
    IRefreshable getRefreshable();
    boolean isShowing();
}
