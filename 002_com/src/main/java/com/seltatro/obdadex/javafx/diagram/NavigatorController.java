/*
 * Draws a scaled-down copy of the current diagram on a canvas inside a stack pane, and outlines
 * the region that the main diagram view currently shows. Each refresh recomputes a scale ratio
 * from the pane size and resizes the canvas to the diagram's size-with-margin times that ratio. It
 * then clears and fills the canvas, draws the glyphs in render order, and draws the portal last so
 * it sits on top. Nothing is drawn until setDiagramController supplies a diagram controller. The
 * mouse handler works through the package-private scroll methods and getters.
 */
package com.seltatro.obdadex.javafx.diagram;

import com.obdadex.sketch.navigator.NavigatorCalc;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.render.LineRenderable;
import com.seltatro.obdadex.draw.render.RectangleRenderable;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.IRefreshable;
import com.seltatro.obdadex.fx.render.FxRenderer;
import com.seltatro.obdadex.javafx.common.ResizableCanvas;
import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.StackPane;

/**
 * Controller of the diagram navigator, which draws a scaled overview of the
 * diagram together with the currently visible portal.
 */
public class NavigatorController implements Initializable, IRefreshable {
    /**
     * Portal in navigator canvas coordinates; it is a zero-size rectangle until the first refresh
     * with a diagram replaces it.
     */
    private Rectangle portal = new Rectangle(0, 0, 0, 0);
    private DiagramController diagramController;
    private NavigatorMouseHandler navigatorMouseHandler;
    private MainWindowController mainWindowController;
    /**
     * Factor from diagram coordinates to navigator pixels, recomputed on each refresh and zero
     * before the first one.
     */
    private double navigatorScaleRatio;

    private ResizableCanvas canvas;
    @FXML
    private StackPane pane;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The canvas is created before the mouse handler is attached, since the handler receives
        // this controller and can reach the canvas through getCanvas.
        createCanvas();
        this.navigatorMouseHandler = new NavigatorMouseHandler();
        navigatorMouseHandler.applyHandlers(this);
        App.setNavigatorController(this);
    }

    private void createCanvas() {
        canvas = new ResizableCanvas();
        pane.getChildren().add(canvas);
        
        // Any width or height change redraws; refresh does nothing while no diagram controller is
        // set.
        pane.widthProperty().addListener(number -> {
            refresh();
        });
        pane.heightProperty().addListener(number -> {
            refresh();
        });
    }

    public void setDiagramController(DiagramController diagramController) {
        // The main window is only looked up here, so setMouseOverText must not run before a
        // diagram controller is set.
        this.mainWindowController = MainWindowController.getInstance();
        this.diagramController = diagramController;
        // Registers this navigator with the diagram's drawer, then draws at once so the navigator
        // is filled without waiting for a resize.
        diagramController.getDiagramDrawer().setNavigatorController(this);
        refresh();
    }

    @Override
    public void refresh() {
        if (diagramController != null) { // we have a selected diagram
            // The ratio fits the diagram into the pane; for example, a ratio of 0.1 with a 2000 by
            // 1500 diagram including margin gives a 200 by 150 canvas.
            navigatorScaleRatio = NavigatorCalc.calcNavigatorScaleRatio(getDiagram(), pane.getWidth(), pane.getHeight());
            canvas.setWidth(getDiagram().getWidthWithMargin() * navigatorScaleRatio);
            canvas.setHeight(getDiagram().getHeightWithMargin() * navigatorScaleRatio);
            Rectangle viewportBounds = diagramController.getViewportBounds();
            // Unlike the glyphs, the portal also takes the diagram's zoom, because the viewport
            // bounds come from the zoomed view.
            this.portal = NavigatorCalc.calcPortal(viewportBounds, navigatorScaleRatio, getZoom());
            // Clearing and refilling comes first so shapes from the previous refresh never remain;
            // the portal is drawn last to overlay the glyphs.
            FxUtils.clearFullCanvas(canvas);
            canvas.fillCanvas();
            drawGlyphs();
            drawPortal();
        }
    }

    void setMouseOverText(String text) {
        mainWindowController.setLeftStatusText(text);
    }

    void scrollDiagram(double hScrollBarValue, double vScrollBarValue) {
        // Both scroll bars are set before refreshing, so the portal is recomputed from the new
        // viewport.
        diagramController.setHScrollBarValue(hScrollBarValue);
        diagramController.setVScrollBarValue(vScrollBarValue);
        refresh();
    }

    void scrollToGlyph(Glyph glyph) {
        diagramController.scrollToGlyph(glyph);
    }

    Rectangle getPortal() {
        return portal;
    }

    Canvas getCanvas() {
        return canvas;
    }

    Diagram getDiagram() {
        return diagramController.getDiagram();
    }

    double getNavigatorScaleRatio() {
        return navigatorScaleRatio;
    }

    private Zoom getZoom() {
        return getDiagram().getZoom();
    }

    private void drawGlyphs() {
        // Glyphs are painted in render order, so later glyphs cover earlier ones; glyph types not
        // listed in the switch are not drawn.
        List<Glyph> glyphs = diagramController.getDiagramCollector().getGlyphsInRenderOrder();
        for (Glyph glyph : glyphs) {
            switch (glyph.getGlyphType()) {
            case FOREIGN_KEY:
                drawForeignKeyGlyph((ForeignKeyGlyph) glyph);
                break;
            case TABLE:
            case NOTE:
            case ZONE:
                drawRectGlyph(glyph);
                break;
            default:
                break;
            }
        }
    }

    private void drawPortal() {
        RectangleRenderable portalRenderable = new RectangleRenderable(portal, Colors.GREEN, Colors.NAVIGATOR_PORTAL);
        FxRenderer.render(getGraphicsContext(), portalRenderable, null);
    }

    public void drawForeignKeyGlyph(ForeignKeyGlyph foreignKeyGlyph) {
        foreignKeyGlyph.getLines().stream().forEach(positionableLine -> {
            // Each line is scaled by the navigator ratio alone, with default line styling from the
            // builder.
            Line zoomedLine = Zoomer.zoom(positionableLine, navigatorScaleRatio);
            LineRenderable lineRenderable = LineRenderable.Builder.newInstance(zoomedLine).build();
            FxRenderer.render(getGraphicsContext(), lineRenderable, null);
        });
    }

    private void drawRectGlyph(Glyph glyph) {
        Rectangle bounds = glyph.getBounds();
        // Glyphs without bounds are skipped instead of drawn.
        if (bounds != null) {
            Rectangle zoomedRect = Zoomer.zoom(bounds, navigatorScaleRatio);
            RectangleRenderable rectangleRenderable =
                    new RectangleRenderable(zoomedRect, glyph.getFillColor(), glyph.getFillColor());
            FxRenderer.render(getGraphicsContext(), rectangleRenderable, null);
        }
    }

    public GraphicsContext getGraphicsContext() {
        return canvas.getGraphicsContext2D();
    }

}
