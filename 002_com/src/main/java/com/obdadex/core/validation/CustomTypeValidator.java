/*
 * Checks a custom type for a non-empty name, then for a name not already used in the collector
 * that holds the new custom type.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.implementation.BasicCollector;
import com.seltatro.obdadex.object.CustomType;

import java.util.Arrays;

public class CustomTypeValidator implements Validator<CustomType> {
    @Override
    public void validate(CustomType oldCustomType, CustomType newCustomType) {
        // Only newCustomType goes through the checks; the old one is only handed to the duplicate
        // test.
        validateDispatch(newCustomType, Arrays.asList(
                this.getNameCheck(),
                this.getDuplicateNameCheck(oldCustomType)
        ));
    }

    // Validation checks. ----------------------------------------------------------------------------------------------
    private ValidationCheck<CustomType> getNameCheck() {
        return new ValidationCheck<>(
                "Name Check",
                procedure -> !Strings.isNullOrEmpty(procedure.getName()),
                "Name is invalid."
        );
    }

    /**
     * Uniqueness is checked against the collector (schema) of the new custom type, with the old
     * one passed along.
     */
    private ValidationCheck<CustomType> getDuplicateNameCheck(CustomType oldCustomType) {
        // Only the passed flag of the duplicate result is read, so any detail it carries gives way
        // to the generic duplicate-name message for "Custom Type".
        return new ValidationCheck<>(
                "Duplicate Name Check",
                newCustomType -> BasicCollector.verifyNoDupsNoException(newCustomType.getCollector(), oldCustomType, newCustomType).getPassed(),
                this.getDuplicateNameMessage("Custom Type")
        );
    }
    // -----------------------------------------------------------------------------------------------------------------
}
