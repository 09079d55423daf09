/*
 * Holds three flags that say whether all columns, primary-key columns and foreign-key columns are
 * shown, and converts them to and from XML. The XML is a DiaProps element with one Show child that
 * stores each flag as an integer attribute. equals compares only the three flags, so a caller can
 * compare an earlier instance with a current one to detect a change.
 */
package com.seltatro.sketch.xml;

import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Use to hold diagram properties.
 * 
 */
public class DiagramProps
    {
    
    /**
     * All three flags keep their field default of true, so a new instance shows every kind of
     * column until it is set or loaded.
     */
    public DiagramProps()
        {
        }

    public DiagramProps(boolean showAllColumns, boolean showPkColumns, boolean showFkColumns)
        {
        this.setShowAllColumns(showAllColumns);
        this.setShowPkColumns(showPkColumns);
        this.setShowFkColumns(showFkColumns);
        }

    /**
     * The caller's Document only creates the elements; the returned DiaProps element is not
     * attached, so the caller must append it where it belongs.
     */
    public Element asXmlElement(Document doc)
        {
        Element elmDiaProps = doc.createElement(DIA_PROPS);
        
        Element elmShow = doc.createElement(SHOW);
        XmlHelper.setAttrBoolAsInt(elmShow, ALL_COLS, this.showAllColumns_);
        XmlHelper.setAttrBoolAsInt(elmShow, PK_COLS, this.showPkColumns_);
        XmlHelper.setAttrBoolAsInt(elmShow, FK_COLS, this.showFkColumns_);
        elmDiaProps.appendChild(elmShow);
        
        return elmDiaProps;
        }

    /**
     * Null, identity and type are checked first, then the flags one by one. The first flag that
     * differs returns false, so for example all=true, pk=false against all=true, pk=true fails at
     * the second check.
     */
    @Override
    public boolean equals(Object o)
        {
        if (o == null)
            {
            return false;
            }
        if (o == this)
            {
            return true;
            }
        if (!(o instanceof DiagramProps))
            {
            return false;
            }
        
        DiagramProps other = (DiagramProps) o;
        
        // Now, in this fine world, we declare two DiagramProps equivalent iff
        // they behave the same way.

        if (this.isSame(this.getShowAllColumns(), other.getShowAllColumns()) == false)
            {
            return false;
            }

        if (this.isSame(this.getShowPkColumns(), other.getShowPkColumns()) == false)
            {
            return false;
            }

        if (this.isSame(this.getShowFkColumns(), other.getShowFkColumns()) == false)
            {
            return false;
            }

        // Conclusión.
        return true;
        }

    private boolean isSame(boolean thisItem, boolean otherItem)
        {
        return (thisItem == otherItem);
        }
    
    /**
     * A null element leaves the current flags untouched. Otherwise all three are overwritten from
     * the attributes of the first Show child, which mirrors the layout written by asXmlElement.
     */
    public void fromXml(Element elmDiaProps)
        {
        if (elmDiaProps != null)
            {
            Element elmShow = XmlHelper.getFirstElementByTagName(elmDiaProps, SHOW);
            this.setShowAllColumns(XmlHelper.getAttrBoolFromInt(elmShow, ALL_COLS));
            this.setShowPkColumns(XmlHelper.getAttrBoolFromInt(elmShow, PK_COLS));
            this.setShowFkColumns(XmlHelper.getAttrBoolFromInt(elmShow,FK_COLS));
            }
        }

    /**
     * Should all columns be shown.
     * 
     * @param showAllColumns
     */
    public void setShowAllColumns(boolean showAllColumns)
        {
        this.showAllColumns_ = showAllColumns;
        }

    /**
     * Should USED FKs columns be shown.
     * 
     * @param showFkColumns
     */
    public void setShowFkColumns(boolean showFkColumns)
        {
        this.showFkColumns_ = showFkColumns;
        }

    /**
     * Should all PK columns be shown.
     * 
     * @param showPkColumns
     */
    public void setShowPkColumns(boolean showPkColumns)
        {
        this.showPkColumns_ = showPkColumns;
        }
    
    public boolean getShowAllColumns()
        {
        return this.showAllColumns_;
        }
    
    public boolean getShowFkColumns()
        {
        return this.showFkColumns_;
        }
    
    public boolean getShowPkColumns()
        {
        return this.showPkColumns_;
        }

    // Attributes
    boolean showAllColumns_ = true;
    boolean showFkColumns_ = true;
    boolean showPkColumns_ = true;
    
    // XML Constants
    public static final String DIA_PROPS = "DiaProps";
    /**
     * These are the element and attribute names shared by asXmlElement and fromXml. Changing one
     * breaks the reading of XML written with the old name.
     */
    public static final String SHOW = "Show";
    public static final String ALL_COLS = "AllCols";
    public static final String PK_COLS = "PkCols";
    public static final String FK_COLS = "FkCols";
    }// end DiagramProps
