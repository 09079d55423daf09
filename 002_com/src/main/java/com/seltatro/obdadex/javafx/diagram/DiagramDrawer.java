/*
 * Keeps a JavaFX Pane in step with a Diagram model by mirroring its glyph images, foreign key
 * shapes, highlights, zone anchors, lasso and hover click actions as pane children. setDiagram
 * must be called before draw does anything; it binds the collector, image store, link source,
 * anchor store and selection manager, and marks the diagram updated so the next draw takes the
 * full-redraw path. Each draw reads update, moved and zoom flags from the model, adds or removes
 * nodes to match, picks a RedrawLevel, and finally clears those flags. Views are tracked by glyph
 * name in wiViewMap and by dot note in foreignKeyFxMap so they can be found and removed later.
 */
package com.seltatro.obdadex.javafx.diagram;

import com.obdadex.sketch.clickaction.ClickAction;
import com.obdadex.sketch.clickaction.ClickActionFactory;
import com.obdadex.sketch.clickaction.IconClickAction;
import com.obdadex.sketch.clickaction.TextClickAction;
import com.obdadex.sketch.diagram.glyph.AnchorStore;
import com.seltatro.obdadex.diagram.DiagramLinkSource;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.GlyphImageFactory;
import com.seltatro.obdadex.diagram.GlyphImageStore;
import com.seltatro.obdadex.diagram.ShapeRole;
import com.seltatro.obdadex.diagram.WritableImageRenderable;
import com.seltatro.obdadex.draw.render.ArcRenderable;
import com.seltatro.obdadex.draw.render.CircleRenderable;
import com.seltatro.obdadex.draw.render.LineRenderable;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.fx.drawer.WatermarkDrawer;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.GlyphType;
import com.seltatro.obdadex.sketch.glyph.SelectionManager;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.ui.zoom.Zoom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;

public class DiagramDrawer {
    private Diagram diagram;
    private DiagramCollector diagramCollector;
    private GlyphImageStore glyphImageStore;
    private DiagramLinkSource linkSource;
    private AnchorStore anchorStore;
    private final DiagramMouseHandler diagramMouseHandler;

    private final Pane pane;

    /**
     * Image renderables from the store, keyed by glyph name; replaced during each draw, and until
     * then still holds the previous draw's renderables.
     */
    private Map<String, WritableImageRenderable> wiRenderablesMap = new HashMap<>();
    /**
     * Views currently on the pane, keyed by the same glyph names as wiRenderablesMap; a name here
     * that is missing from the renderables map is removed near the end of draw.
     */
    private final Map<String, WritableImageView> wiViewMap = new HashMap<>();
    /**
     * Renderables the store reports as moved for the current draw; a non-empty list triggers a
     * link layout even when the diagram itself was not updated.
     */
    private List<WritableImageRenderable> movedImageRenderables = new ArrayList<>();
    /**
     * One JavaFX counterpart per foreign key, keyed by the glyph's dot note; every lookup by dot
     * note relies on initializeForeignKeyFxMap having created the entry.
     */
    private final Map<String, ForeignKeyFx> foreignKeyFxMap = new HashMap<>();
    /**
     * Hover state obtained from the mouse handler; draw reads which click action is under the
     * pointer and clears its updated flag after rebuilding a node.
     */
    private final ClickActionStatusData clickActionStatusData;
    private final WatermarkDrawer watermarkDrawer = new WatermarkDrawer();
    private NavigatorController navigatorController;
    
    /**
     * Outline for an icon click action, built on first hover and reset to null by clearClickAction
     * so the next hover builds it again.
     */
    private Rectangle clickActionRectangle;
    private WritableImageView textClickActionView;
    private Lasso lasso;

    /**
     * Copied from zoom on each draw and used to scale model coordinates to pane pixels.
     */
    private double zoomLevel;
    private Zoom zoom;
    /**
     * True when the previous zoom differs from the diagram's current one; forces foreign key
     * repositioning and name label rebuilds in this draw.
     */
    private boolean isZoomChanged;

    private SelectionManager selectionManager;

    public DiagramDrawer(Pane pane, DiagramMouseHandler diagramMouseHandler) {
        super();
        this.pane = pane;
        this.diagramMouseHandler = diagramMouseHandler;
        // Taken once here; draw later reads and resets hover state through this object.
        this.clickActionStatusData = this.diagramMouseHandler.getClickActionStatusContainer();
    }

    /**
     * Brings the pane in line with the model for one frame. With glyphs present it clears any
     * watermark, tracks zoom, rebuilds or relays links, adds views for new images, moves what
     * moved, redraws at the chosen level, drops views whose images are gone and updates click
     * action nodes; with no glyphs it draws the watermark. Flags are cleared at the end, so each
     * change is handled by one draw call.
     */
    public void draw() {
        if (diagram == null) {
            return;
        }
        if (diagramCollector.hasGlyphs()) {
            if (watermarkDrawer.isDrawn()) {
                watermarkDrawer.clear();
            }
            // Compared against the previous zoom before it is replaced below; on the first draw
            // zoom is null, so no change is reported.
            this.isZoomChanged = this.zoom != null && this.zoom.hasChanged(diagram.getZoom());
            // Runs before wiRenderablesMap is refreshed, so highlight nodes are looked up among
            // the previous draw's renderables.
            this.handleZoomChanged();
            this.zoom = diagram.getZoom();
            this.zoomLevel = this.zoom.getLevel();
            this.movedImageRenderables = this.glyphImageStore.getMovedImageRenderables();
            this.handleInvalidatedGlyphs();
            // A full update drops foreign key views and highlights whose names no longer exist,
            // adds views for new keys, resets click action nodes and resizes the pane; otherwise
            // links are relaid out and the pane resized when links changed or moved or images
            // moved.
            if (this.diagram.getIsUpdated()) {
                this.removeOldForeignKeys();
                this.removeOldRectHighlights();
                this.initializeForeignKeyFxMap();
                this.clearClickAction();
                this.checkPaneSize();
            } else if (this.linkSource.getAreLinksUpdated() || this.linkSource.getAreLinksMoved()
                    || !this.movedImageRenderables.isEmpty()) {
                this.linkSource.layoutLinks();
                this.checkPaneSize();
            }
            this.wiRenderablesMap = this.glyphImageStore.getAllWiRenderablesMap();
            // Each store image without a view gets one; existing views are left for moveGlyphs or
            // redraw to update.
            this.wiRenderablesMap.keySet().stream().forEach(renderableName -> {
                if (!this.wiViewMap.containsKey(renderableName)) {
                    this.addWritableImageView(this.wiRenderablesMap.get(renderableName));
                }
            });
            // Fetched again after views are added, so the steps below work on the store's current
            // map.
            this.wiRenderablesMap = this.glyphImageStore.getAllWiRenderablesMap();

            // Runs before moveGlyphs and before the redraw, so syncForeignKeyName and
            // syncAllForeignKeyHightlights see transitioned flags already cleared for updated
            // keys.
            this.handleUpdatedForeignKeys();
            this.moveGlyphs();

            RedrawLevel redrawLevel = this.getRedrawLevel();
            if (redrawLevel != RedrawLevel.NONE) {
                this.redraw(redrawLevel);
            }
            // Names are collected into a list first so wiViewMap is not changed while its key set
            // is being streamed.
            List<String> removeNames = this.wiViewMap.keySet().stream()
                    .filter(wiViewName -> !this.wiRenderablesMap.containsKey(wiViewName))
                    .collect(Collectors.toList());
            removeNames.stream().forEach(this::removeWritableImageView);
            this.drawClickActions();
            this.clearUpdateFlags();
        } else if (!this.watermarkDrawer.isDrawn()) {
            this.pane.getChildren().clear();
            this.watermarkDrawer.drawWatermark(this.pane);
        }
    }

    /**
     * Picks one level by priority: ALL for an updated diagram, then ZONES from the store, then
     * FOREIGN_KEY_LINES_ARCS when links transitioned or updated, then LASSO from the mouse
     * handler, else NONE. Any store level other than ZONES is ignored here. Example: store level
     * ZONES with handler level LASSO returns ZONES, and since redraw falls through, the ZONES case
     * still reaches syncLasso.
     */
    private RedrawLevel getRedrawLevel() {
        RedrawLevel glyphStoreRedrawLevel = this.glyphImageStore.getRedrawLevel();
        RedrawLevel mouseHandlerRedrawLevel = this.diagramMouseHandler.getRedrawLevel();
        if (this.diagram.getIsUpdated()) {
            return RedrawLevel.ALL;
        }
        if (glyphStoreRedrawLevel == RedrawLevel.ZONES) {
            return RedrawLevel.ZONES;
        }
        if (this.linkSource.getAreLinksTransitioned() || this.linkSource.getAreLinksUpdated()) {
            return RedrawLevel.FOREIGN_KEY_LINES_ARCS;
        }
        if (mouseHandlerRedrawLevel == RedrawLevel.LASSO) {
            return RedrawLevel.LASSO;
        }
        return RedrawLevel.NONE;
    }

    private void redraw(RedrawLevel redrawLevel) {
        // Each level falls through to also perform the work of the lower levels
        switch (redrawLevel) {
            // Full redraw: refresh the navigator, rebuild the selected zone image, add and remove
            // foreign key shapes by role and rebuild name labels before the zone-level work.
            case ALL:
                this.refreshNavigator();
                this.redrawSelectedZone();
                this.syncForeignKeys();
                this.syncForeignKeyNames();
            // Zone images are re-added before the note and table images further down, so in the
            // pane's child order, which JavaFX paints in sequence, zones end up beneath them.
            case ZONES:
                this.redrawGlyphImages(GlyphType.ZONE);
            // Lines, arcs and circles are removed and re-added to move them to the end of the
            // child order, above the zone images.
            case FOREIGN_KEY_LINES_ARCS:
                this.redrawForeignKeys();
            case FOREIGN_KEY_HIGHLIGHTS:
                this.syncAllForeignKeyHightlights();
            // The three highlight levels share one body; the break below stops the fall into
            // LASSO.
            case ZONE_HIGHLIGHTS:
            case NOTE_HIGHLIGHTS:
            case TABLE_HIGHLIGHTS:
                this.syncRectangleHighlights();
                this.redrawForeignKeyNames();
                this.redrawGlyphImages(GlyphType.NOTE);
                this.redrawGlyphImages(GlyphType.TABLE);
                this.syncAnchors();
                this.syncLasso();
                break;
            // Refreshes only rectangle highlights and the lasso node, then falls into the empty
            // default.
            case LASSO:
                this.syncRectangleHighlights();
                this.syncLasso();
            default:
                break;
        }
    }

    /**
     * On a zoom change removes highlight nodes of selected glyphs; glyphs with no renderable in
     * the previous map are skipped by the list overload.
     */
    private void handleZoomChanged() {
        if (this.isZoomChanged) {
            this.removeRectangleHighlights(this.selectionManager.getSelectedGlyphs(false));
        }
    }

    /**
     * For each foreign key flagged updated, re-syncs its shapes when it also transitioned, then
     * its highlights, and clears its transitioned flag.
     */
    private void handleUpdatedForeignKeys() {
        this.linkSource.getForeignKeyGlyphsMap().values().stream()
                .filter(ForeignKeyGlyph::isUpdated)
                .forEach(foreignKeyGlyph -> {
                    ForeignKeyFx foreignKeyFx = this.foreignKeyFxMap.get(foreignKeyGlyph.getDotNote());
                    if (foreignKeyGlyph.getIsTransitioned()) {
                        this.syncForeignKey(foreignKeyGlyph);
                    }
                    // Called while the transitioned flag is still set, so highlights of a selected
                    // key are removed and rebuilt for its new shape.
                    this.syncForeignKeyHighlights(foreignKeyFx);
                    foreignKeyGlyph.setIsTransitioned(false);
                });
    }

    /**
     * Moves views of moved images to their new coordinates, refreshes foreign key node positions
     * when zoom changed or the key moved, refreshes zone anchors when a zone moved while a zone is
     * selected, then clears the image moved flags.
     */
    private void moveGlyphs() {
        this.wiRenderablesMap.values().stream()
                .filter(WritableImageRenderable::getIsMoved)
                .forEach(wiRenderable -> {
                    WritableImageView wiView = this.wiViewMap.get(wiRenderable.getName());
                    wiView.setX(wiRenderable.getX());
                    wiView.setY(wiRenderable.getY());
                    wiRenderable.updatePositions(this.zoomLevel);
                });
        this.linkSource.getForeignKeyGlyphsMap().values().stream()
                .filter(foreignKeyGlyph -> this.isZoomChanged || foreignKeyGlyph.getIsMoved())
                .forEach(foreignKeyGlyph -> {
                    ForeignKeyFx foreignKeyFx = this.foreignKeyFxMap.get(foreignKeyGlyph.getDotNote());
                    foreignKeyFx.updatePositions();
                    foreignKeyGlyph.setIsMoved(false);
                });
        // Any moved zone triggers the anchor update, not only the selected one, and the update
        // repeats once per moved zone.
        if (this.anchorStore.getSelectedZoneGlyph() != null) {
            this.wiRenderablesMap.values().forEach(wiRenderable -> {
                if ((wiRenderable.getGlyph().getGlyphType() == GlyphType.ZONE) && wiRenderable.getIsMoved()) {
                    this.anchorStore.updatePositions(this.zoomLevel);
                }
            });
        }

        // Moved flags are cleared in a separate pass after the anchor check above, which reads
        // them.
        this.wiRenderablesMap.values().stream()
                .filter(WritableImageRenderable::getIsMoved)
                .forEach(wiRenderable -> wiRenderable.setIsMoved(false));
    }

    /**
     * The navigator is optional; without one a full redraw skips this step.
     */
    private void refreshNavigator() {
        if (this.navigatorController != null) {
            this.navigatorController.refresh();
        }
    }

    /**
     * Takes invalidated glyphs' highlight nodes off the pane, using the previous draw's
     * renderables, before each glyph redraws itself; an empty list does nothing.
     */
    private void handleInvalidatedGlyphs() {
        List<Glyph> invalidatedGlyphs = this.diagramCollector.getInvalidatedGlyphs();
        if (invalidatedGlyphs.isEmpty()) {
            return;
        }
        this.removeRectangleHighlights(invalidatedGlyphs);
        invalidatedGlyphs.forEach(Glyph::redraw);
    }

    /**
     * Names in the previous renderables map but not among the collector's glyph names belong to
     * removed glyphs; their highlights are taken off while wiRenderablesMap still holds their
     * renderables.
     */
    private void removeOldRectHighlights() {
        // Copied so removeAll does not remove entries from the map through its key set view.
        List<String> oldGlyphNames = new ArrayList<>(this.wiRenderablesMap.keySet());
        oldGlyphNames.removeAll(this.diagramCollector.getGlyphNames());
        oldGlyphNames.forEach(oldName -> this.removeRectangleHighlights(this.wiRenderablesMap.get(oldName)));
    }

    /**
     * Removes every pane node of foreign keys no longer in the link source, covering the name
     * label, lines, arcs, circles and highlight nodes, then drops their map entries in a second
     * loop.
     */
    private void removeOldForeignKeys() {
        // Copied so removeAll does not remove entries from foreignKeyFxMap through its key set
        // view.
        List<String> oldForeignKeyNames = new ArrayList<>(this.foreignKeyFxMap.keySet());
        oldForeignKeyNames.removeAll(this.linkSource.getForeignKeyGlyphsMap().keySet());
        oldForeignKeyNames.forEach(oldName -> {
            ForeignKeyFx foreignKeyFx = this.foreignKeyFxMap.get(oldName);
            this.pane.getChildren().remove(foreignKeyFx.getNameView());
            foreignKeyFx.getTrackableArcsMap().values()
                    .forEach(arcTrackable -> this.pane.getChildren().remove(arcTrackable));
            foreignKeyFx.getTrackableLinesMap().values()
                    .forEach(lineTrackable -> this.pane.getChildren().remove(lineTrackable));
            foreignKeyFx.getTrackableCirclesMap().values()
                    .forEach(circleTrackable -> this.pane.getChildren().remove(circleTrackable));
            foreignKeyFx.getHighlightFxLines().forEach(trackableLine -> this.pane.getChildren().remove(trackableLine));
            foreignKeyFx.getHighlightFxCircles().forEach(circleTrackable -> this.pane.getChildren().remove(circleTrackable));
        });
        oldForeignKeyNames.forEach(oldName -> this.foreignKeyFxMap.remove(oldName));
    }

    /**
     * Resets every change flag read during this draw: diagram updated, both redraw levels, each
     * foreign key's updated flag and each rectangle glyph's updated flag; it runs last because
     * earlier steps read them.
     */
    private void clearUpdateFlags() {
        this.diagram.setIsUpdated(false);
        this.glyphImageStore.clearRedrawLevel();
        this.diagramMouseHandler.clearRedrawLevel();
        this.linkSource.getForeignKeyGlyphsMap().values()
                .forEach(foreignKeyGlyph -> foreignKeyGlyph.setIsUpdated(false));
        this.diagramCollector.getRectGlyphs().forEach(glyph -> glyph.setIsUpdated(false));
    }

    /**
     * Replaces the selected zone's view with a newly created image after the glyph is invalidated
     * and drawn again. If the store has no zone image under that name, the selection is cleared in
     * the anchor store, so syncAnchors later in the same redraw removes the anchors without
     * re-adding them.
     */
    private void redrawSelectedZone() {
        ZoneGlyph selectedZoneGlyph = this.anchorStore.getSelectedZoneGlyph();
        if (selectedZoneGlyph != null) {
            Map<String, WritableImageRenderable> zoneImageMap = this.glyphImageStore.getGlyphImageMap(GlyphType.ZONE);
            WritableImageRenderable wiZone = zoneImageMap.get(selectedZoneGlyph.getName());
            if (wiZone != null) {
                this.removeWritableImageView(wiZone.getName());
                selectedZoneGlyph.invalidateAndDraw();
                WritableImageRenderable newWi = GlyphImageFactory.createGlyphImage(selectedZoneGlyph);
                this.addWritableImageView(newWi);
            } else {
                this.anchorStore.setSelectedZoneGlyph(null);
            }
        }
    }

    /**
     * Removes and re-adds a view for each image of the given type, which puts it at the end of the
     * pane's children, then clears the image's updated flag.
     */
    private void redrawGlyphImages(GlyphType glyphType) {
        this.glyphImageStore.getGlyphImageMap(glyphType).values().stream().forEach(wiRenderable -> {
            this.syncWritableImage(wiRenderable);
            wiRenderable.setIsUpdated(false);
        });
    }

    /**
     * A new view is built from the renderable rather than updating the old one.
     */
    private void syncWritableImage(WritableImageRenderable wiRenderable) {
        this.removeWritableImageView(wiRenderable.getName());
        this.addWritableImageView(wiRenderable);
    }

    /**
     * Binds a new model and resets per-diagram state. The incoming diagram's graphic objects are
     * cleared, the old diagram's foreign key nodes are removed, and a new Lasso bound to the new
     * collector is handed to the mouse handler. The diagram is then invalidated and marked updated
     * so the next draw takes the full path; old image views stay in wiViewMap until that draw
     * removes those whose names are not in the new store.
     */
    public void setDiagram(Diagram diagram) {
        diagram.clearGraphicObjects();
        this.diagram = diagram;
        this.diagramCollector = diagram.getDiagramCollector();
        this.glyphImageStore = this.diagramCollector.getGlyphImageStore();
        this.selectionManager = diagram.getSelectionMgr();
        this.linkSource = diagram.getLinkSource();
        // The old diagram's foreign key views have their nodes taken off the pane and are then
        // cleared here.
        this.foreignKeyFxMap.values().forEach(foreignKeyFx -> {
            this.pane.getChildren().remove(foreignKeyFx.getNameView());
            this.pane.getChildren().removeAll(foreignKeyFx.getTrackableArcsMap().values());
            this.pane.getChildren().removeAll(foreignKeyFx.getTrackableLinesMap().values());
            this.pane.getChildren().removeAll(foreignKeyFx.getTrackableCirclesMap().values());
            foreignKeyFx.getHighlightFxLines().forEach(trackableLine -> this.pane.getChildren().remove(trackableLine));
            foreignKeyFx.getHighlightFxCircles().forEach(circleTrackable -> this.pane.getChildren().remove(circleTrackable));
        });
        this.foreignKeyFxMap.clear();
        this.anchorStore = diagram.getAnchorStore();
        this.lasso = new Lasso(this.diagramCollector);
        this.diagramMouseHandler.setLasso(this.lasso);
        this.diagram.invalidate();
        this.diagram.setIsUpdated(true);
        // Needs linkSource set above, since layoutLinks runs inside it.
        this.initializeForeignKeyFxMap();
    }

    public void setNavigatorController(NavigatorController navigatorController) {
        this.navigatorController = navigatorController;
    }

    /**
     * Lays out links and makes sure each dot note returned has a ForeignKeyFx, keeping existing
     * entries and their nodes. For a dot note missing as a key, the values are searched for one
     * carrying that dot note; a match is re-put under its own dot note, otherwise a new
     * ForeignKeyFx wraps the glyph.
     */
    private void initializeForeignKeyFxMap() {
        Map<String, ForeignKeyGlyph> linksMap = this.linkSource.layoutLinks();
        linksMap.entrySet().forEach(entry -> {
            String dotNote = entry.getKey();
            if (!this.foreignKeyFxMap.containsKey(dotNote)) {
                Optional<ForeignKeyFx> existing = this.foreignKeyFxMap.values().stream()
                        .filter(foreignKeyFx -> foreignKeyFx.getDotNote().equals(dotNote))
                        .findAny();
                existing.ifPresentOrElse(foreignKeyFx -> {
                    this.foreignKeyFxMap.remove(dotNote);
                    this.foreignKeyFxMap.put(foreignKeyFx.getDotNote(), foreignKeyFx);
                }, () -> {
                    ForeignKeyGlyph foreignKeyGlyph = entry.getValue();
                    ForeignKeyFx foreignKeyFx = new ForeignKeyFx(foreignKeyGlyph);
                    this.foreignKeyFxMap.put(dotNote, foreignKeyFx);
                });
            }
        });
    }

    private void syncForeignKeyNames() {
        this.foreignKeyFxMap.values().forEach(this::syncForeignKeyName);
    }

    /**
     * Rebuilds a key's name label when its name differs from the last one built, the key
     * transitioned or became selected, or the zoom changed. The old label is removed first and a
     * new one added only when the diagram props enable key names, so with names disabled a rebuild
     * leaves the key without a label.
     */
    private void syncForeignKeyName(ForeignKeyFx foreignKeyFx) {
        ForeignKeyGlyph foreignKeyGlyph = foreignKeyFx.getForeignKeyGlyph();
        boolean isRenamed = !foreignKeyFx.getLastForeignKeyName().equals(foreignKeyGlyph.getName());
        if (isRenamed || foreignKeyGlyph.getIsTransitioned() || foreignKeyFx.getBecameSelected()
                || this.isZoomChanged) {
            WritableImageView nameView = foreignKeyFx.getNameView();
            if (nameView != null && this.pane.getChildren().contains(nameView)) {
                this.pane.getChildren().remove(nameView);
            }
            if (this.diagram.getDiagramProps().getShowFkNames()) {
                foreignKeyFx.buildNameView()
                        .ifPresent(newNameView -> this.pane.getChildren().add(newNameView));
            }
        }
    }

    private void redrawForeignKeyNames() {
        this.foreignKeyFxMap.values().forEach(this::redrawForeignKeyName);
    }

    /**
     * Removing and re-adding an existing label moves it to the end of the children, above shapes
     * added earlier in the pass; keys without a label are skipped.
     */
    private void redrawForeignKeyName(ForeignKeyFx foreignKeyFx) {
        if (foreignKeyFx.getNameView() != null) {
            this.pane.getChildren().remove(foreignKeyFx.getNameView());
            this.pane.getChildren().add(foreignKeyFx.getNameView());
        }
    }

    /**
     * Drops the view from both the name map and the pane; used for removals and as the first half
     * of a replace.
     */
    private void removeWritableImageView(String glyphName) {
        WritableImageView removedView = this.wiViewMap.remove(glyphName);
        this.pane.getChildren().remove(removedView);
    }

    /**
     * Appends the view, so it paints above existing children; a map entry with the same name is
     * overwritten, so callers either check the name is absent or remove the old view first.
     */
    private void addWritableImageView(WritableImageRenderable wiRenderable) {
        WritableImageView wiView = GlyphImageFactory.createWritableImageView(wiRenderable);
        this.wiViewMap.put(wiRenderable.getName(), wiView);
        this.pane.getChildren().add(wiView);
    }

    /**
     * Sizes the pane to the diagram's extent including margin, scaled by zoom and truncated to
     * whole pixels. Example: width with margin 1200.6 at zoom 1.5 gives 1800.9, truncated to 1800;
     * the pref width is set only when its own truncated value differs.
     */
    private void checkPaneSize() {
        int diagramWidth = (int) (this.diagram.getWidthWithMargin() * this.zoomLevel);
        if (diagramWidth != (int) this.pane.getPrefWidth()) {
            this.pane.setPrefWidth(diagramWidth);
        }

        int diagramHeight = (int) (this.diagram.getHeightWithMargin() * this.zoomLevel);
        if (diagramHeight != (int) this.pane.getPrefHeight()) {
            this.pane.setPrefHeight(diagramHeight);
        }
    }

    private void redrawForeignKeys() {
        this.linkSource.getForeignKeyGlyphsMap().values()
                .forEach(this::redrawForeignKey);
    }

    /**
     * Removes and re-adds each line, arc and circle of the key to move it to the end of the
     * children; lines go first, then arcs, then circles, which sets their relative paint order.
     */
    private void redrawForeignKey(ForeignKeyGlyph foreignKeyGlyph) {
        ForeignKeyFx foreignKeyFx = this.foreignKeyFxMap.get(foreignKeyGlyph.getDotNote());

        Collection<TrackableLine> trackableLines = foreignKeyFx.getTrackableLinesMap().values();
        trackableLines.forEach(trackableLine -> this.pane.getChildren().remove(trackableLine));
        trackableLines.forEach(trackableLine -> this.pane.getChildren().add(trackableLine));

        Collection<TrackableArc> trackableArcs = foreignKeyFx.getTrackableArcsMap().values();
        trackableArcs.forEach(trackableArc -> this.pane.getChildren().remove(trackableArc));
        trackableArcs.forEach(trackableArc -> this.pane.getChildren().add(trackableArc));

        Collection<TrackableCircle> trackableCircles = foreignKeyFx.getTrackableCirclesMap().values();
        trackableCircles.forEach(trackableCircle -> this.pane.getChildren().remove(trackableCircle));
        trackableCircles.forEach(trackableCircle -> this.pane.getChildren().add(trackableCircle));
    }

    private void syncForeignKeys() {
        this.linkSource.getForeignKeyGlyphsMap().values()
                .forEach(this::syncForeignKey);
    }

    /**
     * Lines, arcs and circles are reconciled separately, each matched to the glyph's renderables
     * of that kind by ShapeRole.
     */
    private void syncForeignKey(ForeignKeyGlyph foreignKeyGlyph) {
        this.syncForeignKeyLines(foreignKeyGlyph);
        this.syncForeignKeyArcs(foreignKeyGlyph);
        this.syncForeignKeyCircles(foreignKeyGlyph);
    }

    /**
     * A role new to the glyph gets a TrackableLine added to the key and the pane; a role the glyph
     * no longer has is removed from both; roles on both sides keep their existing node. Example:
     * glyph roles {A, B} against nodes {B, C} add A and remove C.
     */
    private void syncForeignKeyLines(ForeignKeyGlyph foreignKeyGlyph) {
        ForeignKeyFx foreignKeyFx = this.foreignKeyFxMap.get(foreignKeyGlyph.getDotNote());
        List<LineRenderable> newRenderables = foreignKeyGlyph.getLineRenderables().stream()
                .filter(renderable -> !foreignKeyFx.getTrackableLinesMap().containsKey(renderable.getShapeRole()))
                .collect(Collectors.toList());

        newRenderables.forEach(renderable -> {
            TrackableLine trackableLine = foreignKeyFx.addTrackableLine(renderable);
            this.pane.getChildren().add(trackableLine);
        });

        List<ShapeRole> foreignKeyGlyphShapeRoles = foreignKeyGlyph.getLineRenderables().stream()
                .map(Renderable::getShapeRole).collect(Collectors.toList());

        // Collected into a list first so the key's line map is not changed while its key set is
        // being streamed.
        List<ShapeRole> removableShapeRoles = foreignKeyFx.getTrackableLinesMap().keySet().stream()
                .filter(shapeRole -> !foreignKeyGlyphShapeRoles.contains(shapeRole))
                .collect(Collectors.toList());

        removableShapeRoles.forEach(shapeRole -> {
            TrackableLine trackableLine = foreignKeyFx.removeTrackableLine(shapeRole);
            this.pane.getChildren().remove(trackableLine);
        });
    }

    /**
     * Same role matching as syncForeignKeyLines, applied to circle renderables.
     */
    private void syncForeignKeyCircles(ForeignKeyGlyph foreignKeyGlyph) {
        ForeignKeyFx foreignKeyFx = this.foreignKeyFxMap.get(foreignKeyGlyph.getDotNote());
        List<CircleRenderable> newRenderables = foreignKeyGlyph.getCircleRenderables().stream()
                .filter(renderable -> !foreignKeyFx.getTrackableCirclesMap().containsKey(renderable.getShapeRole()))
                .collect(Collectors.toList());

        newRenderables.forEach(renderable -> {
            TrackableCircle trackableCircle = foreignKeyFx.addTrackableCircle(renderable);
            this.pane.getChildren().add(trackableCircle);
        });

        List<ShapeRole> foreignKeyGlyphShapeRoles = foreignKeyGlyph.getCircleRenderables().stream()
                .map(Renderable::getShapeRole).collect(Collectors.toList());

        List<ShapeRole> removableShapeRoles = foreignKeyFx.getTrackableCirclesMap().keySet().stream()
                .filter(shapeRole -> !foreignKeyGlyphShapeRoles.contains(shapeRole))
                .collect(Collectors.toList());

        removableShapeRoles.forEach(shapeRole -> {
            TrackableCircle trackableCircle = foreignKeyFx.removeTrackableCircle(shapeRole);
            this.pane.getChildren().remove(trackableCircle);
        });
    }

    /**
     * Same role matching as syncForeignKeyLines, applied to arc renderables.
     */
    private void syncForeignKeyArcs(ForeignKeyGlyph foreignKeyGlyph) {
        ForeignKeyFx foreignKeyFx = this.foreignKeyFxMap.get(foreignKeyGlyph.getDotNote());
        List<ArcRenderable> newRenderables = foreignKeyGlyph.getArcRenderables().stream()
                .filter(renderable -> !foreignKeyFx.getTrackableArcsMap().containsKey(renderable.getShapeRole()))
                .collect(Collectors.toList());

        newRenderables.forEach(renderable -> {
            TrackableArc trackableArc = foreignKeyFx.addTrackableArc(renderable);
            this.pane.getChildren().add(trackableArc);
        });

        List<ShapeRole> foreignKeyGlyphShapeRoles = foreignKeyGlyph.getArcRenderables().stream()
                .map(Renderable::getShapeRole).collect(Collectors.toList());

        List<ShapeRole> removableShapeRoles = foreignKeyFx.getTrackableArcsMap().keySet().stream()
                .filter(shapeRole -> !foreignKeyGlyphShapeRoles.contains(shapeRole))
                .collect(Collectors.toList());

        removableShapeRoles.forEach(shapeRole -> {
            TrackableArc trackableArc = foreignKeyFx.removeTrackableArc(shapeRole);
            this.pane.getChildren().remove(trackableArc);
        });
    }

    /**
     * Zone images are excluded; a selected zone gets anchors from syncAnchors.
     */
    private void syncRectangleHighlights() {
        this.wiRenderablesMap.values().stream()
                .filter(wiRenderable -> wiRenderable.getGlyph().getGlyphType() != GlyphType.ZONE)
                .forEach(this::syncRectangleHighlight);
    }

    /**
     * A newly unselected glyph loses its highlight; a newly selected one builds highlights and
     * adds them; a glyph that stays selected has its highlight removed and re-added, moving it
     * above nodes added earlier in the pass. syncSelected runs last, after both became-flags have
     * been read.
     */
    private void syncRectangleHighlight(WritableImageRenderable wiRenderable) {
        if (wiRenderable.getBecameUnselected()) {
            this.removeRectangleHighlights(wiRenderable);
        }
        if (wiRenderable.getBecameSelected()) {
            wiRenderable.buildHightlights();
            this.addRectangleHighlights(wiRenderable);
        } else if (wiRenderable.getGlyph().getSelected()) {
            this.removeRectangleHighlights(wiRenderable);
            this.addRectangleHighlights(wiRenderable);
        }
        wiRenderable.syncSelected();
    }

    private void addRectangleHighlights(WritableImageRenderable wiRenderable) {
        wiRenderable.getHighlightTrackable().ifPresent(trackable -> this.pane.getChildren().add(trackable));
    }

    /**
     * Glyphs with no image in the current renderables map are skipped.
     */
    private void removeRectangleHighlights(List<Glyph> glyphs) {
        glyphs.stream()
                .map(glyph -> this.wiRenderablesMap.get(glyph.getName()))
                .filter(Objects::nonNull)
                .forEach(this::removeRectangleHighlights);
    }

    private void removeRectangleHighlights(WritableImageRenderable wiRenderable) {
        wiRenderable.getHighlightTrackable().ifPresent(trackable -> this.pane.getChildren().remove(trackable));
    }

    /**
     * Takes all anchors off the pane, then, if a zone is selected, repositions them for the
     * current zoom and re-adds them at the end of the children, above images drawn earlier in the
     * pass; without a selected zone they stay removed.
     */
    private void syncAnchors() {
        this.anchorStore.getAnchorsMap().values()
                .forEach(anchor -> this.pane.getChildren().remove(anchor));
        if (this.anchorStore.getSelectedZoneGlyph() != null) {
            this.anchorStore.updatePositions(this.zoomLevel);
            this.anchorStore.getAnchorsMap().values()
                    .forEach(trackable -> this.pane.getChildren().add(trackable));
        }
        this.anchorStore.syncSelected();
    }

    /**
     * Keeps the lasso rectangle on the pane exactly while the lasso is active; the contains check
     * prevents adding the same node twice, which JavaFX rejects with an exception.
     */
    private void syncLasso() {
        if (!this.lasso.getIsActive()) {
            this.pane.getChildren().remove(this.lasso.getFxRectangle());
        }
        if (this.lasso.getIsActive() && !this.pane.getChildren().contains(this.lasso.getFxRectangle())) {
            this.pane.getChildren().add(this.lasso.getFxRectangle());
        }
    }

    private void syncAllForeignKeyHightlights() {
        this.foreignKeyFxMap.values().forEach(this::syncForeignKeyHighlights);
    }

    /**
     * Removes highlight nodes when the key became unselected or transitioned, and builds and adds
     * them when it became selected, or when it is selected and transitioned. Because && binds
     * tighter than ||, the second case needs both selected and transitioned. The contains checks
     * keep nodes already on the pane from being added again.
     */
    private void syncForeignKeyHighlights(ForeignKeyFx foreignKeyFx) {
        boolean isTransitioned = foreignKeyFx.getForeignKeyGlyph().getIsTransitioned();
        if (foreignKeyFx.getBecameUnselected() || isTransitioned) {
            foreignKeyFx.getHighlightFxLines().forEach(trackableLine -> this.pane.getChildren().remove(trackableLine));
            foreignKeyFx.getHighlightFxCircles().forEach(trackableCircle ->
                    this.pane.getChildren().remove(trackableCircle));
        }
        if (foreignKeyFx.getBecameSelected() ||
                foreignKeyFx.getForeignKeyGlyph().getSelected() && isTransitioned) {
            foreignKeyFx.buildHighlights();
            foreignKeyFx.getHighlightFxLines().forEach(trackableLine -> {
                if (!this.pane.getChildren().contains(trackableLine)) {
                    this.pane.getChildren().add(trackableLine);
                }
            });
            foreignKeyFx.getHighlightFxCircles().forEach(trackableCircle -> {
                if (!this.pane.getChildren().contains(trackableCircle)) {
                    this.pane.getChildren().add(trackableCircle);
                }
            });
        }
        foreignKeyFx.syncSelected();
    }

    /**
     * Any click action that is not an IconClickAction is treated as a TextClickAction; with
     * nothing under the pointer both nodes are taken off the pane but their references are kept
     * for reuse.
     */
    private void drawClickActions() {
        ClickAction overClickAction = this.clickActionStatusData.getIsOverClickAction();
        if (overClickAction != null) {
            if (overClickAction instanceof IconClickAction) {
                this.drawIconClickAction(overClickAction);
            } else {
                this.drawTextClickAction((TextClickAction) overClickAction);
            }
        } else {
            this.removeIconClickAction();
            this.removeTextClickAction();
        }
    }

    /**
     * Hides the icon outline, then reuses the text view unless none exists or the status reports
     * an update, in which case the old view is removed, a new one is built from the action's
     * renderable and the flag is cleared. The view sits at the origin times the zoom; example:
     * origin (40, 10) at zoom 2 gives (80, 20).
     */
    private void drawTextClickAction(TextClickAction textClickAction) {
        this.removeIconClickAction();
        Point origin = textClickAction.getOrigin();
        WritableImageRenderable wiRenderable = textClickAction.getRenderable();
        if (this.textClickActionView == null || this.clickActionStatusData.getIsUpdated()) {
            this.removeTextClickAction();
            this.textClickActionView = GlyphImageFactory.createWritableImageView(wiRenderable);
            this.clickActionStatusData.setIsUpdated(false);
        }
        this.textClickActionView.setX(origin.getX() * this.zoomLevel);
        this.textClickActionView.setY(origin.getY() * this.zoomLevel);
        if (!this.pane.getChildren().contains(this.textClickActionView)) {
            this.pane.getChildren().add(this.textClickActionView);
        }
    }

    /**
     * The outline is built once from the zoomed rectangle around the origin, with no fill and the
     * default stroke color. On later calls it is moved to origin times zoom, and when the status
     * reports an update it is taken off the pane and re-added below without being rebuilt, so its
     * size stays as built until clearClickAction resets it.
     */
    private void drawIconClickAction(ClickAction overClickAction) {
        this.removeTextClickAction();
        Point origin = overClickAction.getOrigin();
        if (this.clickActionRectangle == null) {
            RoundedRectangle zoomedRect = ClickActionFactory.getZoomedRectangle(origin, this.diagram.getZoom());
            this.clickActionRectangle = FxUtils.getFxRoundedRectangle(zoomedRect);
            this.clickActionRectangle.setFill(null);
            this.clickActionRectangle.setStroke(FxUtils.getFxColor(ClickAction.DEFAULT_COLOR));
        } else {
            if (this.clickActionStatusData.getIsUpdated()) {
                this.removeIconClickAction();
                this.clickActionStatusData.setIsUpdated(false);
            }
            this.clickActionRectangle.setX(origin.getX() * this.zoomLevel);
            this.clickActionRectangle.setY(origin.getY() * this.zoomLevel);
        }
        if (!this.pane.getChildren().contains(this.clickActionRectangle)) {
            this.pane.getChildren().add(this.clickActionRectangle);
        }
    }

    /**
     * Only detaches the node; the reference stays so the outline can be re-added on the next
     * hover.
     */
    private void removeIconClickAction() {
        if (this.pane.getChildren().contains(this.clickActionRectangle)) {
            this.pane.getChildren().remove(this.clickActionRectangle);
        }
    }

    private void removeTextClickAction() {
        if (this.pane.getChildren().contains(this.textClickActionView)) {
            this.pane.getChildren().remove(this.textClickActionView);
        }
    }

    /**
     * Clears the hover status and drops both nodes and their references, so the next hover builds
     * new ones from the current zoom; a full diagram update calls this.
     */
    private void clearClickAction() {
        this.clickActionStatusData.clear();
        this.removeIconClickAction();
        this.clickActionRectangle = null;
        this.removeTextClickAction();
        this.textClickActionView = null;
    }
}
