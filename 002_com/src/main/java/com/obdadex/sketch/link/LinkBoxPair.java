/*
 * Holds the two boxes of one link, set once by the constructor and never reassigned; the
 * constructor takes the child box first.
 */
package com.obdadex.sketch.link;

import com.seltatro.obdadex.sketch.core.DiagramBox;

/**
 * The child and parent boxes a link joins.
 */
public final class LinkBoxPair {
    private final DiagramBox childBox;
    private final DiagramBox parentBox;

    public LinkBoxPair(DiagramBox childBox, DiagramBox parentBox) {
        this.childBox = childBox;
        this.parentBox = parentBox;
    }

    public DiagramBox getChildBox() {
        return this.childBox;
    }

    public DiagramBox getParentBox() {
        return this.parentBox;
    }
}
