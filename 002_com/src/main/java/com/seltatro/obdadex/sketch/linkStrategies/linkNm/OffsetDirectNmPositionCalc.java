package com.seltatro.obdadex.sketch.linkStrategies.linkNm;

import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;

/**
 * Where the name of a table-direct link goes: by its connecting line, shifted left or right.
 */
public class OffsetDirectNmPositionCalc {
    public static final String SHIFT_LEFT = "ShiftLeft";
    public static final int NM_SHIFT = 5;

    public OffsetDirectNmPositionCalc() {
    }

    /**
     * shiftFlag "ShiftLeft" moves the point NM_SHIFT left of the line, anything else right. For a
     * line that turns back to its own table the name goes by the line's start rather than its
     * middle.
     */
    public Point getNmCoord(Line line, String shiftFlag, boolean isOppositeDirectionTable) {
        final Point base = isOppositeDirectionTable ? line.getP1() : line.getMidPoint();
        // The flag comparison is case-sensitive, and null counts as right. For example, a start at
        // (40, 12) with "ShiftLeft" gives (35, 12).
        final int shift = SHIFT_LEFT.equals(shiftFlag) ? -NM_SHIFT : NM_SHIFT;
        return base.move(shift, 0);
    }
}
