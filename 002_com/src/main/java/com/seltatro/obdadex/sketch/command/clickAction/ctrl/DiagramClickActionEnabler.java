package com.seltatro.obdadex.sketch.command.clickAction.ctrl;

import com.seltatro.obdadex.sketch.core.RenderConfig;

/**
 * Click actions show on a glyph only while it is active and the diagram has them switched on.
 */
@Deprecated
public class DiagramClickActionEnabler {

    public DiagramClickActionEnabler() {
    }

    public boolean getAreClickActionsEnabled(RenderConfig renderConfig, boolean isActive) {
        // Both are needed: an inactive glyph shows none even while the diagram has click actions
        // on.
        return isActive && renderConfig.getClickActionsOn();
    }
}
