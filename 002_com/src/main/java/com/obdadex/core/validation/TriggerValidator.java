/*
 * Validates a new or edited trigger by handing four checks to validateDispatch: a non-empty name,
 * no duplicate name, at least one firing event, and non-empty SQL text. Every check runs, so each
 * failure adds its message, in list order, to one ValidationException.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.implementation.BasicCollector;

import java.util.Arrays;

public class TriggerValidator implements Validator<Trigger> {
    static final String ON_EVENT_NOT_SPECIFIED = "On which event must be specified";

    /**
     * Only the new trigger is tested; the old trigger reaches the predicates only through the
     * duplicate-name check.
     */
    @Override
    public void validate(Trigger oldTrigger, Trigger newTrigger) {
        validateDispatch(
                newTrigger,
                Arrays.asList(
                        getNameCheck(),
                        getDuplicateNameCheck(oldTrigger),
                        getFireOnCheck(),
                        getSqlCheck()
                )
        );
    }

    private ValidationCheck<Trigger> getNameCheck() {
        return new ValidationCheck<>(
                "Name Check",
                trigger -> !Strings.isNullOrEmpty(trigger.getName()),
                Validator.INVALID_NAME_MESSAGE
        );
    }

    private ValidationCheck<Trigger> getSqlCheck() {
        return new ValidationCheck<>(
                "SQL Text Check",
                trigger -> !Strings.isNullOrEmpty(trigger.getSql()),
                Validator.INVALID_SQL_MESSAGE
        );
    }

    /**
     * Passes when any one of the update, insert or delete flags is set: a trigger firing only on
     * insert passes, one with all three false fails.
     */
    private ValidationCheck<Trigger> getFireOnCheck() {
        return new ValidationCheck<>(
                "On eventset",
                trigger -> trigger.getFireOnUpdateFlag() || trigger.getFireOnInsertFlag() || trigger.getFireOnDeleteFlag(),
                ON_EVENT_NOT_SPECIFIED
        );
    }

    /**
     * The lambda captures the old trigger and passes old and new, with the new trigger's
     * collector, to BasicCollector; the returned result's getPassed decides the check.
     */
    private ValidationCheck<Trigger> getDuplicateNameCheck(Trigger oldTrigger) {
        return new ValidationCheck<>(
                "Duplicate Name Check",
                newTrigger -> BasicCollector.verifyNoDupsNoException(newTrigger.getCollector(), oldTrigger, newTrigger).getPassed(),
                getDuplicateNameMessage(Trigger.getClassName())
        );
    }
}
