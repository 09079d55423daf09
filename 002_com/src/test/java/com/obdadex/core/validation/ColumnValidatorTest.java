/*
 * Tests ColumnValidator with columns that all belong to one static table, TABLE. The success case
 * checks an old column renamed "oldName" against a new "columnName" column. The failures cover an
 * empty name, a null name, a null default value, and a name already used by a column added to
 * TABLE. Each failure must throw a ValidationException whose result matches the expected
 * DataEntryResult.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.test.ITestResult;

import java.util.stream.Stream;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

public class ColumnValidatorTest {
    private ColumnValidator validator = new ColumnValidator();
    /**
     * It is static and shared, so columns added in getFailures remain in it for the rest of the
     * class.
     */
    private static final Table TABLE = new Table("someTable");
    private static final String EXISTING_NAME = "existingName";

    @BeforeEach
    public void beforeEach() {
        validator = new ColumnValidator();
    }

    @Test
    public void validate_success() {
        Column oldColumn = createColumn();
        oldColumn.setName("oldName");

        // Passes because neither "oldName" nor "columnName" equals the one name added to TABLE.
        validator.validate(oldColumn, createColumn());
    }

    @ParameterizedTest
    @MethodSource("getFailures")
    public void validate_failure(String description, Column column, ITestResult expected) {
        // The same column is passed as old and new, so the failure comes from its own fields.
        ValidationException ve = Assertions.assertThrows(ValidationException.class, () -> validator.validate(column, column), description);
        ITestResult result = ve.getResult();
        Assertions.assertAll(
                () -> MatcherAssert.assertThat(description + ": Passed", result.getPassed(), CoreMatchers.is(expected.getPassed())),
                () -> MatcherAssert.assertThat(description + ": Detail", result.getDetail(), CoreMatchers.is(expected.getDetail())),
                () -> MatcherAssert.assertThat(description + ": Summary", result.getSummary(), CoreMatchers.is(expected.getSummary()))
        );
    }

    public static Stream<Arguments> getFailures() {
        Column emptyName = createColumn();
        emptyName.setName("");

        Column nullName = createColumn();
        nullName.setName(null);

        Column nullDefault = createColumn();
        // Only the default value is cleared and the name stays valid, so the expected message is
        // about the default.
        nullDefault.setDefaultValue(null);

        Column existing = createColumn();
        existing.setName(EXISTING_NAME);
        // Putting this column into TABLE is what makes EXISTING_NAME a duplicate for any other
        // column of that table.
        TABLE.add(existing);

        Column dupName = createColumn();
        dupName.setName(EXISTING_NAME);
        // The duplicate check needs dupName to point at the same table that holds the existing
        // column.
        dupName.setTable(TABLE);

        return Stream.of(
                Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Null Name", nullName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Null Default", nullDefault, new DataEntryResult(false, "Invalid", "Default field for column can not be null.")),
                Arguments.of("Dup Name", dupName, new DataEntryResult(false, "Invalid", "Duplicate name. A column with this name already exists."))
        );
    }

    private static Column createColumn() {
        Column column = new Column("columnName");
        // Each column is attached to TABLE but not added to it, so only the column added
        // explicitly takes part in duplicate checks.
        column.setTable(TABLE);
        return column;
    }
}
