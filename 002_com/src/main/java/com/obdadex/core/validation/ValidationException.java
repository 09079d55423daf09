/*
 * Unchecked exception thrown when validation fails; it has no message of its own, so callers read
 * the details from the carried result.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.element.test.ITestResult;

public class ValidationException extends RuntimeException {
    private final ITestResult result;

    public ValidationException(ITestResult result) {
        super();
        this.result = result;
    }

    public ITestResult getResult() {
        return this.result;
    }
}
