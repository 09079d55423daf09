package com.seltatro.obdadex.sketch.core.link.joint;

import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;

import java.util.ArrayList;
import java.util.List;

/**
 * Outlines a joint, in its link's colour, for the highlight of a foreign key.
 */
public class JointGlyphHiLighter {
    private JointGlyph joint;

    public JointGlyphHiLighter(JointGlyph joint) {
        this.joint = joint;
    }

    /**
     * Lets one highlighter follow another joint. Later calls outline the new joint.
     */
    public void setJoint(JointGlyph joint) {
        this.joint = joint;
    }

    /**
     * The joint's bounds scaled by the zoom level; empty while the joint has no position.
     */
    public List<EnhancedShape> getHilightShapes(double zoomLevel) {
        final List<EnhancedShape> shapes = new ArrayList<>();
        if (this.joint.getOrigin() == null || this.joint.getEdge() == null) {
            return shapes;
        }
        final Rectangle bounds = this.joint.getBounds();
        // Every coordinate is multiplied, so the outline matches the zoomed view. For example,
        // bounds (10, 20, 30, 8) at zoom 2 give (20, 40, 60, 16).
        final Rectangle zoomed = new Rectangle(bounds.getX() * zoomLevel, bounds.getY() * zoomLevel,
                bounds.getWidth() * zoomLevel, bounds.getHeight() * zoomLevel);
        // The colour is the link's stroke colour, so the outline matches its link.
        shapes.add(new EnhancedShape(zoomed, this.joint.getForeignKeyGlyph().getStrokeColor()));
        return shapes;
    }
}
