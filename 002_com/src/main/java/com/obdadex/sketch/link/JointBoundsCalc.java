package com.obdadex.sketch.link;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;

/**
 * Bounds of a joint: the backbone extends away from the origin in the edge direction and the crow
 * foot is centred across it, so horizontal edges swap width and height against vertical ones.
 */
public final class JointBoundsCalc {
    private final JointGlyph jointGlyph;

    public JointBoundsCalc(JointGlyph jointGlyph) {
        this.jointGlyph = jointGlyph;
    }

    public Rectangle getBounds() {
        final Point origin = jointGlyph.getOrigin();
        final int length = jointGlyph.getLength();
        final int width = jointGlyph.getWidth();
        // The odd crow foot width puts the backbone on its middle pixel, e.g. 11 gives 5 each side.
        final int halfWidth = (width - 1) / 2;
        switch (jointGlyph.getEdge()) {
            // Worked example: origin (100, 50), length 20 and width 11 give (100, 45, 20, 11) on
            // EAST. On NORTH they give (95, 30, 11, 20).
            case EAST: return new Rectangle(origin.getX(), origin.getY() - halfWidth, length, width);
            case WEST: return new Rectangle(origin.getX() - length, origin.getY() - halfWidth, length, width);
            case NORTH: return new Rectangle(origin.getX() - halfWidth, origin.getY() - length, width, length);
            case SOUTH: return new Rectangle(origin.getX() - halfWidth, origin.getY(), width, length);
            // Any edge other than the four compass edges throws.
            default: throw new IllegalStateException("Invalid edge on joint glyph: " + jointGlyph);
        }
    }
}
