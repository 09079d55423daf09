/*
 * Checks that the report from AppLookup.getVersionsInformation holds each expected labelled line;
 * assertAll runs all six checks and reports every failure together instead of stopping at the
 * first.
 */
package com.seltatro.obdadex.system;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class AppLookupTest
{

    @BeforeEach
    public void beforeEach()
    {
    }

    @Test
    public void testSomeMethod()
    {
        String info = AppLookup.getVersionsInformation();
        // The expected values describe one fixed machine, JVM and home folder, so this passes only
        // there; the version check is a prefix, so any patch of that minor release matches.
        assertAll(
                () -> assertThat("ObdaDex version", info, containsString("ObdaDex Version: 5.1.")),
                () -> assertThat("Java version", info, containsString("Java Version: 16.0.2")),
                () -> assertThat("OS Name", info, containsString("OS Name: Mac OS X")),
                () -> assertThat("OS Version", info, containsString("OS Version:")),
                () -> assertThat("Config Folder", info, containsString("Config Folder: /Users/sampleuser/Library/Application Support/ObdaDex/")),
                () -> assertThat("User Home", info, containsString("User Home: /Users/sampleuser"))
        );
    }
}
