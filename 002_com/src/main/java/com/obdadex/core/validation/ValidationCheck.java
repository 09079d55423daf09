/*
 * Bundles one validation rule: a predicate that must hold for a value, the error message reported
 * when it does not, and a descriptive label.
 */
package com.obdadex.core.validation;

import java.util.function.Predicate;

public class ValidationCheck<T> {
    private final String description;
    private final Predicate<T> check;
    private final String errorMessage;

    /**
     * validateDispatch reads only the predicate and the error message; the description is stored
     * alongside as a label.
     */
    public ValidationCheck(String description, Predicate<T> check, String errorMessage) {
        this.description = description;
        this.check = check;
        this.errorMessage = errorMessage;
    }

    public String getDescription() {
        return this.description;
    }

    public Predicate<T> getCheck() {
        return this.check;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
}
