/*
 * Renders and compares column types for MSSQL Server by overriding some type ids and delegating
 * the rest to a BasicDataTypeConverter built with a character limit of 4001. getDataTypeDmo maps
 * DOUBLE to FLOAT, BOOLEAN to BIT, DATE and TIME to DATETIME, the blob ids to IMAGE and the small
 * text ids to TEXT. getDataType first translates a few MSSQL spellings, such as "int identity", to
 * basic type ids. isEquivalent converts the input column towards the design column with
 * getConverted and compares the result with equals. Similar type ids, defaults that differ only in
 * case, and the design's comment and signed flag therefore all carry over before the comparison.
 */
package com.seltatro.obdadex.script.converter;

import java.sql.Types;

import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.util.LogUtil;

/**
 * Specialised implementation of the {@link IDataTypeConverter} class to deal with additions specific to MSSQL Server's 
 * style of data-types.
 */
public final class MsSqlServerDataTypeConverter implements IDataTypeConverter
{
	public MsSqlServerDataTypeConverter()
	{
		// The basic converter receives TEXT_LIMIT and supplies the fallback rendering, the
		// custom-type text and the length and scale helpers.
		this.basicConv_ = new BasicDataTypeConverter(TEXT_LIMIT);
	}
	
	/**
	 * Retrieve the DMO for the given column type.
	 * Logic behind getDataTypeDmo:
	 * ---If Type is Custom,
	 * ------Return the Custom Type DMO
	 * ---Switch the Column Datatype ID
	 * ------If Datatype is Supported
	 * --------Return the type-specific output
	 * ------Else
	 * --------Return the output of the basic converter
	 */
	@Override
	public String getDataTypeDmo(Column column)
	{
		IDataType dataType = column.getDataType();
		// Custom types skip the id switch and are written as schema-qualified names.
		if(!dataType.isStandardType())
			return this.basicConv_.getCustomTypeDmo(column);
		
		int dataTypeId = column.getDataTypeId();
		String dmo;
		switch(dataTypeId)
		{
			case Types.DOUBLE:
				dmo = FLOAT_DMO;
				break;
			case Types.BOOLEAN:
				dmo = BIT_DMO;
				break;
			case Types.DATE:
				dmo = DATE_TIME_DMO;
				break;
			case Types.TIME:
				dmo = DATE_TIME_DMO;
				break;
			// Id 702 is written as INTEGER, ids 707 to 709 and Types.BLOB become IMAGE, and ids
			// 710 to 712 become TEXT.
			case 702:
				dmo = INTEGER_DMO;
				break;
			case 704:
				dmo = "UniqueIdentifier";
				break;
			case 707:
				dmo = getImageDmo(column);
				break;
			case 708:
				dmo = getImageDmo(column);
				break;
			case 709:
				dmo = getImageDmo(column);
				break;
			case 710:
				dmo = TEXT_DMO;
				break;
			case 711:
				dmo = TEXT_DMO;
				break;
			case 712:
				dmo = TEXT_DMO;
				break;
			case Types.BLOB:
				dmo = getImageDmo(column);
				break;
			// Any other id, including VARCHAR and DECIMAL, is rendered by the basic converter.
			default:
				dmo = basicConv_.getDataTypeDmo(column);
		}
		return dmo;
	}
	
	private String getImageDmo(Column column)
	{
		return IMAGE_DMO;
	}
	
	/**
	 * Execute logic to deduct an approximate data-type by the name.
	 * Logic behind getDataType:
	 * ---If there is an approximate data-type,
	 * ------Return this special data-type
	 * ---Else,
	 * ------Return the basic data-type result
	 */
	@Override
	public IDataType getDataType(Database db, Schema sch, String dtNm)
	{
		// A name on the inexact list is resolved by id through BasicTypesSvr, bypassing the
		// database and schema lookup; "INT IDENTITY" lowercases to "int identity" and gives the
		// basic INTEGER type.
		Integer typeIdObj = getInexactTypeId(dtNm);
		if(typeIdObj != null)
		{
			int id = typeIdObj;
			return getBasicType(id);
		}
		return DataTypeSvr.getDataType(db, sch, dtNm);
	}
	
	/**
	 * Retrieve the type identifier if found.
	 * Logic behind getInexactTypeId:
	 * ---If data-type is an approximate one, return the new ID
	 * ---Else, return null
	 */
	public Integer getInexactTypeId(String dtNm)
	{
		// Matching is exact on the lower-cased name, so a name with extra spaces or a suffix such
		// as "int identity(1,1)" returns null.
		String dtNmLc = dtNm.toLowerCase();
		Integer idObj = null;
		if(dtNmLc.equals("bigint identity"))
			return Types.BIGINT;
		if(dtNmLc.equals("smallint identity"))
			return Types.SMALLINT;
		if(dtNmLc.equals("int identity"))
			return Types.INTEGER;
		if(dtNmLc.equals("int"))
			return Types.INTEGER;
		if(dtNmLc.equals("tinyint identity"))
			return Types.TINYINT;
		if(dtNmLc.equals("uniqueidentifier"))
			return 704;
		if(dtNmLc.equals("sql_variant"))
			return 725;
		if(dtNmLc.equals("smallmoney"))
			return 701;
			
		return idObj;
	}
	
	/**
	 * Retrieve a basic type.
	 */
	private IDataType getBasicType(int typeId){
		return BasicTypesSvr.instance().getType(typeId);
	}
	
	@Override
	public Column getConverted(Column inputCol, Column designCol)
	{
		Column newColumn = null;
		// Custom types keep their own id. Only a standard type is standardised towards the design
		// type and then re-fetched from DataTypeSvr by the resulting id.
		IDataType newDataType = inputCol.getDataType();
		int newDataTypeId = newDataType.getId();
		if(inputCol.getDataType().isStandardType())
		{
			newDataTypeId = getStandardizedDataTypeId(inputCol.getDataType(), designCol.getDataType());
			newDataType = DataTypeSvr.getDataType(newDataTypeId);
		}
		// Length and scale must be computed after the type is chosen, because the basic helpers
		// compare the new type id with the design type id to decide whether to take the design
		// values.
		Integer newLength = this.basicConv_.getConvertedLength(newDataType, inputCol, designCol);
		Integer newScale = this.basicConv_.getConvertedScale(newDataType, inputCol, designCol);
		boolean newSigned = this.basicConv_.getStandardizedSigned(inputCol, designCol);
		String defaultStr = getStandardizedDefault(inputCol, designCol);
		// The converted column always carries the design column's comment, and through
		// getStandardizedSigned its signed flag as well.
		String newComment = designCol.getComment();
		try
		{
			newColumn = new Column(inputCol.getName(),
						newDataType, newLength, inputCol.getIsNullable(),
						inputCol.getAutoNumber(), defaultStr,
						newScale, newComment, newSigned, inputCol.getEnumCsv());
			newColumn.setUnique(inputCol.getUnique());
		}
		catch(Exception e)
		{
			// On a construction failure the error is logged and null is returned.
			LogUtil.logErr("Error: MsSqlSvrTypeConvert.createColumn: " + e.getMessage());
		}
		return newColumn;
	}
	
	@Override
	public boolean isEquivalent(Column inputCol, Column designCol)
	{
		// The basic converter handles null inputs, giving true only when both are null. Otherwise
		// the input is converted towards the design before equals is applied.
		if(inputCol == null || designCol == null)
		{
			return this.basicConv_.isEquivalent(inputCol, designCol);
		}
		Column newColumn = getConverted(inputCol, designCol);
		boolean equivalent = newColumn.equals(designCol);
		return equivalent;
	}
	
	private int getStandardizedDataTypeId(IDataType inputDT, IDataType designDT)
	{
		// Each input id lists the design ids it may be replaced by. Input REAL with design
		// Types.FLOAT becomes FLOAT, while input REAL with design INTEGER stays REAL. Ids without
		// a case get an empty list and never change.
		int inputId = inputDT.getId();
		int designId = designDT.getId();
		int[] similarIds = new int[0];
		switch(inputId)
		{
			case Types.BIT:
				similarIds = new int[] {Types.BOOLEAN};
				break;
			case Types.INTEGER:
				similarIds = new int[] {702};
				break;
			case Types.FLOAT:
				similarIds = new int[] {Types.DOUBLE};
				break;
			case Types.REAL:
				similarIds = new int[] {Types.DECIMAL, Types.FLOAT};
				break;
			case 700:
				similarIds = new int[] {Types.DATE, Types.TIME, Types.TIMESTAMP};
				break;
			case 703:
				similarIds = new int[] {710, 711, 712};
				break;
			case 704:
				similarIds = new int[] {Types.INTEGER};
				break;
			case 721:
				similarIds = new int[] {707, Types.BLOB, 708, 709};
				break;
			default:
				break;
		}
		return this.basicConv_.getStandardizedIdDisp(inputId, designId, similarIds);
	}
	
	/**
	 * A case-insensitive match adopts the design's spelling, so "ABC" against "abc" gives "abc",
	 * while different texts keep the input default. The input default must be non-null.
	 */
	private String getStandardizedDefault(Column inputCol, Column designCol)
	{
		String defaultStr = inputCol.getDefault();
		if(inputCol.getDefault().equalsIgnoreCase(designCol.getDefault()))
		{
			defaultStr = designCol.getDefault();
		}
		return defaultStr;
	}

	private int getStandardizedIdDisp(int inputId, int designId, int[] matchingIds){
		return this.basicConv_.getStandardizedIdDisp(inputId, designId, matchingIds);
	}
	
	private BasicDataTypeConverter basicConv_;
	/**
	 * Passed to the basic converter, where isUnderCharLimit accepts only lengths strictly below
	 * 4001, so up to 4000.
	 */
	public static final int TEXT_LIMIT = 4001;
	public static final String[] RESERVED_WORDS = {"currency"};
}
