/*
 * Renders MySQL column type text, resolves MySQL type names to data type objects, and reconciles
 * an input column against a design column so that differences MySQL does not keep are not counted.
 * getConverted builds a new column from the input, steering its type id, size, default,
 * nullability and comment toward the design column. isEquivalent then compares that result with
 * the design column by equals. basicConv_ handles every case not special to MySQL. config_
 * supplies the server version that steers VARCHAR matching and comment choice, so setConfig must
 * be called before getConverted or isEquivalent with two non-null columns.
 */
package com.seltatro.obdadex.script.converter;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.script.builder.CommentScriptBldr;
import com.seltatro.util.Validator;

import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;

// Class that maps the appropriate data type for MySql.
public final class MySqlDataTypeConverter implements IDataTypeConverter {
	
	/**
	 * Fallback converter for types and rules not special to MySQL, built with the 256 character
	 * limit.
	 */
	private BasicDataTypeConverter basicConv_ = new BasicDataTypeConverter(TEXT_LIMIT);
	private JdbcConfig config_;
		
	public void setConfig(JdbcConfig config) {
		config_ = config;
	}
	
	// Constants.
	public static final String UNSIGNED_STR = "UNSIGNED";
	/**
	 * Version built from 4, 1, 0; at or above it the input comment is kept as is.
	 */
	private static final Version COMMENT_VERSION = new Version(0, Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(0), null,
			null, null);
	/**
	 * Version built from 5, 0, 0; at or above it VARCHAR is matched with BINARY and VARBINARY
	 * instead of CHAR.
	 */
	private static final Version VER_5 = new Version(0, Integer.valueOf(5), Integer.valueOf(0), Integer.valueOf(0), null, null,
			null);
	public static final int TEXT_LIMIT = 256;
	public static final String[] RESERVED_WORDS = {"connection", "force", "natural", "match", "loop", "limit"};
	/**
	 * Compared case-sensitively against an input default in cleanDefault.
	 */
	public static final String CURRENT_TIMESTAMP_STR = "CURRENT_TIMESTAMP";

	/**
	 * Special ids get MySQL text here and all others go to basicConv_; the unsigned suffix is
	 * added after the switch, so it applies to every branch, e.g. an unsigned REAL column gives
	 * "FLOAT UNSIGNED".
	 */
	public String getDataTypeDmo(Column column) {
		int dataTypeId = column.getDataTypeId();
		String dmo;

		switch (dataTypeId) {
		case Types.VARBINARY:
			dmo = getVarBinaryDmo(column);
			break;
			
		case Types.REAL:
			dmo = "FLOAT";
			break;
		case 701:				// Money.
			dmo = getMoneyDmo(column);
			break;

		case 704:
			dmo = "INTEGER";
			break;
			
		case Types.BLOB:
			dmo = getBlobDmo(column);
			break;
		default:
			dmo = basicConv_.getDataTypeDmo(column);
			break;
		}
		
		// Unsigned.
		if (!column.getSignedFlag()) {
			dmo = dmo + " " + UNSIGNED_STR;
		}
		
		return dmo;
	}
	
	private String getVarBinaryDmo(Column column) {
		// The limit test belongs to basicConv_, built with TEXT_LIMIT; under it a length text of
		// "20" gives "VARCHAR(20) BINARY", otherwise the column becomes BLOB.
		if (basicConv_.isUnderCharLimit(column)) {
			return "VARCHAR(" + column.getLengthScaleText() + ") BINARY";
		} else {
			return getBlobDmo(column);
		}
	}
	
	private String getMoneyDmo(Column column) {
		return "DECIMAL(10, 2)";
	}
	
	private String getBlobDmo(Column column) {
		return "BLOB";
	}

	public IDataType getDataType(Database db, Schema sch, String dtNm) {
		// Lower-casing only serves the alias checks; an unmatched name is passed to DataTypeSvr in
		// its original case.
		String name = dtNm.toLowerCase();
		
		if (name.equals("varchar binary")) {
			return getBasicType(Types.VARBINARY);
		}
		
		if (name.equals("mediumblob")) {
			return getBasicType(708);
		}
		if (name.equals("mediumtext")) {
			return getBasicType(711);
		}
		
		// Both "year" and "int" resolve to the INTEGER basic type.
		if (name.equals("year")) {
			return getBasicType(Types.INTEGER);
		}
		if (name.equals("int")) {
			return getBasicType(Types.INTEGER);
		}
		
		return DataTypeSvr.getDataType(db, sch, dtNm);		
	}
	
	private IDataType getBasicType(int typeId) {
		return BasicTypesSvr.instance().getType(typeId);
	}

	public Column getConverted(Column inputCol, Column designCol) {		
		Column newColumn = null;
		
		// Modify data type id.
		int newDataTypeId = getStandardizedDataTypeId(inputCol.getDataType(), designCol.getDataType());
		IDataType newDataType = DataTypeSvr.getDataType(newDataTypeId);
		
		// Modify size.
		Integer newLength = basicConv_.getConvertedLength(newDataType, inputCol, designCol);
		Integer newScale = basicConv_.getConvertedScale(newDataType, inputCol, designCol);
		
		// Modify default value.
		String newDefault = cleanDefault(inputCol, designCol);
		
		// Modify nullable.
		boolean newNullable = getStandardizedNullable(inputCol, designCol);
		
		// Modify comment.
		String newComment = getStandardizedComment(inputCol, designCol);
		
		// Create column.
		try {
			// Name, auto-number, signed flag, enum CSV and uniqueness come from the input
			// unchanged; if construction throws, the message is printed and null is returned.
			newColumn = new Column(inputCol.getName(), newDataTypeId, newLength,
					newNullable, inputCol.getAutoNumber(), newDefault, newScale,
					newComment, inputCol.getSignedFlag(), inputCol.getEnumCsv());
			newColumn.setUnique(inputCol.getUnique());
		} catch (Exception e) {
			System.out.println("Error: MySqlTypeConvert.getConverted: " + e.getMessage());			
		}
		
		return newColumn;
	}
	
	
	public boolean isEquivalent(Column inputCol, Column designCol) {
		if ((inputCol == null) || (designCol == null)) {
			// With either column null, no conversion is tried and basicConv_ decides.
			return basicConv_.isEquivalent(inputCol, designCol);
		}		
		
		Column newColumn = getConverted(inputCol, designCol);
		boolean equivalent = newColumn.equals(designCol);
		
		return equivalent;
	}
	
	private int getStandardizedDataTypeId(IDataType inputDT, IDataType designDT) {
		int inputId = inputDT.getId();
		int designId = designDT.getId();
		
		Version version = config_.getVersion();

		// Ids listed here count as the same type as the input id; basicConv_ then picks the
		// resulting id from both ids and this list.
		int[] similarIds = {};
		
		// Map ids.
		switch (inputId) {
		case Types.TINYINT:
			similarIds = new int[]{Types.BOOLEAN};
			break;
		case Types.DECIMAL:
			similarIds = new int[]{701, Types.NUMERIC};
			break;
		case Types.FLOAT:
			similarIds = new int[]{Types.REAL};
			break;
		case Types.VARCHAR:
			// A null version, i.e. unknown, takes the older CHAR mapping.
			if ((version != null) && (version.compareTo(VER_5) >= 0)) {
				similarIds = new int[]{Types.BINARY, Types.VARBINARY};
			} else {
				similarIds = new int[]{Types.CHAR};
			}
			break;
		default:
			break;
		}
		
		return basicConv_.getStandardizedIdDisp(inputId, designId, similarIds);
	}
		
	/**
	 * Steps run in order and later ones override earlier ones, except that a blank input default
	 * returns "" at once, before the 706 override.
	 */
	private String cleanDefault(Column inputCol, Column designCol) {
		String designDefault = designCol.getDefault();
		String inputDefault = inputCol.getDefault();
		String newDefault = inputCol.getDefault();
		
		// Ignore blank defaults.
		if (!Validator.isStringValid(inputDefault)) {
			return "";
		}
		
		// Use parameterized design default.
		if (designDefault.indexOf("()") >= 0) {
			newDefault = designDefault;
		}
		
		// Standardize null and zero values.
		if (!Validator.isStringValid(designDefault)) {
			if (StrHelper.isZeroValue(inputDefault)) {
				newDefault = "";
			} else if (inputDefault.equals(CURRENT_TIMESTAMP_STR)) {
				newDefault = "";				
			}
		}
		
		// Standardize number values.
		else if (StrHelper.isNumeric(inputDefault) && StrHelper.isNumeric(designDefault)) {
			// At most eight fraction digits with trailing zeros dropped, so "1.50" and "1.5" both
			// format to "1.5" and the design text is kept.
			NumberFormat formatter = new DecimalFormat("#.########");
			double inputValue = Double.parseDouble(inputDefault);
			// This is reached only when both the input and design defaults are numeric.
			double designValue = Double.parseDouble(designDefault);
			String inputFormatted = formatter.format(inputValue);
			String designFormatted = formatter.format(designValue);
			
			if (inputFormatted.equals(designFormatted)) {
				newDefault = designDefault;
			}
		}
		
		// For type id 706 the design default always wins over the earlier steps.
		if (inputCol.getDataTypeId() == 706) {
			newDefault = designDefault;
		}
		
		return newDefault;
	}
	
	private String getStandardizedComment(Column inputCol, Column designCol) {
		String inputComment = inputCol.getComment();
		String designComment = designCol.getComment();

		// Known version at or above COMMENT_VERSION keeps the input comment; a known older version
		// keeps the design comment; an unknown version keeps the input comment only if it is
		// non-blank and CommentScriptBldr.needsUpdate reports a change.
		String commentStr = designComment;		
		Version version = config_.getVersion();
		
		if (version != null) {
			if (version.compareTo(COMMENT_VERSION) >= 0) {
				commentStr = inputComment;			
			}
		} else {
			if (Validator.isStringValid(inputComment) && CommentScriptBldr.needsUpdate(inputComment, designComment)) {
				commentStr = inputComment;
			}			
		}
		
		return commentStr;
	}
	
	/**
	 * The input's nullability survives only when the design default is a zero value and the input
	 * is not a nullable TIMESTAMP; otherwise the design's nullability is used.
	 */
	private boolean getStandardizedNullable(Column inputCol, Column designCol) {
		boolean newNullable = inputCol.getIsNullable();
		String inputDefault = inputCol.getDefault();
		String designDefault = designCol.getDefault();
		
		if ((inputCol.getDataType().getId() == Types.TIMESTAMP) && inputCol.getIsNullable()) {
			newNullable = designCol.getIsNullable();
		}
		
		// Use design nullable when the design default is not a zero value.
		if (!StrHelper.isZeroValue(designDefault)) {
			newNullable = designCol.getIsNullable();
		}
		
		return newNullable;
	}
	
	private int getStandardizedIdDisp(int inputId, int designId, int[] matchingIds) {
		return basicConv_.getStandardizedIdDisp(inputId, designId, matchingIds);
	}

}
