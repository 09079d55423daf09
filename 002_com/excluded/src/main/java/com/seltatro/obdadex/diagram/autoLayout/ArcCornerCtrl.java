/*
 * Rounds the corners of an orthogonal link path made of alternating horizontal and vertical lines.
 * At each horizontal/vertical corner where both lines are longer than minLength_, the horizontal
 * is shortened by 3 at the end touching the corner and ArcBuilder supplies an arc. The vertical is
 * then shortened at whichever ends got an arc. The returned list holds the resulting lines
 * followed by all arcs. Both public methods reset the shared shapes_ and arcs_ lists, and
 * isHorzLineLead_ must be set before each corner is processed.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Shape;
import com.seltatro.obdadex.sketch.linkStrategies.arc.ArcBuilder;
import com.seltatro.obdadex.sketch.linkStrategies.line.LineDirectionCalc;
import com.seltatro.obdadex.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class ArcCornerCtrl {

    private List<Shape> shapes_;
    private List<Arc> arcs_;
    /**
     * True when the horizontal runs into the corner, so its end touches the vertical; false when
     * it leaves the corner. It picks which end of the horizontal is trimmed and is also passed to
     * ArcBuilder.
     */
    private boolean isHorzLineLead_;

    private int minLength_ = 3;

    public ArcCornerCtrl() {
        reset();
    }

    private void reset(){
       shapes_ = new ArrayList<>();
       arcs_ = new ArrayList<>();
    }

    public List<Shape> addArcsToLinesBasic(Line horzLineA, Line vertLine, Line horzLineB){
        reset();

        boolean trimVertStart = false, trimVertEnd = false;

        isHorzLineLead_ = true;
        trimVertStart = getCornerArced(horzLineA, vertLine);

        isHorzLineLead_= false;
        trimVertEnd = getCornerArced(horzLineB, vertLine);

        // Runs after both corners so the vertical is trimmed at each end that received an arc.
        trimVertLineDisp(vertLine, trimVertStart, trimVertEnd);
        shapes_.addAll(arcs_);
        return shapes_;
    }

    public List<Shape> addArcsToLinesBent(Line horzLineA, Line vertLineA, Line horzLineB, Line vertLineB, Line horzLineC){
        reset();

        isHorzLineLead_ = true;
        boolean trimVertAStart = getCornerArced(horzLineA, vertLineA);
        isHorzLineLead_ = false;
        boolean trimVertAEnd = getCornerArced(horzLineB, vertLineA);

        //prep horzLineB->VertLineB corner, that needs to deal with the shape changes on the previous corner
        Line newHorzBStartTrimmed = (Line) shapes_.get(shapes_.size() - 1);
        // getCornerArced always adds exactly one horizontal to shapes_, so the last element is
        // horzLineB trimmed at its start. It is held and removed so that horzLineB ends up in the
        // list only once.
        shapes_.remove(shapes_.size()-1);

        isHorzLineLead_ = true;
        boolean trimVertBStart = getCornerArced(horzLineB, vertLineB);
        // This second pass trims the original horzLineB at its end. Joining the first pass's P1
        // with this pass's P2 keeps both trims: an east-bound line from 10 to 50 becomes 13 to 47
        // when both corners arc.
        Line newHorzBEndTrimmed = (Line) shapes_.get(shapes_.size()-1);
        shapes_.remove(shapes_.size()-1);
        Line bothEndsTrimmed = new Line(newHorzBStartTrimmed.getP1(), newHorzBEndTrimmed.getP2());
        shapes_.add(bothEndsTrimmed);

        isHorzLineLead_ = false;
        boolean trimVertBEnd = getCornerArced(horzLineC, vertLineB);

        trimVertLineDisp(vertLineA, trimVertAStart, trimVertAEnd);
        trimVertLineDisp(vertLineB, trimVertBStart, trimVertBEnd);

        shapes_.addAll(arcs_);
        return shapes_;
    }

    private boolean getCornerArced(Line horzLine, Line vertLine){
        boolean arced = false;
        boolean isHorzLine = true;
        // A leading horizontal meets the corner with its end, so the end is trimmed; a following
        // one meets it with its start.
        boolean trimEnd = isHorzLineLead_;
        boolean trimStart = !trimEnd;

        if (getCanArcCorner(horzLine, vertLine)){
            Line newHorz = trimLine(horzLine, isHorzLine, trimStart, trimEnd);
            arced = true;
            shapes_.add(newHorz);
            arcs_.add(new ArcBuilder().
                    getArc(horzLine, vertLine, isHorzLineLead_));
        }else{
            // Lines that get no arc still go into shapes_, so every call contributes exactly one
            // horizontal.
            shapes_.add(horzLine);
        }

        return arced;
    }

    private void trimVertLineDisp(Line vertLine, boolean trimStart, boolean trimEnd){
        boolean trimVert = trimStart || trimEnd;
        boolean isHorz = false;
        if (trimVert){
            Line newVert = trimLine(vertLine, isHorz, trimStart, trimEnd);
            // A trimmed vertical is inserted at index 1, right after the first horizontal; an
            // untrimmed one is appended at the end.
            shapes_.add(1, newVert);
        }else{
            shapes_.add(vertLine);
        }
    }

    private boolean getCanArcCorner(Line horzLine, Line vertLine){
        int horzLineLn = MathUtil.getHorzLineLength(horzLine);
        int vertLineLn = MathUtil.getVertLineLength(vertLine);
        // The comparison is strict: a line of length 3 or less gets no arc and keeps its square
        // corner.
        boolean horzIsLongEnough = horzLineLn > minLength_;
        boolean vertIsLongEnough = vertLineLn > minLength_;
        boolean canArc = horzIsLongEnough && vertIsLongEnough;

        return canArc;
    }

    private Line trimLine(Line origLine, boolean isHorz, boolean trimStart, boolean trimEnd){
        int x1 = origLine.getX1(), x2 = origLine.getX2(), y1 = origLine.getY1(),
                y2 = origLine.getY2();
        // Each trimmed end moves inward by this amount along the line.
        int r = 3;
        if (isHorz){
            boolean isEastBound = LineDirectionCalc.isEastBound(origLine);
            // Start and end move toward each other. On an east-bound line the start shifts right
            // and the end shifts left; a west-bound line shifts the other way, so trimming
            // shortens the line either way.
            if (isEastBound){
                if (trimStart){
                    x1 += r;
                }
                if ( trimEnd){
                    x2 -= r;
                }
            }    else{
                if (trimStart){
                    x1 -= r;
                }
                if ( trimEnd){
                    x2 += r;
                }
            }
        } else{ //trim vert line
            boolean isSouthBound = LineDirectionCalc.isSouthBound(origLine);
            if (isSouthBound){
                if (trimStart){
                    y1 += r;
                }
                if ( trimEnd){
                    y2 -= r;
                }
            } else{
                if (trimStart){
                    y1 -= r;
                }
                if ( trimEnd){
                    y2 += r;
                }
            }
        }

        Line newLine = new Line((double) x1, (double) y1, (double) x2, (double) y2);
        return newLine;
    }


}
