/*
 * Lays out a link drawn as two perpendicular lines. It computes the bend point, builds the parent
 * and child lines from it, rounds the corner with an arc, then places both joints and limits each
 * joint's backbone to its line's length. getLinkLines must run before getArcs, because getArcs
 * only reads the arc field that getLinkLines fills. All state is overwritten on each getLinkLines
 * call.
 */
package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.ShapeRole;
import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.linkStrategies.arc.ArcBuilder;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.JointPositioner;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TwoLineLinkPositioner implements LinkPositioner {
    private final TwoLineIntersectCalc intersectCalc = new TwoLineIntersectCalc();
    private final TwoLinePositioner linePositioner = new TwoLinePositioner();
    private final JointPositioner jointPositioner = new JointPositioner();
    /**
     * Set at the start of getLinkLines and read by every later step in that call.
     */
    private ForeignKeyGlyph foreignKeyGlyph;
    private PositionableLine parentLine;
    private PositionableLine childLine;
    private Arc arc;

    public TwoLineLinkPositioner() {
    }

    @Override
    public List<PositionableLine> getLinkLines(final ForeignKeyGlyph foreignKeyGlyph) {
        this.foreignKeyGlyph = foreignKeyGlyph;
        // The order is required: the arc is built from these lines, and the joints read end points
        // from the line positioner's state left by this same call.
        positionLines();
        positionArc();
        positionJoints();
        // The list holds the parent line first and the child line second.
        return Arrays.asList(parentLine, childLine);
    }

    @Override
    public List<Arc> getArcs() {
        final List<Arc> arcs = new ArrayList<>();
        // When no arc has been built, including before any getLinkLines call, the list is empty.
        if (arc != null)
            arcs.add(arc);
        return arcs;
    }

    private void positionLines() {
        final Point intersect = intersectCalc.calcIntersect(foreignKeyGlyph);
        linePositioner.positionLines(foreignKeyGlyph, intersect);
        parentLine = linePositioner.getParentLine();
        childLine = linePositioner.getChildLine();
    }

    private void positionArc() {
        // The child line is passed first and the parent line second, and the arc is tagged with
        // the PARENT_ARC role.
        arc = ArcBuilder.getArcFromLines(childLine, parentLine, ShapeRole.PARENT_ARC);
    }

    private void positionJoints() {
        // Both joint end points use the intersect and edges stored by the last positionLines call,
        // combined with the rectangles' current positions.
        Point jointPoint = linePositioner.getChildJointEndPoint();
        final JointGlyph childJoint = foreignKeyGlyph.getChildJoint();
        final Edge childEdge = childJoint.getEdge();
        jointPositioner.positionJoint(childJoint, jointPoint, childEdge);
        // A joint's backbone may not be longer than the line it sits on.
        childJoint.setMaxBackboneLength(childLine.getLength());
        jointPoint = linePositioner.getParentJointEndPoint();
        final JointGlyph parentJoint = foreignKeyGlyph.getParentJoint();
        final Edge parentEdge = parentJoint.getEdge();
        jointPositioner.positionJoint(parentJoint, jointPoint, parentEdge);
        parentJoint.setMaxBackboneLength(parentLine.getLength());
    }
}
