/*
 * Checks a sequence for a non-empty name, then for a name not repeated in the collector that holds
 * the new sequence. The old sequence is passed to the duplicate test.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.implementation.BasicCollector;

import java.util.Arrays;

public class SequenceValidator implements Validator<Sequence> {
    @Override
    public void validate(Sequence oldSequence, Sequence newSequence) {
        validateDispatch(newSequence, Arrays.asList(
                this.getNameCheck(),
                this.getDuplicateNameCheck(oldSequence)
        ));
    }

    // Validation checks. ----------------------------------------------------------------------------------------------
    private ValidationCheck<Sequence> getNameCheck() {
        // A null or empty name fails with the fixed message "Name is invalid."; names of only
        // whitespace pass.
        return new ValidationCheck<>(
                "Name Check",
                procedure -> !Strings.isNullOrEmpty(procedure.getName()),
                "Name is invalid."
        );
    }

    private ValidationCheck<Sequence> getDuplicateNameCheck(Sequence oldSequence) {
        // Only the passed flag of the duplicate result is used. The message comes from
        // getDuplicateNameMessage with the static Sequence.getClassName().
        return new ValidationCheck<>(
                "Duplicate Name Check",
                newSequence -> BasicCollector.verifyNoDupsNoException(newSequence.getCollector(), oldSequence, newSequence).getPassed(),
                this.getDuplicateNameMessage(Sequence.getClassName())
        );
    }
    // -----------------------------------------------------------------------------------------------------------------
}
