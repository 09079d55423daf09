package com.seltatro.obdadex.element.db;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class SequenceTest
{
   @Test
   public void testHashCodeFollowsEquals(){
      // equals leaves the schema out: the copy without a schema and an equal sequence in another
      // schema must hash like the original.
      Sequence seq = new Sequence("seq_car", 2, "cars");
      seq.setSchema(new Schema("sales"));
      Sequence dup = (Sequence) seq.getDupSchemaNull();
      Sequence other = new Sequence("seq_car", 2, "cars");
      other.setSchema(new Schema("stock"));

      Assertions.assertEquals(seq, dup);
      Assertions.assertEquals(seq.hashCode(), dup.hashCode());
      Assertions.assertEquals(seq, other);
      Assertions.assertEquals(seq.hashCode(), other.hashCode());
   }
}
