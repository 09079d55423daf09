package com.seltatro.coreclasses.naming;

import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Default implementation of INameProps.  Name is not settable.
 */
public final class NameProps implements INameProps {
    /**
     * Takes its arguments in prefix, separator, suffix order, the same order fromXml reads them
     * in; swapping two of them compiles without error and silently mixes up the fields.
     */
    public NameProps(String prefix, String separator, String suffix)
    {
        setPrefix(prefix);
        setSuffix(suffix);
        setSeparator(separator);
    }

    /**
     * Builds an instance of this class from an xml element.
     * <p/>
     * @param xmlelement Xml element to extract instance
     * @return Named instance
     */

    public static NameProps fromXml(final Element xmlelement) {
        // getAttribute on a missing attribute gives an empty string, so an element without these
        // attributes builds an instance with empty strings rather than nulls.
        String prefix = xmlelement.getAttribute(HD_PREFIX);
        String separator = xmlelement.getAttribute(HD_separator);
        String suffix = xmlelement.getAttribute(HD_SUFFIX);

        return new NameProps(prefix, separator, suffix);
    }

    /**
     * Build xml instance of this class.
     * <p/>
     * @return Xml instance of this class
     */

    @Override
    public Element asXmlElement() {
        // Each call builds a new Document, so the returned element is owned by that document and
        // must be imported before it is appended to another DOM.
        final Document dom = XmlHelper.getNewDocument();
        final Element rootelement = dom.createElement("NameProps");

        // Attribute names must match the ones fromXml reads, or a round trip loses the values.
        rootelement.setAttribute(HD_PREFIX, getPrefix());
        rootelement.setAttribute(HD_separator, getSeparator());
        rootelement.setAttribute(HD_SUFFIX, getSuffix());

        return rootelement;
    }

    /**
     * Gets the name of this object.
     *
     * @return always "NameProps"
     */

    public String getName() {
        // Fixed value; setName leaves it unchanged.
        return "NameProps";
    }

    /**
     * Does nothing
     * @param newname
     */

    public void setName(final String newname) {
        // Intentionally leaves the name fixed, so callers can invoke it through the interface
        // without an error.
        return;
    }

    /**
     * Gets the prefix of the object
     * @return prefix name of the object
     */

    public String getPrefix() {
        return prefix_;
    }

    /**
     * Gets the separator (not part of the prefix or the suffix)
     * @return separator string
     */

    public String getSeparator() {
        return separator_;
    }

    /**
     * Gets the suffix of the object
     * @return suffix name of the object
     */

    public String getSuffix() {
        return suffix_;
    }

    /**
     * Sets the prefix (description/name) of the object
     * @param newprefix
     */
    public void setPrefix(final String newprefix) {
        prefix_ = newprefix;        
    }

    /**
     * Sets the spearator of the object's prefix and suffix
     * @param newspr new separator
     */
    public void setSeparator(final String newspr) {
        separator_ = newspr;        
    }

    /**
     * Sets the suffix of the object
     * @param newsuffix
     */
    public void setSuffix(final String newsuffix) {
        suffix_ = newsuffix;        
    }

    //--------------------------------------------------------------------
    // Attributes...
    //--------------------------------------------------------------------
    private String prefix_;
    private String suffix_;
    private String separator_;

    //--------------------------------------------------------------------
    // Constants...
    //--------------------------------------------------------------------
    /**
     * Clazz used for xml
     */
    public static final String XML_NM = "NameProps";
    /**
     * Changing these strings makes documents written earlier unreadable by fromXml.
     */
    public static final String HD_PREFIX = "Prefix";  // header (attribute) under which prefix is stored in an xml doc.
    public static final String HD_SUFFIX = "Suffix"; // header (attribute) under which suffix is stored in an xml doc.
    public static final String HD_separator = "Separator"; // header (attribute) under which separator is stored in an xml doc.

}
