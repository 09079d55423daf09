package com.seltatro.obdadex.element.db;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class IndexTest
{
   @Test
   public void testIndexOnTableHashesLikeItsClone(){
      // equals leaves the table out, so an index on a table and its clone, which has no table,
      // must hash alike and be found in a hash set.
      Index index = new Index("ix_car", new Column("id"));
      index.setTable(new Table("Car"));
      Index clone = index.clone();
      Set<Index> indexes = new HashSet<>();
      indexes.add(index);

      Assertions.assertEquals(index, clone);
      Assertions.assertEquals(index.hashCode(), clone.hashCode());
      Assertions.assertTrue(indexes.contains(clone));
   }
}
