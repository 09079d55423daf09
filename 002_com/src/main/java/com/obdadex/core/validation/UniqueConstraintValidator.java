/*
 * Validates a new or edited unique constraint through validateDispatch with three checks: a
 * non-empty name, no duplicate name, and a non-empty column list. All three run, and every failing
 * one contributes its message to the single ValidationException thrown.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.element.implementation.BasicCollector;

import java.util.Arrays;

public class UniqueConstraintValidator implements Validator<UniqueConstraint> {
    static final String NO_COLUMN_SPECIFIED = "At least one column must be specified.";

    @Override
    public void validate(UniqueConstraint oldUniqueConstraint, UniqueConstraint newUniqueConstraint) {
        validateDispatch(
                newUniqueConstraint,
                Arrays.asList(
                        getNameCheck(),
                        getDuplicateNameCheck(oldUniqueConstraint),
                        getColumnsCheck()
                )
        );
    }

    private ValidationCheck<UniqueConstraint> getNameCheck() {
        return new ValidationCheck<>(
                "Name Check",
                uc -> !Strings.isNullOrEmpty(uc.getName()),
                Validator.INVALID_NAME_MESSAGE
        );
    }

    /**
     * A constraint whose column list is empty fails; one column is enough to pass.
     */
    private ValidationCheck<UniqueConstraint> getColumnsCheck() {
        return new ValidationCheck<>(
                "Columns Check",
                uc -> uc.getColumns().size() > 0,
                NO_COLUMN_SPECIFIED
        );
    }

    /**
     * The fixed display name gives the message "Duplicate name. A unique constraint with this name
     * already exists." The old constraint is captured and compared with the new one within the new
     * constraint's collector.
     */
    private ValidationCheck<UniqueConstraint> getDuplicateNameCheck(UniqueConstraint oldUniqueConstraint) {
        return new ValidationCheck<>(
                "Duplicate Name Check",
                newUniqueConstraint -> BasicCollector.verifyNoDupsNoException(newUniqueConstraint.getCollector(), oldUniqueConstraint, newUniqueConstraint).getPassed(),
                getDuplicateNameMessage("Unique Constraint")
        );
    }
}
