/*
 * Checks that FilePath's bundle paths load through ResourceBundle: the common bundle maps
 * search.title to Search, the bundle for getAppIdObdaDex has keys, and app id 0 throws
 * IndexOutOfBoundsException.
 */
package com.seltatro.constants;

import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The resource bundles every window takes its texts from.
 */
public class FilePathTest {
    @Test
    public void bundlesNamedForTheProgramLoad() {
        assertThat(ResourceBundle.getBundle(FilePath.getResourcePathCommon()).getString("search.title"), is("Search"));
        String specific = FilePath.getResourcePathSpecific(FilePath.getAppIdObdaDex());
        assertThat(ResourceBundle.getBundle(specific).keySet().isEmpty(), is(false));
        assertThrows(IndexOutOfBoundsException.class, () -> FilePath.getResourcePathSpecific(0));
    }
}
