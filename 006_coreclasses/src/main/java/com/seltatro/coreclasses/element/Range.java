package com.seltatro.coreclasses.element;

/**
 * simple value wrapper class for start/end int values
 */
public final class Range
{

  /**
   * starting value
   */
  private int start_;

  /**
   * end value
   */
  private int end_;

  /**
   * full ctor
   */
  public Range(int start, int end)
  {
    start_ = start;
    end_ = end;
  } // end of ctor()

  /**
   * The Integer overload takes a length: Range(5, Integer 3) spans 5 to 8; a null length throws
   * NullPointerException.
   */
  public Range(int start, Integer length)
  {
    this(start, start + length.intValue());
  }

  public int getStart()
  {
    return start_;
  }

  public int getEnd()
  {
    return end_;
  }

  public int getLength()
  {
    // Start and end are not ordered, so the length can be negative.
    return end_ - start_;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("Range: ");
    buf.append("start=" + this.getStart() + ", ");
    buf.append("end=" + this.getEnd() + ", ");
    buf.append("length=" + this.getLength());

    return buf.toString();
  }

} // end of class
