/*
 * Chooses a switch-edge controller by the number of lines the glyph currently has and returns the
 * line that controller produces.
 */
package com.seltatro.obdadex.sketch.linkStrategies.rollover.switch_edge_ctrl;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.sketch.relation.edge.EdgeLimitResult;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;
import com.seltatro.obdadex.util.LogUtil;

/**
 * Selects the correct switch edge ctrl and invokes its switchEdge method.
 */
public final class SwitchEdgeCtrlFactory {

    /**
     * The controllers are created once and reused for every call; the one-line and three-line
     * controllers keep per-call state in their own fields.
     */
    private final OneLineSwitchEdgeCtrl oneLineSwitchEdgeCtrl = new OneLineSwitchEdgeCtrl();
    private final TwoLineSwitchEdgeCtrl twoLineSwitchEdgeCtrl = new TwoLineSwitchEdgeCtrl();
    private final ThreeLineSwitchEdgeCtrl threeLineSwitchEdgeCtrl = new ThreeLineSwitchEdgeCtrl();

    public PositionableLine switchEdge(final ForeignKeyGlyph foreignKeyGlyph, final LinkRect transitionedBox,
                                       final LinkRect otherBox,
                                       final EdgeLimitResult edgeLimitResult, final boolean wasAnIncursion) {

        switch (foreignKeyGlyph.getLines().size()) {
            case 1 -> {
                // A single line needs no other box or incursion flag; only the edge-limit result
                // picks the new edge.
                return oneLineSwitchEdgeCtrl.switchEdge(foreignKeyGlyph, transitionedBox, edgeLimitResult);
            }
            case 2 -> {
                return twoLineSwitchEdgeCtrl.switchEdge(foreignKeyGlyph, transitionedBox, otherBox, edgeLimitResult, wasAnIncursion);
            }
            case 3 -> {
                return threeLineSwitchEdgeCtrl.switchEdge(foreignKeyGlyph, transitionedBox, otherBox, edgeLimitResult, wasAnIncursion);
            }
            case 4 -> {
                // Four lines are logged as unsupported and fall through to the null return.
                LogUtil.logErr("switchEdgeCtrlDispatcher unsupported number of lines: " + foreignKeyGlyph.getLines().size());
            }
        }

        // Null is returned for four lines and for any count other than one to three, with no log
        // for those other counts.
        return null;
    }

}
