/*
 * Exercises the StringUtils helpers with direct input/output checks. parseIntegerWithDefault falls
 * back on unparsable text, isValid rejects null and empty, and truncateSafe caps the length.
 * getCaretStatement and splitIntoStatements are run on one joined text of three ';'-terminated
 * statements. The tests pin down that each statement owns its delimiter and any trailing newline,
 * that a caret position maps to the statement holding that character, and that null or empty text
 * gives an empty Optional or list.
 */
package com.obdadex.core.util;

import java.util.List;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class StringUtilsTest {
    /**
     * Reassigned by each split test; it is an instance field only so that the assertion lambdas
     * can read it.
     */
    private List<TextStatement> statements;
    /**
     * Five characters, covering caret positions 0 to 4 of the joined text, including the newline
     * after the delimiter.
     */
    private static final String FIRST_STATEMENT_TEXT = "012;\n";
    /**
     * Four characters, covering positions 5 to 8 of the joined text.
     */
    private static final String SECOND_STATEMENT_TEXT = "56;\n";
    /**
     * Has no trailing newline, so the last statement ends at the end of the text, at positions 9
     * to 12.
     */
    private static final String THIRD_STATEMENT_TEXT = "901;";

    @Test
    public void parseIntegerWithDefault() {
        // "xx" cannot be parsed, so the default 0 comes back, while "12" is parsed to 12.
        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Default value",
                        StringUtils.parseIntegerWithDefault("xx", 0),
                        CoreMatchers.is(0)),
                () -> MatcherAssert.assertThat("Parsable string",
                        StringUtils.parseIntegerWithDefault("12", 0),
                        CoreMatchers.is(12))
        );
    }

    @Test
    public void isValid() {
        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Null",
                        StringUtils.isValid(null),
                        CoreMatchers.is(false)),
                () -> MatcherAssert.assertThat("Empty string",
                        StringUtils.isValid(""),
                        CoreMatchers.is(false)),
                () -> MatcherAssert.assertThat("Valid",
                        StringUtils.isValid("Good"),
                        CoreMatchers.is(true))
        );
    }

    @Test
    public void truncateSafe() {
        // "Much longer text" cut to this length keeps its first 10 characters, giving "Much
        // longe".
        int length = 10;
        // A null input gives the four-letter string "null", not a null reference, and text shorter
        // than the limit comes back unchanged.
        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Null",
                        StringUtils.truncateSafe(null, length),
                        CoreMatchers.is("null")),
                () -> MatcherAssert.assertThat("Short text",
                        StringUtils.truncateSafe("Short", length),
                        CoreMatchers.is("Short")),
                () -> MatcherAssert.assertThat("Much longer text",
                        StringUtils.truncateSafe("Much longer text", length),
                        CoreMatchers.is("Much longe"))
        );
    }

    @Test
    public void getCaretStatement_noStatements() {
        // Both null and empty text give an empty Optional rather than throwing.
        Assertions.assertAll(
                () -> Assertions.assertTrue(StringUtils.getCaretStatement(null, ";", 0).isEmpty()),
                () -> Assertions.assertTrue(StringUtils.getCaretStatement("", ";", 0).isEmpty())
        );
    }

    @Test
    public void getCaretStatement_manyStatements() {
        StringBuilder sb = new StringBuilder();
        sb.append(FIRST_STATEMENT_TEXT);
        sb.append(SECOND_STATEMENT_TEXT);
        sb.append(THIRD_STATEMENT_TEXT);

        // The joined text "012;\n56;\n901;" has 13 characters. Position 4 is the newline after the
        // first ';' and still maps to the first statement, position 5 starts the second, and
        // positions 9 to 11 fall in the third.
        Assertions.assertAll(
            () -> MatcherAssert.assertThat("0 position", getCaretStatement(sb.toString(), 0), CoreMatchers.is(FIRST_STATEMENT_TEXT)),
            () -> MatcherAssert.assertThat("1 position", getCaretStatement(sb.toString(), 1), CoreMatchers.is(FIRST_STATEMENT_TEXT)),
            () -> MatcherAssert.assertThat("2 position", getCaretStatement(sb.toString(), 2), CoreMatchers.is(FIRST_STATEMENT_TEXT)),
            () -> MatcherAssert.assertThat("3 position", getCaretStatement(sb.toString(), 3), CoreMatchers.is(FIRST_STATEMENT_TEXT)),
            () -> MatcherAssert.assertThat("4 position", getCaretStatement(sb.toString(), 4), CoreMatchers.is(FIRST_STATEMENT_TEXT)),
            () -> MatcherAssert.assertThat("5 position", getCaretStatement(sb.toString(), 5), CoreMatchers.is(SECOND_STATEMENT_TEXT)),
            () -> MatcherAssert.assertThat("6 position", getCaretStatement(sb.toString(), 6), CoreMatchers.is(SECOND_STATEMENT_TEXT)),
            () -> MatcherAssert.assertThat("7 position", getCaretStatement(sb.toString(), 7), CoreMatchers.is(SECOND_STATEMENT_TEXT)),
            () -> MatcherAssert.assertThat("8 position", getCaretStatement(sb.toString(), 8), CoreMatchers.is(SECOND_STATEMENT_TEXT)),
            () -> MatcherAssert.assertThat("9 position", getCaretStatement(sb.toString(), 9), CoreMatchers.is(THIRD_STATEMENT_TEXT)),
            () -> MatcherAssert.assertThat("9 position", getCaretStatement(sb.toString(), 10), CoreMatchers.is(THIRD_STATEMENT_TEXT)),
            () -> MatcherAssert.assertThat("9 position", getCaretStatement(sb.toString(), 11), CoreMatchers.is(THIRD_STATEMENT_TEXT))
        );
    }

    private static String getCaretStatement(String fullText, int caretPosition) {
        // orElseThrow makes an empty result fail the assertion with NoSuchElementException, where
        // comparing an Optional with a string would fail less clearly.
        return StringUtils.getCaretStatement(fullText, ";", caretPosition).orElseThrow();
    }

    @Test
    public void splitIntoStatements_manyStatements() {
        StringBuilder sb = new StringBuilder();
        sb.append(FIRST_STATEMENT_TEXT);
        sb.append(SECOND_STATEMENT_TEXT);
        sb.append(THIRD_STATEMENT_TEXT);

        // Each returned text keeps its ';' and any following newline, so the three texts joined in
        // order give back the input.
        statements = StringUtils.splitIntoStatements(sb.toString(), ";");

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Statement count", statements.size(), CoreMatchers.is(3)),
                () -> MatcherAssert.assertThat("First statement", statements.get(0).getText(), CoreMatchers.is(FIRST_STATEMENT_TEXT)),
                () -> MatcherAssert.assertThat("First statement", statements.get(1).getText(), CoreMatchers.is(SECOND_STATEMENT_TEXT)),
                () -> MatcherAssert.assertThat("First statement", statements.get(2).getText(), CoreMatchers.is(THIRD_STATEMENT_TEXT))
        );
    }

    @Test
    public void splitIntoStatements_singleStatementStatements() {
        StringBuilder sb = new StringBuilder();
        sb.append(FIRST_STATEMENT_TEXT);

        // A newline after the only delimiter does not produce a second, empty statement.
        statements = StringUtils.splitIntoStatements(sb.toString(), ";");

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Statement count", statements.size(), CoreMatchers.is(1)),
                () -> MatcherAssert.assertThat("First statement", statements.get(0).getText(), CoreMatchers.is(FIRST_STATEMENT_TEXT))
        );
    }

    @Test
    public void splitIntoStatements_nullText() {
        // Null text yields an empty list, not null, so calling size() is safe.
        MatcherAssert.assertThat(StringUtils.splitIntoStatements(null, ";").size(), CoreMatchers.is(0));
    }

    @Test
    public void splitIntoStatements_emptyText() {
        MatcherAssert.assertThat(StringUtils.splitIntoStatements("", ";").size(), CoreMatchers.is(0));
    }
}
