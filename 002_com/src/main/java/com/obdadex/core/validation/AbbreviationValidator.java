/*
 * Rejects an abbreviation whose short text or full text is null or empty, running the short-text
 * check before the full-text one. Only the new abbreviation goes through the checks.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.coreclasses.text.Abbreviation;
import com.seltatro.obdadex.util.FileHelper;

import java.util.Arrays;

public class AbbreviationValidator implements Validator<Abbreviation> {
    /**
     * Both failure messages are looked up by resource key through FileHelper.getRes once, when the
     * class is initialised, rather than written inline.
     */
    static final String SHORT_TEXT_INVALID_MESSAGE = FileHelper.getRes("abbr.err.short.text.null.msg");
    static final String FULL_TEXT_INVALID_MESSAGE = FileHelper.getRes("abbr.err.full.text.null.msg");

    @Override
    public void validate(Abbreviation oldAbbreviation, Abbreviation newAbbreviation) {
        // Each check is built fresh on every call and passed to validateDispatch with the new
        // abbreviation, in the order listed.
        validateDispatch(newAbbreviation, Arrays.asList(
                this.getShortTextCheck(),
                this.getFullTextCheck()
        ));
    }

    private ValidationCheck<Abbreviation> getShortTextCheck() {
        return new ValidationCheck<>(
                "Short Text",
                abbreviation -> !Strings.isNullOrEmpty(abbreviation.getShortText()),
                SHORT_TEXT_INVALID_MESSAGE
        );
    }

    private ValidationCheck<Abbreviation> getFullTextCheck() {
        return new ValidationCheck<>(
                "Full Text",
                abbreviation -> !Strings.isNullOrEmpty(abbreviation.getFullText()),
                FULL_TEXT_INVALID_MESSAGE
        );
    }
}
