/*
 * Checks SqlTextUtils. removeComments strips each line comment up to its end, but keeps the line
 * break and any text before the comment. cleanSql also joins the lines of a statement with spaces.
 */
package com.obdadex.db;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

import org.junit.jupiter.api.Test;

public class SqlTextUtilsTest {

	@Test
	public void removeComments_singleLineComment() {
		assertAll(
				() -> assertThat("Only comment", removeComments("-- all comment"), is("")),
				() -> assertThat("Comment part way in line", removeComments("hello; -- comment"), is("hello; ")),
				() -> assertThat("No comment", removeComments("hello there;"), is("hello there;")));
	}

	@Test
	public void removeComments_multiLineComment() {
		// After removal the comment line is empty but its line break remains, giving "\nHello
		// there;".
		String commentBefore = "-- This is a comment" + "\n" + "Hello there;";
		assertAll(
				() -> assertThat("Multiline with comment",
						removeComments(commentBefore),
						is("\nHello there;")));
	}

	@Test
	public void cleanSql_multiLineCommandWithComment() {
		String text = "-- Multiline SQL with comment" + "\n" + "SELECT * FROM" + "\n" + "company.patient;";
		assertAll(
				() -> assertThat("Multiline command with comment",
						clearSql(text),
						is("SELECT * FROM company.patient;")));
	}

	@Test
	public void cleanSql_twoLineComments() {
		// Each comment goes; a later one must not swallow the rest of the statement.
		String text = "-- first comment" + "\n" + "SELECT * FROM" + "\n" + "-- second comment" + "\n" + "company.patient;";
		// Each line break becomes a space, and the emptied second comment line sits between two of
		// them, hence the double space. The test expects no leading space from the emptied first
		// line.
		assertThat(clearSql(text), is("SELECT * FROM  company.patient;"));
	}

	private static String removeComments(String text) {
		return SqlTextUtils.removeComments(text);
	}

	private static String clearSql(String text) {
		return SqlTextUtils.cleanSql(text);
	}
	
}
