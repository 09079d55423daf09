package com.seltatro.obdadex.element.db;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;

public class PrimaryKeyTest
{
    @Test
    public void testAddColumnName(){
        // The one-name constructor makes an editable list, so adding to it works.
        PrimaryKey pk = new PrimaryKey("myPk", "columnOne");
        pk.addColumnName("columnTwo");
        MatcherAssert.assertThat(pk.getColumnNames().size(), Matchers.is(2));
    }
}
