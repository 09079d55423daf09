/*
 * Checks ProcedureValidator against valid and broken procedures that all belong to the first
 * schema of a Database built in beforeAll. createProcedure supplies SQL, a comment and the name
 * "procName"; getFailures breaks the name or the SQL source, or reuses a name already in the
 * schema. validate_failure expects a ValidationException whose ITestResult matches the expected
 * DataEntryResult field by field.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.test.ITestResult;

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

public class ProcedureValidatorTest {
	private ProcedureValidator validator;
	private static final String SOME_SQL = "Some SQL";
	private static Schema schema;
	private static final String EXISTING_NAME = "existingName";

	@BeforeAll
	public static void beforeAll(){
		// None mock db
		Database db = new Database("testDb");
		// Only the first schema is kept; every procedure in this class is attached to it, so the
		// existing procedure and dupName share one parent.
		schema = db.getFirstSchema();
	}

	@BeforeEach
	public void beforeEach(){
		validator = new ProcedureValidator();
	}

	@Test
	public void validate_success(){
		// Two equal procedures must pass; procName is never added to the schema here, so no
		// duplicate arises.
		validator.validate(createProcedure(), createProcedure());
	}

	@ParameterizedTest
	@MethodSource("getFailures")
	public void validate_failure(String description, Proc procedure,  ITestResult expected){
		ValidationException ve = assertThrows(ValidationException.class, () -> validator.validate(createProcedure(), procedure), description);
		ITestResult result = ve.getResult();
		assertAll(
			() -> assertThat(description +": Passed", result.getPassed(), is(expected.getPassed())),
			() -> assertThat(description +": Detail", result.getDetail(), is(expected.getDetail())),
			() -> assertThat(description +": Summary", result.getSummary(), is(expected.getSummary()))
		);
	}

	public static Stream<Arguments> getFailures(){
		Proc emptyName = createProcedure();
		emptyName.setName("");

		Proc nullName = createProcedure();
		nullName.setName(null);

		Proc emptySql = createProcedure();
		emptySql.setSource("");

		Proc nullSql = createProcedure();
		nullSql.setSource(null);

		Proc existing = createProcedure();
		existing.setName(EXISTING_NAME);
		// Adding this procedure makes EXISTING_NAME taken in the shared schema, and it stays there
		// for the rest of the class run.
		schema.add(existing);
		Proc dupName = createProcedure();
		dupName.setSchema(schema);
		dupName.setName(EXISTING_NAME);
		// Empty and null source expect one shared message, as do empty and null names.
		return Stream.of(
			Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
			Arguments.of("Null Name", nullName,  new DataEntryResult(false, "Invalid", "Name is invalid.")),
			Arguments.of("Empty SQL", emptySql,  new DataEntryResult(false, "Invalid", "SQL Text can not be empty.")),
			Arguments.of("Null SQL", nullSql,  new DataEntryResult(false, "Invalid", "SQL Text can not be empty.")),
			Arguments.of("Dup Name", dupName,  new DataEntryResult(false, "Invalid", "Duplicate name. A proc with this name already exists."))
		);
	}
	
	/* Return a procedure with a Schema parent (even if it is not the entire database) */
	private static Proc createProcedure(){
		Proc proc = new Proc(SOME_SQL, "some comment", "procName");
		proc.setSchema(schema);
		return proc;
	}
}
