/*
 * Combines refreshing and cursor reset with access to the panel's diagram plugin.
 */
package com.seltatro.obdadex.sketch.panel.diagram;

import com.seltatro.obdadex.element.ui.IRefreshable;
import com.seltatro.obdadex.sketch.interfaces.IDiagramPlugin;

public interface IDiagramPanel extends IRefreshable, ICursorPanel {
    IDiagramPlugin getPlugin();
}
