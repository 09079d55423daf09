/*
 * Unit tests for UniqueConstraintValidator. validate must accept a valid constraint, and it must
 * throw ValidationException for each invalid one from getFailures. The ITestResult carried by the
 * exception is compared with an expected DataEntryResult on its passed flag, detail and summary.
 * Constraints come from createUniqueConstraint: they sit on the static TABLE, are named icName and
 * hold a one-element column list built from COLUMN. beforeAll adds a column to TABLE before any
 * test runs, and getFailures adds a constraint that stays for the lifetime of the class.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.element.test.ITestResult;

import java.util.ArrayList;
import java.util.Arrays;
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

public class UniqueConstraintValidatorTest {
    private com.obdadex.core.validation.UniqueConstraintValidator validator = new com.obdadex.core.validation.UniqueConstraintValidator();
    private static final Table TABLE = new Table("someTable");
    private static Column COLUMN;

    @BeforeAll
    public static void beforeAll() {
        Column column = new Column("someColumn");
        // TABLE is static, so the column added here is shared by every test in the class.
        TABLE.add(column);
    }

    @BeforeEach
    public void beforeEach() {
        // Each test gets a fresh validator, replacing the one created by the field initializer.
        this.validator = new com.obdadex.core.validation.UniqueConstraintValidator();
    }

    @Test
    public void validate_success() {
        UniqueConstraint oldUniqueConstraint = createUniqueConstraint();
        // Only the first constraint is renamed; the candidate keeps icName and its column list.
        oldUniqueConstraint.setName("oldName");
        this.validator.validate(oldUniqueConstraint, createUniqueConstraint());
    }

    @ParameterizedTest
    @MethodSource("getFailures")
    public void validate_failure(final String description, final UniqueConstraint uc, final ITestResult expected) {
        ValidationException ve = Assertions.assertThrows(ValidationException.class, () -> {
            this.validator.validate(createUniqueConstraint(), uc);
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
        UniqueConstraint emptyName = createUniqueConstraint();
        emptyName.setName("");

        UniqueConstraint nullName = createUniqueConstraint();
        nullName.setName(null);

        // This constraint is built directly with an empty column list. Its table and name match
        // the baseline, so only the column count differs.
        UniqueConstraint noColumns = new UniqueConstraint(TABLE, new ArrayList<>(), "icName");

        UniqueConstraint  existingUniqueConstraint = createUniqueConstraint();
        existingUniqueConstraint.setName(EXISTING_NAME);
        // existingName is registered on TABLE so that dupName, given the same name and table,
        // produces the duplicate-name result.
        TABLE.add(existingUniqueConstraint);

        UniqueConstraint dupName = createUniqueConstraint();
        dupName.setName(EXISTING_NAME);
        dupName.setTable(TABLE);

        return Stream.of(
                Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Null Namet", nullName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("No columns", noColumns, new DataEntryResult(false, "Invalid", "At least one column must be specified.")),
                Arguments.of("Dup Name", dupName, new DataEntryResult(false, "Invalid", "Duplicate name. A unique constraint with this name already exists."))
        );
    }

    private static UniqueConstraint createUniqueConstraint() {
        // Arrays.asList returns a fixed-size list that holds exactly one element here.
        return new UniqueConstraint(TABLE, Arrays.asList(COLUMN), "icName");
    }

}
