/*
 * Checks JdbcConfigValidator with one valid configuration and three that each lack one required
 * setting. createJdbcConfig fills in the DBMS type, server and database name, and getFailures
 * blanks out one of them per case. validate_failure expects a ValidationException and compares its
 * ITestResult field by field with the expected DataEntryResult.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.DbmsType;
import com.seltatro.obdadex.jdbc.JdbcConfig;

import java.util.stream.Stream;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

public class JdbcConfigValidatorTest {
	private JdbcConfigValidator validator;
	private JdbcConfig jdbcConfig;

	@BeforeEach
	public void setUp(){
		validator = new JdbcConfigValidator();
	}

	@Test
	public void validate_success(){
		// Kept in the jdbcConfig field, unlike the failure cases; the two configs differ only in
		// database name, and validation must return normally.
		jdbcConfig = createJdbcConfig();
		jdbcConfig.setDatabaseName("oldName");
		validator.validate(jdbcConfig, createJdbcConfig());
	}

	@ParameterizedTest
	@MethodSource("getFailures")
	public void validate_failure(String description, JdbcConfig jdbcConfig,  ITestResult expected){
		// The same broken config is passed as both arguments, so no difference between the two
		// arguments plays a part in the failure.
		ValidationException ve = assertThrows(ValidationException.class, () -> validator.validate(jdbcConfig, jdbcConfig), description);
		ITestResult result = ve.getResult();
		assertAll(
			() -> assertThat(description +": Passed", result.getPassed(), is(expected.getPassed())),
			() -> assertThat(description +": Detail", result.getDetail(), is(expected.getDetail())),
			() -> assertThat(description +": Summary", result.getSummary(), is(expected.getSummary()))
		);
	}

	public static Stream<Arguments> getFailures(){
		JdbcConfig emptyDatabaseName = createJdbcConfig();
		// Empty rather than null: the database name check must reject an empty string, not just a
		// missing one.
		emptyDatabaseName.setDatabaseName("");

		JdbcConfig nullDbms = createJdbcConfig();
		nullDbms.setDbmsType(null);

		JdbcConfig nullServer = createJdbcConfig();
		nullServer.setServer(null);
		return Stream.of(
			Arguments.of("Empty database name", emptyDatabaseName, new DataEntryResult(false, "Invalid", "A database name must be specified.")),
			Arguments.of("Null server", nullServer,  new DataEntryResult(false, "Invalid", "A server must be specified.")),
			Arguments.of("Null DBMS", nullDbms,  new DataEntryResult(false, "Invalid", "A DBMS must be selected."))
		);
	}
	
	private static JdbcConfig createJdbcConfig(){
		JdbcConfig jdbcConfig = new JdbcConfig();
		jdbcConfig.setDbmsType(DbmsType.MYSQL);
		jdbcConfig.setServer("localhost");
		jdbcConfig.setDatabaseName("databaseName");
		return jdbcConfig;
	}
}
