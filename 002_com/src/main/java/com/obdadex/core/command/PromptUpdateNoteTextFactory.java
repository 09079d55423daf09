/*
 * Builds a single field prompt that reads a note glyph's text and, on update, writes the new text
 * back and reports the changed glyph to the diagram's collector.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.javafx.common.dialog.PromptUpdateField;
import com.seltatro.obdadex.javafx.common.dialog.SingleFieldDialogConfig;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.object.DiagramCollector;

import java.util.function.Consumer;

public class PromptUpdateNoteTextFactory {
    static public PromptUpdateField<String> buildCommand(NoteGlyph noteGlyph) {
        DiagramCollector diagramCollector = noteGlyph.getDiagram().getDiagramCollector();

        Consumer<String> updateTextConsumer = (text) -> {
            noteGlyph.setText(text);
            // The same glyph is passed as both old and new item because its text was changed in
            // place.
            diagramCollector.updateItem(noteGlyph, noteGlyph);
        };

        PromptUpdateField<String> promptFieldUpdate = new PromptUpdateField<>(() -> noteGlyph.getText(),
                updateTextConsumer, SingleFieldDialogConfig.NOTE_UPDATE);
        // The prompt rejects a null text.
        promptFieldUpdate.setAllowNull(false);
        return promptFieldUpdate;
    }
}
