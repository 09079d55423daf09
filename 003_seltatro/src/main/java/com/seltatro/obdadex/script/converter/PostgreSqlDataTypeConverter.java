/*
 * Renders PostgreSQL column type text, maps PostgreSQL type names and aliases to type ids, and
 * reconciles an input column against a design column. getDataTypeDmo maps many standard ids to
 * PostgreSQL names, sends custom types to a quoted or shared rendering depending on config_, and
 * leaves the rest to basicConv_. getDataType first tries getInexactTypeId and falls back to
 * DataTypeSvr. getConverted standardizes the type id, applies the serial rule, then reconciles
 * name, size, signedness and default before building a new column. isEquivalent compares that
 * result with the design column by equals. The config passed to the constructor is read during
 * custom-type rendering and conversion.
 */
package com.seltatro.obdadex.script.converter;

import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;
import com.seltatro.util.Validator;

import java.sql.Types;

// Class that converts data type for Postgresql.
public final class PostgreSqlDataTypeConverter implements IDataTypeConverter {
	
	/**
	 * Fallback converter built with a limit of 1000000000 characters.
	 */
	private BasicDataTypeConverter basicConv_ = new BasicDataTypeConverter(TEXT_LIMIT);
	private JdbcConfig config_;
	
	public PostgreSqlDataTypeConverter(JdbcConfig config) {
		config_ = config;
	}
	
	// Constants.
	public static final int TEXT_LIMIT = 1000000000;
	/**
	 * Shared by ids 707, 708, 709 and BLOB.
	 */
	public static final String BYTEA_DMO = "BYTEA";			// Binary data.
	public static final String OID_DMO = "OID";
	public static final String VARBIT_DMO = "VARBIT";
	public static final String[] RESERVED_WORDS = {"call"};

	/**
	 * Unlike the MySQL converter, no unsigned suffix is added; several ids share one output, e.g.
	 * BINARY and VARBINARY both give VARBIT.
	 */
	public String getDataTypeDmo(Column column) {
		IDataType dataType = column.getDataType();
		if (!dataType.isStandardType()) {
			return getCustomTypeDmo(column);
		}

		// Standard type.
		int dataTypeId = column.getDataTypeId();
		String dmo;
		
		switch (dataTypeId) {
		case Types.BIT:
			dmo = getBitDmo(column);
			break;
		case Types.TINYINT:
			dmo = "SMALLINT";
			break;
		case Types.VARBINARY:
			dmo = VARBIT_DMO;
			break;
		case Types.BINARY:
			dmo = VARBIT_DMO;
			break;
		case Types.DOUBLE:
			dmo = getDoubleDmo(column);
			break;
		case Types.BOOLEAN:
			dmo = "BOOL";
			break;
		case 700:
			dmo = "TIMESTAMP";
			break;
		case 701:						// Money
			dmo = getMoneyDmo(column);
			break;
		case 702:
			dmo = "INTEGER";
			break;
		case 704:					// Object id.
			dmo = OID_DMO;
			break;
		case 707:
			dmo = BYTEA_DMO;
			break;
		case 708:
			dmo = BYTEA_DMO;
			break;
		case 709:
			dmo = BYTEA_DMO;
			break;
		case 710:
			dmo = "TEXT";
			break;
		case 711:
			dmo = "TEXT";
			break;
		case 712:
			dmo = "TEXT";
			break;
		case Types.BLOB:
			dmo = BYTEA_DMO;
			break;
		default:
			dmo = basicConv_.getDataTypeDmo(column);
			break;
		}
		
		return dmo;
	}
	
	private String getCustomTypeDmo(Column column) {
		String dmo = null;
		
		// Special case: Double quote with schema prefix.
		CustomType type = (CustomType) column.getDataType();
		// With double quoting on, the result is the engine form of the schema, a dot and the
		// quoted type text, e.g. schema s and type t give s."t".
		if (config_.getDblEnquoteOn()) {
			dmo = config_.getForEngNm(type.getSchema()) + ".\"" + column.getDataTypeAndLength() + "\"";
		} else {
			dmo = basicConv_.getCustomTypeDmo(column);
		}
		
		return dmo;
	}
	
	private String getMoneyDmo(Column column) {
		return "MONEY";
	}
	
	private String getBitDmo(Column column) {
		// The enclosed length text follows BIT directly, e.g. "(8)" gives "BIT(8)".
		return "BIT" + column.getLengthScaleEnclosed();
	}
	
	private String getDoubleDmo(Column column) {
		return "DOUBLE PRECISION";
	}
	
	public IDataType getDataType(Database db, Schema sch, String dtNm) {
		Integer typeIdObj = getInexactTypeId(dtNm);
		if (typeIdObj != null) {
			int id = (int) typeIdObj;
			return getBasicType(id);
		} else {
			return DataTypeSvr.getDataType(db, sch, dtNm);
		}				
	}
	
	/**
	 * Matching is on the lower-cased name, so "Character Varying" also gives VARCHAR; null means
	 * no alias.
	 */
	public Integer getInexactTypeId(String dtNm) {
		String dtNmLc = dtNm.toLowerCase();
		Integer idObj = null;

		if (dtNmLc.equals("int8")) {
			return Types.BIGINT;
		}
		if (dtNmLc.equals("bpchar")) {
			return Types.CHAR;
		}
		if (dtNmLc.equals("character varying")) {
			return Types.VARCHAR;
		}
		if (dtNmLc.equals("character")) {
			return Types.CHAR;
		}
		if (dtNmLc.equals("double precision")) {
			return Types.DOUBLE;
		}
		if (dtNmLc.equals("time without time zone")) {
			return Types.TIME;
		}
		if (dtNmLc.equals("time with time zone")) {
			return 773;
		}
		if (dtNmLc.equals("timestamp without time zone")) {
			return Types.TIMESTAMP;
		}
		if (dtNmLc.equals("timestamp with time zone")) {
			return 772;
		}
		if (dtNmLc.equals("varbit")) {
			return Types.VARBINARY;
		}
		if (dtNmLc.equals("bit varying")) {
			return Types.VARBINARY;
		}
		if (dtNmLc.equals("oid")) {
			return 704;
		}
		if (dtNmLc.equals("bool")) {
			return Types.BOOLEAN;
		}
		// Exact names are checked before the "float" substring rule, so "float4" gives REAL rather
		// than FLOAT.
		if (dtNmLc.equals("float8")) {
			return Types.FLOAT;
		}
		if (dtNmLc.equals("int4")) {
			return Types.INTEGER;
		}
		if (dtNmLc.equals("float4")) {
			return Types.REAL;
		}
		if (dtNmLc.equals("int2")) {
			return Types.SMALLINT;
		}
		// The name must include its double quotes to match.
		if (dtNmLc.equals("\"path\"")) {
			return 769;
		}
		
		// Any other name containing "float".
		if (dtNmLc.indexOf("float") >= 0) {
			return Types.FLOAT;
		}
		
		return idObj;
	}
	
	private IDataType getBasicType(int typeId) {
		return BasicTypesSvr.instance().getType(typeId);
	}
	
	public Column getConverted(Column inputCol, Column designCol) {
		Column newColumn = null;
		IDataType newDataType = inputCol.getDataType();
		
		// Modify data type id.
		int newDataTypeId = newDataType.getId();
		// Only standard types are standardized; custom types keep the input type and id.
		if (inputCol.getDataType().isStandardType()) {
			newDataTypeId = getStandardizedDataTypeId(inputCol.getDataType(), designCol.getDataType());
			newDataType = DataTypeSvr.getDataType(newDataTypeId);
			// Serial handling runs on the already standardized id, and the type is looked up again
			// after each change so size conversion uses the final type.
			newDataTypeId = getSerialDataTypeId(newDataTypeId, inputCol, designCol);
			newDataType = DataTypeSvr.getDataType(newDataTypeId);
		}
		
		// Modify name.
		String inputNm = inputCol.getName();
		String designNm = designCol.getName();
		String newName = inputNm;
		// When mixed case is not supported, names equal ignoring case take the design name, so
		// "UserId" and "userid" compare equal.
		if (!config_.supportsMixedCase() && inputNm.equalsIgnoreCase(designNm)) {
			newName = designNm;
		}
		
		// Modify size.
		Integer newLength = basicConv_.getConvertedLength(newDataType, inputCol, designCol);
		Integer newScale = basicConv_.getConvertedScale(newDataType, inputCol, designCol);
		
		// Applied after basicConv_ so its result can still be replaced by the design size.
		newLength = getLimitedSize(newDataType, newLength, designCol.getLength());
		newScale = getLimitedSize(newDataType, newScale, designCol.getScale());
		
		// Modify signed.
		boolean newSigned = basicConv_.getStandardizedSigned(inputCol, designCol);
		
		// Modify default.
		String newDefault = getStandardizeDefault(inputCol, designCol);
		
		// Use design comment.
		String newComment = designCol.getComment();
		
		// Create column.
		try {
			// On a construction failure the error is logged and null is returned.
			newColumn = new Column(newName, newDataType, newLength,
					inputCol.getIsNullable(), inputCol.getAutoNumber(), newDefault, newScale,
					newComment, newSigned, inputCol.getEnumCsv());
			newColumn.setUnique(inputCol.getUnique());
		} catch (Exception e) {
			LogUtil.logErr("Error: PgSqlTypeConvert.createColumn: " + e.getMessage());			
		}
		
		return newColumn;
	}
	
	public boolean isEquivalent(Column inputCol, Column designCol) {
		if ((inputCol == null) || (designCol == null)) {
			return basicConv_.isEquivalent(inputCol, designCol);
		}		
		
		Column newColumn = getConverted(inputCol, designCol);
		boolean equivalent = newColumn.equals(designCol);
		
		return equivalent;
	}
	
	private int getStandardizedDataTypeId(IDataType inputDT, IDataType designDT) {
		int inputId = inputDT.getId();
		int designId = designDT.getId();

		// Ids listed here count as the same type as the input id; basicConv_ picks the result from
		// both ids and this list.
		int[] similarIds = {};
		
		// Map ids.
		switch (inputId) {
		case Types.VARBINARY:
			similarIds = new int[]{Types.BINARY, Types.VARBINARY};
			break;
		case Types.NUMERIC:
			similarIds = new int[]{Types.DECIMAL};
			break;
		case Types.INTEGER:
			similarIds = new int[]{702};
			break;
		case Types.SMALLINT:
			similarIds = new int[]{Types.TINYINT};
			break;			
		case Types.DOUBLE:
			similarIds = new int[]{Types.FLOAT};
			break;
		case Types.TIMESTAMP:
			similarIds = new int[]{700};
			break;
		case 703:
			similarIds = new int[]{710, 711, 712};
			break;
		case 760:
			similarIds = new int[]{Types.BLOB, 707, 708, 709};
			break;
		default:
			break;
		}
		
		return basicConv_.getStandardizedIdDisp(inputId, designId, similarIds);
	}
	
	private int getStandardizedIdDisp(int inputId, int designId, int[] matchingIds) {
		return basicConv_.getStandardizedIdDisp(inputId, designId, matchingIds);
	}
	
	/**
	 * An auto-number INTEGER takes a SMALLINT or BIGINT design id, e.g. an auto-number INTEGER
	 * against a BIGINT design gives BIGINT; any other case keeps the given id.
	 */
	private int getSerialDataTypeId(int newDataTypeId, Column inputCol, Column designCol) {
		int convId = newDataTypeId;
		int designId = designCol.getDataType().getId();		
		
		// Serial: an auto-number integer takes a smallint or bigint design type.
		if (inputCol.getAutoNumber() && 
				(newDataTypeId == Types.INTEGER) &&
				((designId == Types.SMALLINT) || (designId == Types.BIGINT))) {
			convId = designId;
		}
			
		return convId;
	}

	/**
	 * Equal defaults skip the first two rules; the backtick rule applies either way.
	 */
	public String getStandardizeDefault(Column inputCol, Column designCol) {
		String strInput = inputCol.getDefault();
		String strDesign = designCol.getDefault();
		String newDefault = strInput;
		
		// Standardize when the defaults differ.
		if (!strInput.equals(strDesign)) {
			// Use blank default when input uses a sequence.
			if ((strInput.indexOf("nextval") >= 0) && !Validator.isStringValid(strDesign)) {
				// A nextval default against a blank design default takes the blank design value.
				newDefault = strDesign;
			}
			
			// Handle true/false default.
			if (inputCol.getDataTypeId() == Types.BOOLEAN) {
				// For BOOLEAN this overrides the nextval rule.
				newDefault = basicConv_.getStarndardizedBooleanDefault(inputCol, designCol);
			}
		}
		
		// indexOf equal to 0 means the design default starts with a backtick; if the input does
		// not, the design default is used.
		boolean hasBackTick = (strDesign.indexOf("`") == 0);
		if (hasBackTick && (strInput.indexOf("`") != 0)) {
			newDefault = strDesign;
		}
		
		return newDefault;
	}
	
	/**
	 * A DECIMAL or NUMERIC size of exactly 1000 is replaced by a copy of the design size, e.g.
	 * NUMERIC length 1000 against design 12 gives 12; a null size stays null.
	 */
	private Integer getLimitedSize(IDataType inputDataType, Integer inputSize, Integer designSize) {
		Integer newSize = inputSize;

		// Use design size when a decimal or numeric size is 1000.
		if (inputSize != null) {
			int inputDataTypeId = inputDataType.getId();
			if (((inputDataTypeId == Types.DECIMAL) || (inputDataTypeId == Types.NUMERIC)) && (inputSize.intValue() == 1000)) {
				newSize = MathUtil.dup(designSize);
			}
		}
		
		return newSize;
	}

}
