/*
 * Builds the two lines of a right-angled link from a given bend point. Each line starts on its
 * link rectangle's edge and ends at a point that ArcCompensator derives from the edge and the
 * bend. positionLines must be called before the getters. It stores the glyph, bend point and
 * edges, and the joint end point getters reuse them. The lines are rebuilt on every call, and an
 * existing line's link rect and role are carried into its replacement.
 */
package com.obdadex.sketch.link.layout;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.ArcCompensator;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;
import com.seltatro.obdadex.util.LogUtil;

/**
 * Positions lines by line connected link rectangle box lines.
 */
public final class TwoLinePositioner {
    private final BoxPointCalc boxPointCalc = new BoxPointCalc();
    private final ArcCompensator arcCompensator = new ArcCompensator();
    /**
     * This field and those below it are overwritten by each positionLines call and read by the
     * getters.
     */
    private Point intersect;
    private Point childStart;
    private Point childEnd;
    private Point parentStart;
    private Point parentEnd;
    private PositionableLine parentLine;
    private PositionableLine childLine;
    private Edge parentEdge;
    private Edge childEdge;
    private ForeignKeyGlyph foreignKeyGlyph;

    public TwoLinePositioner() {
    }

    /**
     * Creates lines according to shared intersect and current edge placements.
     * Will create lines after checking if previous lines existed and role.
     */
    public void positionLines(final ForeignKeyGlyph foreignKeyGlyph, final Point intersect) {
        this.foreignKeyGlyph = foreignKeyGlyph;
        this.intersect = intersect;
        childEdge = foreignKeyGlyph.getChildJoint().getEdge();
        parentEdge = foreignKeyGlyph.getParentJoint().getEdge();
        calcEndPoints();
        checkCreateLines();
    }

    private void calcEndPoints() {
        childStart = getBoxPoint(getChildLinkRect(), childEdge);
        childEnd = getArcPoint(childEdge);
        parentStart = getBoxPoint(getParentLinkRect(), parentEdge);
        parentEnd = getArcPoint(parentEdge);

        // A negative coordinate is only logged, and the lines are still built.
        if (childStart.getX() < 0 || childStart.getY() < 0 || childEnd.getX() < 0 || childEnd.getY() < 0 ||
                parentStart.getX() < 0 || parentStart.getY() < 0 || parentEnd.getX() < 0 || parentEnd.getY() < 0)
            LogUtil.logMsg("Coodinate can not be negative.");
    }

    private void checkCreateLines() {
        // The first call takes the glyph's rect and a fixed role; later calls copy the rect and
        // role from the previous line instead of reading them again from the glyph.
        if (childLine == null) {
            childLine = new PositionableLine(childStart, childEnd, getChildLinkRect(), LineRole.CHILD_LINE);
        } else {
            childLine = new PositionableLine(childStart, childEnd, childLine.getLinkRect(), childLine.getLineRole());
        }
        if (parentLine == null) {
            parentLine = new PositionableLine(parentStart, parentEnd, getParentLinkRect(), LineRole.PARENT_LINE);
        } else {
            parentLine = new PositionableLine(parentStart, parentEnd, parentLine.getLinkRect(), parentLine.getLineRole());
        }
    }

    private Point getArcPoint(final Edge edge) {
        // The result depends only on the edge and the shared intersect, not on any box.
        return arcCompensator.getArcCompensatedPoint(edge, intersect);
    }

    private Point getBoxPoint(final Rectangle box, final Edge edge) {
        // Uses the static method; the boxPointCalc instance field is not involved.
        return BoxPointCalc.getLineEndPoint(box, edge, this.intersect);
    }

    public PositionableLine getChildLine() {
        return this.childLine;
    }

    public PositionableLine getParentLine() {
        return this.parentLine;
    }

    /**
     * The rect is read fresh on each call, while the edge and intersect come from the last
     * positionLines call.
     */
    public Point getParentJointEndPoint() {
        return BoxPointCalc.calcJointOrigin(getParentLinkRect(), parentEdge, intersect);
    }

    public Point getChildJointEndPoint() {
        return BoxPointCalc.calcJointOrigin(getChildLinkRect(), childEdge, intersect);
    }

    private LinkRect getChildLinkRect() {
        return foreignKeyGlyph.getChildLinkRect();
    }

    private LinkRect getParentLinkRect() {
        return foreignKeyGlyph.getParentLinkRect();
    }
}
