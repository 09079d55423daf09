/*
 * Tests AbbreviationValidator through a valid abbreviation and four invalid ones, where either the
 * short text or the full text is empty or null. Each invalid case must make validate throw a
 * ValidationException. Its result must match a DataEntryResult whose summary is one of the
 * validator's message constants.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.coreclasses.text.Abbreviation;

import java.util.stream.Stream;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

public class AbbreviationValidatorTest {
    private AbbreviationValidator validator;

    @BeforeEach
    public void beforeEach() {
        validator = new AbbreviationValidator();
    }

    @Test
    public void validate_success() {
        // Two separate but equal abbreviations are passed, and the test passes when nothing is
        // thrown.
        validator.validate(createAbbreviation(), createAbbreviation());
    }

    @ParameterizedTest
    @MethodSource("getFailures")
    public void validate_failure(String description, Abbreviation abbreviation, ITestResult expected) {
        // The same instance is passed as both arguments, so the expected failure comes from that
        // abbreviation's own texts.
        ValidationException ve = Assertions.assertThrows(ValidationException.class, () -> validator.validate(abbreviation, abbreviation));
        ITestResult result = ve.getResult();
        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Passed", result.getPassed(), CoreMatchers.is(expected.getPassed())),
                () -> MatcherAssert.assertThat("Detail", result.getDetail(), CoreMatchers.is(expected.getDetail())),
                () -> MatcherAssert.assertThat("Summary", result.getSummary(), CoreMatchers.is(expected.getSummary()))
        );
    }

    public static Stream<Arguments> getFailures() {
        // The expected messages come from the validator's constants, so rewording them there
        // leaves these rows valid. Each row breaks one field and keeps the other non-empty.
        return Stream.of(
                Arguments.of("Empty short text",
                        new Abbreviation("", "someText"),
                        new DataEntryResult(false, "Invalid", AbbreviationValidator.SHORT_TEXT_INVALID_MESSAGE)),
                Arguments.of("Null short text",
                        new Abbreviation(null, "someText"),
                        new DataEntryResult(false, "Invalid", AbbreviationValidator.SHORT_TEXT_INVALID_MESSAGE)),
                Arguments.of("Empty long text",
                        new Abbreviation("someText", ""),
                        new DataEntryResult(false, "Invalid", AbbreviationValidator.FULL_TEXT_INVALID_MESSAGE)),
                Arguments.of("Null long text",
                        new Abbreviation("someText", null),
                        new DataEntryResult(false, "Invalid", AbbreviationValidator.FULL_TEXT_INVALID_MESSAGE))
        );
    }

    private Abbreviation createAbbreviation() {
        // Both fields are non-empty, which the success test relies on.
        return new Abbreviation("shortText", "long text");
    }
}
