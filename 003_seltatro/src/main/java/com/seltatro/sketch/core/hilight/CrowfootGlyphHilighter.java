/*
 * Builds the four highlight lines that outline a crowfoot glyph, as shapes coloured a mild blue.
 * getHilightShapes copies the glyph's angle, padded circle radius, backbone length and start point
 * into fields, and getLines reads only those fields, so it must run after that copy. The outline
 * is two lines parallel to the backbone, one on each side at the padded radius, each joined to the
 * backbone's far end; the side at the start point stays open.
 */
package com.seltatro.sketch.core.hilight;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.sketch.core.CrowfootGlyph;
import com.seltatro.sketch.j2d.EnhancedShape;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/** This is the Hilight part of the CrowfootGlyph: it builds the outline lines drawn around the glyph.
  */
public class CrowfootGlyphHilighter
{
    private CrowfootGlyph glyph_;
    private List linkLines_;
    private Color color_;

    private double zoomLevel_;
    private double angle_;
    private double radians_;
    private double radius_;
    private double backboneLength_;
    private double originX_;
    private double originY_;

    private double zmRadius_;
    private double zmBackboneLength_;
    private double zmOriginX_;
    private double zmOriginY_;

    public CrowfootGlyphHilighter(CrowfootGlyph glyph)
    {
        color_ = Colors.getBlueMild();
        glyph_ = glyph;
    }

    public List getHilightShapes(double zoomLevel)
    {
        // Subtracting from 360 reverses the rotation sense; a glyph angle of 0 gives 360, whose
        // sine is about 0 and cosine about 1, so the backbone runs along positive x.
        angle_ = 360 - glyph_.getAngle();
        radians_ = Math.toRadians(angle_);
        // The extra 2 keeps the outline just outside the glyph's circle.
        radius_ = glyph_.getCircleRadius() + 2;
        backboneLength_ = glyph_.getBackBoneLength();
        originX_ = glyph_.getStartPoint().getX();
        originY_ = glyph_.getStartPoint().getY();
        // The shapes are always built unzoomed; the passed zoom level is ignored
        zoomLevel_ = 1.0;

        // With the zoom level fixed at 1.0 these copies equal the unzoomed values.
        zmRadius_ = zoomLevel_ * radius_;
        zmBackboneLength_ = zoomLevel_ * backboneLength_;
        zmOriginX_ = zoomLevel_ * originX_;
        zmOriginY_ = zoomLevel_ * originY_;

        return getLines();
    }

    private List getLines()
    {
        // (cos, sin) is the backbone direction and (sin, -cos) its normal; for origin (0,0),
        // padded radius 7, backbone 20 and glyph angle 0 this gives a=(0,-7), b=(20,-7), c=(0,7),
        // d=(20,7) and the end point e=(20,0).
        double ax = zmOriginX_ + Math.sin(radians_) * zmRadius_;
        double ay = zmOriginY_ - Math.cos(radians_) * zmRadius_;
        double bx = zmOriginX_ + Math.cos(radians_) * zmBackboneLength_
            + Math.sin(radians_) * zmRadius_;
        double by = zmOriginY_ + Math.sin(radians_) * zmBackboneLength_
            - Math.cos(radians_) * zmRadius_;
        double cx = zmOriginX_ - Math.sin(radians_) * zmRadius_;
        double cy = zmOriginY_ + Math.cos(radians_) * zmRadius_;
        double dx = zmOriginX_ + Math.cos(radians_) * zmBackboneLength_
            - Math.sin(radians_) * zmRadius_;
        double dy = zmOriginY_ + Math.sin(radians_) * zmBackboneLength_
            + Math.cos(radians_) * zmRadius_;
        double ex = zmOriginX_ + Math.cos(radians_) * zmBackboneLength_;
        double ey = zmOriginY_ + Math.sin(radians_) * zmBackboneLength_;

        List enhancedShapes = new ArrayList();
        enhancedShapes.add(createEnhanceShape(ax, ay, bx, by));
        enhancedShapes.add(createEnhanceShape(bx, by, ex, ey));
        enhancedShapes.add(createEnhanceShape(cx, cy, dx, dy));
        enhancedShapes.add(createEnhanceShape(dx, dy, ex, ey));
        return enhancedShapes;
    }

    private EnhancedShape createEnhanceShape(double x1, double y1, double x2, double y2)
    {
        Line2D line = new Line2D.Double(x1, y1, x2, y2);
        return new EnhancedShape(line, color_);
    }
}
