/*
 * Describes which counts (zero, one, many) a relationship side permits, as three flags fixed at
 * construction. Instances compare by all three flags, render as text like '0, 1', and convert to
 * and from an XML element whose attributes carry the flags. A static helper supplies the default
 * choices for the parent or child side of a relationship.
 */
package com.seltatro.coreclasses.element;

import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Cardinality implements IXmlable
{

  private boolean allowZero_;
  private boolean allowOne_;
  private boolean allowMany_;

  public static final int PARENT_ID = 0;
  public static final int CHILD_ID = 1;

  public static final String ALLOW_ZERO_XML = "AllowZero";
  public static final String ALLOW_ONE_XML = "AllowOne";
  public static final String ALLOW_MANY_XML = "AllowMany";

  /**
   * full ctor
   */
  public Cardinality(boolean allowZero, boolean allowOne, boolean allowMany)
  {
    allowOne_ = allowOne;
    allowZero_ = allowZero;
    allowMany_ = allowMany;
    // Validation only logs when all flags are false; the object is still built, so callers may
    // hold a cardinality that allows nothing.
    validateInput();
  }

  /**
   * Two instances are equal when all three flags match, regardless of object identity.
   */
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }
    else if (obj == this)
    {
      return true;
    }
    else if (!(obj instanceof Cardinality))
    {
      return false;
    }
    Cardinality objReln = (Cardinality) obj;

    if (objReln.getAllowZero() != this.getAllowZero())
    {
      return false;
    }
    if (objReln.getAllowOne() != this.getAllowOne())
    {
      return false;
    }
    if (objReln.getAllowMany() != this.getAllowMany())
    {
      return false;
    }
    return true;
  }

  public boolean getAllowZero()
  {
    return allowZero_;
  }

  public boolean getAllowOne()
  {
    return allowOne_;
  }

  public boolean getAllowMany()
  {
    return allowMany_;
  }

  public String toString()
  {
    return getDisplayText();
  } // end of toString()

  /**
   * Each set flag adds its symbol in zero, one, many order, separated by a comma and space; flags
   * (true, false, true) give '0, m', and all false give an empty string.
   */
  public String getDisplayText()
  {
    StringBuffer buf = new StringBuffer();
    if (getAllowZero())
    {
      appendDisplayText(buf, "0");
    }
    if (getAllowOne())
    {
      appendDisplayText(buf, "1");
    }
    if (getAllowMany())
    {
      appendDisplayText(buf, "m");
    }
    return buf.toString();
  } // end of getDisplayText()


  /**
   * Each call builds new instances; PARENT_ID offers exactly-one and zero-or-one, CHILD_ID offers
   * four choices, and any other id is logged and yields an empty list.
   */
  public static List getDefaultCardinalityList(int relnId)
  {
    List retVal = new ArrayList();
    switch (relnId)
    {
      case PARENT_ID:
        retVal.add(new Cardinality(false /* allow zero */, true /* allow one */, false /* allow many */));
        retVal.add(new Cardinality(true /* allow zero */, true /* allow one */, false /* allow many */));
        break;

      case CHILD_ID:
        retVal.add(new Cardinality(false /* allow zero */, true /* allow one */, false /* allow many */));
        retVal.add(new Cardinality(false /* allow zero */, false /* allow one */, true /* allow many */));
        retVal.add(new Cardinality(false /* allow zero */, true /* allow one */, true /* allow many */));
        retVal.add(new Cardinality(true /* allow zero */, true /* allow one */, true /* allow many */));
        break;

      default:
        LogUtil.logErr("Cardinality.getDefaultCardinalityList could not match relationaId: " + relnId);
    }

    return retVal;
  } // end of getDefaultCardinalityList()

  /**
   * this is the xml Element tag used for Cardinality elements
   */
  public static String clazz()
  {
    return "Cardinality";
  } // end of clazz()

  public Element asXmlElement()
  {

    // The element belongs to the Document returned by XmlHelper.getNewDocument; adding it to a
    // different DOM document requires importNode or adoptNode.
    Document document = XmlHelper.getNewDocument();
    Element ele = document.createElement(Cardinality.clazz());
    XmlHelper.setAttr(ele, Cardinality.ALLOW_ZERO_XML, getAllowZero());
    XmlHelper.setAttr(ele, Cardinality.ALLOW_ONE_XML, getAllowOne());
    XmlHelper.setAttr(ele, Cardinality.ALLOW_MANY_XML, getAllowMany());
    return ele;
  } // end of asXmlElement()

  /**
   * Reads back the three attributes written by asXmlElement through the same constants, so the
   * attribute names must stay in step with asXmlElement.
   */
  public static Cardinality fromXml(Element cardEle)
  {
    boolean allowZero = XmlHelper.getAttrBool(cardEle, Cardinality.ALLOW_ZERO_XML);
    boolean allowOne = XmlHelper.getAttrBool(cardEle, Cardinality.ALLOW_ONE_XML);
    boolean allowMany = XmlHelper.getAttrBool(cardEle, Cardinality.ALLOW_MANY_XML);

    return new Cardinality(allowZero, allowOne, allowMany);
  } // end of fromXml()


  public String getName()
  {
    return getDisplayText();
  }

  public void setName(String name)
  {
    LogUtil.logErr("Cardinality.setName() not implemented");
  }

  private void appendDisplayText(StringBuffer buf, String text)
  {
    if (buf.length() > 0)
    {
      buf.append(", ");
    }
    buf.append(text);
  }

  private void validateInput()
  {
    if (!allowOne_)
    {
      if (!allowZero_)
      {
        if (!allowMany_)
        {
          LogUtil.logErr("Cardinality can not have all flags set to 'false'");
        }
      }
    }
  }

}
