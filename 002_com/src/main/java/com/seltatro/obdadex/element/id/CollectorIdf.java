package com.seltatro.obdadex.element.id;

import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.interfaces.Identifiable;

/**
 * Pairs an Identifiable with the Collector holding it; the collector may be null, the Identifiable
 * must not be.
 */
public class CollectorIdf
{

  private Collector collector_;
  /**
   * getDotNote and getFQN call getName on this without a check, so a null here throws
   * NullPointerException there.
   */
  private Identifiable idf_;

  public CollectorIdf(Collector coll, Identifiable idf)
  {
    collector_ = coll;
    idf_ = idf;
  }

  public Collector getCollector()
  {
    return collector_;
  }

  public Identifiable getIdentifiable()
  {
    return idf_;
  }

  /**
   * Unlike getFQN, this keeps the whole Identifiable name and uses the collector's plain name,
   * even when it is IDotNotable.
   */
  public String getDotNote()
  {
    StringBuffer buf = new StringBuffer();

    // Without a collector the dot note is just the Identifiable's name.
    if (collector_ != null)
    {
      buf.append(collector_.getName() + ".");
    }
    buf.append(idf_.getName());
    return buf.toString();

  } // end of getDotNote()

  public String toString()
  {
    return getFQN();
  }

  /**
   * For example, collector "Orders" and item "Orders.id" give "Orders.id", not "Orders.Orders.id".
   */
  public String getFQN()
  {
    StringBuffer buf = new StringBuffer();
    if (collector_ != null)
    {
      if (collector_ instanceof IDotNotable)
      {
        // An IDotNotable collector supplies its own dotted path, so several dots may come before
        // the item name.
        buf.append(((IDotNotable) collector_).getDotNote());
      } // end if
      else
      {
        buf.append(collector_.getName());
      }
    } // end if

    // The dot goes in only when a collector prefix was written, so there is never a leading dot.
    if (buf.length() > 0)
    {
      // append the delimiter
      buf.append(".");
    }

    String idfNm = idf_.getName();
    // A dot at index 0 is not treated as a prefix. For "coll.item.x" only "item" is kept; later
    // segments are dropped.
    if (idfNm.indexOf(".") > 0)
    {
      // this may be a unique name or name used in collection
      // - get the part after the first dot as name
      String[] parts = idfNm.split("\\.");
      idfNm = parts[1];
    }
    buf.append(idfNm);

    return buf.toString();
  }

} // end of class
