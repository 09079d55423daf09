package com.seltatro.obdadex.javafx.diagram;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Glyph;

import java.util.Optional;

import javafx.scene.canvas.Canvas;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Mouse handling of the navigator overview: pressing or dragging centres the diagram's viewport on
 * the mouse, hovering names the glyph below it in the status bar, a double click scrolls to that
 * glyph.
 */
final class NavigatorMouseHandler {

    private NavigatorController navigatorController;

    void applyHandlers(NavigatorController navigatorController) {
        this.navigatorController = navigatorController;
        Canvas canvas = navigatorController.getCanvas();
        canvas.setOnMousePressed(this::scrollToMouse);
        canvas.setOnMouseDragged(this::scrollToMouse);
        canvas.setOnMouseMoved(this::showGlyphName);
        canvas.setOnMouseClicked(this::handleClicked);
    }

    /**
     * Scroll bar values run from 0 to 1 over the part of the canvas the portal can move in, so the
     * portal's centre lands on the mouse where it can.
     */
    private void scrollToMouse(MouseEvent mouseEvent) {
        Canvas canvas = this.navigatorController.getCanvas();
        Rectangle portal = this.navigatorController.getPortal();
        double hValue = getScrollValue(mouseEvent.getX(), portal.getWidth(), canvas.getWidth());
        double vValue = getScrollValue(mouseEvent.getY(), portal.getHeight(), canvas.getHeight());
        this.navigatorController.scrollDiagram(hValue, vValue);
    }

    private static double getScrollValue(double mousePos, double portalSize, double canvasSize) {
        // The distance the portal's left or top edge can travel; e.g. canvas 200 and portal 50
        // give 150, and a mouse at 100 gives (100 - 25) / 150 = 0.5.
        double range = canvasSize - portalSize;
        // A portal as large as the canvas or larger cannot move; returning 0 also avoids dividing
        // by zero or by a negative range.
        if (range <= 0) {
            return 0;
        }
        // Clamped, so near the edges the portal stops at the canvas border instead of centring on
        // the mouse.
        return Math.max(0, Math.min(1, (mousePos - portalSize / 2) / range));
    }

    private void showGlyphName(MouseEvent mouseEvent) {
        Optional<Glyph> glyph = getGlyph(mouseEvent);
        // An empty text clears the status when no glyph is under the mouse.
        this.navigatorController.setMouseOverText(glyph.map(Glyph::getName).orElse(""));
    }

    private void handleClicked(MouseEvent mouseEvent) {
        // Only a primary-button double click scrolls to a glyph; a press already scrolls to the
        // mouse.
        if (mouseEvent.getButton() == MouseButton.PRIMARY && mouseEvent.getClickCount() == 2) {
            getGlyph(mouseEvent).ifPresent(this.navigatorController::scrollToGlyph);
        }
    }

    /** The navigator shows the diagram scaled by its ratio; dividing by it gives diagram units. */
    private Optional<Glyph> getGlyph(MouseEvent mouseEvent) {
        double ratio = this.navigatorController.getNavigatorScaleRatio();
        // A ratio of zero would divide by zero, so no glyph is reported while the ratio is not
        // positive.
        if (ratio <= 0) {
            return Optional.empty();
        }
        Point diagramPoint = new Point(mouseEvent.getX() / ratio, mouseEvent.getY() / ratio);
        return this.navigatorController.getDiagram().getDiagramCollector().getGlyphByPoint(diagramPoint, true);
    }
}
