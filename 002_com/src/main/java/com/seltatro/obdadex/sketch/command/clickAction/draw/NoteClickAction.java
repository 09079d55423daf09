/*
 * Wraps one note glyph as a click action named after the note with ".edit" appended. Pressing it
 * builds a prompt command for that note through PromptUpdateNoteTextFactory and runs it at once.
 */
package com.seltatro.obdadex.sketch.command.clickAction.draw;

import com.obdadex.core.command.PromptUpdateNoteTextFactory;
import com.seltatro.obdadex.sketch.command.clickAction.action.BaseClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;

/**
 * Icon click action that prompts for a new text of a note.
 */
@Deprecated
public class NoteClickAction extends BaseClickAction {
    private final NoteGlyph noteGlyph;

    public NoteClickAction(NoteGlyph noteGlyph, ClickActionSizeCalc sizeCalc, ClickActionMouseCalc mouseCalc) {
        super(sizeCalc, mouseCalc);
        this.noteGlyph = noteGlyph;
        this.setName(noteGlyph.getName() + ".edit");
    }

    @Override
    public void doAction() {
        // The command is built afresh on each press rather than held in a field.
        PromptUpdateNoteTextFactory.buildCommand(this.noteGlyph).actionPerformed();
    }
}
