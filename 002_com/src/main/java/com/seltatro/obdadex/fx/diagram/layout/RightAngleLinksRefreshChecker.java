/*
 * Decides whether a change of link strategy requires the right-angle links to be laid out again,
 * and when it does, runs that layout over the diagram's glyphs through LayoutGlyphsDisp. The
 * returned flag tells the caller whether that refresh was triggered.
 */
package com.seltatro.obdadex.fx.diagram.layout;

import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.linkStrategies.LinkStrategy;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.RightAngleStrategy;

public final class RightAngleLinksRefreshChecker {
    public RightAngleLinksRefreshChecker() {
    }

    public boolean checkRefreshLinks(LinkStrategy oldStrategy, LinkStrategy newStrategy, Diagram diagram) {
        boolean doRefresh = false;
        // Refresh only when moving to a right-angle strategy that differs from the old one;
        // switching from a strategy to an equal one returns false.
        if (newStrategy instanceof RightAngleStrategy && !newStrategy.equals(oldStrategy)) {
            doRefresh = true;
        }

        if (doRefresh) {
            LayoutGlyphsDisp layoutGlyphsDisp = new LayoutGlyphsDisp();
            layoutGlyphsDisp.layoutRightAngleLinks(diagram, diagram.getGlyphs(false));
        }

        return doRefresh;
    }
}
