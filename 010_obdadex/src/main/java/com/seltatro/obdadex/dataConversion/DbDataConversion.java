package com.seltatro.obdadex.dataConversion;

import com.seltatro.coreclasses.dataConversion.abstractions.IDataConversion;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation of IDataConversion, specialized for DatabaseWrench.
 */
public final class DbDataConversion implements IDataConversion, IXmlable
{
    /**
     * Gets the converted object (e.g a Column).
     *
     * @return The converted object.
     */
    @Override
    public INamed getConvertedObject()
    {
        // This is the object being converted, such as a Column, not the converted value.
        return this.convertee_;
    }

    /**
     * Gets the object responsible for holding this conversion.
     *
     * @return The conversion's parent object.
     */
    @Override
    public INamed getParent()
    {
        return this.parent_;
    }

    /**
     * Gets the collector (the table containing the convertee).
     *
     * @return The collector object.
     */
    @Override
    public INamed getCollector()
    {
        return this.collector_;
    }

    /**
     * Gets the converted value.
     *
     * @return The converted value.
     */
    @Override
    public Object getConversionValue()
    {
        return this.conversionValue_;
    }

    //~ Methods inherited from INameable

    /**
     * Not implemented, always throws.
     */
    public void setName(java.lang.String name)
    {
        // The name is always derived from the collector and convertee, so it cannot be set.
        StrHelper.throwProgExcept(
            "DbDataConversion.setName() not implemented.");
    }

    /**
     * Combination/contraction of convertee name and collector name.
     *
     * @return Data conversion's name.
     */
    public java.lang.String getName()
    {
        // For example, collector "Orders" and convertee "Id" give "Orders - Id".
        return this.collector_.getName() + " - " + convertee_.getName();
    }

    /**
     * Gets name of display class.
     *
     * @return Name of display class.
     */
    @Override
    public String getDisplayClzNm()
    {
        return this.getMapName();
    }

    /**
     * Gets plural of getDisplayClzNm()
     *
     * @return Name of display class, plural.
     */
    @Override
    public String getDisplayClzPlural() {
        // For example, "DbDataConversion" gives "DbDataConversions".
        return this.getDisplayClzNm() + "s";
    }

    //~ Methods inherited from Identifiable
    /**
     * Gets a string that determines which map in this objects parent this is in.
     *
     * @return  The map's name.
     */
    @Override
    public java.lang.String getMapName()
    {
        // This is the fixed class name, so every conversion goes in the same map of its parent.
        return getClassName();
    }

    //~ Methods inherited from IXmlable

    /**
     * Converts data to an XML abstracted Element.
     * Note that a lot of the routines and logic in this method
     * are hard-coded to database tables and columns.
     *
     * @return The current data as a Element.
     */
    public Element asXml()
    {
        //Create Document.
        Document doc = XmlHelper.getNewDocument();
        //Element name is the same as the class name.
        final String xmlItemName = getClassName();

        // The tag names written below ("Name", "Convertee", "Collector", "ClassName",
        // "Conversion") must match the ones fromXml reads.
        Element elData = doc.createElement(xmlItemName);

        //Add name.
        XmlHelper.addElementSimple(doc, elData, "Name",
            this.getName());

        //Create convertee sub-item.
        Element elConvertee = XmlHelper.createElementSimple(
                        doc, "Convertee", "");
        //Add convertee class name.
        String conClzNm = ((Identifiable)this.convertee_)
                                 .getMapName();
        XmlHelper.addElementSimple(doc, elConvertee,
                       "ClassName", conClzNm);
        //Add convertee name.
        XmlHelper.addElementSimple(doc, elConvertee,
                       "Name", this.convertee_.getName());
        //Add convertee sub-item to big item.
        elData.appendChild(elConvertee);

        //Create collector sub-item.
        Element elCollector = XmlHelper.createElementSimple(
                        doc, "Collector", "");
        //Add collector class name.
        String colClzNm = ((Identifiable)this.collector_)
                                 .getMapName();
        // The collector is cast to Table just below, so it must be a Table.
        XmlHelper.addElementSimple(doc, elCollector, "ClassName", colClzNm);
        //Add collector item name as the table's dot notation.
        String colName = ((Table)this.collector_).getDotNote();
        XmlHelper.addElementSimple(doc, elCollector, "Name", colName);
        //Add collector sub-item to big item.
        elData.appendChild(elCollector);

        //Add conversion value to big item.
        XmlHelper.addElementSimple(doc, elData, "Conversion",
                       this.getConversionValue().toString());

        return elData;
    }

    /**
     * Converts data to an XML abstracted Element.
     *
     * @return The current data as a Element.
     */
    public Element asXmlElement()
    {
        return asXml();
    }

    /**
     * Gets class name.
     *
     * @return Class name.
     */
    public static String getClassName()
    {
        return "DbDataConversion";
    }


    /**
     * Creates an object from an XML document.
     * Note that a lot of the routines and logic in this method
     * are hard-coded to database tables and columns.
     *
     * @param  xml The XML data.
     * @param  db The current database.
     * @return Generated DataConversion object.
     */
    public static DbDataConversion fromXml(Element xml,
                                          Database db)
    {
        // Expects the layout written by asXml. Child elements are found by tag name, so their
        // order does not matter.
        Element colData = XmlHelper.getFirstElementByTagName(
                                          xml, "Collector");

        Element colClassName = XmlHelper.getFirstElementByTagName(
                                          colData, "ClassName");
        String colClassNameStr = XmlHelper.getElementValue(
                                          colClassName);

        Element colName = XmlHelper.getFirstElementByTagName(
                                          colData, "Name");
        String colNameStr = XmlHelper.getElementValue(colName);
        // The table is found from its dot-notated name, and the convertee is then found among that
        // table's columns by its plain name.
        Collector collectorTable = db
                                        .getTableFromDotNote(
                                        colNameStr);

        Element coverteeData = XmlHelper.getFirstElementByTagName(
                                          xml, "Convertee");

        Element coverteeClassName = XmlHelper.getFirstElementByTagName(
                                          coverteeData,
                                          "ClassName");
        String coverteeClassNameStr =
                                          XmlHelper.getElementValue(
                                          coverteeClassName);

        Element converteeName = XmlHelper.getFirstElementByTagName(
                                          coverteeData, "Name");
        String converteeNameStr = XmlHelper.getElementValue(
                                          converteeName);
        // The convertee is always looked up in the Column map, whatever ClassName the XML holds.
        Identifiable convertee = collectorTable
                                        .get(Column.getClassName(),
                                        converteeNameStr);

        Element conversionValue = XmlHelper.getFirstElementByTagName(xml,
                                          "Conversion");
        String conversionValueStr = XmlHelper.getElementValue(
                                          conversionValue);

        // The database passed in becomes the parent of the new conversion.
        DbDataConversion dataConversion =
            new DbDataConversion(convertee, collectorTable,
                                 db, conversionValueStr);

        return dataConversion;
    }

    /**
     * Constructor
     *
     * @param  convertee_ Object being converted.
     * @param  collector_  Object that contains the convertee, usually a Table.
     * @param  parent_  Object holding the conversion, usually the database.
     * @param conversionValue_ The converted value.
     */
    public DbDataConversion(INamed convertee_, Collector collector_,
                            INamed parent_, String conversionValue_)
    {
        this.convertee_ = convertee_;
        this.collector_ = collector_;
        this.parent_ = parent_;
        this.conversionValue_ = conversionValue_;
    }

    /**
     * Element being converted.
     */
    private INamed convertee_;

    /**
     * Parent Object of the conversion. Usually the database.
     */
    private INamed parent_;

    /**
     * The Collector Object that contains the convertee.
     */
    private Collector collector_;

    /**
     * The converted value.
     */
    private String conversionValue_;
}
