/*
 * Converts a Column to and from XML. asXmlElement writes a Cl element with name, nullable,
 * auto-number and default attributes, a DT child holding the data type details, and a comment
 * element; fromXml reads the same keys back into a new Column. Both directions share the short
 * attribute keys, so changing one leaves existing files unable to supply that value. On reading,
 * the data type is resolved by its stored name after a remap for two type ids, with the unknown
 * type as the fallback.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ColumnXmlCtrl implements IXmlCtrl {

    final static String COLUMN = "Cl";

    private static final String NULLABLE = "nu";
    private static final String AUTO = "au";
    private static final String DEFAULT = "df";

    private static final String DT = "DT"; // Data type
    private static final String DT_DESC = "ds"; // Used as name
    private static final String DT_ID = "id";
    private static final String LENGTH = "ln";

    private static final String SCALE = "sc";
    private static final String SIGNED = "sg";

    private static final String UNIQUE = "un";

    private static final String ENUMS = "en";

    private static final String IS_ARRAY_NM = "arr";


    public Element asXmlElement(Document doc, Column column) {

        Element elmCol = doc.createElement(COLUMN);

        debugWritingStarted("column", column.getName());

        elmCol.setAttribute("nm", column.getName());
        XmlHelper.setAttrBoolAsInt(elmCol,NULLABLE, column.getIsNullable());
        XmlHelper.setAttrBoolAsInt(elmCol,AUTO, column.getAutoNumber());
        elmCol.setAttribute(DEFAULT, column.getDefault());

        // A missing length or scale is written as StrHelper.NULL_STR; fromXml parses only values
        // that pass StrHelper.isInteger, so anything else comes back as null.
        String lengthStr = column.getLength()!=null ? column.getLength().toString() : StrHelper.NULL_STR;
        String scaleStr = column.getScale()!=null ? column.getScale().toString() : StrHelper.NULL_STR;

        Element elmDataType = doc.createElement(DT);
        elmDataType.setAttribute(DT_DESC, column.getDataTypeDesc());
        XmlHelper.setAttr(elmDataType, DT_ID, column.getDataTypeId());
        elmDataType.setAttribute(LENGTH, lengthStr);
        elmDataType.setAttribute(SCALE, scaleStr);
        XmlHelper.setAttrBoolAsInt(elmDataType,SIGNED, column.getSignedFlag());
        XmlHelper.setAttrBoolAsInt(elmDataType,UNIQUE, column.getUnique());
        XmlHelper.setAttrBoolAsInt(elmDataType, IS_ARRAY_NM, column.getIsArray());
        elmDataType.setAttribute(ENUMS, column.getEnumCsv());

        // Add data type element to column element
        elmCol.appendChild(elmDataType);

        String conditionComment = column.getComment();
        // The comment goes into its own child element rather than an attribute, and is read back
        // with getConditionComment.
        XmlHelper.addConditionCommentElm(doc,elmCol, conditionComment);

        debugWritingCompleted("column", column.getName());

        return elmCol;
    }

    public Column fromXml(Element element) {

        String name = element.getAttribute("nm");
        debugReadingStarted("column", name);
        boolean isNullable = XmlHelper.getAttrBoolFromInt(element, NULLABLE);
        boolean isAutoNumber = XmlHelper.getAttrBoolFromInt(element,AUTO);
        String defaultStr = element.getAttribute(DEFAULT);

        Element elmType = XmlHelper.getFirstElementByTagName(element, DT);
        IDataType dataType = buildType(elmType);

        boolean signed = XmlHelper.getAttrBoolFromInt(elmType, SIGNED);
        // The unique and array flags are read only when their attribute is present, so a DT
        // element without them yields false.
        boolean uniqueExists = elmType.hasAttribute(UNIQUE);
        boolean unique = uniqueExists ? XmlHelper.getAttrBoolFromInt(elmType, UNIQUE) : false;
        boolean isArrayExists = elmType.hasAttribute(IS_ARRAY_NM);
        boolean isArray = isArrayExists ? XmlHelper.getAttrBoolFromInt(elmType, IS_ARRAY_NM) : false;
        String enums = elmType.getAttribute(ENUMS);

        Integer length = null;
        Integer scale = null;
        // Length and scale are kept only when the type uses them: for a type that does not use
        // length, ln="10" still gives a null length.
        if(dataType.isLengthUsed()){
            String lengthStr = elmType.getAttribute(LENGTH);
            if(StrHelper.isInteger(lengthStr)) {
                length = Integer.parseInt(lengthStr);
            }
        }

        if(dataType.isScaleUsed()) {
            String scaleStr = elmType.getAttribute(SCALE);
            if(StrHelper.isInteger(scaleStr)) {
                scale = Integer.parseInt(scaleStr);
            }
        }

        String comment = XmlHelper.getConditionComment(element);

        Column newColumn = null;

        // If the constructor or a setter throws, the exception is logged and the method returns
        // null, so callers must handle a null column.
        try {

            newColumn = new Column(name, dataType
                    , length
                    , isNullable
                    , isAutoNumber
                    , defaultStr
                    , scale
                    , comment
                    , signed
                    , enums);

            newColumn.setUnique(unique);
            newColumn.setIsArray(isArray);

        }catch (Exception e) { LogUtil.exception(e);	}

        debugReadingCompleted("column", name);

        return newColumn;

    }

    /**
     * The stored id only steers the remap; the lookup itself is by name, so a name that
     * DataTypeSvr does not know maps to BasicTypesSvr.UNKNOWN rather than failing.
     */
    private static IDataType buildType(Element elmType) {

        String dtNm = elmType.getAttribute(DT_DESC);
        int dtId = XmlHelper.getAttrInt(elmType, DT_ID);

        dtNm = checkLongVarConv(dtNm, dtId);

        IDataType dataType = DataTypeSvr.getDataType(dtNm);
        if (dataType == null) {
            // Unknown name: use the fallback type id
            dataType = DataTypeSvr.getDataType(BasicTypesSvr.UNKNOWN);
        }
        return dataType;
    }

    // Map the long variable types (ids -4 and -1) to the names of their replacement types.
    private static String checkLongVarConv(String dtNm, int dtId) {

        String convNm = dtNm;
        final BasicTypesSvr basicSvr = BasicTypesSvr.instance();
        // For id -4, the name is replaced by the description registered under 2004, whatever name
        // was stored.
        if(dtId==-4){
            convNm = basicSvr.getDesc(2004);
        }

        if(dtId==-1){
            convNm = basicSvr.getDesc(BasicTypesSvr.TEXT);
        }

        // Any other id keeps the stored name unchanged.
        return convNm;

    }

}
