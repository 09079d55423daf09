/*
 * Writes a column to a DOM element and reads one back: name, nullability, auto-number flag and
 * default become attributes of a Cl element, and the type details go into a nested DT child with
 * short attribute names. fromXml reverses this but resolves the type first, because the type
 * decides whether length and scale are read at all. buildType renames long variable types to their
 * basic type descriptions and falls back to a fixed type when a name is not found.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.sql.Types;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts a Column to or from xml.
 */
public class ColumnXmlCtrl implements IXmlCtrl {
    // attributes
    public static final String COLUMN = "Cl";
    /**
     * Attribute names are kept short, and the reader must use exactly the same strings the writer
     * used.
     */
    public static final String NULLABLE = "nu";
    public static final String AUTO = "au";
    public static final String DEFAULT = "df";
    // child elements
    public static final String DT = "DT";
    public static final String DT_DESC = "ds";
    public static final String DT_ID = "id";
    public static final String LENGTH = "ln";
    public static final String SCALE = "sc";
    public static final String SIGNED = "sg";
    public static final String UNIQUE = "un";
    public static final String ENUMS = "en";

    /**
     * Converts a Column to xml Element.
     * @param doc - Document element.
     * @param column - Column object.
     * @return Xml element
     */
    public Element asXmlElement(Document doc, Column column) {
        Element elmCol = doc.createElement(COLUMN);
        elmCol.setAttribute("nm", column.getName());
        XmlHelper.setAttrBoolAsInt(elmCol, NULLABLE, column.getIsNullable());
        XmlHelper.setAttrBoolAsInt(elmCol, AUTO, column.getAutoNumber());
        elmCol.setAttribute(DEFAULT, column.getDefault());

        // A null length or scale is written as StrHelper.NULL_STR, so both attributes are always
        // present; fromXml only parses the text when StrHelper.isInteger accepts it.
        String lengthStr = (column.getLength() != null ? column.getLength().toString() : StrHelper.NULL_STR);
        String scaleStr = (column.getScale() != null ? column.getScale().toString() : StrHelper.NULL_STR);
        Element elmDataType = doc.createElement(DT);
        elmDataType.setAttribute(DT_DESC, column.getDataTypeDesc());
        XmlHelper.setAttr(elmDataType, DT_ID, column.getDataTypeId());
        elmDataType.setAttribute(LENGTH, lengthStr);
        elmDataType.setAttribute(SCALE, scaleStr);
        XmlHelper.setAttrBoolAsInt(elmDataType, SIGNED, column.getSignedFlag());
        XmlHelper.setAttrBoolAsInt(elmDataType, UNIQUE, column.getUnique());
        elmDataType.setAttribute(ENUMS, column.getEnumCsv());
        elmCol.appendChild(elmDataType);

        // The comment is written through addConditionCommentElm and read back with
        // getConditionComment.
        XmlHelper.addConditionCommentElm(doc, elmCol, column.getComment());

        return elmCol;
    }

    /**
     * Converts a xml Element to a Column.
     * @param element - Xml Element
     * @return Column
     */
    public static Column fromXml(Element element) {
        String name = element.getAttribute("nm");
        boolean isNullable = XmlHelper.getAttrBoolFromInt(element, NULLABLE);
        boolean isAutoNumber = XmlHelper.getAttrBoolFromInt(element, AUTO);
        String defaultStr = element.getAttribute(DEFAULT);
        // The element needs a DT child, since buildType and the attribute reads below use elmType
        // directly.
        Element elmType = XmlHelper.getFirstElementByTagName(element, DT);
        IDataType dataType = buildType(elmType);
        boolean signed = XmlHelper.getAttrBoolFromInt(elmType, SIGNED);

        // default unique to false if does not exist..
        boolean uniqueExists = elmType.hasAttribute(UNIQUE);
        boolean unique = (uniqueExists ? XmlHelper.getAttrBoolFromInt(elmType, UNIQUE) : false);

        String enums = elmType.getAttribute(ENUMS);

        Integer length = null;
        Integer scale = null;
        // Length and scale are kept only when the resolved type uses them; for example ln="12" on
        // a type whose isLengthUsed is true gives length 12, while text that isInteger rejects
        // leaves null.
        if (dataType.isLengthUsed()) {
            String lengthStr = elmType.getAttribute(LENGTH);
            if (StrHelper.isInteger(lengthStr)) {
                length = new Integer(lengthStr);
            }
        }

        if (dataType.isScaleUsed()) {
            String scaleStr = elmType.getAttribute(SCALE);
            if (StrHelper.isInteger(scaleStr)) {
                scale = new Integer(scaleStr);
            }
        }
        String comment = XmlHelper.getConditionComment(element);

        // A failed construction is logged with the column name and null is returned; setUnique
        // runs only after the constructor succeeds.
        Column newColumn = null;
        try {
            newColumn = new Column(name, dataType, length, isNullable, isAutoNumber, defaultStr, scale, comment, signed, enums);
            newColumn.setUnique(unique);
        }
        catch (Exception e) {
            LogUtil.logErr("ColumnXmlCtr.fromXml.error: " + e.getMessage() + ", for column: " + StrHelper.getNullSafeString(name));
        }

        return newColumn;
    }

    private static IDataType buildType(Element elmType) {
        String dtNm = elmType.getAttribute(DT_DESC);
        // The id is used only by the long variable check; the type lookup itself goes by name.
        int dtId = XmlHelper.getAttrInt(elmType, DT_ID);

        dtNm = checkLongVarConv(dtNm, dtId);

        // An unknown name falls back to the type with id 799, so buildType does not return null
        // unless that lookup does too.
        IDataType dataType = DataTypeSvr.getDataType(dtNm);
        if (dataType == null) {
            // type not found, use the fallback type
            dataType = DataTypeSvr.getDataType(799);
        }
        return dataType;
    }

    /**
     * Ensure both long varchar or long varbinary data types are correctly
     * converted to the matching basic type description.
     * @param dtNm - Data type name.
     * @param dtId - java.sql.Types value.
     * @return Potentially updated dtNm if a long var type is found.
     */
    private static String checkLongVarConv(String dtNm, int dtId) {
        String convNm = dtNm;

        BasicTypesSvr basicSvr = BasicTypesSvr.instance();
        // The two checks are independent, but an id can equal only one of these constants, so at
        // most one replaces the name; for example an id of Types.LONGVARBINARY gives the
        // description BasicTypesSvr holds for Types.BLOB, and any other id keeps dtNm.
        if (dtId == Types.LONGVARBINARY) {
            convNm = basicSvr.getDesc(Types.BLOB);
        }
        if (dtId == Types.LONGVARCHAR) {
            convNm = basicSvr.getDesc(703);
        }
        return convNm;
    }
}
