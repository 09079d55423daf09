package com.seltatro.obdadex.sketch.relation.primitive;

import com.obdadex.sketch.link.ESocketEnd;
import com.seltatro.obdadex.diagram.ShapeRole;
import com.seltatro.obdadex.draw.render.CircleRenderable;
import com.seltatro.obdadex.draw.render.LineRenderable;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.element.geo.Circle;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;

import java.util.Arrays;
import java.util.List;

/**
 * The parts a joint is drawn from, in its link's colour: the backbone from the box out, the crow
 * foot (many), the bar (one) and the circle (zero). Positions are measured along the backbone from
 * the box and across it, so each part turns with the joint's edge.
 */
public class JointPrimitiveBldr {
    private final JointGlyph jointGlyph;

    public JointPrimitiveBldr(JointGlyph jointGlyph) {
        this.jointGlyph = jointGlyph;
    }

    public LineRenderable getBackbone(boolean isDashed) {
        final ShapeRole role = this.isParent() ? ShapeRole.PARENT_JOINT_BACKBONE : ShapeRole.CHILD_JOINT_BACKBONE;
        return this.buildLine(this.jointGlyph.getOrigin(), this.jointGlyph.getEndPoint(), role, isDashed);
    }

    /**
     * Three toes spread the crow foot's width at the box and meet half way along the backbone.
     */
    public List<Renderable> getCrowFoot() {
        final int half = this.getHalfWidth();
        // The heel sits half way along; with length 14 it is at 7. Integer division drops the half
        // for odd lengths.
        final Point heel = this.getPoint(this.jointGlyph.getLength() / 2, 0);
        // The toes take the backbone's shape role and are never dashed.
        final ShapeRole role = this.isParent() ? ShapeRole.PARENT_JOINT_BACKBONE : ShapeRole.CHILD_JOINT_BACKBONE;
        // With width 11 the toes start 5 either side of the backbone's start and at its centre.
        return Arrays.asList(this.buildLine(heel, this.getPoint(0, -half), role, false),
                this.buildLine(heel, this.getPoint(0, 0), role, false),
                this.buildLine(heel, this.getPoint(0, half), role, false));
    }

    /**
     * The bar crosses the backbone at the far end of the crow foot.
     */
    public LineRenderable getOneBar() {
        final int half = this.getHalfWidth();
        // One past the heel; with length 14 the bar sits at 8 along.
        final int along = this.jointGlyph.getLength() / 2 + 1;
        final ShapeRole role = this.isParent() ? ShapeRole.PARENT_JOINT_ONE : ShapeRole.CHILD_JOINT_ONE;
        // The bar spans the full crow foot width.
        return this.buildLine(this.getPoint(along, -half), this.getPoint(along, half), role, false);
    }

    /**
     * The circle sits past the bar, at the backbone's outer end.
     */
    public CircleRenderable getCircle() {
        // Width 11 gives half width 5 and radius 3. The centre sits 3 short of the end, so the
        // circle just reaches the end.
        final int radius = this.getHalfWidth() / 2 + 1;
        final Circle circle = new Circle(this.getPoint(this.jointGlyph.getLength() - radius, 0), radius);
        return CircleRenderable.Builder.newInstance(circle)
                .setStrokeColor(this.jointGlyph.getForeignKeyGlyph().getStrokeColor())
                .setShapeRole(this.isParent() ? ShapeRole.PARENT_JOINT_CIRCLE : ShapeRole.CHILD_JOINT_CIRCLE)
                .build();
    }

    private LineRenderable buildLine(Point start, Point end, ShapeRole role, boolean isDashed) {
        return LineRenderable.Builder.newInstance(new Line(start, end))
                .setStrokeColor(this.jointGlyph.getForeignKeyGlyph().getStrokeColor())
                .setIsDashed(isDashed)
                .setShapeRole(role)
                .build();
    }

    /**
     * along runs out from the box in the edge's direction; across runs to the right of it for
     * NORTH and SOUTH edges and downwards for EAST and WEST edges.
     */
    private Point getPoint(int along, int across) {
        final Point origin = this.jointGlyph.getOrigin();
        // A null edge throws NullPointerException in this switch.
        switch (this.jointGlyph.getEdge()) {
            case NORTH: return origin.move(across, -along);
            case SOUTH: return origin.move(across, along);
            case WEST: return origin.move(-along, across);
            // Covers EAST.
            default: return origin.move(along, across);
        }
    }

    private int getHalfWidth() {
        // The width is always odd, so this is exact: 11 gives 5.
        return (this.jointGlyph.getWidth() - 1) / 2;
    }

    private boolean isParent() {
        return this.jointGlyph.getSocketEnd() == ESocketEnd.PARENT;
    }
}
