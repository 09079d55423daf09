package com.seltatro.coreclasses.option;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.util.FileHelper;
import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An implementation of IOption w/ value being an integer.
 */
public final class IntegerOption implements IOption, IXmlable {
    /**
     * Instantiates a IntegerOption w/ name_, using default label
     * @param name_
     * @param value_
     */
    public IntegerOption(final String name_, final int value_)
    {
        if(name_ == null)
            StrHelper.throwProgExcept("Name can not be null for " + clazz());

        this.name_ = name_;
        this.value_ = value_;
        // Must run after name_ is set, because both the lookup key and the error label are built
        // from it.
        setResourceLabel();
    }

    /**
     * Tries to find the loaded loacle's label for option.  If name is not found in bundle, uses getLabelError.
     */
    private void setResourceLabel() {
        final String lbl = FileHelper.getResUnkown(name_ + ".label");
        label_ = lbl != null ? lbl : getLabelError();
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
        // The stored label is written, but fromXml does not read it back and looks the label up
        // again from the bundle.
        XmlHelper.setAttr(el, "val", value_);
        el.setAttribute("lbl", getLabel());
        return el;
    }

    /**
     * Builds an instance of this class from an xml element.
     * <p/>
     * @param el Xml element to extract instance
     * @return Named instance
     */
    public static IntegerOption fromXml(final Element el) {
        // The older xml format is read by fromXmlPre141.
        final String nm = el.getAttribute("nm");
        // The result is discarded; the constructor does its own bundle lookup.
        BooleanOption.getResourceLabel(nm);
        final int value = XmlHelper.getAttrInt(el, "val");

        return new IntegerOption(nm, value);
    }

 /**
     * Builds an instance of this class from an xml element in the older format.
     * <p/>
     * @param el Xml element to extract instance
     * @return Named instance
     */
    public static IntegerOption fromXmlPre141(final Element el) {
        final Element elname = XmlHelper.getFirstElementByTagName(el, "Name");
        final String nm = XmlHelper.getElementValue(elname);
        final Element elvalue = XmlHelper.getFirstElementByTagName(el, "Value");
        final int value = XmlHelper.getElementValueInt(elvalue);
        return new IntegerOption(nm, value);
    }
   //--------------------------------------------------------------------
    // IOption implementation methods...
    //--------------------------------------------------------------------
    public String getLabel() {
        return label_;
    }

    public String getName() {
        return name_;
    }

    public int getValue() {
        return value_;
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

   /**
     * Does not set
     * @param newname
     */
    public void setName(String newname)
    {
        StrHelper.throwProgExcept(clazz() + " does not implement setName().");
    }

    public static String clazz()
    {
        return "IntegerOption";
    }
    //--------------------------------------------------------------------
    // Attributes...
    //--------------------------------------------------------------------
    private String name_;
    private String label_;
    private int value_;
    //--------------------------------------------------------------------
    // Constants...
    //--------------------------------------------------------------------
   public static final  String XML_OLD_CLZ = "IntegerOption"; // older xml class name; for backward compatibility only.
   /**
    * Element name written by asXmlElement; elements named XML_OLD_CLZ are in the older Name/Value
    * format.
    */
   public static final  String XML_CLZ = "IntOpt";

}
