/*
 * Picks an arc quadrant from three facts: whether the horizontal line runs east or west, whether
 * the vertical line runs south or north, and which line leads.
 */
package com.seltatro.obdadex.sketch.linkStrategies.arc;

import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.sketch.linkStrategies.line.LineDirectionCalc;

public final class ArcQuadrantCalc {
    public static ArcQuadrant getArcQuadrant(Line horzLine, Line vertLine, boolean isHorzLineLead){
        boolean isEastBound = LineDirectionCalc.isEastBound(horzLine);
        boolean isSouthBound = LineDirectionCalc.isSouthBound(vertLine);

        ArcQuadrant quadrant;
        if(isHorzLineLead){
            if(isEastBound){
                quadrant = isSouthBound ? ArcQuadrant.QUAD_1 : ArcQuadrant.QUAD_4;
            } else {
                quadrant = isSouthBound ? ArcQuadrant.QUAD_2 : ArcQuadrant.QUAD_3;
            }
        } else {
            // With the vertical line leading, the result is what the horizontal-lead branch gives
            // with both directions reversed. For example, southbound and eastbound gives QUAD_3,
            // just as westbound and northbound does above.
            if(isSouthBound){
                quadrant = isEastBound ? ArcQuadrant.QUAD_3 : ArcQuadrant.QUAD_4;
            } else {
                quadrant = isEastBound ? ArcQuadrant.QUAD_2 : ArcQuadrant.QUAD_1;
            }
        }
        return quadrant;
    }
}
