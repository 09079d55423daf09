/*
 * Tests how Version compares, names and saves itself. Levels compare as numbers one by one, and
 * missing levels match zero. Names drop trailing zero levels and add the build in brackets.
 */
package com.seltatro.coreclasses.element;

import java.util.Date;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * Server versions, which decide which catalogue queries a reverse engineering may use.
 */
public class VersionTest {
    @Test
    public void versionsCompareLevelByLevelAsNumbers() {
        // The second level compares 10 with 9 as numbers, not as text, so 8.10 ranks above 8.9.9.
        assertThat(new Version("8.10").compareTo(new Version("8.9.9")) > 0, is(true));
        assertThat(new Version("8.0.0").compareTo(new Version("8")), is(0));
    }

    @Test
    public void nameDropsTrailingZeroLevelsAndShowsTheBuild() {
        assertThat(new Version(" 1.x.3 ").getName(), is("1.0.3"));
        assertThat(new Version("5.0").getName(), is("5"));
        assertThat(new Version(3, 10, 0, 0, 0, 7, null).getName(), is("10 (7)"));
    }

    @Test
    public void xmlKeepsIdLevelsBuildAndMissingLevels() {
        Version back = Version.fromXml(new Version(7, 1, null, 3, null, 42, new Date()).asXmlElement());
        assertThat(back.getId(), is(7));
        // A level passed as null stays null after the round trip, though the name still shows it
        // as 0.
        assertThat(back.getLevel2(), is(nullValue()));
        assertThat(back.getName(), is("1.0.3 (42)"));
    }
}
