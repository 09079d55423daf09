/*
 * Validates a zone glyph with a single check that its text is not empty, throwing a
 * ValidationException through validateDispatch when it is.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;

import java.util.Arrays;

public class ZoneValidator implements Validator<ZoneGlyph> {
    @Override
    public void validate(ZoneGlyph oldZone, ZoneGlyph newZone) {
        validateDispatch(
                newZone,
                Arrays.asList(
                        getNameCheck()
                )
        );
    }

    /**
     * The zone's text serves as its name here, so null or empty text fails with the name message.
     */
    private ValidationCheck<ZoneGlyph> getNameCheck() {
        return new ValidationCheck<>(
                "Name Check",
                zone -> !Strings.isNullOrEmpty(zone.getText()),
                Validator.INVALID_NAME_MESSAGE
        );
    }
}
