package com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;

/**
 * Places a joint on its box edge, turned to leave the box in the edge's direction.
 */
public final class JointPositioner {

    public JointPositioner() {
    }

    public void positionJoint(final JointGlyph jointGlyph, final Point origin, final Edge edge) {
        // The angle always comes from the edge, so edge and angle cannot disagree after this call.
        jointGlyph.setEdge(edge);
        jointGlyph.setAngle(edge.getJointAngle());
        jointGlyph.setOrigin(origin);
    }
}
