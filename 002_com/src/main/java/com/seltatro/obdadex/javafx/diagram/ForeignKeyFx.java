/*
 * Keeps the JavaFX shapes for one foreign-key glyph in step with that glyph's renderables. Shapes
 * are stored in maps keyed by ShapeRole, so each role holds at most one line, one circle and one
 * arc. The add methods build a shape at the current zoom and store it, and the remove methods take
 * it out. updatePositions walks the glyph's renderables and moves the matching shapes, the name
 * image and, while the glyph is selected, the highlight shapes made by buildHighlights. isSelected
 * caches the glyph's selection so callers can detect changes with getBecameSelected or
 * getBecameUnselected and then call syncSelected.
 */
package com.seltatro.obdadex.javafx.diagram;

import com.obdadex.sketch.highlight.ForeignKeyHighlighter;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.GlyphImageFactory;
import com.seltatro.obdadex.diagram.ShapeRole;
import com.seltatro.obdadex.draw.render.ArcRenderable;
import com.seltatro.obdadex.draw.render.CircleRenderable;
import com.seltatro.obdadex.draw.render.LineRenderable;
import com.seltatro.obdadex.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Foreign Key comprises the following JavaFX shapes.
 * <ol>
 * <li>TrackableLine(s)</li>
 * <li>TrackableArc</li>
 * <li>TrackableCircle</li>
 * <li>ForeignKeyText
 * </ol>
 */
public class ForeignKeyFx {
    /**
     * Adding a renderable whose role is already stored replaces the earlier shape in the map.
     */
    private final ForeignKeyGlyph foreignKeyGlyph;
    private final ForeignKeyHighlighter foreignKeyHighlighter;
    private final EnumMap<ShapeRole, TrackableLine> fxLinesMap = new EnumMap<>(ShapeRole.class);
    private final EnumMap<ShapeRole, TrackableCircle> fxCirclesMap = new EnumMap<>(ShapeRole.class);
    private final EnumMap<ShapeRole, TrackableArc> fxArcsMap = new EnumMap<>(ShapeRole.class);

    /**
     * One map per highlighter renderable map, kept in the highlighter's list order;
     * updatePositions pairs them by index.
     */
    private final List<Map<ShapeRole, TrackableLine>> highlightFxLinesMaps = new ArrayList<>();
    private final List<Map<ShapeRole, TrackableCircle>> highlightFxCirclesMaps = new ArrayList<>();
    /**
     * Null until buildNameView finds a name image.
     */
    private WritableImageView nameView;

    /**
     * Glyph name when the name view was last built; empty until then.
     */
    private String lastForeignKeyName = "";
    /**
     * Selection state as of the last syncSelected call.
     */
    private boolean isSelected;

    public ForeignKeyFx(ForeignKeyGlyph foreignKeyGlyph) {
        this.foreignKeyGlyph = foreignKeyGlyph;
        this.foreignKeyHighlighter = new ForeignKeyHighlighter(foreignKeyGlyph);
    }

    /**
     * If building the shape throws, the error is logged, the map is left unchanged and null is
     * returned, so callers must handle null.
     */
    TrackableLine addTrackableLine(LineRenderable lineRenderable) {
        try {
            TrackableLine trackableLine = new TrackableLine(lineRenderable, getZoomLevel());
            fxLinesMap.put(lineRenderable.getShapeRole(), trackableLine);

            return trackableLine;
        } catch (Exception ex) {
            LogUtil.logErr("ForeignKeyFx: error buildling lineRenderable: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Same contract as addTrackableLine: null and an unchanged map on failure.
     */
    TrackableCircle addTrackableCircle(CircleRenderable circleRenderable) {
        try {
            TrackableCircle trackableCircle = new TrackableCircle(circleRenderable, getZoomLevel());
            fxCirclesMap.put(circleRenderable.getShapeRole(), trackableCircle);

            return trackableCircle;
        } catch (Exception ex) {
            LogUtil.logErr("ForeignKeyFx: error buildling circleRenderable: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Same contract as addTrackableLine: null and an unchanged map on failure.
     */
    TrackableArc addTrackableArc(ArcRenderable arcRenderable) {
        try {
            TrackableArc trackableArc = new TrackableArc(arcRenderable, getZoomLevel());
            fxArcsMap.put(arcRenderable.getShapeRole(), trackableArc);

            return trackableArc;
        } catch (Exception ex) {
            LogUtil.logErr("ForeignKeyFx: error buildling arcRenderable: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Renderable roles that have no stored shape are skipped, and the zoom level is read once for
     * the whole pass.
     */
    void updatePositions() {
        double zoomLevel = getZoomLevel();

        foreignKeyGlyph.getLineRenderables().stream().forEach(r -> {
            TrackableLine trackableLine = fxLinesMap.get(r.getShapeRole());
            if (trackableLine != null) {
                trackableLine.updatePosition(r, zoomLevel);
            }
        });

        foreignKeyGlyph.getArcRenderables().stream().forEach(r -> {
            TrackableArc trackableArc = fxArcsMap.get(r.getShapeRole());
            if (trackableArc != null) {
                trackableArc.updatePosition(r, zoomLevel);
            }
        });

        foreignKeyGlyph.getCircleRenderables().stream().forEach(r -> {
            TrackableCircle trackableCircle = fxCirclesMap.get(r.getShapeRole());
            if (trackableCircle != null) {
                trackableCircle.updatePosition(r, zoomLevel);
            }
        });

        // Image coordinates are scaled by the zoom, so an image at (40, 10) with zoom 1.5 is
        // placed at (60, 15).
        if (nameView != null) {
            foreignKeyGlyph.getNameImage().ifPresent(wiRenderable -> {
                nameView.setX(wiRenderable.getX() * zoomLevel);
                nameView.setY(wiRenderable.getY() * zoomLevel);
            });
        }

        // Highlight shapes are matched to the highlighter's renderables by list index and then by
        // role, so buildHighlights must have run since the highlighter's renderable set last
        // changed.
        if (foreignKeyGlyph.getSelected()) {
            foreignKeyHighlighter.updatePositions();

            List<Map<ShapeRole, LineRenderable>> lineRenderablesMaps = foreignKeyHighlighter.getLineRenderablesMaps();
            for (int i = 0; i < lineRenderablesMaps.size(); i++) {
                Map<ShapeRole, LineRenderable> lineRenderablesMap = lineRenderablesMaps.get(i);
                Map<ShapeRole, TrackableLine> fxHighlightLinesMap = highlightFxLinesMaps.get(i);
                lineRenderablesMap.values().stream().forEach(lineRenderable -> {
                    TrackableLine trackableLine = fxHighlightLinesMap.get(lineRenderable.getShapeRole());
                    trackableLine.updatePosition(lineRenderable, zoomLevel);
                });
            }

            List<Map<ShapeRole, CircleRenderable>> circleRenderablesMaps = foreignKeyHighlighter.getCircleRenderablesMaps();
            for (int i = 0; i < circleRenderablesMaps.size(); i++) {
                Map<ShapeRole, CircleRenderable> circleRenderablesMap = circleRenderablesMaps.get(i);
                Map<ShapeRole, TrackableCircle> fxHighlightCirclesMap = highlightFxCirclesMaps.get(i);
                circleRenderablesMap.values().stream().forEach(circleRenderable -> {
                    TrackableCircle trackableCircle = fxHighlightCirclesMap.get(circleRenderable.getShapeRole());
                    trackableCircle.updatePosition(circleRenderable, zoomLevel);
                });
            }
        }

    }

    /**
     * The highlighter rebuilds its renderables first, because both build methods clear their lists
     * and recreate the JavaFX shapes from those renderables.
     */
    void buildHighlights() {
        foreignKeyHighlighter.buildRenderables();
        buildHighlightLines();
        buildHighlightCircles();
    }

    private void buildHighlightLines() {
        highlightFxLinesMaps.clear();
        for (Map<ShapeRole, LineRenderable> lineRenderableMap : foreignKeyHighlighter.getLineRenderablesMaps()) {
            Map<ShapeRole, TrackableLine> fxHighlightLinesMap = new HashMap<>();
            lineRenderableMap.values().stream()
                    .forEach(lineRenderable
                            -> fxHighlightLinesMap.put(lineRenderable.getShapeRole()
                                    , new TrackableLine(lineRenderable, getZoomLevel())));

            highlightFxLinesMaps.add(fxHighlightLinesMap);
        }
    }

    private void buildHighlightCircles() {
        highlightFxCirclesMaps.clear();
        for (Map<ShapeRole, CircleRenderable> circleRenderableMap : foreignKeyHighlighter.getCircleRenderablesMaps()) {
            Map<ShapeRole, TrackableCircle> fxHighlightCirclesMap = new HashMap<>();
            circleRenderableMap.values().stream()
                    .forEach(circleRenderable
                            -> fxHighlightCirclesMap.put(circleRenderable.getShapeRole()
                                    , new TrackableCircle(circleRenderable, getZoomLevel())));

            highlightFxCirclesMaps.add(fxHighlightCirclesMap);
        }
    }

    /**
     * When the glyph has no name image, nothing changes and the view built earlier, if any, is
     * returned.
     */
    Optional<WritableImageView> buildNameView() {
        foreignKeyGlyph.getNameImage().ifPresent(wiRenderable -> {
            nameView = GlyphImageFactory.createWritableImageView(wiRenderable);
            nameView.setX(wiRenderable.getX() * getZoomLevel());
            nameView.setY(wiRenderable.getY() * getZoomLevel());

            lastForeignKeyName = foreignKeyGlyph.getName();
        });

        return Optional.ofNullable(nameView);
    }

    /**
     * True while the glyph is selected but the last sync recorded it unselected; it stays true
     * until syncSelected runs.
     */
    boolean getBecameSelected() {
        return foreignKeyGlyph.getSelected() && !isSelected;
    }

    boolean getBecameUnselected() {
        return !foreignKeyGlyph.getSelected() && isSelected;
    }

    /**
     * Sync the local property.
     */
    public void syncSelected() {
        isSelected = foreignKeyGlyph.getSelected();
    }

    public String getDotNote() {
        return foreignKeyGlyph.getDotNote();
    }

    /**
     * Returns the removed shape, or null if the role had none.
     */
    TrackableLine removeTrackableLine(ShapeRole shapeRole) {
        return fxLinesMap.remove(shapeRole);
    }

    TrackableCircle removeTrackableCircle(ShapeRole shapeRole) {
        return fxCirclesMap.remove(shapeRole);
    }

    TrackableArc removeTrackableArc(ShapeRole shapeRole) {
        return fxArcsMap.remove(shapeRole);
    }

    /**
     * These getters return the live maps, so changes made through them change this object.
     */
    EnumMap<ShapeRole, TrackableLine> getTrackableLinesMap() {
        return fxLinesMap;
    }

    EnumMap<ShapeRole, TrackableCircle> getTrackableCirclesMap() {
        return fxCirclesMap;
    }

    EnumMap<ShapeRole, TrackableArc> getTrackableArcsMap() {
        return fxArcsMap;
    }

    /**
     * Flattens every highlight map into a new list; within each HashMap the order is unspecified.
     */
    public List<TrackableLine> getHighlightFxLines() {
        return highlightFxLinesMaps.stream().map(hashMap -> hashMap.values()).flatMap(Collection::stream).collect(Collectors.toList());
    }

    public List<TrackableCircle> getHighlightFxCircles() {
        return highlightFxCirclesMaps.stream().map(hashMap -> hashMap.values()).flatMap(Collection::stream).collect(Collectors.toList());
    }

    WritableImageView getNameView() {
        return nameView;
    }

    /**
     * Read fresh from the glyph's diagram on every call.
     */
    private double getZoomLevel() {
        return foreignKeyGlyph.getDiagram().getZoom().getLevel();
    }

    ForeignKeyGlyph getForeignKeyGlyph() {
        return foreignKeyGlyph;
    }

    public String getLastForeignKeyName() {
        return lastForeignKeyName;
    }

    @Override
    public String toString() {
        // Includes the identity hash code so separate instances for the same key can be told
        // apart.
        return "ForeignKeyFx{" + this.hashCode() + "foreignKeyGlyph=" + foreignKeyGlyph.getName() + ", trackableLinesCount=" + fxLinesMap.size() + ", trackableArcsMap=" + fxArcsMap + '}';
    }

}
