/*
 * Shared contract for validators: each implementation builds its list of ValidationCheck objects
 * and passes it with the new value to validateDispatch, which throws on failure and returns
 * normally on success.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public interface Validator<T> {
    String ERROR_TITLE = "Invalid";
    String INVALID_NAME_MESSAGE = "Name is invalid.";
    String EMPTY_TEXT_MESSAGE = "Text can not be empty.";
    String EMPTY_VALUE_MESSAGE = "Value can not be empty.";
    String INVALID_SQL_MESSAGE = "SQL Text can not be empty.";
    String DUPLICATE_NAME_TEMPLATE = "Duplicate name. A %s with this name already exists.";

    void validate(T oldValue, T newValue);

    /**
     * Null entries in the list are skipped; every remaining predicate is tested against t, and the
     * error messages of the failing ones are collected in list order. The resulting
     * DataEntryResult is titled "Invalid", and a ValidationException carrying it is thrown when it
     * reports not passed.
     */
    default void validateDispatch(T t, List<ValidationCheck<T>> validationChecks) {
        final List<String> errors = validationChecks.stream()
                .filter(Objects::nonNull)
                .filter(validationCheck -> !validationCheck.getCheck().test(t))
                .map(ValidationCheck::getErrorMessage)
                .collect(Collectors.toList());
        final DataEntryResult result = new DataEntryResult(errors, Validator.ERROR_TITLE);

        if (!result.getPassed()) {
            // Validation Failed!
            throw new ValidationException(result);
        }
        // Validation passed!
    }

    /**
     * The default accepts any pair of names.
     */
    default boolean isDuplicateNameCheckApplicable(String oldName, String newName) {
        return true;
    }

    /**
     * The display name is lower-cased before formatting, so "Unique Constraint" produces "A unique
     * constraint with this name already exists."
     */
    default String getDuplicateNameMessage(String classDisplayName) {
        return String.format(DUPLICATE_NAME_TEMPLATE, classDisplayName.toLowerCase());
    }
}
