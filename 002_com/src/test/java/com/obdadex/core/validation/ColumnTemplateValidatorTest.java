/*
 * Tests ColumnTemplateValidator with a DbUser installed as the current user, whose
 * ColumnTemplateSvr holds the templates that duplicate checks look at. Every template starts as a
 * non-null "colName" template of type "Integer" from BasicTypesSvr. The success case changes only
 * the old template's name. The failures are an empty name, a null name, and a name that must
 * already be taken. Each must raise a ValidationException whose result matches the expected passed
 * flag, detail and summary.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.option.template.BasicColumnTemplate;
import com.seltatro.obdadex.option.template.ColumnTemplateSvr;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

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

public class ColumnTemplateValidatorTest {
    private ColumnTemplateValidator validator;
    /**
     * This is the name the duplicate row reuses, and the expected summary quotes it at its end.
     */
    private static final String EXISTING_NAME = "Description";

    @BeforeAll
    public static void beforeAll() throws Exception {
        DatabaseLookup.setIsUnitTest(true);

        // The user must be set before getFailures runs, because that method fetches the
        // ColumnTemplateSvr from UserLookup.getUser().
        UserLookup.setUser(new DbUser());
    }

    @BeforeEach
    public void beforeEach() {
        validator = new ColumnTemplateValidator();
    }

    @Test
    public void validate_success() {
        BasicColumnTemplate oldTemplate = createColumnTemplate();
        // Only the old template is renamed, so the new one keeps "colName" while old and new
        // differ.
        oldTemplate.setName("oldName");

        validator.validate(oldTemplate, createColumnTemplate());
    }

    @ParameterizedTest
    @MethodSource("getFailures")
    public void validate_failure(String description, BasicColumnTemplate template, ITestResult expected) {
        // The same instance is passed as old and new, so the failure comes from the template's own
        // name and not from a rename.
        ValidationException ve = Assertions.assertThrows(ValidationException.class, () -> validator.validate(template, template), description);
        ITestResult result = ve.getResult();
        Assertions.assertAll(
                () -> MatcherAssert.assertThat(description + ": Passed", result.getPassed(), CoreMatchers.is(expected.getPassed())),
                () -> MatcherAssert.assertThat(description + ": Detail", result.getDetail(), CoreMatchers.is(expected.getDetail())),
                () -> MatcherAssert.assertThat(description + ": Summary", result.getSummary(), CoreMatchers.is(expected.getSummary()))
        );
    }

    public static Stream<Arguments> getFailures() {
        BasicColumnTemplate emptyName = createColumnTemplate();
        emptyName.setName("");

        BasicColumnTemplate nullName = createColumnTemplate();
        nullName.setName(null);

        BasicColumnTemplate existing = createColumnTemplate();
        ColumnTemplateSvr columnTemplateSvr = UserLookup.getUser().getColumnTemplateSvr();
        // Added to the service held by the static user, so it stays there for the rest of the
        // class.
        columnTemplateSvr.add(existing);

        BasicColumnTemplate dupName = createColumnTemplate();
        dupName.setName(EXISTING_NAME);

        // The duplicate summary is built by appending the name, so it changes together with
        // EXISTING_NAME.
        return Stream.of(
                Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Null Name", nullName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Dup Name", dupName, new DataEntryResult(false, "Invalid", "A column template already exists with the name: " + EXISTING_NAME))
        );
    }

    private static BasicColumnTemplate createColumnTemplate() {
        BasicTypesSvr typesSvr = BasicTypesSvr.instance();
        // The type is looked up by name in the BasicTypesSvr singleton, and the last constructor
        // argument is null.
        BasicColumnTemplate columnTemplate = new BasicColumnTemplate(true, "colName", typesSvr.getType("Integer"), null);
        return columnTemplate;
    }
}
