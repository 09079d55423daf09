package com.seltatro.obdadex.script.converter;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.MathUtil;
import com.seltatro.obdadex.util.Validator;

import java.sql.Types;

/**************************************************************
 * DBMS specific Data type support
 * 
**************************************************************/
public final class PostgreSqlDataTypeConverter 
implements IDataTypeConverter {
	/**
	 * TEXT_LIMIT is read during field initialisation, which is valid because it is a compile-time
	 * constant.
	 */
	private BasicDataTypeConverter basicConv_ = new BasicDataTypeConverter(TEXT_LIMIT);

  private JdbcConfig config_;

  public PostgreSqlDataTypeConverter(JdbcConfig config) {
    config_ = config;
  }

	/* CONSTANTS */
	public final static int TEXT_LIMIT = 1000000000;

	public final static String BYTEA_DMO = "BYTEA";

	public final static String OID_DMO = "OID";

	public final static String VARBIT_DMO = "VARBIT";

	public static final String[] RESERVED_WORDS = {"call"};

	/**
	 * Gets the data type Dmo for a given column
	 */
	@Override
	public String getDataTypeDmo(Column column) {
		String dmo = null;
		IDataType dataType = column.getDataType();

		// Custom types skip the id switch, but array columns still get "[]" appended below.
		if(!dataType.isStandardType())
			dmo = getCustomTypeDmo(column);
		else{
			int dataTypeId = column.getDataTypeId();
			switch(dataTypeId){
				//-BIT can be either bit(1) or bit(n)
				case Types.BIT: dmo = getBitDmo(column); break;

				//-TINYINT does not exist. Use SMALLINT
				case Types.TINYINT:  dmo = "SMALLINT"; break;

				case Types.VARBINARY:  dmo = VARBIT_DMO; break;
				case Types.BINARY:  dmo = VARBIT_DMO; break;

				case Types.DOUBLE: dmo = getDoubleDmo(column); break;

				case Types.BOOLEAN: dmo = "BOOL"; break;

				//-Tool specific type ids
				case 700: dmo = "TIMESTAMP"; break;

				case 701: dmo = getMoneyDmo(column); break;

				case 702: dmo = "INTEGER"; break;

				case 704: dmo = OID_DMO; break;

				case 707: dmo = BYTEA_DMO; break;
				case 708: dmo = BYTEA_DMO; break;
				case 709: dmo = BYTEA_DMO; break;

				case 710:  dmo = "TEXT"; break;
				case 711:  dmo = "TEXT"; break;
				case 712: dmo = "TEXT"; break;

				case Types.BLOB: dmo = BYTEA_DMO; break;

				//-Default
				default: dmo = basicConv_.getDataTypeDmo(column);
			}
		}

    // Applied after every branch, so a BIT(8) array gives "BIT(8)[]".
    if(column.getIsArray())
      dmo += "[]";

		return dmo;
	}	

	/**
	 * Computes a customer type dmo
	 */
	private String getCustomTypeDmo(Column column) {
		String  dmo   = null;
		CustomType type = (CustomType)column.getDataType();

		// With double quoting on, the name is written schema-qualified and quoted.
		if(config_.getDblEnquoteOn()){
			dmo = config_.getForEngNm(type.getSchema()) + ".\""
      +column.getDataTypeAndLength() + "\"";
		}else{
			dmo = basicConv_.getCustomTypeDmo(column);
		}

		return dmo;
	}

	/**
	 * Gets a money type dmo
	 */
	private String getMoneyDmo(Column column) {
		String dmo = "MONEY";
		return dmo;
	}

	/**
	 * Computes a bit dmo
	 */
	private String getBitDmo(Column column) {
		return "BIT" + column.getLengthScaleEnclosed();
	}

	/**
	 * Gets the double dmo
	 */
	private String getDoubleDmo(Column column) {
		return "DOUBLE PRECISION";
	}

	/**
	 * Gets the data type for the given string
	 */
	@Override
	public IDataType getDataType(
		Database  db,
		Schema   sch,
		String dtNm) {

		//-Try getting by inexact matching first----------------------------
		Integer typeIdObj = getInexactTypeId(dtNm);
		// A name from the inexact list always resolves to a basic type and never goes through the
		// database or schema lookup.
		if(typeIdObj != null){
			int id = typeIdObj;
			return getBasicType(id);
		}
		//------------------------------------------------------------------

		return DataTypeSvr.getDataType(db, sch, dtNm);
	}

	/**
	 * Gets a compatible dbms JDBC type id from a dbms specific DB type.
	 */
	public Integer getInexactTypeId(
		String dtNm) {

		// Matching ignores case, but "path" matches only with its double quotes included.
		String dtNmLc = dtNm.toLowerCase();
		Integer id = null;

		do{
			//-INT8
			if(dtNmLc.equals("int8")){ id = Types.BIGINT; break; }

			//-BPCHAR
			if(dtNmLc.equals("bpchar")){ id = Types.CHAR; break; }

			//-CHARACTER VARYING
			if(dtNmLc.equals("character varying")){ id = Types.VARCHAR; break; }

			//-CHARACTER
			if(dtNmLc.equals("character")){ id = Types.CHAR; break; }

			//-DOUBLE PRECISION
			if(dtNmLc.equals("double precision")){ id = Types.DOUBLE; break; }

			//-TIME WITHOUT TIME ZONE
			if(dtNmLc.equals("time without time zone")){ id = Types.TIME; break; }

			//-TIME WITH TIME ZONE
			if(dtNmLc.equals("time with time zone")){ id = 773; break; }

			//-TIMESTAMP WITHOUT TIME ZONE
			if(dtNmLc.equals("timestamp without time zone")){ id = Types.TIMESTAMP; break; }

			//-TIMESTAMP WITH TIME ZONE
			if(dtNmLc.equals("timestamp with time zone")){ id = 772; break; }

			//-VARBIT
			if(dtNmLc.equals("varbit")){ id = Types.VARBINARY; break; }

			//-BIT VARYING
			if(dtNmLc.equals("bit varying")){ id = Types.VARBINARY; break; }

			//-OID
			if(dtNmLc.equals("oid")){ id = 704; break; }

			//-BOOL
			if(dtNmLc.equals("bool")){ id = Types.BOOLEAN; break; }

			//-FLOAT8
			if(dtNmLc.equals("float8")){ id = Types.FLOAT; break; }

			//-INT4
			if(dtNmLc.equals("int4")){ id = Types.INTEGER; break; }

			//-FLOAT4
			if(dtNmLc.equals("float4")){ id = Types.REAL; break; }

			//-INT2
			if(dtNmLc.equals("int2")){ id = Types.SMALLINT; break; }

			//-PATH
			if(dtNmLc.equals("\"path\"")){ id = 769; break; }

			//-Any other name containing "float"
			if(dtNmLc.indexOf("float") >= 0){ id = Types.FLOAT; break; }

		}while(false);

		// Null means no match, and getDataType then falls back to DataTypeSvr.
		return id;
	}	

	/**
	 * Get a basic data type from the basic data type server.
	 */
	private IDataType getBasicType(
		int  basicTypeId) {

		return BasicTypesSvr.instance().getType(basicTypeId);
	}

	/**
	 * Converted the given column
	 */
	@Override
	public Column getConverted(
		Column inputCol,
		Column designCol) {

		Column newColumn = null;

		IDataType newDataType;
		int     newDataTypeId;

		newDataType = inputCol.getDataType();
		newDataTypeId = newDataType.getId();

		//-Input data type 
		if(inputCol.getDataType().isStandardType()){	//-If design standard
			// The type id is first reduced to the one shared with the design when both are in the
			// same group, then passed through the serial mapping, which currently returns its
			// input.
			newDataTypeId = getStandardizedDataTypeId(
				inputCol.getDataType(), designCol.getDataType());

			newDataType = DataTypeSvr.getDataType(newDataTypeId);
		
			//-Define newDataTypeId as Serial type if applicable
			newDataTypeId = getSerialDataTypeId(newDataTypeId, inputCol, designCol);

			newDataType = DataTypeSvr.getDataType(newDataTypeId);
		}

		//-Name
		String  inputNm = inputCol.getName();
		String designNm = designCol.getName();
		String     newName = inputNm;
		// Without mixed-case support, names that differ only in case take the design spelling so
		// they do not count as a difference.
		if(!config_.supportsMixedCase()) {
			if(inputNm.equalsIgnoreCase(designNm))
				newName = designNm;
		}

		//-Column length
		Integer newLength  = basicConv_.getConvertedLength(newDataType, inputCol, designCol);
		Integer newScale   = basicConv_.getConvertedScale(newDataType, inputCol, designCol);
		newLength  = getLimitedSize(newDataType, newLength, designCol.getLength());
		newScale   = getLimitedSize(newDataType, newScale, designCol.getScale());

		//-Unsigned support
		boolean newSigned = basicConv_.getStandardizedSigned(inputCol, designCol);

		//-Default
		String newDefault = getStandardizeDefault(inputCol, designCol);

		//-Auto number
		boolean newAutoNumber = designCol.getAutoNumber();

		//-Comment
		String newComment = designCol.getComment();

		try{
			newColumn = new Column(
				newName,
				newDataType,
				newLength,
				inputCol.getIsNullable(),
				newAutoNumber,
				newDefault,
				newScale,
				newComment,
				newSigned,
				inputCol.getEnumCsv());

			//-Unique
			newColumn.setUnique(inputCol.getUnique());

      newColumn.setIsArray(inputCol.getIsArray());

		}catch(Exception e){
			LogUtil.logErr("Error: PgSqlTypeConvert.createColumn: "+ e.getMessage());
		}

		// Null when the Column constructor throws; the error is logged only, and isEquivalent then
		// fails with NullPointerException on it.
		return newColumn;
	}

	/**
	 * Returns if given Columns are equivalent
	 */
	@Override
	public boolean isEquivalent(
		Column inputCol,
		Column designCol) {

		//-Let the basic converter handle null columns
		if(inputCol == null || designCol == null)
			return basicConv_.isEquivalent(inputCol, designCol);

		// Equivalence means the server column, normalised toward the design, equals the design
		// column exactly.
		Column newColumn = getConverted(inputCol, designCol);

		boolean equivalent = newColumn.equals(designCol);

		return equivalent;
	}

	/** 
	 * Returns the data type id of the server Column or the design column that will be
	 * used as a basis for conversion. One of the two is picked as the 'standard' if they
	 * are not identical but are supposed to be equivalent.
	 */ 
	private int getStandardizedDataTypeId(
		IDataType inputDT,
		IDataType designDT) {

		//-Postgres allows multiple database types for 1 jdbc type
		int inputId  = inputDT.getId();
		int designId = designDT.getId();

		int[] similarIds = new int[0];

		// For each server type id, lists the ids accepted as the same type; an id not listed gets
		// an empty group, so only an exact match counts.
		switch(inputId){
			case Types.VARBINARY: similarIds = new int[]{Types.BINARY, Types.VARBINARY}; break;
			case Types.NUMERIC: similarIds = new int[]{Types.DECIMAL}; break;
			case Types.INTEGER: similarIds = new int[]{702}; break;
			case Types.SMALLINT: similarIds = new int[]{Types.TINYINT}; break;
			case Types.DOUBLE: similarIds = new int[]{Types.FLOAT}; break;
			case Types.TIMESTAMP: similarIds = new int[]{700}; break;
			case 703: similarIds = new int[]{710, 711, 712}; break;
			case 760:
				similarIds = new int[]{Types.BLOB, 707, 708, 709}; break;
		}

		int newId = basicConv_.getStandardizedIdDisp(inputId, designId, similarIds);
		return newId;
	}

	/**
	 * Delegates to the basic converter
	 */
	private int getStandardizedIdDisp(
            int inputId,
            int designId,
            int[] matchingIds) {

		return basicConv_.getStandardizedIdDisp(inputId, designId, matchingIds);
	}

	/**
	 * Gets serial data type id conversion details, if necessary
	 */ 
	private int getSerialDataTypeId(
		int    newDataTypeId,
		Column inputCol,
		Column designCol) {

		int convId = newDataTypeId;

		designCol.getDataType().getId();

		return convId;
	}

	/**
	 * Gets standardized default
	 */
	public String getStandardizeDefault(
		Column  inputCol,
		Column designCol) {

		String strInput  = inputCol.getDefault();
		String strDesign = designCol.getDefault();
		String newDefault = strInput;

		// A server column with no default skips these checks; a null design default
		// only makes the two unequal and reaches the checks below.
		if(strInput != null && !strInput.equals(strDesign)){
			//-Auto increment/seq
			if(strInput.indexOf("nextval") >= 0 && !Validator.isStringValid(strDesign))
				newDefault = strDesign;

			//-Boolean
			if(inputCol.getDataTypeId() == Types.BOOLEAN)
				newDefault = basicConv_.getStarndardizedBooleanDefault(inputCol, designCol);
		}

		//-MySQL-style backtick default
		boolean hasBackTick = strDesign != null && strDesign.indexOf("`") == 0;
		// A design default that starts with a backtick wins over an input default that does not;
		// this runs after the checks above and can override their result.
		if(hasBackTick && (strInput == null || strInput.indexOf("`") != 0))
			newDefault = strDesign;

		return newDefault;
	}

	/**
	 * Get possibly end result limit of object
	 */
	private Integer getLimitedSize(
		IDataType dataType,
		Integer   inputSize,
		Integer   designSize) {

		Integer newSize = inputSize;

		if(inputSize != null) {
			int dataTypeId = dataType.getId();
			switch(dataTypeId) {
				case Types.DECIMAL:
				case Types.NUMERIC:
					// A size of exactly 1000 on DECIMAL or NUMERIC is replaced by the design size,
					// so the two columns compare equal on size; other sizes pass through
					// unchanged.
					if(inputSize.intValue() == 1000)
						newSize = MathUtil.dup(designSize);
					break;
			}
		}

		return newSize;
	}
}
