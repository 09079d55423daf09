/*
 * Checks a JDBC connection setup for a selected DBMS, a non-empty server and a non-empty database
 * name, in that order. Only the new configuration is examined, and no value is checked for format.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.jdbc.JdbcConfig;

import java.util.Arrays;

public class JdbcConfigValidator implements Validator<JdbcConfig> {

    /**
     * Package-visible constants holding the failure text for each check.
     */
    static final String DBMS_NOT_SELECTED = "A DBMS must be selected.";
    static final String SERVER_NOT_SPECIFIED = "A server must be specified.";
    static final String DATABASE_NAME_NOT_SPECIFIED = "A database name must be specified.";

    @Override
    public void validate(JdbcConfig oldJdbcConfig, JdbcConfig newJdbcConfig) {
        validateDispatch(newJdbcConfig, Arrays.asList(
                this.getDbmsCheck(),
                this.getServerCheck(),
                this.getDatabaseNameCheck()
        ));
    }

    private ValidationCheck<JdbcConfig> getDbmsCheck() {
        return new ValidationCheck<>(
                "DBMS Check",
                jdbcConfig -> jdbcConfig.getDbms() != null,
                DBMS_NOT_SELECTED
        );
    }

    /**
     * Server and database name fail on null and on empty strings through Guava's
     * Strings.isNullOrEmpty, while a value of only spaces passes.
     */
    private ValidationCheck<JdbcConfig> getServerCheck() {
        return new ValidationCheck<>(
                "Server Check",
                jdbcConfig -> !Strings.isNullOrEmpty(jdbcConfig.getServer()),
                SERVER_NOT_SPECIFIED
        );
    }

    private ValidationCheck<JdbcConfig> getDatabaseNameCheck() {
        return new ValidationCheck<>(
                "Database Name Check",
                jdbcConfig -> !Strings.isNullOrEmpty(jdbcConfig.getDatabaseName()),
                DATABASE_NAME_NOT_SPECIFIED
        );
    }
}
