/*
 * Converts a Column to a Cl element with one nested DT child carrying the data-type details, and
 * converts it back. asXmlElement puts name, nullable, auto-number and default on Cl, and type id,
 * description, length, scale, signed flag and enum list on DT. The static fromXml reads the same
 * attribute names, so the constants below tie the two directions together.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ColumnXmlCtrl implements IXmlCtrl
{
	public ColumnXmlCtrl() { }
	
	/**
	 * Element and attribute names shared by asXmlElement and fromXml; changing a value stops
	 * fromXml from reading files written with the old name.
	 */
	public static final String COLUMN = "Cl";
	public static final String NULLABLE = "nu";
	public static final String AUTO = "au";
	public static final String DEFAULT = "df";
	public static final String DT = "DT";
	public static final String DT_DESC = "ds";
	public static final String DT_ID = "id";
	public static final String LENGTH = "ln";
	public static final String SCALE = "sc";
	public static final String SIGNED = "sg";
	public static final String ENUMS = "en";

	public Element asXmlElement(Document doc, Column column)
	{
		Element columnElm = doc.createElement(COLUMN);
		columnElm.setAttribute("nm", column.getName());
		XmlHelper.setAttrBoolAsInt(columnElm, NULLABLE, column.getIsNullable());
		XmlHelper.setAttrBoolAsInt(columnElm, AUTO, column.getAutoNumber());
		columnElm.setAttribute(DEFAULT, column.getDefault());
		// size			
		String sizeStr = column.getLength() != null ? column.getLength().toString(): StrHelper.NULL_STR;
		// A null length or scale is written as StrHelper.NULL_STR; when reading, a value is parsed
		// only if StrHelper.isInteger accepts it.
		String scaleStr = column.getScale() != null ? column.getScale().toString(): StrHelper.NULL_STR;			
		// data type					
		Element dataTypeElm = doc.createElement(DT);			
		dataTypeElm.setAttribute(DT_DESC, column.getDataTypeDesc());
		XmlHelper.setAttr(dataTypeElm, DT_ID, column.getDataTypeId());
		dataTypeElm.setAttribute(LENGTH, sizeStr);
		dataTypeElm.setAttribute(SCALE, scaleStr);
		XmlHelper.setAttrBoolAsInt(dataTypeElm, SIGNED, column.getSignedFlag());
		dataTypeElm.setAttribute(ENUMS, column.getEnumCsv());
		
		columnElm.appendChild(dataTypeElm);					
		XmlHelper.addConditionCommentElm(doc, columnElm, column.getComment());			

		return columnElm;
	}		

	public static Column fromXml(Element columnElm)
	{
		Column column = null;
		String colName = columnElm.getAttribute("nm");
		boolean nullable = XmlHelper.getAttrBoolFromInt(columnElm, NULLABLE);
		boolean autoNumber = XmlHelper.getAttrBoolFromInt(columnElm, AUTO);
		String defaultVal = columnElm.getAttribute(DEFAULT);
		// data type
		Element dataTypeElm = XmlHelper.getFirstElementByTagName(columnElm, DT);
		// Ids other than the two remapped below pass through unchanged; the remapped id is used
		// both for DataType.instance and for the new Column.
		int dataTypeId = XmlHelper.getAttrInt(dataTypeElm, DT_ID);
		// map older data type ids to their current ids
		if (dataTypeId == -4) { dataTypeId = 2004; }
		if (dataTypeId == -1) { dataTypeId = 703; }
		DataType dataType = DataType.instance(dataTypeId);
		boolean signed = XmlHelper.getAttrBoolFromInt(dataTypeElm, SIGNED);
		String enumCsv = dataTypeElm.getAttribute(ENUMS);
		Integer length = null;
		Integer scale = null;
		// Length is read only when the data type uses it, so a stored length on any other type is
		// ignored and stays null.
		if (dataType.isLengthUsed())
		{
			String lengthStr = dataTypeElm.getAttribute(LENGTH);
			if (StrHelper.isInteger(lengthStr)) { length = new Integer(lengthStr); }
		}
		if (dataType.isScaleUsed())
		{
			String scaleStr = dataTypeElm.getAttribute(SCALE);
			// Unlike length, a missing or non-integer scale for a type that uses scale becomes 0
			// rather than null.
			scale = StrHelper.isInteger(scaleStr) ? new Integer(scaleStr) : new Integer(0);
		}
		String comment = XmlHelper.getConditionComment(columnElm);
		
		try
		{
			// If the Column constructor throws, the error is logged and null is returned, so
			// callers must check the result.
			column = new Column(colName, dataTypeId, length, nullable, autoNumber, defaultVal, scale, comment, signed, enumCsv);
		}
		catch (Exception e)
		{
			LogUtil.logErr("ColumnXmlCtr.fromXml.error: " + e.getMessage());
		}
		return column;
	}
}
