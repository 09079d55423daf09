/*
 * Rejects a note glyph whose text is null or empty; this is its single check, and the old note
 * plays no part.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;

import java.util.Arrays;

public class NoteValidator implements Validator<NoteGlyph> {

    @Override
    public void validate(NoteGlyph oldNote, NoteGlyph newNote) {
        validateDispatch(newNote, Arrays.asList(
                this.getNameCheck()
        ));

    }

    private ValidationCheck<NoteGlyph> getNameCheck() {
        // Text made only of whitespace still passes, since isNullOrEmpty does not trim.
        return new ValidationCheck<>(
                "Empty text check",
                newNote -> !Strings.isNullOrEmpty(newNote.getText()),
                "Text can not be empty."
        );
    }
}
