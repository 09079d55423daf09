/*
 * Holds the settings of a database column template: name, data type, length, scale, nullability,
 * auto-number, signedness, default, comment and a primary-key flag. It turns them into XML
 * attributes, a Column or one line of display text. fromXml and asXmlElement use the same
 * attribute names, with the comment kept in a child element. getColumn and validateColumn both
 * build a Column from the fields; getColumn returns null on failure, while validateColumn turns
 * the exception message into a failed DataEntryResult. equals and hashCode cover the same eleven
 * fields.
 */
package com.seltatro.obdadex.option.template;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Basic column template. Template of column's properties. */
public class BasicColumnTemplate implements com.seltatro.obdadex.element.id.Identifiable {
    private boolean useTemplate; // does table use this template? If false, no template.
    /**
     * Written and read as an attribute whose name comes from PrimaryKey.getClassNamePack(), not
     * from the tag constants below.
     */
    private boolean isPrimaryKey = false;
    private String colName; // column name
    private IDataType dataType; // data type 
    private Integer length; // column length
    private Integer scale; // scale (i.e., decimal places)
    private boolean nullable = false;
    private boolean autoNumber = false;
    /**
     * Starts as true, matching fromXml, which also treats a missing Signed attribute as true.
     */
    private boolean signed = true;
    private String default_ = "";
    private String comment = "";
    /**
     * Used both as the element name in asXmlElement and as the map name returned by getMapName.
     */
    public static final String CLASS_TAG = "BasicColumnTemplate";
    
    // Xml tags
    private static final String NAME_FIELD_TAG = "Name",
    USE_TAG = "Use", LENGTH_TAG = "Length", SCALE_TAG = "Scale", NULLABLE_TAG = "Nulls", 
    AUTONUMBER_TAG = "AutoNumber", DEFAULT_TAG = "Default", SIGNED_TAG = "Signed";
    /**
     * Attribute holding the data type's name; fromXml resolves it back to an IDataType through
     * DataTypeSvr.
     */
    public static final String DATA_TYPE_PACKED_TAG = "DataType";
    
    /** default constructor - sets all fields to default values, pointing to nothing. */
    public BasicColumnTemplate() {}
    
    /** constructor - sets minimum fields to defined value, all others to default. */
    public BasicColumnTemplate(boolean useTemplate, String columnName, IDataType dataType, Integer length) {
        // Fields not set here keep their initial values: isPrimaryKey, nullable and autoNumber
        // false, signed true, default and comment empty, scale null.
        setColumnName(columnName);
        setDataType(dataType);
        setLength(length);
        setUseTemplate(useTemplate);
    } // constructor
    
    /** parse and return template from xml element */
    public static BasicColumnTemplate fromXml(Element elmColumnTemplate) {
        // DOM getAttribute returns an empty string for an absent attribute, so a template with no
        // Name attribute gets an empty name, not null.
        String name = elmColumnTemplate.getAttribute(NAME_FIELD_TAG); // column name
        // template "Use"?
        boolean useTemplate = XmlHelper.getAttrBool(elmColumnTemplate, USE_TAG);
        // data type
        String dataTypeDesc = elmColumnTemplate.getAttribute(DATA_TYPE_PACKED_TAG); // data type
        IDataType dt = DataTypeSvr.getDataType(dataTypeDesc);
        // An unknown or missing type name falls back to the type with id 799 instead of leaving
        // the field null, so asXmlElement later finds a type to name.
        if (dt == null) dt = DataTypeSvr.getDataType(799);
        // length
        String lengthStr = elmColumnTemplate.getAttribute(LENGTH_TAG);
        // Text that StrHelper.isInteger rejects gives a null length instead of reaching parseInt;
        // asXmlElement writes StrHelper.NULL_STR for a null length, so a round trip relies on
        // isInteger rejecting that string. Scale follows the same rule.
        Integer length = StrHelper.isInteger(lengthStr) ? Integer.parseInt(lengthStr) : null;
        // scale
        String scaleStr = elmColumnTemplate.getAttribute(SCALE_TAG); // scale
        Integer scale = StrHelper.isInteger(scaleStr) ? Integer.parseInt(scaleStr) : null;
        // comment
        Element elmComment = XmlHelper.getFirstElementByTagName(elmColumnTemplate, "Comment");
        // A template without a Comment child gets an empty comment, matching the field's initial
        // value.
        String commentStr = elmComment != null ? XmlHelper.getElementValue(elmComment) : "";
        // nulls
        boolean isNullable = XmlHelper.getAttrBool(elmColumnTemplate, NULLABLE_TAG); // null allowed?
        // autonumber
        boolean autoNumber = XmlHelper.getAttrBool(elmColumnTemplate, AUTONUMBER_TAG); // autonumber?
        // Signed is the only flag checked with hasAttribute first, so its absence gives true; the
        // other flags go straight to getAttrBool.
        boolean signed = elmColumnTemplate.hasAttribute(SIGNED_TAG) ? 
            XmlHelper.getAttrBool(elmColumnTemplate, SIGNED_TAG) : true;
        // default
        String strDefault = elmColumnTemplate.getAttribute(DEFAULT_TAG); // default
        // primary key
        boolean isPk = XmlHelper.getAttrBool(elmColumnTemplate, PrimaryKey.getClassNamePack());
        
        // build output
        BasicColumnTemplate newTemplate = new BasicColumnTemplate(useTemplate, name, dt, length);
        // Fields outside the four-argument constructor are filled by setters afterward; their
        // order is free because each writes only its own field.
        newTemplate.setIsNullable(isNullable);
        newTemplate.setAutoNumber(autoNumber);
        newTemplate.setSigned(signed);
        newTemplate.setDefault(strDefault);
        newTemplate.setIsPrimaryKey(isPk);
        newTemplate.setScale(scale);
        newTemplate.setComment(commentStr);
        return newTemplate;
    } // fromXml
    
    public boolean getUseTemplate(){return useTemplate;}
    
    public BasicColumnTemplate setUseTemplate(boolean useTemplate) {
        this.useTemplate = useTemplate; 
        return this;
    } // setUseTemplate
    
    /**
     * Needs a non-null data type, since getDataType().getName() is called without a check and the
     * default constructor leaves the type null.
     */
    public Element asXmlElement(Document doc) {
        Element element = doc.createElement(BasicColumnTemplate.CLASS_TAG);
        element.setAttribute(NAME_FIELD_TAG, getName());
        XmlHelper.setAttr(element, USE_TAG, getUseTemplate());
        String dataTypeDesc = getDataType().getName();
        element.setAttribute(DATA_TYPE_PACKED_TAG, dataTypeDesc);
        // A null length or scale is written as StrHelper.NULL_STR rather than left out.
        String lengthStr = getLength() != null ? getLength().toString() : StrHelper.NULL_STR;
        element.setAttribute(LENGTH_TAG, lengthStr);
        String scaleStr = getScale() != null ? getScale().toString() : StrHelper.NULL_STR;
        element.setAttribute(SCALE_TAG, scaleStr);
        XmlHelper.setAttr(element, NULLABLE_TAG, getIsNullable());
        XmlHelper.setAttr(element, AUTONUMBER_TAG, getAutoNumber());
        XmlHelper.setAttr(element, SIGNED_TAG, getSigned());
        element.setAttribute(DEFAULT_TAG, getDefault());
        // Uses the same PrimaryKey.getClassNamePack() name that fromXml reads.
        XmlHelper.setAttr(element, PrimaryKey.getClassNamePack(), getIsPrimaryKey());
        // The comment goes into a child element rather than an attribute, and fromXml reads it
        // with getFirstElementByTagName.
        XmlHelper.addElementSimple(doc, element, "Comment", getComment());
        return element;
    } // asXmlElement
    
    /** returns default display text. */
    public String getDisplayText() {
        // getColumn returns null when the Column constructor throws; the data type and
        // length/scale text are then left out.
        Column column = getColumn();
        // Example: name id with autoNumber and the primary-key flag set gives "id: ", then the
        // column's type description and length/scale text, then ", Auto (Primary Key)".
        StringBuilder sb = new StringBuilder(getName() + ": ");
        if (column != null) {
            sb.append(column.getDataTypeDesc());
            sb.append(" ").append(column.getLengthScaleEnclosed());
        }
        if (getAutoNumber()) sb.append(", Auto");
        if (getIsPrimaryKey()) sb.append(" (Primary Key)");
        return sb.toString();
    } // getDisplayText
    
    @Override
    public String toString() {return getDisplayText();}

    /** checks whether a Database Column can be built from this Basic Column Template. */
    public ITestResult validateColumn() {
        ITestResult result = null;
        try {
            // Builds a Column only to see whether its constructor accepts these values, then
            // discards it; a null data type throws inside the try and is reported as a failure
            // too.
            new Column(
                getColumName(),
                getDataType().getId(),
                getLength(),
                getIsNullable(),
                getAutoNumber(),
                getDefault(),
                getScale(),
                getComment(),
                getSigned(),
                ""
            );
            result = new DataEntryResult(true);
        }
        catch (Exception e) {
            // The exception message, which may be null, becomes the failure text.
            result = new DataEntryResult(false, e.getMessage());
        }
        return result;
    } // validateColumn
    
    /** returns Database Column from this Basic Column Template. */
    public Column getColumn() {
        // Stays null whenever the Column constructor, or an argument call before it, throws;
        // getDisplayText checks for that.
        Column column = null;
        try {
            column = new Column(
                getColumName(),
                getDataType().getId(),
                getLength(),
                getIsNullable(),
                getAutoNumber(),
                getDefault(),
                getScale(),
                getComment(),
                getSigned(),
                ""
            );
        }
        catch (Exception e) {
            // Logs an empty name instead of the word null when no column name is set.
            String name = getColumName() != null ? getColumName() : "";
            LogUtil.logErr("BasicColumnTemplate.getColumn() error: " + name + "\n" +
            e.getMessage());
        }
        return column;
    } // getColumn
    
    @Override
    public int hashCode() {
        // Folds in each field with multiplier 29 from seed 5, booleans as 1 or 0; for example,
        // useTemplate true gives 29*5+1 = 146 after the first step. It uses the same eleven fields
        // as equals, so equal templates hash alike.
        int hash = 5;
        hash = 29 * hash + (this.useTemplate ? 1 : 0);
        hash = 29 * hash + (this.isPrimaryKey ? 1 : 0);
        hash = 29 * hash + Objects.hashCode(this.colName);
        hash = 29 * hash + Objects.hashCode(this.dataType);
        hash = 29 * hash + Objects.hashCode(this.length);
        hash = 29 * hash + Objects.hashCode(this.scale);
        hash = 29 * hash + (this.nullable ? 1 : 0);
        hash = 29 * hash + (this.autoNumber ? 1 : 0);
        hash = 29 * hash + (this.signed ? 1 : 0);
        hash = 29 * hash + Objects.hashCode(this.default_);
        hash = 29 * hash + Objects.hashCode(this.comment);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, not instanceof, so an instance of a subclass never equals a plain
        // BasicColumnTemplate.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final BasicColumnTemplate other = (BasicColumnTemplate) obj;
        // The primitive flags are compared before the Objects.equals calls on the reference
        // fields.
        if (this.useTemplate != other.useTemplate) {
            return false;
        }
        if (this.isPrimaryKey != other.isPrimaryKey) {
            return false;
        }
        if (this.nullable != other.nullable) {
            return false;
        }
        if (this.autoNumber != other.autoNumber) {
            return false;
        }
        if (this.signed != other.signed) {
            return false;
        }
        if (!Objects.equals(this.colName, other.colName)) {
            return false;
        }
        if (!Objects.equals(this.default_, other.default_)) {
            return false;
        }
        if (!Objects.equals(this.comment, other.comment)) {
            return false;
        }
        if (!Objects.equals(this.dataType, other.dataType)) {
            return false;
        }
        if (!Objects.equals(this.length, other.length)) {
            return false;
        }
        if (!Objects.equals(this.scale, other.scale)) {
            return false;
        }
        return true;
    } // equals

    /**
     * Looks up the current user on every call, so the collector is whatever UserLookup returns at
     * that moment.
     */
    @Override
    public Collector getCollector() {return UserLookup.getUser().getColumnTemplateSvr();}

    // ==========================================================
    // Getters & Setters
    // ==========================================================
    
    public boolean getAutoNumber() {return autoNumber;}
    public String getColumName() {return colName;}
    public IDataType getDataType() {return dataType;}
    public String getDefault() {return default_;}
    public boolean getIsNullable() {return nullable;}
    public Integer getLength() {return length;}
    public Integer getScale() {return scale;}
    public boolean getSigned() {return signed;}
    /**
     * getName and setName both use colName, so the Identifiable name and the column name are one
     * value.
     */
    @Override
    public String getName() {return getColumName();} 
    public boolean getIsPrimaryKey() {return isPrimaryKey;}
    public String getComment() {return comment;}
      
    public BasicColumnTemplate setColumnName(String columnName) {
        this.colName = columnName; 
        return this;
    }
    
    public BasicColumnTemplate setDataType(IDataType dataType) {
        this.dataType = dataType; 
        return this;
    }
    
    public BasicColumnTemplate setLength(Integer length) {
        this.length = length;
        return this;
    }
    
    public BasicColumnTemplate setScale(Integer scale) {
        this.scale = scale;
        return this;
    }
    
    public BasicColumnTemplate setDefault(String defaultStr) {
        this.default_ = defaultStr; 
        return this;
    }

    public BasicColumnTemplate setIsNullable(boolean nullable) {
        this.nullable = nullable; 
        return this;
    }
    
    public BasicColumnTemplate setAutoNumber(boolean autoNumber) {
        this.autoNumber = autoNumber; 
        return this;
    }
    
    public BasicColumnTemplate setSigned(boolean signed) {
        this.signed = signed; 
        return this;
    }

    /**
     * Writes the same field as setColumnName but returns void, as its Identifiable override
     * declares.
     */
    @Override
    public void setName(String newName) {this.colName = newName;}
    
    public BasicColumnTemplate setComment(String comment) {
        this.comment = comment; 
        return this;
    }
    
    public BasicColumnTemplate setIsPrimaryKey(boolean isPk) {
        this.isPrimaryKey = isPk; 
        return this;
    }

    @Override
    public String getMapName() {return CLASS_TAG;}
    
    @Override
    public String getDisplayClzNm() {return "Basic Column Template";}

    /**
     * Appends s to the display name, giving Basic Column Templates.
     */
    @Override
    public String getDisplayClzPlural() {return getDisplayClzNm() + "s";}
} // BasicColumnTemplate
