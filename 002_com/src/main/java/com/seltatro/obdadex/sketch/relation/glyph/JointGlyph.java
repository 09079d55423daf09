package com.seltatro.obdadex.sketch.relation.glyph;

import com.obdadex.sketch.link.ESocketEnd;
import com.obdadex.sketch.link.JointBoundsCalc;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.core.IJoint;
import com.seltatro.obdadex.sketch.relation.joint.BasicJointDimensionCalc;

import java.util.ArrayList;
import java.util.List;

/**
 * The joint (cardinality symbol) at one end of a foreign key link. Its origin sits on the edge of
 * the box at that end; the backbone runs away from the box in the edge's direction. The offset is
 * the distance along that edge from the box's left (NORTH, SOUTH) or top (EAST, WEST).
 */
public class JointGlyph implements IJoint {
    private final ForeignKeyGlyph foreignKeyGlyph;
    private final ESocketEnd socketEnd;
    private final JointBoundsCalc jointBoundsCalc;
    /**
     * invalidate clears this list in place, so a list given to setRenderables is emptied along
     * with it and must support clear.
     */
    private List<Renderable> renderables = new ArrayList<>();
    private Point origin;
    private Edge edge;
    /**
     * Null until setOffset is called.
     */
    private Integer offset;
    private double angle;
    /**
     * Null means the backbone is not cut to a line length.
     */
    private Integer maxBackboneLength;
    /**
     * Set by setOrigin, setEdge, setAngle, setRenderables and invalidate. It is cleared only
     * through setIsUpdated.
     */
    private boolean isUpdated;
    /**
     * Set only by setOffset and cleared only through setIsMoved.
     */
    private boolean isMoved;

    public JointGlyph(ForeignKeyGlyph foreignKeyGlyph, ESocketEnd socketEnd) {
        this.foreignKeyGlyph = foreignKeyGlyph;
        this.socketEnd = socketEnd;
        this.jointBoundsCalc = new JointBoundsCalc(this);
    }

    public ForeignKeyGlyph getForeignKeyGlyph() {
        return this.foreignKeyGlyph;
    }

    public ESocketEnd getSocketEnd() {
        return this.socketEnd;
    }

    public JointBoundsCalc getJointBoundsCalc() {
        return this.jointBoundsCalc;
    }

    @Override
    public Point getOrigin() {
        return this.origin;
    }

    public void setOrigin(Point origin) {
        this.origin = origin;
        this.isUpdated = true;
    }

    /**
     * The far end of the backbone: the origin moved by the joint length in the edge's direction.
     */
    @Override
    public Point getEndPoint() {
        final int length = this.getLength();
        // Both origin and edge must be set. Switching on a null edge throws NullPointerException,
        // not the IllegalStateException below.
        switch (this.edge) {
            case NORTH: return this.origin.move(0, -length);
            case SOUTH: return this.origin.move(0, length);
            case EAST: return this.origin.move(length, 0);
            case WEST: return this.origin.move(-length, 0);
            default: throw new IllegalStateException("Invalid edge on joint glyph: " + this);
        }
    }

    public Edge getEdge() {
        return this.edge;
    }

    /**
     * Turns the joint to leave the box in the edge's direction; a null edge (none stored) keeps the
     * angle.
     */
    public void setEdge(Edge edge) {
        this.edge = edge;
        // A null edge clears the stored edge but keeps the previous angle.
        if (edge != null) {
            this.angle = edge.getJointAngle();
        }
        this.isUpdated = true;
    }

    public Integer getOffset() {
        return this.offset;
    }

    /**
     * A changed offset moves the joint along its edge.
     */
    public void setOffset(Integer offset) {
        this.offset = offset;
        // Only isMoved is raised here; an offset change alone does not mark the joint updated.
        this.isMoved = true;
    }

    @Override
    public void setAngle(double angleInDegrees) {
        this.angle = angleInDegrees;
        this.isUpdated = true;
    }

    public double getAngle() {
        return this.angle;
    }

    /**
     * A joint's backbone cannot be longer than its own line.
     */
    public void setMaxBackboneLength(int maxBackboneLength) {
        this.maxBackboneLength = maxBackboneLength;
    }

    /**
     * Backbone length for the diagram font, cut to the line length when one was set.
     */
    public int getLength() {
        // The calculator already rounds, so the cast drops nothing. For example, at scale 1.5 the
        // length is 21, and a maximum of 10 gives 10.
        final int length = (int) this.getDimensionCalc().getLength();
        return this.maxBackboneLength == null ? length : Math.min(length, this.maxBackboneLength);
    }

    /**
     * Crow foot width across the line.
     */
    public int getWidth() {
        // At the standard font this is 11; it is always odd.
        return (int) this.getDimensionCalc().getHeight();
    }

    private BasicJointDimensionCalc getDimensionCalc() {
        final Diagram diagram = this.foreignKeyGlyph.getDiagram();
        // Without a diagram or render config, the standard size at scale 1.0 is used: length 14,
        // width 11.
        if (diagram != null && diagram.getRenderConfig() != null) {
            return diagram.getRenderConfig().getJointDimensionCalc();
        }
        return new BasicJointDimensionCalc(1.0);
    }

    @Override
    public Rectangle getBounds() {
        return this.jointBoundsCalc.getBounds();
    }

    @Override
    public boolean contains(Point point) {
        // Bounds depend on origin and edge, so a joint missing either contains no point.
        return this.origin != null && this.edge != null && this.getBounds().contains(point);
    }

    @Override
    public void move(Point p) {
        // Only the origin changes; edge, offset and angle stay as they were.
        this.setOrigin(p);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public List<Renderable> getRenderables() {
        return this.renderables;
    }

    public void setRenderables(List<Renderable> renderables) {
        this.renderables = renderables;
        this.isUpdated = true;
    }

    @Override
    public void invalidate() {
        this.renderables.clear();
        this.isUpdated = true;
    }

    public boolean isUpdated() {
        return this.isUpdated;
    }

    @Override
    public boolean getIsUpdated() {
        return this.isUpdated;
    }

    @Override
    public void setIsUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public boolean getIsMoved() {
        return this.isMoved;
    }

    public void setIsMoved(boolean isMoved) {
        this.isMoved = isMoved;
    }

    @Override
    public String getName() {
        // Any end other than PARENT is named as the child joint.
        final String jointName = this.socketEnd == ESocketEnd.PARENT ? ForeignKeyGlyph.PARENT_JOINT_NM : ForeignKeyGlyph.CHILD_JOINT_NM;
        return this.foreignKeyGlyph.getName() + "." + jointName;
    }

    /**
     * The name follows the foreign key and the end, so it is not stored.
     */
    @Override
    public void setName(String name) {
    }

    @Override
    public String toString() {
        return "JointGlyph{" + "socketEnd=" + socketEnd + ", origin=" + origin + ", edge=" + edge
                + ", offset=" + offset + ", angle=" + angle + '}';
    }
}
