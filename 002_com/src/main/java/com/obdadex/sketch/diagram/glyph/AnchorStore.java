/*
 * Keeps eight square resize handles around a selected zone glyph, places them on its zoomed bounds
 * and hit-tests points against them. A caller sets the selected glyph, calls updatePositions to
 * move the handles, then selectAnchor to find the handle under a point, which also records it as
 * the selected anchor. The isSelected flag is a snapshot taken by syncSelected, so
 * getBecameSelected and getBecameUnselected report a selection change since the last sync.
 */
package com.obdadex.sketch.diagram.glyph;

import com.obdadex.sketch.highlight.AnchorPosition;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javafx.scene.shape.Rectangle;

public class AnchorStore {

    /**
     * One JavaFX rectangle per anchor, created once in the constructor and only moved afterwards;
     * getAnchorsMap hands out these same rectangles.
     */
    private final Map<AnchorPosition, Rectangle> anchorsMap;
    private AnchorPosition selectedAnchor;
    private ZoneGlyph selectedZoneGlyph;
    /**
     * Selection state as of the last syncSelected call.
     */
    private boolean isSelected;
    /**
     * Half the handle side, 5 for LENGTH 10, used to centre each handle on its point.
     */
    private final int halfLength;
    private static final int LENGTH = 10;

    public AnchorStore() {
        this.anchorsMap = new HashMap<>();
        this.anchorsMap.put(AnchorPosition.NORTH_WEST, createRectangle());
        this.anchorsMap.put(AnchorPosition.NORTH, createRectangle());
        this.anchorsMap.put(AnchorPosition.NORTH_EAST, createRectangle());
        this.anchorsMap.put(AnchorPosition.EAST, createRectangle());
        this.anchorsMap.put(AnchorPosition.SOUTH_EAST, createRectangle());
        this.anchorsMap.put(AnchorPosition.SOUTH, createRectangle());
        this.anchorsMap.put(AnchorPosition.SOUTH_WEST, createRectangle());
        this.anchorsMap.put(AnchorPosition.WEST, createRectangle());
        this.halfLength = LENGTH / 2;
    }

    /**
     * The point is zoomed first because handle positions come from zoomed bounds. A miss clears
     * the stored selected anchor, but with no glyph selected it is left untouched. Where handles
     * overlap on a very small glyph, findAny may return either.
     */
    public Optional<AnchorPosition> selectAnchor(Point unZoomedPoint, double zoomLevel) {
        if (this.selectedZoneGlyph == null) {
            return Optional.empty();
        }

        Point zoomedPoint = Zoomer.zoom(unZoomedPoint, zoomLevel);

        Optional<AnchorPosition> found = this.anchorsMap.entrySet().stream()
                .filter(entry -> FxUtils.getGeoRectangle(entry.getValue()).contains(zoomedPoint))
                .map(Map.Entry::getKey)
                .findAny();
        this.selectedAnchor = found.orElse(null);
        return found;

    }

    /**
     * Callers should read this and getBecameUnselected before calling syncSelected, which resets
     * both to false.
     */
    public boolean getBecameSelected() {
        return this.selectedZoneGlyph != null && !this.isSelected;
    }

    public boolean getBecameUnselected() {
        return this.selectedZoneGlyph == null && this.isSelected;
    }

    public void syncSelected() {
        this.isSelected = this.selectedZoneGlyph != null;
    }

    /**
     * Needs a selected zone glyph. Each handle is centred on a corner or edge midpoint: for bounds
     * x=100, y=50, maxX=200, maxY=150, north-west starts at (95, 45) and spans to (105, 55), and
     * north starts at (145, 45) around midX 150.
     */
    public void updatePositions(double zoomLevel) {
        com.seltatro.obdadex.element.geo.Rectangle bounds = Zoomer.zoom(this.selectedZoneGlyph.getBounds(), zoomLevel);

        int x = bounds.getX();
        int y = bounds.getY();

        int maxY = bounds.getMaxY();
        int maxX = bounds.getMaxX();

        int midX = bounds.getCenterX();
        int midY = bounds.getCenterY();


        this.anchorsMap.get(AnchorPosition.NORTH_WEST).setX(x - this.halfLength);
        this.anchorsMap.get(AnchorPosition.NORTH_WEST).setY(y - this.halfLength);

        this.anchorsMap.get(AnchorPosition.NORTH).setX(midX - this.halfLength);
        this.anchorsMap.get(AnchorPosition.NORTH).setY(y - this.halfLength);

        this.anchorsMap.get(AnchorPosition.NORTH_EAST).setX(maxX - this.halfLength);
        this.anchorsMap.get(AnchorPosition.NORTH_EAST).setY(y - this.halfLength);


        this.anchorsMap.get(AnchorPosition.EAST).setX(maxX - this.halfLength);
        this.anchorsMap.get(AnchorPosition.EAST).setY(midY - this.halfLength);

        this.anchorsMap.get(AnchorPosition.SOUTH_EAST).setX(maxX - this.halfLength);
        this.anchorsMap.get(AnchorPosition.SOUTH_EAST).setY(maxY - this.halfLength);



        this.anchorsMap.get(AnchorPosition.SOUTH).setX(midX - this.halfLength);
        this.anchorsMap.get(AnchorPosition.SOUTH).setY(maxY - this.halfLength);

        this.anchorsMap.get(AnchorPosition.SOUTH_WEST).setX(x - this.halfLength);
        this.anchorsMap.get(AnchorPosition.SOUTH_WEST).setY(maxY - this.halfLength);

        this.anchorsMap.get(AnchorPosition.WEST).setX(x - this.halfLength);
        this.anchorsMap.get(AnchorPosition.WEST).setY(midY - this.halfLength);
    }

    /**
     * Hollow 10 by 10 squares with a 2-pixel stroke, placed at the origin until updatePositions
     * moves them.
     */
    private Rectangle createRectangle() {
        Rectangle rectangle = new Rectangle(0, 0, LENGTH, LENGTH);

        rectangle.setFill(null);
        rectangle.setStrokeWidth(2);
        rectangle.setStroke(FxUtils.getFxColor(Colors.getBlueHiLightB()));

        return rectangle;
    }

    public Map<AnchorPosition, Rectangle> getAnchorsMap() {
        return this.anchorsMap;
    }

    public Optional<AnchorPosition> getSelectedAnchor() {
        return Optional.ofNullable(this.selectedAnchor);
    }

    public void setSelectedAnchor(AnchorPosition selectedAnchor) {
        this.selectedAnchor = selectedAnchor;
    }

    public ZoneGlyph getSelectedZoneGlyph() {
        return this.selectedZoneGlyph;
    }

    public void setSelectedZoneGlyph(ZoneGlyph selectedZoneGlyph) {
        this.selectedZoneGlyph = selectedZoneGlyph;
    }


}
