/*
 * Wraps a rounded-rectangle renderable as a JavaFX Rectangle node. The constructor copies its
 * geometry, corner radius, colors and stroke width once, and updatePosition later moves the node
 * to the renderable's current x and y.
 */
package com.seltatro.obdadex.javafx.diagram;

import com.seltatro.obdadex.draw.render.RoundedRectangleRenderable;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.javafx.utils.FxUtils;

import javafx.scene.shape.Rectangle;

public class TrackableRectangle extends Rectangle {

    public TrackableRectangle(RoundedRectangleRenderable rectangleRenderable) {
        super(
                rectangleRenderable.getRoundedRectangle().getX(),
                rectangleRenderable.getRoundedRectangle().getY(),
                rectangleRenderable.getRoundedRectangle().getWidth(),
                rectangleRenderable.getRoundedRectangle().getHeight()
        );

        RoundedRectangle roundedRectangle = rectangleRenderable.getRoundedRectangle();
        // The single radius value is applied to both arc width and arc height, so the corners are
        // rounded equally in both directions.
        setArcWidth(roundedRectangle.getRadius());
        setArcHeight(roundedRectangle.getRadius());

        // A null source color gives a null fill or stroke, so that part is not painted; otherwise
        // FxUtils converts the color.
        setFill(rectangleRenderable.getFillColor() != null ? FxUtils.getFxColor(rectangleRenderable.getFillColor()) : null);
        setStroke(rectangleRenderable.getStrokeColor() != null ? FxUtils.getFxColor(rectangleRenderable.getStrokeColor()) : null);
        setStrokeWidth(rectangleRenderable.getStrokeWidth());
    }

    /**
     * Only x and y are refreshed here; width, height, arcs and colors keep the values set in the
     * constructor.
     */
    void updatePosition(RoundedRectangleRenderable rectangleRenderable) {
        RoundedRectangle roundedRectangle = rectangleRenderable.getRoundedRectangle();
        setX(roundedRectangle.getX());
        setY(roundedRectangle.getY());
    }

    @Override
    public String toString() {
        return "TrackableLine{" + hashCode() + ", X:" + getX() + ", Y:" + getY() + ", width: " + getWidth() + ", height:" + getHeight() + "}";
    }
}
