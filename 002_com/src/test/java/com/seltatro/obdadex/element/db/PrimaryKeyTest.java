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

    @Test
    public void testGetUpdatedColumnNameInstanceKeepsOriginal(){
        // Only the returned key takes the new column name; the original keeps its own columns.
        PrimaryKey pk = new PrimaryKey("pk_car", "id");
        pk.addColumnName("make");
        PrimaryKey updated = pk.getUpdatedColumnNameInstance("car", "id", "carId");
        MatcherAssert.assertThat(pk.getKeyColumnNames(), Matchers.contains("id", "make"));
        MatcherAssert.assertThat(updated.getKeyColumnNames(), Matchers.contains("carId", "make"));
    }

    @Test
    public void testCloneKeepsOwnColumnList(){
        // Adding a column to the clone leaves the original key as it was.
        PrimaryKey pk = new PrimaryKey("pk_car", "id");
        PrimaryKey clone = pk.clone("pk_car_dup");
        clone.addColumnName("make");
        MatcherAssert.assertThat(pk.getKeyColumnNames(), Matchers.contains("id"));
    }
}
