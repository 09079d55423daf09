/*
 * Renders Oracle column type text, resolves Oracle type names, and checks whether an input column
 * matches a design column. Custom types and most standard ids are rendered by the shared
 * basicConv_, with BOOLEAN as the one Oracle-specific case. getConverted keeps the input's type,
 * name, default and nullability, lets basicConv_ reconcile size and signedness, and takes only the
 * comment from the design. isEquivalent compares that converted column with the design column by
 * equals.
 */
package com.seltatro.obdadex.script.converter;

import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.util.LogUtil;

import java.sql.Types;

// Class that converts data types to conform to Oracle.
public final class OracleDataTypeConverter implements IDataTypeConverter {
	
	/**
	 * Fallback converter built with a limit of 1000000000 characters.
	 */
	private BasicDataTypeConverter basicConv_ = new BasicDataTypeConverter(TEXT_LIMIT);

	// Constants.
	public static final int TEXT_LIMIT = 1000000000;
	
	public String getDataTypeDmo(Column column) {
		IDataType dataType = column.getDataType();
		// Custom types are handled before any id mapping, so the switch below sees only standard
		// types.
		if (!dataType.isStandardType()) {
			return getCustomTypeDmo(column);
		}

		// Standard type.
		int dataTypeId = column.getDataTypeId();
		String dmo;
		
		switch (dataTypeId) {
		case Types.BOOLEAN:
			dmo = "NUMBER(1)";
			break;

		default:
			dmo = basicConv_.getDataTypeDmo(column);
			break;
		}
		
		return dmo;
	}
	
	private String getCustomTypeDmo(Column column) {
		String dmo = null;
		CustomType type = (CustomType) column.getDataType();
		
		dmo = basicConv_.getCustomTypeDmo(column);
		
		return dmo;
	}
	
	public IDataType getDataType(Database db, Schema sch, String dtNm) {
		// A null id means the name has no Oracle alias and is looked up by DataTypeSvr.
		Integer typeIdObj = getInexactTypeId(dtNm);
		if (typeIdObj != null) {
			int id = (int) typeIdObj;
			return getBasicType(id);
		} else {
			return DataTypeSvr.getDataType(db, sch, dtNm);
		}				
	}
	
	public boolean isEquivalent(Column inputCol, Column designCol) {
		if ((inputCol == null) || (designCol == null)) {
			return basicConv_.isEquivalent(inputCol, designCol);
		}	

		// With both columns present, the input is converted toward the design and then compared by
		// equals.
		Column newColumn = getConverted(inputCol, designCol);		
		boolean equivalent = newColumn.equals(designCol);
		
		return equivalent;			
	}
	
	public Column getConverted(Column inputCol, Column designCol) {
		Column newColumn = null;
		
		// Keep input data type.
		IDataType newDataType = inputCol.getDataType();
		int newDataTypeId = newDataType.getId();
		
		// Use input name.
		String inputNm = inputCol.getName();
		String designNm = designCol.getName();
		String newName = inputNm;
		
		// Modify size.
		Integer newLength = basicConv_.getConvertedLength(newDataType, inputCol, designCol);
		Integer newScale = basicConv_.getConvertedScale(newDataType, inputCol, designCol);
		
		// Modify signed.
		boolean newSigned = basicConv_.getStandardizedSigned(inputCol, designCol);
		
		// Use input default value.
		String newDefault = inputCol.getDefault();
		
		// Use design comment.
		String newComment = designCol.getComment();
		
		// Create column.
		try {
			newColumn = new Column(newName, newDataType, newLength,
					inputCol.getIsNullable(), inputCol.getAutoNumber(), newDefault, newScale,
					newComment, newSigned, inputCol.getEnumCsv());
			newColumn.setUnique(inputCol.getUnique());
		} catch (Exception e) {
			// On a construction failure the error is logged and null is returned.
			LogUtil.logErr("Error: OraclelTypeConvert.createColumn: " + e.getMessage());			
		}
		
		return newColumn;
	}
	
	/**
	 * Only "timestamp(6)", in any case, maps to TIMESTAMP; every other name gives null.
	 */
	public Integer getInexactTypeId(String dtNm) {
		String dtNmLc = dtNm.toLowerCase();
		Integer idObj = null;

		if (dtNmLc.equals("timestamp(6)")) {
			return Types.TIMESTAMP;
		}
		
		return idObj;
	}

	private IDataType getBasicType(int typeId) {
		return BasicTypesSvr.instance().getType(typeId);
	}

}
