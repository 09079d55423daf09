/*
 * Round-trip test: writes a short text to a file with a password, reads it back with the same
 * password, and expects the identical string.
 */
package com.obdadex.prefs;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Test;

public class BinUtilsTest {
    private static final String TEXT_DATA = "<test>blah</test>";
    private static final String FILE_PATH = "src/test/output/creds/test.txt.enc";
    private static final String PW = "hello123";
    
    @Test
    public void writeAndRead() throws Exception {
        BinUtils.writeData(FILE_PATH, TEXT_DATA, PW);
        String text = BinUtils.readData(FILE_PATH, PW);
        MatcherAssert.assertThat(text, CoreMatchers.is(TEXT_DATA));
    }
}
