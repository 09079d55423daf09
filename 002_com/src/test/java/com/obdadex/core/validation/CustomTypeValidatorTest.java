/*
 * Tests CustomTypeValidator against custom types that all belong to the first schema of a database
 * named "testDb" built once for the class. A fresh custom type is always passed as the old value
 * and the candidate as the new value. The candidates have an empty name, a null name, or a name
 * already used by a type added to the schema. Each must throw a ValidationException whose result
 * matches the expected DataEntryResult.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.object.CustomType;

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

public class CustomTypeValidatorTest {
    private CustomTypeValidator validator;
    private static Schema schema;
    private static final String EXISTING_NAME = "existingName";

    @BeforeAll
    public static void beforeAll() {
        Database db = new Database("testDb");
        // The schema is static and is read by createCustomType, so it must be set before
        // getFailures or any test creates types.
        schema = db.getFirstSchema();
    }

    @BeforeEach
    public void beforeEach() {
        validator = new CustomTypeValidator();
    }

    @Test
    public void validate_success() {
        // Both types are named "someName" and none is added to the schema here, so validation
        // passes.
        validator.validate(createCustomType(), createCustomType());
    }

    @ParameterizedTest
    @MethodSource("getFailures")
    public void validate_failure(String description, CustomType customType, ITestResult expected) {
        // The old value is always a fresh "someName" type, so only the candidate decides which
        // failure occurs.
        ValidationException ve = Assertions.assertThrows(ValidationException.class, () -> validator.validate(createCustomType(), customType), description);
        ITestResult result = ve.getResult();
        Assertions.assertAll(
                () -> MatcherAssert.assertThat(description + ": Passed", result.getPassed(), CoreMatchers.is(expected.getPassed())),
                () -> MatcherAssert.assertThat(description + ": Detail", result.getDetail(), CoreMatchers.is(expected.getDetail())),
                () -> MatcherAssert.assertThat(description + ": Summary", result.getSummary(), CoreMatchers.is(expected.getSummary()))
        );
    }

    public static Stream<Arguments> getFailures() {
        CustomType emptyName = createCustomType();
        emptyName.setName("");

        CustomType nullName = createCustomType();
        nullName.setName(null);

        CustomType existing = createCustomType();
        existing.setName(EXISTING_NAME);
        // Adding the type to the schema is what makes EXISTING_NAME a duplicate for other types in
        // that schema.
        schema.add(existing);

        CustomType dupName = createCustomType();
        // The schema set again here is the same one createCustomType already assigns.
        dupName.setSchema(schema);
        dupName.setName(EXISTING_NAME);

        return Stream.of(
                Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Null Name", nullName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Dup Name", dupName, new DataEntryResult(false, "Invalid", "Duplicate name. A custom type with this name already exists."))
        );
    }

    private static CustomType createCustomType() {
        // Its schema is only set, not added to, so a new type does not clash with itself when it
        // is checked.
        CustomType customType = new CustomType(1, "someName", "some notes");
        customType.setSchema(schema);
        return customType;
    }
}
