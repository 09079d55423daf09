/*
 * Unit tests for ViewValidator. validate must accept a pair of fresh views, and it must throw
 * ValidationException for each invalid view from getFailures. The exception's ITestResult is
 * compared field by field with an expected DataEntryResult. Every view comes from createView, is
 * named viewName, carries SQL text and is attached to the first schema of a database built in
 * beforeAll. getFailures adds a view named existingName to that shared schema to set up the
 * duplicate case.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.element.test.ITestResult;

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

public class ViewValidatorTest {
    private ViewValidator validator;
    private static final String SOME_SQL = "Some SQL";
    private static Schema schema;

    @BeforeAll
    public static void beforeAll() {
        Database db = new Database("testDb");
        // No schema is built here; the views share whichever first schema the new Database
        // exposes.
        schema = db.getFirstSchema();
    }

    @BeforeEach
    public void beforeEach() {
        this.validator = new ViewValidator();
    }

    @Test
    public void validate_success() {
        // Both arguments have the same name, viewName, and the same SQL; the test passes as long
        // as no exception is thrown.
        this.validator.validate(createView(), createView());
    }

    @ParameterizedTest
    @MethodSource("getFailures")
    public void validate_failure(final String description, final View view, final ITestResult expected) {
        ValidationException ve = Assertions.assertThrows(ValidationException.class, () -> {
            this.validator.validate(createView(), view);
        }, description);

        ITestResult result = ve.getResult();
        Assertions.assertAll(
                () -> MatcherAssert.assertThat(description + ": Passed", result.getPassed(), CoreMatchers.is(expected.getPassed())),
                () -> MatcherAssert.assertThat(description + ": Detail", result.getDetail(), CoreMatchers.is(expected.getDetail())),
                () -> MatcherAssert.assertThat(description + ": Summary", result.getSummary(), CoreMatchers.is(expected.getSummary()))
        );
    }

    private static final String EXISTING_NAME = "existingName";

    public static Stream<Arguments> getFailures() {
        View emptyName = createView();
        emptyName.setName("");

        View nullName = createView();
        nullName.setName(null);

        View emptySql = createView();
        emptySql.setSql("");

        View nullSql = createView();
        nullSql.setSql(null);

        View existing = createView();
        existing.setName(EXISTING_NAME);
        // The added view stays in the static schema. Its name differs from viewName, so
        // validate_success is unaffected whatever order the tests run in.
        schema.add(existing);

        View dupName = createView();
        dupName.setSchema(schema);
        // dupName gets the same schema and name as existing, which is what the Dup Name case
        // relies on.
        dupName.setName(EXISTING_NAME);

        return Stream.of(
                Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Null Name", nullName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Empty SQL", emptySql, new DataEntryResult(false, "Invalid", "SQL Text can not be empty.")),
                Arguments.of("Null SQL", nullSql, new DataEntryResult(false, "Invalid", "SQL Text can not be empty.")),
                Arguments.of("Dup Name", dupName, new DataEntryResult(false, "Invalid", "Duplicate name. A view with this name already exists."))
        );
    }

    private static View createView() {
        // SQL is set through the constructor; the empty and null SQL cases overwrite it later with
        // setSql.
        View view = new View("viewName", SOME_SQL);
        view.setSchema(schema);
        return view;
    }

}
