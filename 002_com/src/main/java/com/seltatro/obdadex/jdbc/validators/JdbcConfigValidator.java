package com.seltatro.obdadex.jdbc.validators;

import com.obdadex.core.validation.ValidationException;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.JdbcConfig;

/**
 * The connection config checks of com.obdadex.core.validation.JdbcConfigValidator, given as a
 * test result instead of an exception.
 */
public class JdbcConfigValidator {

    public ITestResult validate(JdbcConfig config) {
        try {
            // Success is signalled only by the absence of a ValidationException.
            new com.obdadex.core.validation.JdbcConfigValidator().validate(null, config);
            return new DataEntryResult(true);
        } catch (ValidationException e) {
            // Only ValidationException becomes a failed result; any other exception propagates to
            // the caller.
            return new DataEntryResult(false, e.getResult().getSummary(), e.getResult().getDetail());
        }
    }
}
