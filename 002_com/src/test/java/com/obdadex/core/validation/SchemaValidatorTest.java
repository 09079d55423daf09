/*
 * Checks SchemaValidator with schemas that belong to a Database created once in beforeAll.
 * createSchema names each schema "someName" and points it at db; getFailures breaks the name or
 * reuses a name already added to db. validate_failure expects a ValidationException whose
 * ITestResult matches the expected DataEntryResult in passed flag, detail and summary.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.stream.Stream;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

public class SchemaValidatorTest {
	private SchemaValidator validator;
	private static Database db;
	private static final String EXISTING_NAME = "existingName";

	@BeforeAll
	public static void beforeAll(){
		// None mock db
		db = new Database("testDb");
		// db is also handed to DatabaseLookup, so the lookup and every created schema refer to the
		// same Database instance.
		DatabaseLookup.setDatabase(db);
	}

	@BeforeEach
	public void beforeEach(){
		validator = new SchemaValidator();
	}

	@Test
	public void validate_success(){
		// Two schemas named "someName" must pass; that name is never added to db in this class.
		validator.validate(createSchema(), createSchema());
	}

	@ParameterizedTest
	@MethodSource("getFailures")
	public void validate_failure(String description, Schema schema,  ITestResult expected){
		ValidationException ve = assertThrows(ValidationException.class, () -> validator.validate(createSchema(), schema), description);
		ITestResult result = ve.getResult();
		assertAll(
			() -> assertThat(description +": Passed", result.getPassed(), is(expected.getPassed())),
			() -> assertThat(description +": Detail", result.getDetail(), is(expected.getDetail())),
			() -> assertThat(description +": Summary", result.getSummary(), is(expected.getSummary()))
		);
	}

	public static Stream<Arguments> getFailures(){
		Schema emptyName = createSchema();
		emptyName.setName("");

		Schema nullName = createSchema();
		nullName.setName(null);

		Schema existing = createSchema();
		existing.setName(EXISTING_NAME);
		// The duplicate case depends on this add: db then holds a schema named EXISTING_NAME,
		// which dupName reuses through its link to db from createSchema.
		db.add(existing);
		Schema dupName = createSchema();
		dupName.setName(EXISTING_NAME);
		return Stream.of(
			Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
			Arguments.of("Null Name", nullName,  new DataEntryResult(false, "Invalid", "Name is invalid.")),
			Arguments.of("Dup Name", dupName,  new DataEntryResult(false, "Invalid", "Duplicate name. A schema with this name already exists."))
		);
	}
	
	private static Schema createSchema(){
		Schema schema = new Schema("someName");
		schema.setDb(db);
		return schema;
	}
}
