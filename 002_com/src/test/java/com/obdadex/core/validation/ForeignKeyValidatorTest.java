/*
 * Checks ForeignKeyValidator against one valid foreign key and five broken ones. Each case starts
 * from createForeignKey, which links the shared PARENT_TABLE and CHILD_TABLE through the id and
 * parentId columns, then changes one property. validate_failure expects validate to throw a
 * ValidationException and compares the passed flag, detail and summary of its ITestResult with the
 * DataEntryResult built in getFailures. getFailures also adds a foreign key to CHILD_TABLE, and
 * that key stays there for the rest of the class run.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.test.ITestResult;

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

public class ForeignKeyValidatorTest {
	private ForeignKeyValidator validator = new ForeignKeyValidator();

	private static final Table PARENT_TABLE = new Table("parentTable");
	private static final Table CHILD_TABLE = new Table("childTable");
	private static final String PARENT_COLUMN_NAME = "id";
	private static final String CHILD_COLUMN_NAME = "parentId";
	private static final String EXISTING_FK_NAME = "existingFkName";

	@BeforeEach
	public void beforeEach(){
		validator = new ForeignKeyValidator();
	}

	@Test
	public void validate_success(){
		ForeignKey oldFK = createForeignKey();
		oldFK.setName("oldName");
		// Succeeds only if no exception is thrown; the two keys differ only in name, so a changed
		// name on its own is accepted.
		validator.validate(oldFK, createForeignKey());
	}

	@ParameterizedTest
	@MethodSource("getFailures")
	public void validate_failure(String description, ForeignKey foreignKey,  ITestResult expected){
		// The unchanged createForeignKey result goes first and the broken key second; assertAll
		// reports every mismatching field instead of stopping at the first one.
		ValidationException ve = assertThrows(ValidationException.class, () -> validator.validate(createForeignKey(), foreignKey), description);
		ITestResult result = ve.getResult();
		assertAll(
			() -> assertThat(description +": Passed", result.getPassed(), is(expected.getPassed())),
			() -> assertThat(description +": Detail", result.getDetail(), is(expected.getDetail())),
			() -> assertThat(description +": Summary", result.getSummary(), is(expected.getSummary()))
		);
	}

	public static Stream<Arguments> getFailures(){
		ForeignKey emptyName = createForeignKey();
		emptyName.setName("");

		ForeignKey nullName = createForeignKey();
		nullName.setName(null);
		
		// Built with only a child table and never given columns, so this case reaches the missing
		// column pair check rather than the name check.
		ForeignKey noColumnPair = new ForeignKey(CHILD_TABLE);
		noColumnPair.setName("noColumnPair");
		noColumnPair.setParentTable(PARENT_TABLE);

		ForeignKey noParentTable = createForeignKey();
		noParentTable.setParentTable(null);

		ForeignKey existingFk = createForeignKey();
		existingFk.setName(EXISTING_FK_NAME);
		// Registering this key under EXISTING_FK_NAME is what makes dupNameFk collide, since both
		// belong to CHILD_TABLE; it happens while the arguments are built, before any failure case
		// runs.
		CHILD_TABLE.add(existingFk);
		ForeignKey dupNameFk = createForeignKey();
		dupNameFk.setName(EXISTING_FK_NAME);
		return Stream.of(
			Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
			Arguments.of("Null Name", nullName,  new DataEntryResult(false, "Invalid", "Name is invalid.")),
			Arguments.of("No Column Pair", noColumnPair,  new DataEntryResult(false, "Invalid", "At least one column pair must be specified for an foreign key.")),
			Arguments.of("Dup Name", dupNameFk,  new DataEntryResult(false, "Invalid", "Duplicate name. A foreign key with this name already exists.")),
			Arguments.of("No Parent Table", noParentTable,  new DataEntryResult(false, "Invalid", "A parent table must be specified."))
		);
	}
	
	private static ForeignKey createForeignKey(){
		return new ForeignKey("fkName", PARENT_TABLE, CHILD_TABLE, PARENT_COLUMN_NAME, CHILD_COLUMN_NAME);
	}
	
}
