/*
 * Checks SequenceValidator with sequences from createSequence, which sets a name, a number and a
 * comment but no schema. beforeAll keeps the first schema of a new Database, and getFailures
 * attaches sequences to it where a case needs a parent. validate_failure expects a
 * ValidationException whose ITestResult matches the expected DataEntryResult field by field.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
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

public class SequenceValidatorTest {
	private SequenceValidator validator;
	private static Schema schema;
	private static final String EXISTING_NAME = "existingName";

	@BeforeAll
	public static void beforeAll(){
		// None mock db
		Database db = new Database("testDb");
		schema = db.getFirstSchema();
	}

	@BeforeEach
	public void beforeEach(){
		validator = new SequenceValidator();
	}

	@Test
	public void validate_success(){
		// Both sequences have no schema and the same name, and validation must still return
		// normally.
		validator.validate(createSequence(), createSequence());
	}

	@ParameterizedTest
	@MethodSource("getFailures")
	public void validate_failure(String description, Sequence sequence,  ITestResult expected){
		ValidationException ve = assertThrows(ValidationException.class, () -> validator.validate(createSequence(), sequence), description);
		ITestResult result = ve.getResult();
		assertAll(
			() -> assertThat(description +": Passed", result.getPassed(), is(expected.getPassed())),
			() -> assertThat(description +": Detail", result.getDetail(), is(expected.getDetail())),
			() -> assertThat(description +": Summary", result.getSummary(), is(expected.getSummary()))
		);
	}

	public static Stream<Arguments> getFailures(){
		Sequence emptyName = createSequence();
		emptyName.setName("");
		// Only the empty name case gets a schema; the null name case keeps none, and both expect
		// the same message.
		emptyName.setSchema(schema);

		Sequence nullName = createSequence();
		nullName.setName(null);

		Sequence existing = createSequence();
		existing.setName(EXISTING_NAME);
		// Adding this sequence takes EXISTING_NAME in the shared schema; dup joins the same schema
		// under that name to trigger the duplicate message.
		schema.add(existing);
		Sequence dup = createSequence();
		dup.setSchema(schema);
		dup.setName(EXISTING_NAME);
		return Stream.of(
			Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
			Arguments.of("Null Name", nullName,  new DataEntryResult(false, "Invalid", "Name is invalid.")),
			Arguments.of("Dup Name", dup,  new DataEntryResult(false, "Invalid", "Duplicate name. A sequence with this name already exists."))
		);
	}
	
	private static Sequence createSequence(){
		return new Sequence("sequenceName", 1, "some comment");
	}
}
