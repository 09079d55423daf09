/*
 * Mutable holder for the edges, rectangles and parent offset of one edge transition; every setter
 * returns this, so values can be chained in one expression.
 */
package com.seltatro.obdadex.sketch.linkStrategies.rollover.switch_edge_ctrl;

import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

public class TransitionData {
    private Edge oldEdge;
    private Edge newEdge;
    private LinkRect transitionedRect;
    private LinkRect otherRect;
    /**
     * Boxed, so an unset offset stays null, and toString prints it as null.
     */
    private Integer parentOffset;

    public Edge getOldEdge() {
        return oldEdge;
    }

    /**
     * Setters overwrite without checks, so null is accepted for every field.
     */
    public TransitionData setOldEdge(Edge oldEdge) {
        this.oldEdge = oldEdge;
        return this;
    }

    public Edge getNewEdge() {
        return newEdge;
    }

    public TransitionData setNewEdge(Edge newEdge) {
        this.newEdge = newEdge;
        return this;
    }

    public LinkRect getTransitionedRect() {
        return transitionedRect;
    }

    public TransitionData setTransitionedRect(LinkRect transitionedRect) {
        this.transitionedRect = transitionedRect;
        return this;
    }

    public LinkRect getOtherRect() {
        return otherRect;
    }

    public TransitionData setOtherRect(LinkRect otherRect) {
        this.otherRect = otherRect;
        return this;
    }

    public Integer getParentOffset() {
        return parentOffset;
    }

    public TransitionData setParentOffset(Integer parentOffset) {
        this.parentOffset = parentOffset;
        return this;
    }

    @Override
    public String toString() {
        // Lists every field, using each rectangle's own toString.
        return "TransitionData{" +
                "oldEdge=" + oldEdge +
                ", newEdge=" + newEdge +
                ", transitionedRect=" + transitionedRect +
                ", otherRect=" + otherRect +
                ", parentOffset=" + parentOffset +
                '}';
    }
}
