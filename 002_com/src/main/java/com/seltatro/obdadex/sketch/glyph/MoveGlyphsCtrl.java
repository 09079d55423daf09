/*
 * Moves the diagram's selected glyphs while the mouse is dragged, then records the whole drag as
 * one command on release. initDrag must come first, because it sets the start and last-move points
 * that every later delta is measured from. On the first move after a release, the current
 * selection is loaded, together with each glyph's location before the drag and the tables behind
 * any table glyphs. Each drag event runs a MoveGlyphsCommand for the step since the previous
 * event. handleMouseReleased passes one MoveGlyphsCommand with the total offset to CommandChain
 * and clears the selection snapshot.
 */
package com.seltatro.obdadex.sketch.glyph;

import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.command.MoveGlyphsCommand;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.GlyphType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class MoveGlyphsCtrl {
    /**
     * Press point in unzoomed coordinates; only the release uses it, to compute the total offset
     * of the drag.
     */
    private Point unzoomedDragStart;
    /**
     * Last point already applied; each drag event moves the glyphs only by the distance from here,
     * so the steps add up to the full drag.
     */
    private Point unzoomedLastDragMove;
    private MoveGlyphsCommand command;
    private List<Glyph> selectedGlyphs = new ArrayList<>();
    /**
     * Location of each glyph before the drag, keyed by glyph name; it is cleared and refilled
     * whenever the selection is reloaded.
     */
    private final Map<String,Point> oldLocations = new TreeMap<>();
    private Diagram diagram;
    private List<Table> movedTables;

    /**
     * Both points start at the press point, so the first drag event's delta is measured from the
     * press.
     */
    public void initDrag(Diagram diagram, Point unzoomedDragStart) {
        this.unzoomedDragStart = unzoomedDragStart;
        this.unzoomedLastDragMove = unzoomedDragStart;
        this.diagram= diagram;
    }

    public void moveGlyphsWithDrag(Point unzoomedDragPoint) {
        // Example: last move (105,102) and drag point (112,110) give deltaX 7 and deltaY 8.
        final int deltaX = unzoomedDragPoint.getX() - unzoomedLastDragMove.getX();
        final int deltaY = unzoomedDragPoint.getY() - unzoomedLastDragMove.getY();

        // An empty list means this is the first move since initDrag or the last release, so the
        // selection and its old locations are taken now, before anything moves.
        if (selectedGlyphs.isEmpty()) {
            updateGlyphs();
        }
         // Executed directly rather than handed to CommandChain; only handleMouseReleased passes a
         // command to the chain.
         command = new MoveGlyphsCommand(selectedGlyphs, deltaX, deltaY);
        command.setDoAutoSave(false);
        command.setOldLocations(oldLocations);
        command.setMovedTables(movedTables);
        unzoomedLastDragMove = unzoomedDragPoint;
        command.setDiagram(diagram);
        command.actionPerformed();
    }

    public void handleMouseReleased() {
        // Nothing is submitted when no drag event has loaded a selection.
        if (!selectedGlyphs.isEmpty()) {
            CommandChain.getInstance().processCommand(createAggregateCommand());
            selectedGlyphs.forEach(Glyph::invalidate);
            // A new empty list makes the next drag reload the selection and old locations.
            selectedGlyphs = new ArrayList<>();
        }

    }

    private MoveGlyphsCommand createAggregateCommand() {
        // Total offset from the press point to the last applied point: start (100,100) and last
        // move (112,110) give (12,10).
        int deltaX = unzoomedLastDragMove.getX() - unzoomedDragStart.getX();
        int deltaY = unzoomedLastDragMove.getY() - unzoomedDragStart.getY();
        MoveGlyphsCommand aggregateCommand = new MoveGlyphsCommand(selectedGlyphs, deltaX, deltaY);
        aggregateCommand.setDoAutoSave(false);
        // A copy, so that clearing oldLocations on the next drag leaves this command's map
        // unchanged.
        aggregateCommand.setOldLocations(new TreeMap<>(oldLocations));
        aggregateCommand.setMovedTables(movedTables);
        aggregateCommand.setDiagram(diagram);
        return aggregateCommand;
    }

    private void updateGlyphs() {
        selectedGlyphs = diagram.getSelectionMgr().getSelectedGlyphs(false);
        storeOldLocations();
        movedTables = getMovedTables();
    }

    private void storeOldLocations() {
        oldLocations.clear();
        selectedGlyphs.forEach(glyph -> {
            //bounds, NOT origin
            Rectangle bounds = glyph.getBounds();
            // Keeps only the top-left corner of the bounds.
            Point oldLocation = new Point(bounds.getX(), bounds.getY());
            oldLocations.put(glyph.getName(), oldLocation);
        });
    }

    private List<Table> getMovedTables() {
        // Filtering on GlyphType.TABLE before the cast keeps other glyph types out of the
        // TableGlyph cast.
        return selectedGlyphs.stream().filter(glyph -> glyph.getGlyphType() == GlyphType.TABLE)
                    .map(glyph -> (TableGlyph) glyph).map(
                    TableGlyph::getTable).collect(Collectors.toList());
    }


}
