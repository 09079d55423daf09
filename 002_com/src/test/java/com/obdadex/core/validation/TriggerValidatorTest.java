/*
 * Unit tests for TriggerValidator. validate must accept a valid trigger, and it must throw
 * ValidationException for each invalid one from getFailures. The exception's ITestResult is
 * checked against an expected DataEntryResult on its passed flag, detail and summary. Every
 * trigger is built by createTrigger on the shared static TABLE with SQL text set, and each failure
 * case changes one property from that baseline. getFailures also adds a trigger to TABLE, and that
 * trigger stays there for the lifetime of the class.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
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

public class TriggerValidatorTest {
    private TriggerValidator validator = new TriggerValidator();
    private static final Table TABLE = new Table("someTable");
    private static final String SOME_SQL = "Some SQL";

    @BeforeEach
    public void beforeEach() {
        // This replaces the validator created by the field initializer, so each test gets its own
        // instance.
        this.validator = new TriggerValidator();
    }

    @Test
    public void validate_success() {
        Trigger oldTrigger = createTrigger();
        // Only the first trigger is renamed to oldName, so the two arguments differ in name while
        // the candidate keeps triggerName.
        oldTrigger.setName("oldName");
        this.validator.validate(oldTrigger, createTrigger());
    }

    @ParameterizedTest
    @MethodSource("getFailures")
    public void validate_failure(final String description, final Trigger trigger, final ITestResult expected) {
        ValidationException ve = Assertions.assertThrows(ValidationException.class, () -> {
            this.validator.validate(createTrigger(), trigger);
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
        Trigger emptyName = createTrigger();
        emptyName.setName("");

        Trigger nullName = createTrigger();
        nullName.setName(null);

        Trigger emptySql = createTrigger();
        emptySql.setSql("");

        Trigger nullSql = createTrigger();
        nullSql.setSql(null);

        Trigger noOnEvent = createTrigger();
        // Only the update flag is cleared here. This case can pass only if createTrigger sets no
        // other fire-on event.
        noOnEvent.setFireOnUpdateFlag(false);

        Trigger existingTrigger = createTrigger();
        existingTrigger.setName(EXISTING_NAME);
        // existingName now lives on the static TABLE. dupName below reuses that name on the same
        // table to reach the duplicate-name result.
        TABLE.add(existingTrigger);

        Trigger dupName = createTrigger();
        dupName.setName(EXISTING_NAME);
        dupName.setTable(TABLE);


        return Stream.of(
                Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Null Namet", nullName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Empty SQL", emptySql, new DataEntryResult(false, "Invalid", "SQL Text can not be empty.")),
                Arguments.of("Null SQL", nullSql, new DataEntryResult(false, "Invalid", "SQL Text can not be empty.")),
                Arguments.of("Dup Name", dupName, new DataEntryResult(false, "Invalid", "Duplicate name. A trigger with this name already exists.")),
                Arguments.of("No On Event Specified", noOnEvent, new DataEntryResult(false, "Invalid", "On which event must be specified"))
        );
    }

    private static Trigger createTrigger() {
        // This builds the baseline trigger: named triggerName, on TABLE, with non-empty SQL. Each
        // failure case then differs from the trigger accepted in validate_success by a single
        // property.
        Trigger trigger = new Trigger("triggerName", TABLE);
        trigger.setSql(SOME_SQL);
        return trigger;
    }

}
