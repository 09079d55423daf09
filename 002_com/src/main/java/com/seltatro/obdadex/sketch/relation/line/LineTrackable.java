package com.seltatro.obdadex.sketch.relation.line;

import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;

/**
 * Something drawn with lines that can tell which of its lines lies at a point.
 */
public interface LineTrackable {

    /** The line at or near the point; null when none is. */
    Line getContainingLine(Point pt);
}
