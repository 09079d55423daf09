/*
 * Lays out a foreign key that links a table to itself. The parent joint is pinned to the west edge
 * of the parent link rect and the child joint to its north edge, each FROM_EDGE pixels from the
 * rect's top-left corner. Two lines then join the joint ends into an L. getLinkLines is the only
 * entry point: it loads the glyph's joints and rect into fields that the private steps share.
 * Joints must be placed before lines, because the lines start from the joints' end points.
 */
package com.seltatro.obdadex.sketch.linkStrategies;

import com.obdadex.sketch.link.layout.BoxPointCalc;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.linkStrategies.linkNm.OffsetDirectNmPositionCalc;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

import java.util.ArrayList;
import java.util.List;

/** Autoposition lines, joints for a self-join */
public class SelfJoinPositioner {
    private JointGlyph parentJoint, childJoint;
    private LinkRect linkRect;
    /**
     * Distance in pixels along each edge from the rect's top-left corner to a joint, so both
     * joints sit equally far from that corner.
     */
    private static final int FROM_EDGE = 15;
    public static final Edge PARENT_EDGE = Edge.WEST;
    public static final Edge CHILD_EDGE = Edge.NORTH;

    /**
     * The fields are overwritten on each call, so they always hold the glyph passed last. The
     * joints are changed in place on that glyph. The returned list holds the vertical line first,
     * then the horizontal one.
     */
    public List<PositionableLine> getLinkLines(ForeignKeyGlyph foreignKeyGlyph) {
        this.parentJoint = foreignKeyGlyph.getParentJoint();
        this.childJoint = foreignKeyGlyph.getChildJoint();
        this.linkRect = foreignKeyGlyph.getParentLinkRect();

        positionJoints();
        return positionLines();
    }

    private void positionJoints() {
        // parent joint
        this.parentJoint.setEdge(PARENT_EDGE);
        this.parentJoint.setOffset(FROM_EDGE);
        // Point on the west edge, FROM_EDGE below the top; for example, a rect at (100, 430) gives
        // (100, 445).
        Point parentPoint = new Point(linkRect.getX(), linkRect.getY() + FROM_EDGE);
        this.parentJoint.setOrigin(BoxPointCalc.calcJointOrigin(linkRect, PARENT_EDGE, parentPoint));

        // child joint
        this.childJoint.setEdge(CHILD_EDGE);
        this.childJoint.setOffset(FROM_EDGE);
        // Point on the north edge, FROM_EDGE right of the left side; the same rect gives (115,
        // 430).
        Point childPoint = new Point(linkRect.getX() + FROM_EDGE, linkRect.getY());
        this.childJoint.setOrigin(BoxPointCalc.calcJointOrigin(linkRect, CHILD_EDGE, childPoint));
    }

    private List<PositionableLine> positionLines() {
        Point parentJointEnd = parentJoint.getEndPoint();
        Point childJointEnd = childJoint.getEndPoint();

        // The corner takes its x from the parent joint end and its y from the child joint end, so
        // one segment is purely vertical and the other purely horizontal. For example, ends (85,
        // 445) and (115, 415) give the corner (85, 415).
        double parentJointX = parentJointEnd.getX();
        double childJointY = childJointEnd.getY();

        // lines form an 'L', define a corner
        Point cornerPt = new Point(parentJointX, childJointY);

        List<PositionableLine> lines = new ArrayList<>();
        // vert up from parent glyph joint
        PositionableLine vertLine = new PositionableLine(parentJointEnd, cornerPt, linkRect, LineRole.SELF_JOIN_VERTICAL_LINE);
        // horz right to child glyph joint
        PositionableLine horzLine = new PositionableLine(cornerPt, childJointEnd, linkRect, LineRole.SELF_JOIN_HORIZONTAL_LINE);
        lines.add(vertLine);
        lines.add(horzLine);

        // set NM style for this link line
        setNmPos(vertLine);

        return lines;
    }

    private void setNmPos(Line connectingLine) {
        OffsetDirectNmPositionCalc nmPosCalc = new OffsetDirectNmPositionCalc();
        String nmPositioning = OffsetDirectNmPositionCalc.SHIFT_LEFT;
        boolean isOppositeDirectionTable = true;
        nmPosCalc.getNmCoord(connectingLine, nmPositioning, isOppositeDirectionTable);
    }
}
