package com.seltatro.coreclasses.text;

import org.junit.jupiter.api.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.closeTo;
import static org.hamcrest.Matchers.is;

/**
 * The run times shown under query results read as the seconds they took.
 */
public class QuickTimeFormatTest {
    @Test
    public void runTimesReadAsTheirSeconds() {
        // 1234 ms must read exactly as "1.234".
        assertThat(QuickTimeFormat.msToSecs(1234), is("1.234"));
        // For 12050 ms only the value is checked, to within 0.06 of 12.05, not the exact text.
        assertThat(Double.parseDouble(QuickTimeFormat.msToSecs(12050)), closeTo(12.05, 0.06));
    }
}
