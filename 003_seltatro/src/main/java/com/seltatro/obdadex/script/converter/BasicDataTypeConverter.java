/*
 * Turns a column's data-type id into the type text used in generated scripts, and supplies the
 * shared helpers that a vendor converter such as MsSqlServerDataTypeConverter delegates to.
 * getDataTypeDmo switches on the id. Fixed-name types get a constant from IDataTypeConverter,
 * sized types get the column's length and scale text appended, and an id with no case keeps the
 * column's own full type description. The length, scale, signed and default helpers compare an
 * input column with a design column. They take values from the design column once the chosen type
 * id equals the design column's type id. The only state is the character limit given at
 * construction.
 */
package com.seltatro.obdadex.script.converter;

import java.sql.Types;

import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.util.MathUtil;

public final class BasicDataTypeConverter implements IDataTypeConverter{
	/**
	 * textLimit becomes the exclusive upper bound checked by isUnderCharLimit.
	 */
	public BasicDataTypeConverter(int textLimit){
		charLimit_ = textLimit;
	}
	
	@Override
	public String getDataTypeDmo(Column column){
		// Any id without a case below returns this full description unchanged.
		String dmo = column.getDataTypeDescFull();
		int dataTypeId = column.getDataTypeId();
		switch(dataTypeId){
			case Types.BIT:
				dmo = BIT_DMO;
				break;
			case Types.TINYINT:
				dmo = TINYINT_DMO;
				break;
			case Types.BIGINT:
				dmo = BIGINT_DMO;
				break;
			// VARBINARY, BINARY, CHAR, NCHAR and NVARCHAR always wrap the length text in
			// parentheses, whereas the NUMERIC, DECIMAL, VARCHAR-style, NUMBER and RAW helpers
			// omit the parentheses when the text is empty.
			case Types.VARBINARY:
				dmo = getVarBinaryDmo(column);
				break;
			case Types.BINARY:
				dmo = getBinaryDmo(column);
				break;
			case Types.CHAR:
				dmo = getCharDmo(column);
				break;
			case Types.NUMERIC:
				dmo = getNumericDmo(column);
				break;
			case Types.DECIMAL:
				dmo = getDecimalDmo(column);
				break;
			case Types.INTEGER:
				dmo = INTEGER_DMO;
				break;
			case Types.SMALLINT:
				dmo = SMALLINT_DMO;
				break;
			case Types.FLOAT:
				dmo = FLOAT_DMO;
				break;
			case Types.REAL:
				dmo = REAL_DMO;
				break;
			case Types.DOUBLE:
				dmo = DOUBLE_DMO;
				break;
			case Types.VARCHAR:
				dmo = getVarCharDmo(column);
				break;
			case Types.BOOLEAN:
				dmo = BOOLEAN_DMO;
				break;
			case Types.DATE:
				dmo = DATE_DMO;
				break;
			case Types.TIME:
				dmo = TIME_DMO;
				break;
			case Types.TIMESTAMP:
				dmo = TIMESTAMP_DMO;
				break;
			// Ids from 700 upward are program-specific ids rather than java.sql.Types constants.
			// Each gets a fixed name except 706 and 740, which list the enum values, 722 and 724,
			// which take length text, and 780 to 782 and 785, which take optional length and
			// scale.
			case 700:
				dmo = DATE_TIME_DMO;
				break;
			case 701:
				dmo = MONEY_DMO;
				break;
			case 702:
				dmo = MEDINT_DMO;
				break;
			case 703:
				dmo = TEXT_DMO;
				break;
			case 704:
				dmo = UNIQUE_DMO;
				break;
			case 706:
				dmo = getEnumDmo(column);
				break;
			case 707:
				dmo = TINY_BLOB_DMO;
				break;
			case 708:
				dmo = MED_BLOB_DMO;
				break;
			case 709:
				dmo = LONG_BLOB_DMO;
				break;
			case 710:
				dmo = TINY_TEXT_DMO;
				break;
			case 711:
				dmo = MED_TEXT_DMO;
				break;
			case 712:
				dmo = LONG_TEXT_DMO;
				break;
			case 721:
				dmo = IMAGE_DMO;
				break;
			case 722:
				dmo = getNCharDmo(column);
				break;
			case 723:
				dmo = NTEXT_DMO;
				break;
			case 724:
				dmo = getNVarCharDmo(column);
				break;
			case 725:
				dmo = SQL_VARIANT_DMO;
				break;
			case 726:
				dmo = SMALL_DATE_TIME_DMO;
				break;
			case 728:
				dmo = XML_DMO;
				break;
			case 729:
				dmo = NVARCHAR_MAX_DMO;
				break;
			case 730:
				dmo = VARBINARY_MAX_DMO;
				break;
			case 731:
				dmo = VARCHAR_MAX_DMO;
				break;
			case 740:
				dmo = getSetDmo(column);
				break;
			case 760:
				dmo = BYTEA_DMO;
				break;
			case 761:
				dmo = BOX_DMO;
				break;
			case 762:
				dmo = CIRCLE_DMO;
				break;
			case 763:
				dmo = CIDR_DMO;
				break;
			case 764:
				dmo = INET_DMO;
				break;
			case 765:
				dmo = INTERVAL_DMO;
				break;
			case 766:
				dmo = LINE_DMO;
				break;
			case 767:
				dmo = LSEG_DMO;
				break;
			case 768:
				dmo = MACADDR_DMO;
				break;
			case 769:
				dmo = PATH_DMO;
				break;
			case 770:
				dmo = POINT_DMO;
				break;
			case 771:
				dmo = POLYGON_DMO;
				break;
			case 772:
				dmo = TIMESTAMP_TZ_DMO;
				break;
			case 773:
				dmo = TIME_TZ_DMO;
				break;
			case 774:
				dmo = UUID_DMO;
				break;
			case 775:
				dmo = TS_VECTOR_DMO;
				break;
			case 776:
				dmo = TS_QUERY_DMO;
				break;
			case 780:
				dmo = getNumberDmo(column);
				break;
			case 781:
				dmo = getVarChar2Dmo(column);
				break;
			case 782:
				dmo = getNVarChar2Dmo(column);
				break;
			case 783:
				dmo = CLOB_DMO;
				break;
			case 784:
				dmo = NCLOB_DMO;
				break;
			case 785:
				dmo = getRawDmo(column);
				break;
			case Types.BLOB:
				dmo = BLOB_DMO;
				break;
			default:
				break;
		}
		return dmo;
	}
	
	/**
	 * The column's data type must be a CustomType, or the cast throws ClassCastException. The
	 * result is the string form of the type's schema, a dot, and the column's full type
	 * description.
	 */
	public String getCustomTypeDmo(Column column){
		CustomType type = (CustomType) column.getDataType();
		return type.getSchema() + "." + column.getDataTypeDescFull();
	}
	
	@Override
	public IDataType getDataType(Database db, Schema sch, String dtNm){
		String dtNmLc = dtNm.toLowerCase();
		return DataTypeSvr.getDataType(db, sch, dtNm);
	}
	
	@Override
	public boolean isEquivalent(Column inputCol, Column designCol){
		// Two nulls count as equivalent and exactly one null does not; otherwise Column.equals
		// decides, with no type conversion applied first.
		boolean isEquivalent = false;
		if(inputCol == null && designCol == null){
			isEquivalent = true;
		} else if(inputCol == null){
			isEquivalent = false;
		} else if(designCol == null){
			isEquivalent = false;
		} else{
			isEquivalent = inputCol.equals(designCol);
		}
		return isEquivalent;
	}
	
	@Override
	public Column getConverted(Column inputCol, Column designCol){
		// Copies only the input column's values into a new Column, so designCol is not consulted.
		// Any exception from the constructor is printed and turns into a null result.
		try{
			Column newColumn = new Column(inputCol.getName(), inputCol.getDataTypeId(),
										inputCol.getLength(), inputCol.getIsNullable(),
										inputCol.getAutoNumber(),
										inputCol.getDefault(), inputCol.getScale(),
										inputCol.getComment(), inputCol.getSignedFlag(),
										inputCol.getEnumCsv());
			newColumn.setUnique(inputCol.getUnique());
			return newColumn;
		} catch(Exception e){
			System.out.println("Error: BasicDataTypeConvert.getConverted: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Returns the design id when it appears in similarIds, otherwise the input id. For example,
	 * input Types.FLOAT with similarIds {Types.DOUBLE} and design Types.DOUBLE gives Types.DOUBLE,
	 * while design Types.INTEGER leaves Types.FLOAT. An empty array always keeps the input id.
	 */
	public int getStandardizedIdDisp(int inputId, int designId, int[] similarIds){
		int newId = inputId;
		for(int i = 0;i < similarIds.length;i++){
			if(similarIds[i] == designId){
				newId = designId;
			}
		}
		return newId;
	}

	public Integer getConvertedLength(IDataType newDataType, Column inputCol,
												Column designCol){
		// The input length is kept unless the new type id equals the design type id. In that case
		// the design length is taken when only the design type uses a length, the input length
		// stays when both use one, and the length becomes null when the design type uses none.
		Integer newLength = MathUtil.dup(inputCol.getLength());
		boolean converted = isDataTypeConverted(newDataType, inputCol, designCol);
		if(converted){
			if(designCol.getDataType().isLengthUsed()){
				if(!inputCol.getDataType().isLengthUsed()){
					newLength = MathUtil.dup(designCol.getLength());
				}
			} else{
				newLength = null;
			}
		}
		return newLength;
	}

	public Integer getConvertedScale(IDataType newDataType, Column inputCol,
												Column designCol){
		// Same rules as getConvertedLength, applied to scale through isScaleUsed.
		Integer newScale = MathUtil.dup(inputCol.getScale());
		boolean converted = isDataTypeConverted(newDataType, inputCol, designCol);
		if(converted){
			if(designCol.getDataType().isScaleUsed()){
				if(!inputCol.getDataType().isScaleUsed()){
					newScale = MathUtil.dup(designCol.getScale());
				}
			} else{
				newScale = null;
			}
		}
		return newScale;
	}

	public boolean isDataTypeConverted(IDataType newDataType,
												Column inputCol, Column designCol){
		// Only the chosen type id and the design column's type id are compared; the input column
		// is not inspected.
		return (newDataType.getId() == designCol.getDataType().getId());
	}

	public boolean getStandardizedSigned(Column inputCol, Column designCol){
		// The signed flag always comes from the design column.
		return designCol.getSignedFlag();
	}

	public String getStarndardizedBooleanDefault(Column inputCol, Column designCol){
		// When the two default texts differ but read as the same truth value, the design text is
		// adopted: input "f" against design "false" gives false for both, so "false" is returned.
		// Differing truth values keep the input text. Both defaults must be non-null.
		String strInput = inputCol.getDefault();
		String strDesign = designCol.getDefault();
		String newDefault = strInput;
		if(!strInput.equals(strDesign)){
			boolean boolInput = getBooleanFromText(strInput);
			boolean boolDesign = getBooleanFromText(strDesign);
			if(boolInput == boolDesign){
				newDefault = strDesign;
			}
		}
		return newDefault;
	}

	public boolean getBooleanFromText(String text){
		// Only "f", "false" and "0", in any letter case, read as false; every other text reads as
		// true.
		boolean bool = true;
		String textLc = text.toLowerCase();
		if(textLc.equals("f") || textLc.equals("false") || textLc.equals("0")){
			bool = false;
		}
		return bool;
	}
	
	public boolean isUnderCharLimit(Column column){
		// The comparison is strict, so with the MSSQL limit of 4001 a length of 4000 passes and
		// 4001 does not. The column must have a length, because it is unboxed for the comparison.
		Integer length = column.getLength();
		if(length < charLimit_){
			return true;
		} else{
			return false;
		}
	}
	
	private String getBinaryDmo(Column column){
		return BINARY_DMO + "(" + column.getLengthScaleText() + ")";
	}
	
	private String getCharDmo(Column column){
		return CHAR_DMO + "(" + column.getLengthScaleText() + ")";
	}
	
	/**
	 * Enum and set types put the column's CSV value list inside the parentheses instead of a
	 * length.
	 */
	private String getEnumDmo(Column column){
		return ENUM_DMO + "(" + column.getEnumCsv() + ")";
	}
	
	private String getSetDmo(Column column){
		return SET_DMO + "(" + column.getEnumCsv() + ")";
	}
	
	public String getDecimalDmo(Column column){
		return DECIMAL_DMO + getLenSclNullFormattedStr(column);
	}
	
	private String getNumberDmo(Column column){
		return NUMBER_DMO + getLenSclNullFormattedStr(column);
	}
	
	private String getNumericDmo(Column column){
		return NUMERIC_DMO + getLenSclNullFormattedStr(column);
	}
	
	private String getVarBinaryDmo(Column column){
		return VARBINARY_DMO + "(" + column.getLengthScaleText() + ")";
	}
	
	private String getVarCharDmo(Column column){
		return VARCHAR_DMO + getLenSclNullFormattedStr(column);
	}
	
	private String getVarChar2Dmo(Column column){
		return VARCHAR2_DMO + getLenSclNullFormattedStr(column);
	}
	
	private String getNCharDmo(Column column){
		return NCHAR_DMO + "(" + column.getLengthScaleText() + ")";
	}
	
	private String getNVarCharDmo(Column column){
		return NVARCHAR_DMO + "(" + column.getLengthScaleText() + ")";
	}
	
	private String getNVarChar2Dmo(Column column){
		return NVARCHAR2_DMO + getLenSclNullFormattedStr(column);
	}
	
	private String getRawDmo(Column column){
		return RAW_DMO + getLenSclNullFormattedStr(column);
	}
	
	private String getLenSclNullFormattedStr(Column column){
		// Wraps non-empty length-scale text t in parentheses, so DECIMAL becomes DECIMAL(t), while
		// empty text leaves a bare DECIMAL.
		String lenSclRaw = column.getLengthScaleText();
		String lenSclFormatted;
		if(lenSclRaw.length() == 0){
			lenSclFormatted = "";
		} else{
			lenSclFormatted = "(" + lenSclRaw + ")";
		}
		return lenSclFormatted;
	}

	/**
	 * Fixed at construction and read only by isUnderCharLimit.
	 */
	private int charLimit_;
	/**
	 * Holds the same value as the interface constant of the same name, and inside this class this
	 * field is the one that TEXT_DMO refers to.
	 */
	public static final String TEXT_DMO = "TEXT";

}
