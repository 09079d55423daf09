/*
 * Holds a mutable origin point and size, both starting at zero, read and replaced through plain
 * getters and setters with no validation.
 */
package com.seltatro.coreclasses.element;

import java.awt.Dimension;
import java.awt.Point;

public class BasicBounded
{
  private Point origin_ = new Point(0, 0);
  private Dimension size_ = new Dimension(0, 0);

  @Deprecated
  public BasicBounded()
  {
  }

  public Point getOrigin()
  {
    return origin_;
  }

  public Dimension getSize()
  {
    return size_;
  }

  public void setOrigin(Point origin)
  {
    origin_ = origin;
  } // end of setOrigin()


  public void setSize(Dimension size)
  {
    size_ = size;
  }



}
