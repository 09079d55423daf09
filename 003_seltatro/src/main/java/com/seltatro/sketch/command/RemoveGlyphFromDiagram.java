/*
 * Removes one glyph from a diagram as an undoable command. Execute removes the glyph by name, and
 * undo adds the same glyph object back.
 */
package com.seltatro.sketch.command;

import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;

public final class RemoveGlyphFromDiagram extends Command {
    /**
     * Builds a disabled placeholder that has no diagram or glyph, so execute and undo have nothing
     * to work on.
     */
    public RemoveGlyphFromDiagram() {
        this.setEnabled(false);
        this.setProps();
    }

    public RemoveGlyphFromDiagram(Diagram diagram, Glyph glyph, int state) {
        this.setState(state);
        this.diagram_ = diagram;
        this.glyph_ = glyph;
        // A null glyph leaves the command disabled with the plain name. Otherwise the name becomes
        // e.g. "Remove Glyph: Box".
        if(this.glyph_ != null) {
            this.name_ = this.name_ + ": " + this.glyph_.getName();
            this.setEnabled(true);
        } else {
            this.setEnabled(false);
        }

        this.setProps();
    }

    protected void setProps() {
        this.putValue("Name", this.getDoPrefix() + this.name_);
        this.putValue("ShortDescription", this.getDoPrefix() + "Remove Glyph");
        this.putValue("LongDescription", this.getDoPrefix() + "Remove Glyph from Diagram");
        this.putValue("MnemonicKey", new Integer(82));
        this.putValue("SmallIcon", Icons.MINUS);
    }

    protected void execute() {
        this.diagram_.removeGlyph(this.glyph_.getName());
    }

    public void undo() {
        this.diagram_.addGlyph(this.glyph_);
    }

    public Command duplicate() {
        // The copy gets the same diagram, glyph and state. The name is rebuilt from the field
        // default, so the suffix is not doubled.
        RemoveGlyphFromDiagram remove = new RemoveGlyphFromDiagram(this.diagram_, this.glyph_, this.getState());
        this.cloneCommon(remove);
        return remove;
    }

    private String name_ = "Remove Glyph";
    private Diagram diagram_;
    private Glyph glyph_;
}
