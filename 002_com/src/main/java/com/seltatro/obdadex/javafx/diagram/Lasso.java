package com.seltatro.obdadex.javafx.diagram;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import javafx.scene.paint.Color;

/**
 * Rubber-band selection rectangle between the start point and the cursor, in zoomed screen
 * coordinates; its JavaFX rectangle is shown on the diagram pane while it is active.
 */
public final class Lasso {

    private final DiagramCollector diagramCollector;

    private final javafx.scene.shape.Rectangle fxRectangle = new javafx.scene.shape.Rectangle();

    private Point start = new Point();

    private Point end = new Point();

    private boolean isActive;

    public Lasso(DiagramCollector diagramCollector) {
        this.diagramCollector = diagramCollector;
        this.fxRectangle.setFill(Color.TRANSPARENT);
        this.fxRectangle.setStroke(Color.GRAY);
        this.fxRectangle.getStrokeDashArray().addAll(4.0, 4.0);
    }

    /** Starts a lasso of size 0 at the point. */
    public void init(Point start) {
        this.start = start;
        this.end = start;
        this.isActive = true;
        updatePositions();
    }

    public boolean getIsActive() {
        return this.isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setEnd(Point end) {
        this.end = end;
    }

    public Rectangle getBounds() {
        return Rectangle.buildFrom(this.start, this.end);
    }

    /** Moves the JavaFX rectangle onto the current bounds. */
    public void updatePositions() {
        Rectangle bounds = getBounds();
        this.fxRectangle.setX(bounds.getX());
        this.fxRectangle.setY(bounds.getY());
        this.fxRectangle.setWidth(bounds.getWidth());
        this.fxRectangle.setHeight(bounds.getHeight());
    }

    /**
     * Dividing by the zoom level maps the lasso onto the glyphs' unzoomed bounds. Dragging to the
     * right selects only enclosed glyphs, dragging to the left also the glyphs it crosses.
     */
    public void selectEnclosedGlyphs(double zoomLevel) {
        Rectangle unzoomedBounds = Zoomer.zoom(getBounds(), 1.0 / zoomLevel);
        boolean mustEnclose = this.end.getX() > this.start.getX();
        for (Glyph glyph : this.diagramCollector.getGlyphsInSelectionOrder()) {
            if (glyph.isSelectable()) {
                glyph.setSelected(mustEnclose ? unzoomedBounds.contains(glyph.getBounds())
                        : unzoomedBounds.intersects(glyph.getBounds()));
            }
        }
    }

    public javafx.scene.shape.Rectangle getFxRectangle() {
        return this.fxRectangle;
    }
}
