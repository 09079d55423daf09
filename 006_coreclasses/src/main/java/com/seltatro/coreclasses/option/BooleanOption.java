package com.seltatro.coreclasses.option;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.util.FileHelper;
import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An implementation of IOption w/ value being a boolean.
 */
public final class BooleanOption implements IOption, IXmlable {
    /**
     * Instantiates a BooleanOption w/ name, using default label
     * @param name
     * @param value
     */
    public BooleanOption(final String name, final boolean value)
    {
        if(name == null)
            StrHelper.throwProgExcept("Name can not be null for " + clazz());

        // Returns null when the bundle has no "<name>.label" entry.
        final String label = getResourceLabel(name);

        // The error label is built from name_, so it must be set first.
        this.name_ = name;
        // A label from the bundle is still recorded as not specified, so fromXml looks it up again
        // instead of taking the stored text.
        setValues(name, (label != null ? label : getLabelError()), value, false);
    }

    /**
     * Instantiates a BooleanOption w/ name, label, and value
     * @param name
     * @param label
     * @param value
     */
    public BooleanOption(final String name, final String label, final boolean value)
    {
        if(name == null)
            StrHelper.throwProgExcept("Name can not be null for " + clazz());

        // The label is stored as given, and null is accepted.
        setValues(name, label, value, true);
    }

    /** Sets the member values only */
    private void setValues(final String name, final String label, final boolean value, final boolean specified_label) {
        this.name_ = name;
        this.value_ = value;
        this.label_ = label;
        this.specifiedLabel_ = specified_label;
    }

     /** tries to find the loaded locale for label text for a specified option name
     * @param optname
     * @return null if not found
      */
    public static String getResourceLabel(final String optname)
    {
        // For example, optname "results.null.as.blank" is looked up as
        // "results.null.as.blank.label".
        return FileHelper.getResUnkown(optname + ".label");
    }

    private String getLabelError() {
        return "Error loading label text: " +  name_ + ".label";
    }
    //--------------------------------------------------------------------
    // Methods...
    //--------------------------------------------------------------------

       /**
     * Build xml instance of this class.
     * <p/>
     * @return Xml instance of this class
     */

    public Element asXmlElement() {
        final Document dom = XmlHelper.getNewDocument();
        final Element el = dom.createElement(XML_CLZ);
        el.setAttribute("nm", getName());
        el.setAttribute("lbl", getLabel());
        // Booleans are written as ints; fromXml reads them back with the matching
        // getAttrBoolFromInt.
        XmlHelper.setAttrBoolAsInt(el, "on", getValue());
        XmlHelper.setAttrBoolAsInt(el, XML_SPECIFIED_LBL, getSpecifiedLabel());
        return el;
    }

    /**
     * Builds an instance of this class from an xml element.
     * <p/>
     * @param el Xml element to extract instance
     * @return Named instance
     */
    public static BooleanOption fromXml(final Element el) {
        // The older xml format is read by fromXmlPre140.
        final String nm = el.getAttribute("nm");
        // The "lbl" attribute is used for a specified label; otherwise the label comes from the bundle.
        final String lbl = el.getAttribute("lbl");

        final boolean b = XmlHelper.getAttrBoolFromInt(el, "on");
        final boolean specified_lbl = XmlHelper.getAttrBoolFromInt(el, XML_SPECIFIED_LBL);
        // A missing "nm" attribute yields an empty name, not null, so this does not throw.
        final BooleanOption bo = specified_lbl ? new BooleanOption(nm, lbl, b) : new BooleanOption(nm, b);

        return bo;
    }

     /**
     * Builds an instance of this class from an xml element in the older format.
     * <p/>
     * @param el Xml element to extract instance
     * @return Named instance
     */
    public static BooleanOption fromXmlPre140(final Element el) {
        final Element elname = XmlHelper.getFirstElementByTagName(el, "Name");
        final String nm = XmlHelper.getElementValue(elname);
        final Element elvalue = XmlHelper.getFirstElementByTagName(el, "Value");
        final boolean b = XmlHelper.getElementValueBoolean(elvalue);
        // The older format has no label data, so the label always comes from the bundle.
        return new BooleanOption(nm, b);
    }
    //--------------------------------------------------------------------
    // IOption implementation methods...
    //--------------------------------------------------------------------
    public String getLabel() {
        return this.label_;
    }

    public String getName() {
        return this.name_;
    }

    public boolean getValue() {
        return this.value_;
    }

   /**
     * Gets the name of the value pair node in a valuepairmap.
     *
     * @return The node mapname
     */
    public String getMapName() {
        return clazz();
    }

    /**
     * Does not set
     * @param newname
     */
    public void setName(String newname)
    {        
        // Throws, so the name stays fixed after construction.
        StrHelper.throwProgExcept(clazz() + " does not implement setName().");
    }

    /**
     * True means a specified label text was used when instantiated (instead of bundled text), false means default text.
     * @return
     */
    public boolean getSpecifiedLabel() {
        return specifiedLabel_;
    }
     /**
     * The singular display name of the clazz that implements this (initial cap)
     * @return singular name complete capitalized (e.g "Macro")
     */
    public String getDisplayClzNm()
    {
        return getMapName();
    }

     /**
     * The plural display name of the clazz that implements this (initial cap)
     * @return plural name of this display name (e.g "Macros")
     */
    public String getDisplayClzPlural()
    {
        return getDisplayClzNm() + "s";
    }

    public static String clazz() {
        return "BooleanOption";
    }

    //--------------------------------------------------------------------
    // Attributes...
    //--------------------------------------------------------------------
    private String name_;
    private String label_;
    private boolean value_;
    private boolean specifiedLabel_;

    //--------------------------------------------------------------------
    // Constants...
    //--------------------------------------------------------------------
   public static final  String XML_OLD_CLZ = "BooleanOption"; // older xml class name; for backward compatibility only.
   /**
    * This is the element name that asXmlElement writes; XML_OLD_CLZ identifies elements in the
    * older format.
    */
   public static final  String XML_CLZ = "BoolOpt";
   
   /**
    * Xml attribute flagging that a specified label text was used instead of a label bundle.
    */
   public static final String XML_SPECIFIED_LBL = "spl";
}
