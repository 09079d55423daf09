/*
 * Turns mouse events on a diagram pane into diagram edits: selecting glyphs, lasso selection,
 * moving glyphs or foreign-key lines, resizing through anchors, click actions and double-click
 * editing. applyHandlers installs the four JavaFX handlers, and setLasso must also be called
 * before any event arrives. Each handler first calls setMouseEvent, which records the raw pane
 * point and an unzoomed point. Hit tests and glyph geometry use the unzoomed point, while the
 * lasso and viewport scrolling use pane coordinates. A press picks the mode (anchor resize, glyph
 * drag, line move or lasso), drags carry it out, and release resets it; redrawLevel is left for
 * the caller to read and clear.
 */
package com.seltatro.obdadex.javafx.diagram;

import com.obdadex.sketch.clickaction.ClickAction;
import com.obdadex.sketch.clickaction.ClickActionHandler;
import com.obdadex.sketch.diagram.glyph.AnchorStore;
import com.obdadex.sketch.highlight.AnchorPosition;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdate;
import com.seltatro.obdadex.javafx.root.item.TableItemBuilder;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.GlyphType;
import com.seltatro.obdadex.sketch.glyph.MoveGlyphsCtrl;
import com.seltatro.obdadex.sketch.glyph.SelectionManager;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.sketch.object.ResizeGlyphCtrl;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.line.move.LineMoveCtrl;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

/**
 * Handles mouse event on parent container.
 */

public class DiagramMouseHandler {
    /**
     * Set by applyHandlers and null until it runs.
     */
    private Diagram diagram;
    private DiagramCollector diagramCollector;
    private DiagramController diagramController;

    /**
     * State of the most recent event, replaced on every event; the helper methods read these
     * fields instead of taking parameters.
     */
    private Point eventPoint;
    private Point unZoomedEventPoint;
    private MouseEvent mouseEvent;
    /**
     * Both drag controllers get the unzoomed press point on every press and are ended on every
     * release.
     */
    private final MoveGlyphsCtrl moveGlyphsCtrl = new MoveGlyphsCtrl();
    private final ResizeGlyphCtrl resizeGlyphCtrl = new ResizeGlyphCtrl();
    /**
     * Holds the click action currently under the pointer; while it is non-null the cursor shows a
     * hand.
     */
    private final ClickActionStatusData clickActionStatusData = new ClickActionStatusData();
    private ClickActionHandler clickActionHandler;

    /**
     * Must be supplied through setLasso before the first press, drag or release, since those
     * handlers use it without a null check.
     */
    private Lasso lasso;
    /**
     * Non-null only from a press that picks a movable line of the single selected foreign key
     * until the next release; while set, drags move that line instead of the selected glyphs.
     */
    private LineMoveCtrl lineMoveCtrl;
    
    private Pane pane;

    /**
     * Redraw hint: set to LASSO when a lasso starts and on each lasso drag, and kept until
     * clearRedrawLevel is called.
     */
    private RedrawLevel redrawLevel;

    /**
     * Calling this again replaces the handlers already on the pane and creates a new click action
     * handler for the controller's diagram.
     */
    void applyHandlers(Pane pane, DiagramController controller) {
        this.diagramController = controller;
        this.diagram = controller.getDiagram();
        this.diagramCollector = diagram.getDiagramCollector();
        this.pane = pane;
        clickActionHandler = new ClickActionHandler(diagram);
        
        pane.setOnMousePressed(this::handlePressed);
        pane.setOnMouseReleased(this::handleRelease);
        pane.setOnMouseDragged(this::handleDragged);
        pane.setOnMouseMoved(this::handleMoved);
    }

    public RedrawLevel getRedrawLevel() {
        return redrawLevel;
    }

    public void clearRedrawLevel() {
        redrawLevel = null;
    }

    /**
     * When zoomed, the unzoomed point is the pane point passed to Zoomer.zoom with the reciprocal
     * of the level, so at level 2 the factor passed is 0.5; unzoomed, both fields share one Point.
     */
    private void setMouseEvent(MouseEvent mouseEvent) {
        this.mouseEvent = mouseEvent;
        eventPoint = new Point(mouseEvent.getX(), mouseEvent.getY());
        unZoomedEventPoint = !getZoom().isZoomed() ? eventPoint : Zoomer.zoom(eventPoint, 1.0 / getZoom().getLevel());
    }


    /**
     * Cursor priority is hand over a click action, then a resize cursor over an anchor, otherwise
     * the default. Click actions are only checked while at most one glyph is selected.
     */
    private void handleMoved(MouseEvent mouseEvent) {
        setMouseEvent(mouseEvent);

        if(areClickActionsActive()) {
            showClickActionIfOver();
        }

        Cursor cursor = Cursor.DEFAULT;
        if(clickActionStatusData.getIsOverClickAction() != null) {
            cursor = Cursor.HAND;
        } else {
            Optional<AnchorPosition> anchor = getAnchorUnderMouse();
            if(anchor.isPresent()) {
                cursor = getAnchorCursor(anchor.get());
            }
        }
        // Needs the pane to be attached to a scene.
        pane.getScene().setCursor(cursor);
    }

    /**
     * Maps the eight compass positions to the matching resize cursor; any other value falls back
     * to the default cursor.
     */
    private Cursor getAnchorCursor(AnchorPosition anchorPosition) {
        switch(anchorPosition) {
            case NORTH:
                return Cursor.N_RESIZE;
            case NORTH_EAST:
                return Cursor.NE_RESIZE;
            case EAST:
                return Cursor.E_RESIZE;
            case SOUTH_EAST:
                return Cursor.SE_RESIZE;
            case SOUTH:
                return Cursor.S_RESIZE;
            case SOUTH_WEST:
                return Cursor.SW_RESIZE;
            case WEST:
                return Cursor.W_RESIZE;
            case NORTH_WEST:
                return Cursor.NW_RESIZE;
        }
        return Cursor.DEFAULT;
    }

    /**
     * The click point and both drag controllers are set up before any branching, so whichever mode
     * the press starts has a start point when dragging begins. An anchor under the pointer wins
     * over a glyph hit and skips the rest.
     */
    private void handlePressed(MouseEvent mouseEvent) {
        setMouseEvent(mouseEvent);
        diagram.setLastUnZoomedClickPoint(unZoomedEventPoint);
        moveGlyphsCtrl.initDrag(diagram, unZoomedEventPoint);
        resizeGlyphCtrl.initDrag(diagram, unZoomedEventPoint);

        Optional<AnchorPosition> clickedOnAnchor;
        clickedOnAnchor = getAnchorUnderMouse();
        if(clickedOnAnchor.isPresent()) {
            handlePressedOnAnchor(clickedOnAnchor.get());
            return;
        }

        // click anywhere other than an anchor.
        DatabaseLookup.setCurrentTable(null);
        // The current table is cleared first; selectGlyph sets it again only when a table becomes
        // the single selection.
        Optional<Glyph> clickedOnGlyph = diagramCollector.getGlyphByPoint(unZoomedEventPoint, true);

        clickedOnGlyph.ifPresentOrElse(
                this::handlePressedOnGlyph,
                this::handlePressedInEmptyArea);
    }

    private Optional<AnchorPosition> getAnchorUnderMouse() {
        return getAnchorStore().selectAnchor(unZoomedEventPoint, getZoomLevel());
    }

    /**
     * Release ends every mode together: it drops the selected anchor, stops the lasso, forgets the
     * line move, finishes both drag controllers and marks the diagram updated.
     */
    private void handleRelease(MouseEvent mouseEvent) {
        setMouseEvent(mouseEvent);
        unSelectedAnchors();
        lasso.setIsActive(false);
        lineMoveCtrl = null;
        moveGlyphsCtrl.handleMouseReleased();
        resizeGlyphCtrl.handleMouseReleased();
        diagram.setIsUpdated(true);
    }

    /**
     * The lasso end is set in pane coordinates, and enclosed glyphs are chosen using the zoom
     * level. In either branch the controller is then asked to check the viewport against the raw
     * pointer position.
     */
    private void handleDragged(MouseEvent mouseEvent) {
        setMouseEvent(mouseEvent);
        if (lasso.getIsActive()) {
            lasso.setEnd(eventPoint);
            lasso.updatePositions();
            lasso.selectEnclosedGlyphs(getZoomLevel());
            checkViewPort();
            redrawLevel = RedrawLevel.LASSO;
        } else {
            moveSelected();
            checkViewPort();
        }
    }

    private void checkViewPort() {
        diagramController.checkViewportOnDrag((int) mouseEvent.getX(), (int) mouseEvent.getY());
    }

    /**
     * Priority is a resize from the selected anchor, then a line move, then moving the selected
     * glyphs; with no anchor and no selection a drag does nothing.
     */
    private void moveSelected() {
        Optional<AnchorPosition> selectedAnchor = getAnchorStore().getSelectedAnchor();
        if(selectedAnchor.isPresent()) {
            AnchorPosition anchorPosition = selectedAnchor.get();
            resizeGlyphCtrl.resize(anchorPosition, unZoomedEventPoint);
            diagram.setIsUpdated(true);
        } else if(hasSelectedGlyphs()) {
            if(lineMoveCtrl != null) {
                lineMoveCtrl.moveLine(unZoomedEventPoint);
            } else {
                moveGlyphsCtrl.moveGlyphsWithDrag(unZoomedEventPoint);
            }
        }
    }

    /**
     * A plain click on an unselected glyph clears the current selection first, while a meta-down
     * click adds it to the selection. Any click action under the point then runs its action.
     */
    private void handlePressedOnGlyph(Glyph onGlyph) {
        if(!onGlyph.getSelected()) {
            if(!mouseEvent.isMetaDown()) clearSelected();
            selectGlyph(onGlyph);
        }
        diagram.setIsUpdated(true);
        handlePossibleClickActionEvent(clickAction -> clickAction.doAction());
        boolean alreadySelected = onGlyph.getSelected();

        if(alreadySelected) {
            checkDoubleClick(onGlyph);
            checkLineSelected(onGlyph);
            return;
        }
        diagram.setIsUpdated(true);
    }

    /**
     * Acts only on a click count of two: a table opens its details, a foreign key opens an update
     * prompt with the foreign-key dialog config, and other glyph types are ignored.
     */
    private void checkDoubleClick(Glyph onGlyph) {
        if(mouseEvent.getClickCount() == 2) {
            if(onGlyph.getGlyphType() == GlyphType.TABLE) {
                TableGlyph tableGlyph = (TableGlyph)onGlyph;
                TableItemBuilder.showTableDetails(tableGlyph.getTable());
                return;
            }

            if(onGlyph.getGlyphType() == GlyphType.FOREIGN_KEY) {
                ForeignKey foreignKey = ((ForeignKeyGlyph)onGlyph).getForeignKey();
                PromptUpdate<ForeignKey> command = new PromptUpdate<>(foreignKey, DialogConfig.FOREIGN_KEY);
                command.actionPerformed();
                return;
            }
        }
    }

    /**
     * The result is treated by showClickActionIfOver as whether the pointer is over a click
     * action.
     */
    private boolean handlePossibleClickActionEvent(Consumer<ClickAction> clickActionConsumer) {
        return clickActionHandler.handlePossibleClickActionEvent(clickActionConsumer, unZoomedEventPoint);
    }

    /**
     * Only when exactly one glyph is selected and it is a foreign key, the line under the unzoomed
     * point becomes the target of a new LineMoveCtrl, provided that line is movable.
     */
    private void checkLineSelected(Glyph selectedGlyph) {
        if(getSelectedGlyphCount() == 1) {
            if(getSelectedGlyphs().get(0) instanceof ForeignKeyGlyph) {
                ForeignKeyGlyph selectedForeignKeyGlyph = (ForeignKeyGlyph) selectedGlyph;
                Optional<PositionableLine> selectedLine = selectedForeignKeyGlyph.getSelectedLine(unZoomedEventPoint);
                selectedLine.ifPresent(positionableLine -> {
                    if(positionableLine.isMovable()) {
                        lineMoveCtrl = new LineMoveCtrl(selectedForeignKeyGlyph, positionableLine);
                    }
                });
            }
        }
    }

    /**
     * The bounds of the glyph that owns the anchor are recorded before any drag, so the resize
     * controller has starting bounds.
     */
    private void handlePressedOnAnchor(AnchorPosition anchorPosition) {
        getAnchorStore().setSelectedAnchor(anchorPosition);
        Rectangle bounds = getAnchorStore().getSelectedZoneGlyph().getBounds();
        resizeGlyphCtrl.setOldBounds(bounds);
    }

    /**
     * A press on empty space clears the glyph and anchor selection and starts the lasso at the
     * pane point.
     */
    private void handlePressedInEmptyArea() {
        clearSelected();
        unSelectedAnchors();
        lasso.init(eventPoint);
        redrawLevel = RedrawLevel.LASSO;
    }

    /**
     * Uses the point from the last recorded event.
     */
    Optional<Glyph> getMouseIsOver() {
        return clickActionHandler.getMouseIsOver(unZoomedEventPoint);
    }

    private boolean areClickActionsActive() {
        return getSelectedGlyphCount() <= 1;
    }

    /**
     * Clearing the status when nothing is under the pointer lets handleMoved switch the hand
     * cursor back.
     */
    private void showClickActionIfOver() {
        boolean isOver = handlePossibleClickActionEvent(
                clickActionStatusData::setIsOver);
        if(!isOver) {
            clickActionStatusData.clear();
        }
    }

    /**
     * A selected foreign key is marked updated. A table becomes the current table only if it is
     * now the sole selection, and checkLineSelected may prepare a line move.
     */
    private void selectGlyph(Glyph glyph) {
        glyph.setSelected(true);

        if (glyph instanceof ForeignKeyGlyph) {
            ((ForeignKeyGlyph) glyph).setIsUpdated(true);
        }

        if(glyph.getGlyphType() == GlyphType.TABLE) {
            if(getSelectedGlyphCount() == 1) {
                Table currentTable = ((TableGlyph) glyph).getTable();
                DatabaseLookup.setCurrentTable(currentTable);
            }
        }
        checkLineSelected(glyph);
    }

    public Point getUnZoomedEventPoint() {
        return unZoomedEventPoint;
    }

    private void clearSelected() {
        getSelectionManager().unselectGlyphs();
    }

    private void unSelectedAnchors() {
        getAnchorStore().setSelectedAnchor(null);
    }

    private SelectionManager getSelectionManager() {
        return diagram.getSelectionMgr();
    }

    private AnchorStore getAnchorStore() {
        return diagram.getAnchorStore();
    }

    private Zoom getZoom() {
        return diagram.getZoom();
    }

    private double getZoomLevel() {
        return getZoom().getLevel();
    }

    private int getSelectedGlyphCount() {
        return getSelectedGlyphs().size();
    }

    private List<Glyph> getSelectedGlyphs() {
        return getSelectionManager().getSelectedGlyphs(true);
    }

    private boolean hasSelectedGlyphs() {
        return getSelectedGlyphCount() > 0;
    }

    /**
     * Returns the same status instance for the handler's whole life.
     */
    public ClickActionStatusData getClickActionStatusContainer() {
        return clickActionStatusData;
    }

    public void setLasso(Lasso lasso) {
        this.lasso = lasso;
    }

}
