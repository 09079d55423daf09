package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.JointPositioner;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays out a one-line link: a straight line from the parent joint across to the child box. The
 * line hangs off the parent joint's offset; joint offsets are not changed.
 */
public final class OneLineLinkPositioner implements LinkPositioner {
    private final JointPositioner jointPositioner = new JointPositioner();

    public OneLineLinkPositioner() {
    }

    @Override
    public List<PositionableLine> getLinkLines(final ForeignKeyGlyph foreignKeyGlyph) {
        final JointGlyph parentJoint = foreignKeyGlyph.getParentJoint();
        final JointGlyph childJoint = foreignKeyGlyph.getChildJoint();
        final LinkRect parentRect = foreignKeyGlyph.getParentLinkRect();
        final LinkRect childRect = foreignKeyGlyph.getChildLinkRect();
        final Edge parentEdge = parentJoint.getEdge();
        // The offset runs along the parent edge, so a NORTH or SOUTH edge gives the line's x and an
        // EAST or WEST edge its y; the other coordinate is set by each box.
        final Point linePoint = parentEdge == Edge.NORTH || parentEdge == Edge.SOUTH
                ? new Point(parentRect.getX() + parentJoint.getOffset(), parentRect.getY())
                : new Point(parentRect.getX(), parentRect.getY() + parentJoint.getOffset());
        // Worked example: a SOUTH parent edge, parentRect x 200 and offset 30 give linePoint x
        // 230. Both ends take that x, so the line is vertical when the child edge is NORTH or
        // SOUTH.
        final Point parentPoint = BoxPointCalc.calcJointOrigin(parentRect, parentEdge, linePoint);
        final Point childPoint = BoxPointCalc.calcJointOrigin(childRect, childJoint.getEdge(), linePoint);
        jointPositioner.positionJoint(parentJoint, parentPoint, parentEdge);
        jointPositioner.positionJoint(childJoint, childPoint, childJoint.getEdge());
        // The line runs from parent to child and belongs to the parent rect.
        final PositionableLine line = new PositionableLine(parentPoint, childPoint, parentRect, LineRole.SINGLE_LINE);
        // Both joints share the one line, so each backbone gets at most half of it.
        parentJoint.setMaxBackboneLength(line.getLength() / 2);
        childJoint.setMaxBackboneLength(line.getLength() / 2);
        return Collections.singletonList(line);
    }

    /**
     * A straight line has no corners.
     */
    @Override
    public List<Arc> getArcs() {
        // A new list on each call, so the caller may change it.
        return new ArrayList<>();
    }
}
