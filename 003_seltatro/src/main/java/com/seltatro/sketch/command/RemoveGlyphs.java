/*
 * Removes a list of glyphs from a diagram in one undoable step. Execute gathers each glyph's name
 * and asks the diagram to remove by those names. Undo adds the same glyph objects back from the
 * stored list. The list is held, not copied, so it must not change between execute and undo.
 */
package com.seltatro.sketch.command;

import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RemoveGlyphs extends Command {
    public RemoveGlyphs(Diagram diagram, List glyphs, int state) {
        this.setState(state);
        this.diagram_ = diagram;
        this.glyphs_ = glyphs;
        this.setProps();
    }

    protected void setProps() {
        this.putValue("Name", this.getDoPrefix() + this.name_);
        this.putValue("ShortDescription", this.getDoPrefix() + "Remove Glyphs");
        this.putValue("LongDescription", this.getDoPrefix() + "Remove Glyphs from Diagram");
        this.putValue("MnemonicKey", new Integer(82));
        this.putValue("SmallIcon", Icons.MINUS);
    }

    protected void execute() {
        // The names are collected fresh on each execute, so a redo uses the glyphs' current names.
        List names = new ArrayList();
        Iterator it = this.glyphs_.iterator();

        while(it.hasNext()) {
            names.add(((Glyph)it.next()).getName());
        }

        this.diagram_.removeGlyphs(names);
    }

    public void undo() {
        this.diagram_.addGlyphs(this.glyphs_);
    }

    public Command duplicate() {
        // The copy shares the same glyph list and diagram as this command.
        RemoveGlyphs remove = new RemoveGlyphs(this.diagram_, this.glyphs_, this.getState());
        this.cloneCommon(remove);
        return remove;
    }

    private String name_ = "Remove Glyphs";
    private Diagram diagram_;
    private List glyphs_;
}
