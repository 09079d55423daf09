package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.element.geo.Point;

/**
 * What the bearing of a link is worked out from: the edges its lines leave the parent and the
 * child box at, the origins of both boxes, and how many lines the link has.
 */
public final class BearingCalcData {
    /**
     * Each setter returns this, so the data can be filled in one chain. Fields left unset stay
     * null, and the line count stays 0, which Bearing.from treats as a straight link.
     */
    private Edge parentEdge;
    private Edge childEdge;
    private Point parentOrigin;
    private Point childOrigin;
    private int targetLineCount;

    public BearingCalcData setParentEdge(Edge parentEdge) {
        this.parentEdge = parentEdge;
        return this;
    }

    public BearingCalcData setChildEdge(Edge childEdge) {
        this.childEdge = childEdge;
        return this;
    }

    public BearingCalcData setParentOrigin(Point parentOrigin) {
        this.parentOrigin = parentOrigin;
        return this;
    }

    public BearingCalcData setChildOrigin(Point childOrigin) {
        this.childOrigin = childOrigin;
        return this;
    }

    public BearingCalcData setTargetLineCount(int targetLineCount) {
        this.targetLineCount = targetLineCount;
        return this;
    }

    public Edge getParentEdge() {
        return this.parentEdge;
    }

    public Edge getChildEdge() {
        return this.childEdge;
    }

    public Point getParentOrigin() {
        return this.parentOrigin;
    }

    public Point getChildOrigin() {
        return this.childOrigin;
    }

    public int getTargetLineCount() {
        return this.targetLineCount;
    }
}
