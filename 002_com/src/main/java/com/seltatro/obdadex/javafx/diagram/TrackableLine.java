/*
 * A JavaFX line whose endpoints are a line renderable's coordinates multiplied by a zoom level.
 * Its stroke width, colour and optional dash pattern come from the renderable. updatePosition
 * moves an existing node to a new line and zoom and switches the dash pattern on or off, so the
 * same node can stay in the scene across redraws.
 */
package com.seltatro.obdadex.javafx.diagram;

import com.seltatro.obdadex.draw.render.LineRenderable;
import com.seltatro.obdadex.javafx.utils.FxUtils;

import javafx.scene.shape.Line;

/**
 * Wrapper around Line UI component.
 * An instance can be reused in a later drawing and updated with a new position and dash setting.
 */
public class TrackableLine extends Line{

    public TrackableLine(LineRenderable lineRenderable, double zoomLevel) {
        // Coordinates are scaled, for example x1 of 10 at zoom 1.5 becomes a start X of 15.
        super(lineRenderable.getLine().getX1() * zoomLevel
                , lineRenderable.getLine().getY1() * zoomLevel
                , lineRenderable.getLine().getX2() * zoomLevel
                , lineRenderable.getLine().getY2() * zoomLevel);
        // Thickness is not multiplied by the zoom, so the stroke keeps its width at every zoom
        // level.
        this.setStrokeWidth(lineRenderable.getThickness());
        setStroke(FxUtils.getFxColor(lineRenderable.getStrokeColor()));
        if (lineRenderable.getIsDashed()) {
            addStrokeArray();
        }
    }
    
    void updatePosition(LineRenderable lineRenderable, double zoomLevel) {
        com.seltatro.obdadex.element.geo.Line geoLine = lineRenderable.getLine();
        setStartX(geoLine.getX1() * zoomLevel);
        setStartY(geoLine.getY1() * zoomLevel);
        setEndX(geoLine.getX2() * zoomLevel);
        setEndY(geoLine.getY2() * zoomLevel);
        // Only the position and dash pattern change here; stroke width and colour keep their
        // values from construction.
        if (lineRenderable.getIsDashed()) {
            addStrokeArray();
        } else {
            removeStrokeArray();
        }
    }

    private void removeStrokeArray() {
        getStrokeDashArray().clear();
    }

    private void addStrokeArray() {
        // setAll replaces the whole array, so repeated calls keep a single pattern of 7-unit
        // dashes and 6-unit gaps.
        getStrokeDashArray().setAll(new Double[]{7.0d, 6.0d});
    }

    @Override
    public String toString() {
        return "TrackableLine{" + this.hashCode() + ", startX:" + this.getStartX() + ", startY:" + this.getStartY()
        + ", endX: " + this.getEndX() + ", endY:" + this.getEndY() + "}";
}
}
