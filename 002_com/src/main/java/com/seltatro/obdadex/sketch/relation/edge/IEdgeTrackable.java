package com.seltatro.obdadex.sketch.relation.edge;

import com.seltatro.obdadex.sketch.core.Edge;

/**
 * A link that keeps which edge of its child box and of its parent box it leaves from.
 */
public interface IEdgeTrackable {

    /**
     * The edge at the child box. The parent box has its own, set separately.
     */
    void setChildEdge(Edge edge);

    Edge getChildEdge();

    void setParentEdge(Edge edge);

    Edge getParentEdge();
}
