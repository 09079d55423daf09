package com.seltatro.obdadex.script.converter;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.obdadex.object.Column;

import org.junit.jupiter.api.Test;

/**
 * Comparing an input column with a design column when neither needs a DBMS's type mapping.
 */
class BasicDataTypeConverterTest
{
    @Test
    void sameColumnsAreEquivalent() throws Exception
    {
        BasicDataTypeConverter conv = new BasicDataTypeConverter(4001);
        Column input = new Column("nm", 12, Integer.valueOf(30), true);
        Column design = new Column("nm", 12, Integer.valueOf(30), true);

        assertThat(conv.isEquivalent(input, design), is(true));
        assertThat(conv.isEquivalent(input, new Column("nm", 12, Integer.valueOf(40), true)), is(false));
    }
}
