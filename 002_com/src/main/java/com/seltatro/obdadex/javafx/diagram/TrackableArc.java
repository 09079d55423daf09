package com.seltatro.obdadex.javafx.diagram;

import com.seltatro.obdadex.draw.render.ArcRenderable;
import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.javafx.utils.FxUtils;

import javafx.scene.paint.Color;
import javafx.scene.shape.ArcType;

/**
 * Wrapper around the Arc UI component: the quarter arc that ArcRenderer draws, as a node.
 * An instance can be reused in a later drawing and updated with a new position.
 */
public class TrackableArc extends javafx.scene.shape.Arc {

    public TrackableArc(ArcRenderable arcRenderable, double zoomLevel) {
        // OPEN draws only the curve, without chords or lines to the centre.
        setType(ArcType.OPEN);
        setFill(Color.TRANSPARENT);
        setStroke(FxUtils.getFxColor(arcRenderable.getStrokeColor()));
        updatePosition(arcRenderable, zoomLevel);
    }

    /**
     * Like ArcRenderer, the arc's x and y are the corner of the box whose width and height are
     * the radius, so the centre lies half a radius in from that corner.
     */
    void updatePosition(ArcRenderable arcRenderable, double zoomLevel) {
        Arc arc = arcRenderable.getArc();
        // E.g. radius 20 at zoom 1.5 gives a box of 30, a centre 15 in from the corner and a drawn
        // radius of 15.
        double size = arc.getRadius() * zoomLevel;
        setCenterX(arc.getX() * zoomLevel + size / 2);
        setCenterY(arc.getY() * zoomLevel + size / 2);
        setRadiusX(size / 2);
        setRadiusY(size / 2);
        setStartAngle(arc.getStartDegrees());
        // Always a quarter circle from the start angle.
        setLength(90.0);
    }
}
