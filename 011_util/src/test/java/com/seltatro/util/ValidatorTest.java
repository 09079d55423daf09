/*
 * Checks that Validator.isStringValid accepts text with surrounding spaces but refuses white space
 * only and null. It also checks that isStringEmpty throws an IllegalArgumentException whose
 * message names the field.
 */
package com.seltatro.util;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The check that data entry uses to refuse blank names.
 */
public class ValidatorTest {
    @Test
    public void blankValuesAreRefusedNamingTheField() {
        assertThat(Validator.isStringValid(" x "), is(true));
        assertThat(Validator.isStringValid(" \t "), is(false));
        assertThat(Validator.isStringValid(null), is(false));
        // Two spaces count as blank, so this call throws.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> Validator.isStringEmpty("  ", "table name"));
        assertThat(e.getMessage(), containsString("table name"));
    }
}
