/*
 * Holds one titled comparison row with two string values, A and B, set once at construction and
 * read through getters.
 */
package com.seltatro.coreclasses.element;

public class DiffItem
{

  private String title_;
  private String valueA_;
  private String valueB_;

  /**
   * full ctor
   */
  public DiffItem(String title, String valueA, String valueB)
  {
    title_ = title;
    valueA_ = valueA;
    valueB_ = valueB;
  }

  public String getTitle()
  {
    return title_;
  }

  public String getValueA()
  {
    return valueA_;
  }

  public String getValueB()
  {
    return valueB_;
  }

}
