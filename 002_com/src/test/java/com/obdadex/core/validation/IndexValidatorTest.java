/*
 * Checks IndexValidator with one valid index and four broken ones, each derived from createIndex,
 * which names an index "indexName" over COLUMN and attaches it to the shared TABLE. beforeAll adds
 * a column to TABLE once, before any test runs. validate_failure expects a ValidationException
 * whose ITestResult matches the DataEntryResult from getFailures field by field, and getFailures
 * leaves an extra index on TABLE for the rest of the class run.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.test.ITestResult;

import java.util.ArrayList;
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

public class IndexValidatorTest {
	private IndexValidator validator = new IndexValidator();
	private static final Table TABLE = new Table("someTable");
	private static Column COLUMN;
	private static final String EXISTING_NAME = "existingName";

	@BeforeAll
	public static void beforeAll(){
		Column column = new Column("someColumn");
		TABLE.add(column);
	}

	@BeforeEach
	public void beforeEach(){
		validator = new IndexValidator();
	}

	@Test
	public void validate_success(){
		Index oldIndex = createIndex();
		oldIndex.setName("oldName");
		// Passes when validate returns normally; the two indexes differ only in name.
		validator.validate(oldIndex, createIndex());
	}

	@ParameterizedTest
	@MethodSource("getFailures")
	public void validate_failure(String description, Index index,  ITestResult expected){
		// assertThrows fails the case, reporting the description, if no ValidationException is
		// thrown.
		ValidationException ve = assertThrows(ValidationException.class, () -> validator.validate(createIndex(), index), description);
		ITestResult result = ve.getResult();
		assertAll(
			() -> assertThat(description +": Passed", result.getPassed(), is(expected.getPassed())),
			() -> assertThat(description +": Detail", result.getDetail(), is(expected.getDetail())),
			() -> assertThat(description +": Summary", result.getSummary(), is(expected.getSummary()))
		);
	}

	public static Stream<Arguments> getFailures() {
		Index emptyName = createIndex();
		emptyName.setName("");

		Index nullName = createIndex();
		nullName.setName(null);

		Index noColumns = createIndex();
		// Replacing the column list with an empty one is the only change, so the failure comes
		// from the column count check.
		noColumns.setIndexColumns(new ArrayList<>());

		Index existingIndex = createIndex();
		existingIndex.setName(EXISTING_NAME);
		// Adding this index to TABLE is what makes dupName collide, since both end up on TABLE
		// under EXISTING_NAME.
		TABLE.add(existingIndex);
		Index dupName = createIndex();
		dupName.setName(EXISTING_NAME);
		dupName.setTable(TABLE);
		return Stream.of(
			Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
			Arguments.of("Null Namet", nullName,  new DataEntryResult(false, "Invalid", "Name is invalid.")),
			Arguments.of("No columns", noColumns,  new DataEntryResult(false, "Invalid", "At least one column must be specified.")),
			Arguments.of("Dup Name", dupName,  new DataEntryResult(false, "Invalid", "Duplicate name. A index with this name already exists."))
		);
	}
	
	private static Index createIndex(){
		Index index = new Index("indexName", COLUMN);
		index.setTable(TABLE);
		return index;
	}
}
