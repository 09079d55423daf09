package com.seltatro.obdadex.sketch.glyph.rect;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.object.Zone;

import java.util.List;

// Determines if rectangle objects are over a zone
public final class OverZoneCalc {

    // true if the top-left or bottom-right corner of the rectangle lies in any zone
    public static boolean isOverZone(final Rectangle rect, final List<Zone> zones) {
        // Only these two corners are tested, so a rectangle that covers a zone with both corners
        // outside it is not counted.
        final Point topLeft = new Point(rect.getMinX(), rect.getMinY());
        final Point bottomRight = new Point(rect.getMaxX(), rect.getMaxY());

        for (final Zone zone : zones) {
            final Rectangle zoneRect = zone.getBounds();
            // Returns on the first zone that holds either corner; an empty zone list gives false.
            if (zoneRect.contains(topLeft)) {
                return true;
            }
            if (zoneRect.contains(bottomRight)) {
                return true;
            }
        }
        return false;
    }
}
