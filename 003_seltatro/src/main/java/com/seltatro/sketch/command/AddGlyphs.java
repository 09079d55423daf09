/*
 * Undoable command that adds a list of glyphs to a diagram in one call and undoes this by removing
 * them by name. The list reference is kept without copying, so later changes to the caller's list
 * change what execute and undo act on. duplicate shares that same list with the new command.
 */
package com.seltatro.sketch.command;

import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddGlyphs extends Command
{
    private String name_ = "Add Glyphs";
    private Diagram diagram_;
    private List glyphs_;

    public AddGlyphs(Diagram diagram, List glyphs, int state)
    {
        setState(state);
        diagram_ = diagram;
        glyphs_ = glyphs;

        setProps();
    }

    public int getGlyphCount()
    {
        // Reports the list's size at the time of the call, not at construction.
        return (glyphs_.size());
    }

    protected void setProps()
    {
        putValue(NAME, getDoPrefix() + name_);
        putValue(SHORT_DESCRIPTION, getDoPrefix() + name_);
        putValue(LONG_DESCRIPTION, getDoPrefix() + "Add Glyphs to Diagram");
        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
        putValue(SMALL_ICON, Icons.ADD);
    }

    protected void execute()
    {
        diagram_.addGlyphs(glyphs_);
    }

    public void undo()
    {
        // Names are gathered in list order, so glyphs A and B give ["A", "B"], and all are removed
        // in a single call.
        List glyphNms = new ArrayList();
        Iterator it = glyphs_.iterator();
        while (it.hasNext())
        {
            Glyph glyph = (Glyph)it.next();
            glyphNms.add(glyph.getName());
        }
        diagram_.removeGlyphs(glyphNms);
    }

    public Command duplicate()
    {
        AddGlyphs cmdNew = new AddGlyphs(diagram_, glyphs_, getState());
        cloneCommon(cmdNew);
        return (cmdNew);
    }
}
