/*
 * Undoable command that adds one glyph to a diagram and undoes this by removing the glyph by name.
 * The three-argument constructor sets the state, stores the diagram and glyph, and appends the
 * glyph name to the display name. The no-argument constructor only sets the display properties,
 * leaving diagram and glyph null. duplicate copies the diagram, glyph and state, and cloneCommon
 * copies the rest.
 */
package com.seltatro.sketch.command;

import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;

import java.awt.event.KeyEvent;

public final class AddGlyphToDiagram extends Command
{
    private String name_ = "Add Glyph";
    private Diagram diagram_;
    private Glyph glyph_;

    public AddGlyphToDiagram()
    {
        setProps();
    }

    public AddGlyphToDiagram(Diagram diagram, Glyph glyph, int state)
    {
        setState(state);
        diagram_ = diagram;
        glyph_ = glyph;
        // For example, a glyph named "Orders" gives "Add Glyph: Orders"; setProps then adds the do
        // prefix.
        name_ = name_ + ": " + glyph.getName();

        setProps();
    }

    @Override
    protected void setProps()
    {
        putValue(NAME, getDoPrefix() + name_);
        putValue(SHORT_DESCRIPTION, getDoPrefix() + "Add Glyph");
        putValue(LONG_DESCRIPTION, getDoPrefix() + "Add Glyph to Diagram.");
        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_G));
        putValue(SMALL_ICON, Icons.ADD);
    }

    protected void undo()
    {
        // Removal is by name, so undo depends on the glyph keeping the name it had when it was
        // added.
        diagram_.removeGlyph(glyph_.getName());
    }

    protected void execute()
    {
        diagram_.addGlyph(glyph_);
    }

    public Command duplicate()
    {
        AddGlyphToDiagram cmdNew = new AddGlyphToDiagram(diagram_, glyph_, getState());
        cloneCommon(cmdNew);
        return (cmdNew);
    }
}
