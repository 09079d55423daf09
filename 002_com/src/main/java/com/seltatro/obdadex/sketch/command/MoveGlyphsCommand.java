/*
 * execute shifts each glyph by the offset from its current bounds. undo does not subtract the
 * offset: it moves each glyph back to the location stored under its name in oldLocations, which
 * the caller has to fill before undo. With the default empty map, undo leaves every glyph where it
 * is. Both directions then call finish, which notifies the moved tables, redraws the diagram and
 * may autosave. duplicate hands the copy the same list, map and table references, so these are
 * shared, not copied.
 */
package com.seltatro.obdadex.sketch.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.javafx.root.SaveDatabase;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Moves glyphs by one offset from where they stand; undo puts each glyph back at the location
 * stored under its name. The moved tables are notified so their links and views follow.
 */
public class MoveGlyphsCommand extends Command {

    private static final String LABEL = "Move glyphs";

    private final List<Glyph> glyphs;
    private final int deltaX;
    private final int deltaY;
    /**
     * Kept in a TreeMap, so a null name would make put or get throw.
     */
    private Map<String, Point> oldLocations = new TreeMap<>();
    /**
     * May be set to null; finish checks for that before notifying.
     */
    private List<Table> movedTables = new ArrayList<>();
    private Diagram diagram;
    private boolean doAutoSave = true;

    public MoveGlyphsCommand(final List<Glyph> glyphs, final int deltaX, final int deltaY) {
        this.glyphs = glyphs;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        setProps();
    }

    public void setOldLocations(final Map<String, Point> oldLocations) {
        this.oldLocations = oldLocations;
    }

    public void setMovedTables(final List<Table> movedTables) {
        this.movedTables = movedTables;
    }

    public void setDiagram(final Diagram diagram) {
        this.diagram = diagram;
    }

    public void setDoAutoSave(final boolean doAutoSave) {
        this.doAutoSave = doAutoSave;
    }

    /** Coordinates are kept at 0 or more, so no glyph moves left of or above the origin. */
    @Override
    public void execute() {
        for (Glyph glyph : glyphs) {
            final Rectangle bounds = glyph.getBounds();
            // Example: with x at 10 and deltaX at -30, the glyph lands at 0, not -20. The stored
            // location restores 10 on undo, which reversing the offset could not do.
            glyph.move(new Point(Math.max(0, bounds.getX() + deltaX), Math.max(0, bounds.getY() + deltaY)));
        }
        finish();
    }

    @Override
    protected void undo() {
        for (Glyph glyph : glyphs) {
            final Point oldLocation = oldLocations.get(glyph.getName());
            // A glyph with no stored location stays where it is.
            if (oldLocation != null) {
                glyph.move(new Point(oldLocation.getX(), oldLocation.getY()));
            }
        }
        finish();
    }

    private void finish() {
        if (movedTables != null) {
            movedTables.forEach(table -> table.notifyTblChanged(null));
        }
        if (diagram != null) {
            diagram.invalidate();
        }
        if (doAutoSave) {
            // Runs after the notifications, so any save sees the moved glyphs.
            SaveDatabase.checkAutoSave();
        }
    }

    @Override
    public Command duplicate() {
        final MoveGlyphsCommand duplicate = new MoveGlyphsCommand(glyphs, deltaX, deltaY);
        duplicate.setOldLocations(oldLocations);
        duplicate.setMovedTables(movedTables);
        duplicate.setDiagram(diagram);
        duplicate.setDoAutoSave(doAutoSave);
        cloneCommon(duplicate);
        return duplicate;
    }

    @Override
    protected void setProps() {
        final String display = getDoPrefix() + LABEL;
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }
}
