/*
 * Checks a procedure for a non-empty name, a name unique within the collector holding the new
 * procedure, and non-empty source text, in that order.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.implementation.BasicCollector;

import java.util.Arrays;

public class ProcedureValidator implements Validator<Proc> {
    @Override
    public void validate(Proc oldProcedure, Proc newProcedure) {
        validateDispatch(newProcedure, Arrays.asList(
                this.getNameCheck(),
                this.getDuplicateNameCheck(oldProcedure),
                this.getSqlCheck()
        ));
    }

    // Validation checks. ----------------------------------------------------------------------------------------------
    private ValidationCheck<Proc> getNameCheck() {
        return new ValidationCheck<>(
                "Name Check",
                procedure -> !Strings.isNullOrEmpty(procedure.getName()),
                "Name is invalid."
        );
    }

    private ValidationCheck<Proc> getSqlCheck() {
        // The SQL body comes from getSource. Null or empty fails, while text of only whitespace
        // passes, since nothing is trimmed.
        return new ValidationCheck<>(
                "SQL Text Check",
                procedure -> !Strings.isNullOrEmpty(procedure.getSource()),
                "SQL Text can not be empty."
        );
    }

    private ValidationCheck<Proc> getDuplicateNameCheck(Proc oldProc) {
        // The old procedure is captured for the duplicate test. The message uses the static
        // Proc.getClassName(), and only the result's passed flag decides the check.
        return new ValidationCheck<>(
                "Duplicate Name Check",
                newProc -> BasicCollector.verifyNoDupsNoException(newProc.getCollector(), oldProc, newProc).getPassed(),
                this.getDuplicateNameMessage(Proc.getClassName())
        );
    }
    // -----------------------------------------------------------------------------------------------------------------
}
