package com.seltatro.obdadex.sketch.linkStrategies.linkNm;

import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;

/**
 * Where the name of a key-to-key link goes: by its named line, shifted to the side the child joint sits on.
 */
public class KeyToKeyNmPositionCalc {
    public static final String SHIFT_LEFT = "ShiftLeft";
    /**
     * Distance along x between the line's point and the name point.
     */
    public static final int NM_SHIFT = 5;

    public KeyToKeyNmPositionCalc() {
    }

    /**
     * shiftFlag "ShiftLeft" moves the point NM_SHIFT left of the line, anything else right. A self
     * join's line leaves and re-enters one box, so its name goes by the line's start rather than
     * its middle.
     */
    public Point getNmCoord(Line line, String shiftFlag, boolean isSelfJoin) {
        final Point base = isSelfJoin ? line.getP1() : line.getMidPoint();
        // Only x shifts: a midpoint (100, 50) gives (95, 50) with "ShiftLeft" and (105, 50) with
        // any other flag. A null flag shifts right.
        final int shift = SHIFT_LEFT.equals(shiftFlag) ? -NM_SHIFT : NM_SHIFT;
        return base.move(shift, 0);
    }
}
