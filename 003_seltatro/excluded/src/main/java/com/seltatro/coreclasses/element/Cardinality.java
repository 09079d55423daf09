/*
 * Holds which counts a relation end allows (zero, one, many) as three flags. It shows them as text
 * such as "0, 1", and that text also serves as the name. It offers preset choices for the parent
 * and child sides and writes the flags to, and reads them from, attributes of an XML element. Two
 * instances are equal when all three flags match.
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
    // **************************************** variables ************************************************

    private boolean allowOne_;
    private boolean allowZero_;
    private boolean allowMany_;

    /**
     * Relation ids accepted by getDefaultCardinalityList; any other value yields an empty list.
     */
    public static final int PARENT_ID = 0;
    public static final int CHILD_ID = 1;

    /**
     * Attribute names shared by asXmlElement and fromXml; changing one breaks reading of
     * previously written elements.
     */
    public final static String ALLOW_ZERO_XML = "AllowZero";
    public final static String ALLOW_ONE_XML = "AllowOne";
    public final static String ALLOW_MANY_XML = "AllowMany";

    // **************************************** constructors ************************************************

    public Cardinality(boolean allowZero, boolean allowOne, boolean allowMany)
    {
        allowOne_ = allowOne;
        allowZero_ = allowZero;
        allowMany_ = allowMany;
        // Validation only logs, so an all-false instance is still built and returned.
        validateInput();
    }

    // **************************************** equals ************************************************

    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        if (o == this)
            return true;

        if (!(o instanceof Cardinality))
            return false;

        Cardinality other = (Cardinality) o;

        // Flags are compared one by one; the first mismatch ends the check.
        if (other.getAllowZero() != getAllowZero())
            return false;

        if (other.getAllowOne() != getAllowOne())
            return false;

        if (other.getAllowMany() != getAllowMany())
            return false;

        return true;
    }

    // **************************************** getters ************************************************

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

    // **************************************** public methods ************************************************

    public String toString()
    {
        return getDisplayText();
    }

    public String getDisplayText()
    {
        // The text lists the allowed counts in the order 0, 1, m. For example, (true, true, false)
        // gives "0, 1", and all flags false give an empty string.
        StringBuffer sb = new StringBuffer();

        if (getAllowZero())
            appendDisplayText(sb, "0");

        if (getAllowOne())
            appendDisplayText(sb, "1");

        if (getAllowMany())
            appendDisplayText(sb, "m");

        return sb.toString();
    }

    /**
     * Builds a new list on each call, so callers may change it freely. An unknown relationId is
     * logged and gives an empty list.
     */
    public static List getDefaultCardinalityList(int relationId)
    {
        List defaults = new ArrayList();

        switch (relationId)
        {
            case PARENT_ID:
                // Parent side offers "1" and "0, 1"; the child side below offers "1", "m", "1, m"
                // and "0, 1, m".
                defaults.add(new Cardinality(false, true, false));
                defaults.add(new Cardinality(true, true, false));
                break;

            case CHILD_ID:
                defaults.add(new Cardinality(false, true, false));
                defaults.add(new Cardinality(false, false, true));
                defaults.add(new Cardinality(false, true, true));
                defaults.add(new Cardinality(true, true, true));
                break;

            default:
                LogUtil.logErr("Cardinality.getDefaultCardinalityList could not match relationaId: " + relationId);
        }

        return defaults;
    }

    // **************************************** IXmlable ************************************************

    public static String clazz()
    {
        return "Cardinality";
    }

    public org.w3c.dom.Element asXmlElement()
    {
        // The element belongs to the document from XmlHelper.getNewDocument, so a caller putting
        // it into another DOM document must import or adopt it first.
        Document doc = XmlHelper.getNewDocument();
        Element element = doc.createElement(clazz());

        XmlHelper.setAttr(element, ALLOW_ZERO_XML, getAllowZero());
        XmlHelper.setAttr(element, ALLOW_ONE_XML, getAllowOne());
        XmlHelper.setAttr(element, ALLOW_MANY_XML, getAllowMany());

        return element;
    }

    public static Cardinality fromXml(org.w3c.dom.Element element)
    {
        boolean zero = XmlHelper.getAttrBool(element, ALLOW_ZERO_XML);
        boolean one = XmlHelper.getAttrBool(element, ALLOW_ONE_XML);
        boolean many = XmlHelper.getAttrBool(element, ALLOW_MANY_XML);

        // Going through the constructor means a read-back element with all flags false is logged
        // just like a direct construction.
        return new Cardinality(zero, one, many);
    }


    /* (non-Javadoc)
     * @see com.seltatro.coreclasses.interfaces.INamed#getName()
     */
    public String getName()
    {
        return getDisplayText();
    }

    /* (non-Javadoc)
     * @see com.seltatro.coreclasses.interfaces.INamed#setName(java.lang.String)
     */
    public void setName(String newName)
    {
        LogUtil.logErr("Cardinality.setName() not implemented");
    }

    // **************************************** private methods ************************************************

    private void appendDisplayText(StringBuffer sb, String text)
    {
        // Writes ", " only before the second and later entries, so the text never starts with a
        // separator.
        if (sb.length() > 0)
            sb.append(", ");

        sb.append(text);
    }

    private void validateInput()
    {
        // Reports the problem without throwing, so callers are not stopped by invalid input.
        if ((!allowOne_) && (!allowZero_) && (!allowMany_))
            LogUtil.logErr("Cardinality can not have all flags set to 'false'");
    }
}
