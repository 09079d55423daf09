/*
 * Checks the SET line that SqlHelper.getUpdateLine writes for a date value: a newline, a tab, the
 * column name, the quoted timestamp and a trailing comma.
 */
package com.seltatro.obdadex.jdbc.db;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * The SET lines that SqlHelper writes for an UPDATE statement.
 */
public class SqlHelperTest {

    @Test
    public void updateLineQuotesDate() {
        // Calendar months count from 0, so month 2 here is March, which is why the expected text
        // shows 03.
        String line = SqlHelper.getUpdateLine("InsertTime", new GregorianCalendar(2024, 2, 5, 10, 15).getTime());

        assertThat(line, is("\n\tInsertTime = \"2024-03-05 10:15:00.0\", "));
    }
}
