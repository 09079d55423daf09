/*
 * Undoable command that resizes a zone glyph. It keeps both the old and the new bounds: execute
 * applies the new ones and undo restores the old ones, both through ZoneGlyph.resize. duplicate
 * builds a command over the same glyph and bounds and copies the shared command state, and
 * setProps uses one label for the name and both descriptions.
 */
package com.seltatro.obdadex.sketch.object;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;

/**
 * A Command for resizing a selected Glyph in diagram's Sketch.
 */
public class ResizeGlyphCommand extends Command {

    private final ZoneGlyph zoneGlyph;
    private final Rectangle oldBounds, newBounds;
    private final Diagram diagram;
    private static final String LABEL = "Resize glyph";

    public ResizeGlyphCommand(Diagram diagram, ZoneGlyph zoneGlyph, Rectangle oldBounds, Rectangle newBounds) {
        this.diagram = diagram;
        this.zoneGlyph = zoneGlyph;
        this.oldBounds = oldBounds;
        this.newBounds = newBounds;
    }

    public void execute() {
        zoneGlyph.resize(newBounds);
    }

    protected void undo() {
        zoneGlyph.resize(oldBounds);
    }

    public Command duplicate() {
        ResizeGlyphCommand duplicate = new ResizeGlyphCommand(diagram, zoneGlyph, oldBounds, newBounds);
        // Copies the state held by the base Command onto the copy, which the constructor alone
        // does not set.
        cloneCommon(duplicate);
        return duplicate;
    }

    protected void setProps() {
        // The label is prefixed by getDoPrefix, and the same text is used for the name and both
        // descriptions.
        String display = getDoPrefix() + LABEL;
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }
}
