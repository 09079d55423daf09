/*
 * Builds layered highlight outlines for a foreign key glyph and keeps them aligned with its lines
 * and circles. For each colour of the foreign key highlight scheme it copies every line and circle
 * renderable of the glyph with that colour and a growing thickness, keys each copy by its shape
 * role, and stores one map per colour. buildRenderables must run before updatePositions, which
 * copies the glyph's current coordinates into the copies by matching shape roles; with no build
 * the lists are empty and nothing moves. The getters return the live lists.
 */
package com.obdadex.sketch.highlight;

import com.obdadex.sketch.highlight.colorscheme.ForeignKeyHighlightScheme;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.ShapeRole;
import com.seltatro.obdadex.draw.render.CircleRenderable;
import com.seltatro.obdadex.draw.render.LineRenderable;
import com.seltatro.obdadex.element.geo.Circle;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.ui.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ForeignKeyHighlighter {

    private final ForeignKeyGlyph foreignKeyGlyph;

    /**
     * One map per scheme colour, ordered thickest first after a build.
     */
    private final List<Map<ShapeRole, LineRenderable>> highlightLineRenderablesMaps;
    private final List<Map<ShapeRole, CircleRenderable>> highlightCircleRenderablesMaps;

    public ForeignKeyHighlighter(ForeignKeyGlyph foreignKeyGlyph) {
        this.foreignKeyGlyph = foreignKeyGlyph;
        this.highlightLineRenderablesMaps = new ArrayList<>();
        this.highlightCircleRenderablesMaps = new ArrayList<>();
    }

    public void buildRenderables() {
        this.buildLineRenderables();
        this.buildCircleRenderables();
    }

    /**
     * Thickness starts at 1 and grows by one per colour, then the list is reversed: with three
     * colours the maps come out with thickness 3, 2, 1. Clearing first makes a rebuild replace
     * earlier maps instead of adding to them.
     */
    private void buildLineRenderables() {
        int thickness = 1;
        this.highlightLineRenderablesMaps.clear();

        List<LineRenderable> lineRenderables = foreignKeyGlyph.getLineRenderables();
        for (Color color : ForeignKeyHighlightScheme.getInstance().getColors()) {
            // The lambda needs an effectively final copy of the changing thickness.
            int thicknessLocal = thickness;
            // Collectors.toMap throws IllegalStateException if two of the glyph's lines share a
            // shape role.
            Map<ShapeRole, LineRenderable> lineRenderablesMap = lineRenderables
                    .stream()
                    .map(lineRenderable -> this.createHighlightLineRenderable(lineRenderable, color, thicknessLocal))
                    .collect(Collectors.toMap(LineRenderable::getShapeRole, renderable -> renderable));
            this.highlightLineRenderablesMaps.add(lineRenderablesMap);
            thickness += 1;
        }

        // Make biggest renderables first
        Collections.reverse(this.highlightLineRenderablesMaps);
    }

    /**
     * Same layering as the lines: cleared first, thickness 1 upward per colour, reversed
     * afterwards.
     */
    private void buildCircleRenderables() {
        int thickness = 1;
        this.highlightCircleRenderablesMaps.clear();

        List<CircleRenderable> circleRenderables = foreignKeyGlyph.getCircleRenderables();
        for (Color color : ForeignKeyHighlightScheme.getInstance().getColors()) {
            int thicknessLocal = thickness;
            Map<ShapeRole, CircleRenderable> circleRenderablesMap = circleRenderables
                    .stream()
                    .map(circleRenderable -> this.createHighlightCircleRenderable(circleRenderable, color, thicknessLocal))
                    .collect(Collectors.toMap(CircleRenderable::getShapeRole, renderable -> renderable));
            this.highlightCircleRenderablesMaps.add(circleRenderablesMap);
            thickness += 1;
        }

        Collections.reverse(this.highlightCircleRenderablesMaps);
    }

    public void updatePositions() {
        this.updateLinePositions();
        this.updateCirclePositions();
    }

    /**
     * For every layer, each glyph line is matched to its copy by shape role and its endpoints are
     * copied over; a line whose role has no copy is skipped.
     */
    private void updateLinePositions() {
        for (Map<ShapeRole, LineRenderable> highlightLineRenderableMap : this.highlightLineRenderablesMaps) {
            this.foreignKeyGlyph.getLineRenderables().forEach(fkRenderable -> {
                LineRenderable highlightLineRenderable = highlightLineRenderableMap.get(fkRenderable.getShapeRole());
                if (highlightLineRenderable != null) {
                    Line highlightLine = highlightLineRenderable.getLine();
                    Line fkLine = fkRenderable.getLine();
                    highlightLine.update(fkLine.getX1(), fkLine.getY1(), fkLine.getX2(), fkLine.getY2());
                }
            });
        }
    }

    /**
     * Moves each copied circle to the centre of the glyph circle with the same shape role, in
     * every layer.
     */
    private void updateCirclePositions() {
        for (Map<ShapeRole, CircleRenderable> highlightCircleRenderableMap : this.highlightCircleRenderablesMaps) {
            this.foreignKeyGlyph.getCircleRenderables().forEach(fkRenderable -> {
                CircleRenderable highlightCircleRenderable = highlightCircleRenderableMap.get(fkRenderable.getShapeRole());

                Circle highlightCircle = highlightCircleRenderable.getCircle();
                Circle fkCircle = fkRenderable.getCircle();
                highlightCircle.update(fkCircle.getCenter());
            });
        }
    }

    /**
     * The copy keeps its source's shape role so the update methods can find it again.
     */
    private LineRenderable createHighlightLineRenderable(LineRenderable lineRenderable, Color color, int thickness) {
        LineRenderable highlightRenderable = LineRenderable.Builder.newInstance(lineRenderable.getLine())
                .setStrokeColor(color)
                .setThickness(thickness)
                .setShapeRole(lineRenderable.getShapeRole())
                .build();

        return highlightRenderable;
    }

    private CircleRenderable createHighlightCircleRenderable(CircleRenderable circleRenderable, Color color, int thickness) {
        CircleRenderable highlightRenderable = CircleRenderable.Builder.newInstance(circleRenderable.getCircle())
                .setStrokeColor(color)
                .setThickness(thickness)
                .setShapeRole(circleRenderable.getShapeRole())
                .build();

        return highlightRenderable;
    }

    public List<Map<ShapeRole, LineRenderable>> getLineRenderablesMaps() {
        return this.highlightLineRenderablesMaps;
    }

    public List<Map<ShapeRole, CircleRenderable>> getCircleRenderablesMaps() {
        return this.highlightCircleRenderablesMaps;
    }
}
