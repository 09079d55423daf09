package com.seltatro.coreclasses.element;

import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StringPair implements Comparable
{

  private String strA_ = null;
  private String strB_ = null;

  public static final int ID_A = 1;
  public static final int ID_B = 2;

  /**
   * full ctor
   * - at least 1 value must be non-null
   */
  public StringPair(String strA, String strB)
  {
    strA_ = strA;
    strB_ = strB;
    // Both values null is only logged, yet compareTo would then throw NullPointerException.
    if ((strA_ == null) && (strB_ == null))
    {
      LogUtil.logErr("StringPair can not have both values as null.");
    }

  } // end of ctor()

  public String getStrA()
  {
    return strA_;
  }

  public String getStrB()
  {
    return strB_;
  }

  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    } // end if

    else if (obj == this) // if same object reference == true
    {
      return true;
    } // end else-if

    else if (!(obj instanceof StringPair))  // can't compare if diff types, ret false
    {
      return false;
    } // end else-if

    // cast type
    StringPair pairObj = (StringPair) obj;

    // Compares both members through MathUtil.isEquivalent; hashCode is not overridden.
    if (!MathUtil.isEquivalent(pairObj.getStrA(), this.getStrA()))
    {
      return false;
    } // end if

    if (!MathUtil.isEquivalent(pairObj.getStrB(), this.getStrB()))
    {
      return false;
    } // end if

    return true;
  } // end of equals()

  /**
   * Orders by B, falling back to A when B is null; a null or foreign object compares as 0, meaning
   * equal.
   */
  public int compareTo(Object obj)
  {
    if (obj == null)
    {
      return 0;
    }

    if (!(obj instanceof StringPair))
    {
      return 0;
    }
    StringPair strObj = (StringPair) obj;

    String strOther = (strObj.getStrB() != null ? strObj.getStrB() : strObj.getStrA());
    String strme = (this.getStrB() != null ? this.getStrB() : this.getStrA());
    return strme.compareTo(strOther);

  } // end of compareTo()

  public String toString()
  {
    String valA = (this.getStrA() != null ? this.getStrA() : "null");
    String valB = (this.getStrB() != null ? this.getStrB() : "null");
    return "(" + valA + ", " + valB + ")";
  } // end of toString()

  /**
   * The pair as "B/A", e.g. child column / parent column.
   */
  public String inSlashNotationReversed()
  {
    return this.getStrB() + "/" + this.getStrA();
  }

  /**
   * Reads a pair written by inSlashNotationReversed; the text after the first slash becomes A.
   */
  public static StringPair fromSlashNotationReversed(String text)
  {
    int idx = text.indexOf('/');
    return new StringPair(text.substring(idx + 1), text.substring(0, idx));
  }

  /**
   * return a List of String objects for the specified member, from each
   * StringPair, for the specified listId
   */
  public static List getItemList(List itemsLi, int listId)
  {
    List retVal = new ArrayList();
    Iterator iter = itemsLi.iterator();
    while (iter.hasNext())
    {
      StringPair pairRef = (StringPair) iter.next();
      // Any listId other than ID_A selects B; null members are copied as null entries.
      if (listId == ID_A)
      {
        retVal.add(pairRef.getStrA());
      }
      else
      {
        retVal.add(pairRef.getStrB());
      } // end else
    } // end while

    return retVal;
  } // end of getItemList()

  /**
   * get the first StringPair matching the String ignoring case, null if not found
   */
  public static StringPair getMatch(List itemsLi, String str, int listId)
  {
    StringPair retVal = null;
    Iterator iter = itemsLi.iterator();
    // Stops at the first match, so earlier pairs win; pairs whose chosen member is null are
    // skipped.
    while ((retVal == null) && (iter.hasNext()))
    {
      StringPair pairRef = (StringPair) iter.next();
      String val = listId == ID_A ? pairRef.getStrA() : pairRef.getStrB();
      if (val != null)
      {
        if (val.equalsIgnoreCase(str))
        {
          retVal = pairRef;
        } // end if
      } // end if
    } // end while

    return retVal;
  }

} // end of class
