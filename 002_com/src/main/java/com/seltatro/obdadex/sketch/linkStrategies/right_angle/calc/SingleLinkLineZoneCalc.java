package com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc;

import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.intersect.EdgeTransitionIntersectCalc;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

/**
 * A single straight line can join two boxes where their spans overlap across or down, with room
 * for a joint: EDGE_OFFSET_LENGTH (5) in from each end of the overlap.
 */
public final class SingleLinkLineZoneCalc {
    /**
     * Twice the edge offset: 10 while EDGE_OFFSET_LENGTH is 5.
     */
    private static final int MIN_OVERLAP = 2 * EdgeTransitionIntersectCalc.EDGE_OFFSET_LENGTH;

    public SingleLinkLineZoneCalc() {
    }

    public boolean getSingleLineZoneExists(final LinkRect childRect, final LinkRect parentRect) {
        // The overlap must be strictly greater than 10. For example, x spans 0..50 and 42..90
        // overlap by 8, too little for a joint with 5 on each side.
        return getXOverlap(childRect, parentRect) > MIN_OVERLAP || getYOverlap(childRect, parentRect) > MIN_OVERLAP;
    }

    /**
     * Width shared by both boxes' x spans; negative when they are apart.
     */
    public static int getXOverlap(final LinkRect rectA, final LinkRect rectB) {
        return Math.min(rectA.getMaxX(), rectB.getMaxX()) - Math.max(rectA.getMinX(), rectB.getMinX());
    }

    /**
     * Height shared by both boxes' y spans; negative when they are apart.
     */
    public static int getYOverlap(final LinkRect rectA, final LinkRect rectB) {
        return Math.min(rectA.getMaxY(), rectB.getMaxY()) - Math.max(rectA.getMinY(), rectB.getMinY());
    }
}
