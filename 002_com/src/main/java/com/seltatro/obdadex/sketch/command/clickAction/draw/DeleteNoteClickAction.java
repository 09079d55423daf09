/*
 * Wraps one note glyph as a click action and hands the size and mouse calculators to its base
 * class. When pressed, doAction runs a RemoveGlyphs command on that note alone, through its
 * diagram's collector.
 */
package com.seltatro.obdadex.sketch.command.clickAction.draw;

import com.seltatro.obdadex.sketch.command.RemoveGlyphs;
import com.seltatro.obdadex.sketch.command.clickAction.action.BaseClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;

import java.util.Collections;

/**
 * Icon click action that removes a note from its diagram.
 */
@Deprecated
public class DeleteNoteClickAction extends BaseClickAction {
    private final NoteGlyph noteGlyph;

    public DeleteNoteClickAction(NoteGlyph noteGlyph, ClickActionSizeCalc sizeCalc, ClickActionMouseCalc mouseCalc) {
        super(sizeCalc, mouseCalc);
        this.noteGlyph = noteGlyph;
        // The name is the note's name plus ".delete", so a note named N gives N.delete, which
        // keeps it apart from the note's ".edit" action.
        this.setName(noteGlyph.getName() + ".delete");
    }

    @Override
    public void doAction() {
        // A fresh command is built on every press, over a one-element list. getDiagram() must not
        // be null here, so the note has to sit on a diagram.
        new RemoveGlyphs(this.noteGlyph.getDiagram().getDiagramCollector(), Collections.<Glyph>singletonList(this.noteGlyph)).actionPerformed();
    }
}
