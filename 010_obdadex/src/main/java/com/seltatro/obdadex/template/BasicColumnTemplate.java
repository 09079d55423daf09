package com.seltatro.obdadex.template;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base Column Template<br>
 * <p>
 *      This class serves as a basic column Template<br>
 *      which other more advanced templates extend.
 * </p>
 * @see IColumnTemplate
 * @see GeneratedColumnTemplate
 */

public class BasicColumnTemplate implements Identifiable, IXmlable, IColumnTemplate {

    /**
     * Defaults apply until a setter runs: not a primary key, not nullable, not auto-numbered,
     * signed, with empty default and comment strings.
     */
    private boolean isPrimaryKey_ = false, nullable_ = false, autoNumber_ = false, signed_ = true;
    private String colName_, default_ = "", comment_ = "";
    private DataType dataType_;
    /**
     * Length and scale are boxed so null can mean "no length" or "no scale"; XML writes null as
     * StrHelper.NULL_STR and reads any non-integer text back as null.
     */
    private Integer length_, scale_;
    private boolean useTemplate_;


    /**
     * Create a new BasicColumnTemplate
     * @param use whether the template is in use
     * @param colName The name of the column
     * @param dataType the data type of the column
     * @param length the length of the column<br>
     *     null on instanciation = null for the column
     */
    public BasicColumnTemplate(boolean use, String colName, DataType dataType, Integer length){

        // The constructor routes through the setters, so in GeneratedColumnTemplate the name
        // passed here is dropped by the overridden setColumnName and the name comes from the name
        // builder instead.
        this.setColumnName(colName);
        this.setDataType(dataType);
        this.setLength(length);
        this.setUseTemplate(use);

    }

    public boolean getUseTemplate() {
        return this.useTemplate_;
    }

    public void setUseTemplate(boolean use){
        this.useTemplate_ = use;
    }

    /******************************************************************************
     * IXMLable Implementation
     *****************************************************************************/

    public static final String XML_CLASS = "BasicColumnTemplate";

    private static final String
            XML_NAME = "Name",
            XML_USE_TEMPLATE = "Use"
    ;

    @Override
    public Element asXmlElement() {

        // Each call builds its element in a fresh document, so a caller has to import it (as
        // addForeignElement does) before attaching it elsewhere.
        Document xmlDoc = XmlHelper.getNewDocument();
        Element ele = xmlDoc.createElement(XML_CLASS);

        ele.setAttribute(XML_NAME, getName());
        XmlHelper.setAttr(ele, XML_USE_TEMPLATE, getUseTemplate());
        // getDataType() must not be null here, or this throws a NullPointerException.
        ele.setAttribute("DataType", BasicTypesSvr.instance().getDesc(getDataType().getId()));
        // Null length and scale are written as a marker string, which fromXml treats as null
        // because it fails the integer check.
        ele.setAttribute("Length", getLength() != null ? getLength().toString() : StrHelper.NULL_STR);
        ele.setAttribute("Scale", getScale() != null ? getScale().toString() : StrHelper.NULL_STR);
        XmlHelper.setAttr(ele, "Nulls", getIsNullable());
        XmlHelper.setAttr(ele, "AutoNumber", getAutoNumber());
        XmlHelper.setAttr(ele, "Signed", getSigned());
        ele.setAttribute("Default", getDefault());
        // The attribute name comes from PrimaryKey.getClassNamePack(), so changing that value
        // breaks reading of files saved under the old name.
        XmlHelper.setAttr(ele, PrimaryKey.getClassNamePack(), getIsPrimaryKey());

        // The comment goes in a child element, not an attribute, and fromXml falls back to "" when
        // that element is absent.
        XmlHelper.addElementSimple(xmlDoc, ele, "Comment", getComment());

        return ele;
    }

    /**
     * Return a new BasicColumnTemplate from an Xml.
     * @param ele The root element of Xml to generate the BasicColumnTemplate.
     * @return a new BasicColumnTemplate from an Xml.
     */
    public static BasicColumnTemplate fromXml(Element ele){

        String name = ele.getAttribute(XML_NAME);
        boolean useTemplate = XmlHelper.getAttrBool(ele, XML_USE_TEMPLATE);

        // A missing DataType attribute reaches DataType.instance as "", because getAttribute
        // returns an empty string, not null, for a missing attribute.
        DataType dataType = BasicTypesSvr.instance().getType(ele.getAttribute("DataType"));
        String lenStr = ele.getAttribute("Length");
        // Any non-integer text, including "" from a missing attribute, gives a null length instead
        // of an exception.
        Integer length = StrHelper.isInteger(lenStr) ? new Integer(lenStr) : null;

        String scalStr = ele.getAttribute("Scale");
        Integer scale = StrHelper.isInteger(scalStr) ? new Integer(scalStr) : null;
        Element comEle = XmlHelper.getFirstElementByTagName(ele, "Comment");
        String comment = comEle != null ? XmlHelper.getElementValue(comEle) : "";

        boolean nullable = XmlHelper.getAttrBool(ele, "Nulls");
        boolean autoNumber = XmlHelper.getAttrBool(ele, "AutoNumber");
        // Signed defaults to true when absent, matching the field default, so files without this
        // attribute load as signed. The other flags read an absent attribute through getAttrBool.
        boolean signed = ele.hasAttribute("Signed")
                ? XmlHelper.getAttrBool(ele, "Signed") : true; // signed defaults to true.
        String _default = ele.getAttribute("Default");
        boolean isPrimKey = XmlHelper.getAttrBool(ele, PrimaryKey.getClassNamePack());

        // Name, use flag, type and length go through the constructor; everything else is set after
        // it, in the same form asXmlElement writes.
        BasicColumnTemplate bct = new BasicColumnTemplate(useTemplate, name, dataType, length);
        bct.setIsNullable(nullable);
        bct.setAutoNumber(autoNumber);
        bct.setSigned(signed);
        bct.setDefault(_default);
        bct.setIsPrimaryKey(isPrimKey);
        bct.setScale(scale);
        bct.setComment(comment);

        return bct;
    }

    /******************************************************************************
     * END :: IXMLable Implementation
     *****************************************************************************/

    /******************************************************************************
     * IDisplayable methods
     *****************************************************************************/

    /**
     * Returns the display text for the BasicColumnTemplate
     * @return the display text for the column
     */
    public String getDisplayText(){

        // getColumn() returns null when the Column constructor throws, so the type and length
        // are left out of the text on an invalid template.
        Column column = getColumn();

        StringBuffer displayDef = new StringBuffer(this.getName() + ": ");

        if(getIsPrimaryKey()){
            displayDef.append("PK, ");
        }
        if(column != null){
            displayDef.append(column.getDataTypeDesc());
            // A space always separates the type from the enclosed length/scale text, even when the
            // column has neither.
            displayDef.append(" " + column.getLengthScaleEnclosed());
        }
        if(getAutoNumber()){
            displayDef.append(", Auto");
        }
        return displayDef.toString();
    }

    /******************************************************************************
     * END :: IDisplayable methods
     *****************************************************************************/


    /******************************************************************************
     *
     * Start of Getters & Setters
     *
     *****************************************************************************/

    /************************************************************
     * Getters
     ************************************************************/

    public boolean getAutoNumber() { return this.autoNumber_; }
    public String getColumName() { return this.colName_; }
    public DataType getDataType() { return this.dataType_; }
    public String getDefault() { return this.default_; }
    public boolean getIsNullable() { return this.nullable_; }
    public Integer getLength() { return this.length_; }
    public Integer getScale() { return this.scale_; }
    public boolean getSigned() { return this.signed_; }
    /**
     * getName delegates to getColumName, so a subclass that overrides getColumName changes the
     * name unless it also overrides getName, as GeneratedColumnTemplate does.
     */
    public String getName() { return this.getColumName(); }
    public boolean getIsPrimaryKey() { return this.isPrimaryKey_; }
    public String getComment() { return this.comment_; }

    /************************************************************
     * Setters
     ************************************************************/

    public void setColumnName(String colName) {this.colName_ = colName;}
    public void setDataType(DataType dataType) { this.dataType_ = dataType; }
    public void setLength(Integer length) { this.length_ = length; }
    public void setScale(Integer scale) { this.scale_ = scale; }
    public void setDefault(String _default) { this.default_ = _default; }
    public void setIsNullable(boolean nullable) { this.nullable_ = nullable; }
    public void setAutoNumber(boolean autoNumber) { this.autoNumber_ = autoNumber;}
    public void setSigned(boolean signed) { this.signed_ = signed; }
    /**
     * Same field as setColumnName here; GeneratedColumnTemplate turns both into no-ops.
     */
    public void setName(String name) { this.colName_ = name; }
    public void setComment(String comment){ this.comment_ = comment; }
    public void setIsPrimaryKey(boolean isPrimKey){ this.isPrimaryKey_ = isPrimKey; }

    /******************************************************************************
     *
     * END :: Start of Getters & Setters
     *
     *****************************************************************************/


    /******************************************************************************
     *
     *  Start of IColumnTemplate Implementation
     *
     *****************************************************************************/

    /**
     * Returns an ITestResult based on whether the Column Template is valid or not.
     * @return the DataEntryResult based on whether the Column Template is valid or not.
     */
    @Override
    public ITestResult validateColumn() {

        // Validity means only that Column's constructor accepts these values; its exception
        // message becomes the failure text.
        ITestResult result = null;
        try {
            // The Column built here is thrown away; only whether construction throws matters. A
            // null data type also shows up as a failed result, since getDataType().getId() throws
            // inside the try.
            Column column = new Column(getColumName(), getDataType().getId(), getLength(),
                                            getIsNullable(), getAutoNumber(), getDefault(),
                                            getScale(), getComment(), getSigned(), "");
            result = new DataEntryResult(true);
        }
        catch (Exception e) {
            result = new DataEntryResult(false, e.getMessage());
        }

        return result;
    }

    /**
     * Returns a Column based on the current Column Template
     * @return the column based on the current Column Template
     */
    @Override
    public Column getColumn() {

        Column column = null;
        try{
            column = new Column(getColumName(), getDataType().getId(), getLength(),
                    getIsNullable(), getAutoNumber(), getDefault(),
                    getScale(), getComment(), getSigned(), "");
        }
        catch(Exception e){
            // Guards the log text against a null name; the null column is still returned to the
            // caller.
            String colNm = getColumName() != null ? getColumName() : "";
            LogUtil.logErr("BasicColumnTemplate.getColumn() error: " + colNm + "\n" + e.getMessage());
        }
        return column;
    }

    /******************************************************************************
     *
     * END :: IColumnTemplate Implementation
     *
     *****************************************************************************/

    /******************************************************************************
     *
     *  Start of IIdentifiable Implementation
     *
     *****************************************************************************/

    /**
     * Returns the MapName of the object
     * @return the MapName of the object
     */
    @Override
    public String getMapName() {
        return XML_CLASS;
    }

    /**
     * Returns the singular name of the object
     * @return the singular name of the object
     */
    @Override
    public String getDisplayClzNm() { return "Basic Column Template";}

    /**
     * Returns the plural name of the object
     * @return the plural name of the object
     */
    @Override
    public String getDisplayClzPlural() {
        return this.getDisplayClzNm() + "s";
    }


    /******************************************************************************
     *
     * END :: IIdentifiable Implementation
     *
     *****************************************************************************/

}
