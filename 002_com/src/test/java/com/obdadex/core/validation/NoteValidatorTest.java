/*
 * Checks NoteValidator against note glyphs whose text is empty or null. Every note comes from
 * createNote, which places "Some Text" at a default Point on the shared diagram. validate_failure
 * expects a ValidationException whose ITestResult matches the expected DataEntryResult in passed
 * flag, detail and summary.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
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

public class NoteValidatorTest {
	private NoteValidator validator;
	private static Diagram diagram;

	@BeforeAll
	public static void beforeAll(){
		// Set before the Diagram is created, so the diagram is built with DatabaseLookup already
		// in unit test mode.
		DatabaseLookup.setIsUnitTest(true);
		diagram = new Diagram("aDiagram");
	}

	@BeforeEach
	public void beforeEach(){
		validator = new NoteValidator();
	}

	@Test
	public void validate_success(){
		// Two identical notes with non-empty text must pass without an exception.
		validator.validate(createNote(), createNote());
	}

	@ParameterizedTest
	@MethodSource("getFailures")
	public void validate_failure(String description, NoteGlyph noteGlyph,  ITestResult expected){
		ValidationException ve = assertThrows(ValidationException.class, () -> validator.validate(createNote(), noteGlyph), description);
		ITestResult result = ve.getResult();
		assertAll(
			() -> assertThat(description +": Passed", result.getPassed(), is(expected.getPassed())),
			() -> assertThat(description +": Detail", result.getDetail(), is(expected.getDetail())),
			() -> assertThat(description +": Summary", result.getSummary(), is(expected.getSummary()))
		);
	}

	public static Stream<Arguments> getFailures() {
		NoteGlyph emptyName = createNote();
		emptyName.setText("");

		NoteGlyph nullName = createNote();
		nullName.setText(null);

		// Empty and null text expect the same message, so the validator must treat both as missing
		// text.
		return Stream.of(
			Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Text can not be empty.")),
			Arguments.of("Null Name", nullName,  new DataEntryResult(false, "Invalid", "Text can not be empty."))
		);
	}

	private static NoteGlyph createNote(){
		return new NoteGlyph(diagram, "Some Text", new Point());
	}
}
