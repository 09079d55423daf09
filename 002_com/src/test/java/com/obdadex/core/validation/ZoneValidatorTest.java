/*
 * Unit tests for ZoneValidator. validate must accept a zone glyph that has text, and it must throw
 * ValidationException when the glyph's text is empty or null. The resulting ITestResult is
 * compared field by field with an expected DataEntryResult. All glyphs belong to one static
 * Diagram, created in beforeAll after DatabaseLookup is switched into unit-test mode.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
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

public class ZoneValidatorTest {
    private ZoneValidator validator;
    private static Diagram diagram;


    @BeforeAll
    public static void beforeAll() {
        // The flag is set before the Diagram is constructed, so it is already in effect while the
        // diagram and its glyphs are built.
        DatabaseLookup.setIsUnitTest(true);
        diagram = new Diagram("aDiagram");
    }

    @BeforeEach
    public void beforeEach() {
        this.validator = new ZoneValidator();
    }

    @Test
    public void validate_success() {
        // Two separate glyphs with the text Some Text are passed; the test passes as long as
        // validate throws nothing.
        this.validator.validate(createZone(), createZone());
    }

    @ParameterizedTest
    @MethodSource("getFailures")
    public void validate_failure(final String description, final ZoneGlyph zoneGlyph, final ITestResult expected) {
        ValidationException ve = Assertions.assertThrows(ValidationException.class, () -> {
            this.validator.validate(createZone(), zoneGlyph);
        }, description);

        ITestResult result = ve.getResult();
        Assertions.assertAll(
                () -> MatcherAssert.assertThat(description + ": Passed", result.getPassed(), CoreMatchers.is(expected.getPassed())),
                () -> MatcherAssert.assertThat(description + ": Detail", result.getDetail(), CoreMatchers.is(expected.getDetail())),
                () -> MatcherAssert.assertThat(description + ": Summary", result.getSummary(), CoreMatchers.is(expected.getSummary()))
        );
    }

    public static Stream<Arguments> getFailures() {
        ZoneGlyph emptyName = createZone();
        // The glyph's text serves as its name here: clearing it is expected to give the Name is
        // invalid result.
        emptyName.setText("");

        ZoneGlyph nullName = createZone();
        nullName.setText(null);

        return Stream.of(
                Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Null Name", nullName, new DataEntryResult(false, "Invalid", "Name is invalid."))
        );
    }

    private static ZoneGlyph createZone() {
        // Every zone shares the static diagram and starts at a Point built with the no-argument
        // constructor.
        return new ZoneGlyph(diagram, "Some Text", new Point());
    }

}
