package com.seltatro.obdadex.javafx.diagram;

import com.seltatro.obdadex.draw.render.CircleRenderable;
import com.seltatro.obdadex.element.geo.Circle;
import com.seltatro.obdadex.javafx.utils.FxUtils;

import javafx.scene.paint.Color;

/**
 * Wrapper around the Circle UI component, drawn as an outline.
 * An instance can be reused in a later drawing and updated with a new position.
 */
public class TrackableCircle extends javafx.scene.shape.Circle {

    /**
     * The centre and radius are multiplied by zoomLevel; the stroke width is not scaled.
     */
    public TrackableCircle(CircleRenderable circleRenderable, double zoomLevel) {
        setFill(Color.TRANSPARENT);
        setStrokeWidth(circleRenderable.getThickness());
        setStroke(FxUtils.getFxColor(circleRenderable.getStrokeColor()));
        updatePosition(circleRenderable, zoomLevel);
    }

    /**
     * Only centre and radius change; a reused circle keeps the stroke and thickness from its
     * construction.
     */
    void updatePosition(CircleRenderable circleRenderable, double zoomLevel) {
        Circle circle = circleRenderable.getCircle();
        setCenterX(circle.getCenter().getX() * zoomLevel);
        setCenterY(circle.getCenter().getY() * zoomLevel);
        // E.g. radius 10 at zoom 2 is drawn with radius 20.
        setRadius(circle.getRadius() * zoomLevel);
    }
}
