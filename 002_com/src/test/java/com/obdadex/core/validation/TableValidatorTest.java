/*
 * Unit tests for TableValidator. validate must accept two fresh tables, and it must throw
 * ValidationException for each invalid candidate that getFailures supplies. The exception's
 * ITestResult is compared with an expected DataEntryResult on its passed flag, detail and summary.
 * beforeAll builds a shared database and schema, and getFailures then fills that schema, so the
 * failure data depends on beforeAll having run first.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.stream.Stream;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

public class TableValidatorTest {
    private TableValidator validator;
    private static Schema schema;

    @BeforeAll
    public static void beforeAll() {
        Database db = new Database("testDb");
        // The database is registered globally through DatabaseLookup before the schema is tied to
        // it.
        DatabaseLookup.setDatabase(db);
        schema = new Schema("mySchema");
        schema.setDb(db);
    }

    @BeforeEach
    public void beforeEach() {
        this.validator = new TableValidator();
    }

    @Test
    public void validate_success() {
        Table table = createTable();
        // Both arguments are named tableName and neither is given a schema; the test passes as
        // long as no exception is thrown.
        this.validator.validate(table, createTable());
    }

    @ParameterizedTest
    @MethodSource("getFailures")
    public void validate_failure(final String description, final Table table, final ITestResult expected) {
        ValidationException ve = Assertions.assertThrows(ValidationException.class, () -> {
            // The first argument is always a fresh tableName table; only the second argument
            // changes from case to case.
            this.validator.validate(createTable(), table);
        }, description);

        ITestResult result = ve.getResult();
        // assertAll reports every field that does not match, rather than stopping at the first
        // one.
        Assertions.assertAll(
                () -> MatcherAssert.assertThat(description + ": Passed", result.getPassed(), CoreMatchers.is(expected.getPassed())),
                () -> MatcherAssert.assertThat(description + ": Detail", result.getDetail(), CoreMatchers.is(expected.getDetail())),
                () -> MatcherAssert.assertThat(description + ": Summary", result.getSummary(), CoreMatchers.is(expected.getSummary()))
        );
    }

    private static final String EXISTING_NAME = "existingName";

    public static Stream<Arguments> getFailures() {
        Table emptyName = createTable();
        // This empty-name table has a schema set, while nullName below has none, so the name check
        // runs both with and without a schema.
        emptyName.setName("");
        emptyName.setSchema(schema);

        Table nullName = createTable();
        nullName.setName(null);

        Table existing = createTable();
        existing.setName(EXISTING_NAME);
        // A table named existingName is added to the static schema and stays there for the rest of
        // the class. Its name differs from tableName, so it cannot clash with validate_success.
        schema.add(existing);

        Table dup = createTable();
        dup.setSchema(schema);
        dup.setName(EXISTING_NAME);

        return Stream.of(
                Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Null Name", nullName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Dup Name", dup, new DataEntryResult(false, "Invalid", "Duplicate name. A table with this name already exists."))
        );
    }

    private static Table createTable() {
        return new Table("tableName");
    }
}
