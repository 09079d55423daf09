/*
 * Unit tests for SqlOperationParser.parse, which maps a SQL string to a SqlOperation by its
 * keyword. The cases show that case is ignored and that SELECT, INSERT, UPDATE and DELETE are
 * recognized. Other words such as ALTER, or a bare word, give UNKNOWN, and null or empty input
 * throws IllegalArgumentException.
 */
package com.obdadex.db;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class SqlOperationParserTest {
  @Test
  public void parse() {
    // Mixed-case inputs such as "seLECt" and "inseRT" must still match, and the trailing "blah"
    // shows that the rest of the string does not affect the result.
    Assertions.assertAll(
            () -> MatcherAssert.assertThat("A SELECT",
                    SqlOperationParser.parse("seLECt blah"),CoreMatchers.is(SqlOperation.SELECT)),
            () -> MatcherAssert.assertThat("An UPDATE",
                    SqlOperationParser.parse("inseRT blah"),CoreMatchers.is(SqlOperation.INSERT)),
            () -> MatcherAssert.assertThat("An INSERT",
                    SqlOperationParser.parse("UPDATE blah"),CoreMatchers.is(SqlOperation.UPDATE)),
            () -> MatcherAssert.assertThat("A DELETE",
                    SqlOperationParser.parse("delETE blah"),CoreMatchers.is(SqlOperation.DELETE)),
            () -> MatcherAssert.assertThat("An UNKNOWN",
                    SqlOperationParser.parse("ALTER blah"),CoreMatchers.is(SqlOperation.UNKNOWN)),
            () -> MatcherAssert.assertThat("Another UNKNOWN",
                    SqlOperationParser.parse("blah"),CoreMatchers.is(SqlOperation.UNKNOWN))
    );
  }

  @Test
  public void parse_invalidSql() {
    // The expected message is the same one SqlEditorServiceTest expects from doSql for null or
    // empty text.
    Exception exception = Assertions.assertThrows(IllegalArgumentException.class,
            () -> SqlOperationParser.parse(null));

    MatcherAssert.assertThat("Exception message", exception.getMessage(),
            CoreMatchers.containsString("SQL statement can not be null or empty."));

    // An empty string is rejected the same way as null instead of being parsed as UNKNOWN.
    exception = Assertions.assertThrows(IllegalArgumentException.class,
            () -> SqlOperationParser.parse(""));

    MatcherAssert.assertThat("Exception message", exception.getMessage(),
            CoreMatchers.containsString("SQL statement can not be null or empty."));
  }
}
