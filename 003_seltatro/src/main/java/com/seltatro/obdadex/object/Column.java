package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.obdadex.element.ITableObj;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;

/**
 * A column in a database table object.
 */
public final class Column implements Identifiable, ICommentReadable, IRenameTrackable,
    ITableObj, IConfirmRemove {

	private String name_;
	private String comment_ = "";
	private Table table_ = null;
	private IDataType dataType_;
	private Integer length_;
	private Integer scale_;
	private boolean nullable_;
	private boolean autoNumber_;
	private String default_;
	private String check_;
	private boolean signed_ = true;
	private boolean unique_ = false;
	private String enumCsv_ = "";
	private String defaultNm_ = "";

    /** The number of base column headers is defined as 4. */
    public static final int TABLE_HEADER_COUNT = 4;

	public static final String HD_NAME = "Name";
	public static final String HD_DATA_TYPE_FULL = "Type";
	public static final String HD_DATA_TYPE = "Data Type";
	public static final String HD_LENGTH = "Length";
	public static final String HD_SCALE = "Scale";
	public static final String HD_NULLABLE = "Nulls";
	public static final String HD_UNIQUE = "Unique";
	public static final String HD_AUTONUMBER = "Auto Num.";
    /** This should always be 'AutoNumber' for consistency with all vendors that may output xml. */
    public static final String XML_AUTONUMBER = "AutoNumber";
	public static final String COMMENT_XML = "Comment";
    /**
     * Unlike other Column tag names, this should always be set as "EnumValues", so all vendors can equally input/output Column's xml
     * that contains an enum list.
     */
    public static final String XML_ENUM_VALUES = "EnumValues";
	public static final String HD_DEFAULT = "Default";
	public static final String HD_CHECK = "Check";
	public static final String HD_FOREIGN_KEY = "FK";
	public static final String HD_SIGNED = "Signed";
	public static final String HD_UNSIGNED = "Unsigned";
	public static final String HD_ENUM_VALUES = "ENUM Values";
    /** XML tag name for column id. */
    public static final String HD_ID = "ID";
	public static final String HD_DATA_TYPE_PACKED = "DataType";

	public static final String NULL_DESC = "NULL";
	public static final String NOT_NULL_DESC = "NOT NULL";
    /** Hardcoded, since need to be set to AutoNumber always.*/
    public static final String AUTONUMBER_DESC = "AUTO NUMBER";
    public static final String DEFAULT_DESC = "DEFAULT";

	/**
	 * Uses null scale, blank default, blank comment and no auto number by default.
	 */
	public Column(String name, int dataTypeId, Integer length,
		boolean nullable)
			throws Exception {

		// Defaults to a blank default, a null scale, a blank comment, signed and an empty enum
		// list.
		this(name, dataTypeId, length, nullable, false, "", null, "");
	}

	/**
	 * @param name The column name.
	 * @param dataTypeId The column data type id.
	 * @param length The column length.
	 * @param nullable Whether this column is nullable.
	 * @param autoNumber Whether this column is automatically incrementing with each new table row.
	 * @param def The column default.
	 * @param scale The column scale.
	 * @param comment The column comment.
	 */
	public Column(String name, int dataTypeId, Integer length,
		boolean nullable, boolean autoNumber, String def, Integer scale,
		String comment) throws Exception {
		this(name, dataTypeId, length, nullable, autoNumber, def, scale,
		comment, true, "");
	}

	/**
	 * @param name The column name.
	 * @param dataTypeId The column data type id.
	 * @param length The column length.
	 * @param nullable Whether this column is nullable.
	 * @param autoNumber Whether this column is automatically incrementing with each new table row.
	 * @param def The column default.
	 * @param scale The column scale.
	 * @param comment The column comment.
	 * @param signed The column signed flag.
	 * @param enumCsv The column csv list of enumerated values.
	 */
	public Column(String name, int dataTypeId, Integer length,
			  boolean nullable, boolean autoNumber, String def,
			  Integer scale, String comment, boolean signed, String enumCsv)
			  throws Exception {

		// Resolves the id through DataTypeSvr; any failure there reaches the caller as the
		// declared Exception.
		this(name, DataTypeSvr.getDataType(dataTypeId), length, nullable, autoNumber, def, scale, comment, signed, enumCsv);
	}

	/**
	 * @param name The column name.
	 * @param dataType The column data type.
	 * @param length The column length.
	 * @param nullable Whether this column is nullable.
	 * @param autoNumber Whether this column is automatically incrementing with each new table row.
	 * @param def The column default.
	 * @param scale The column scale.
	 * @param comment The column comment.
	 * @param defaultNm The default name.
	 */
	public Column(String name, IDataType dataType, Integer length,
		boolean nullable, boolean autoNumber, String def, Integer scale,
		String comment, String defaultNm) throws Exception {

		this(name, dataType, length, nullable, autoNumber, def, scale,
		comment, true, "");
		// Set after the chained constructor so the default name is the only field this overload
		// adds; the signed flag and enum list are always true and "".
		defaultNm_ = defaultNm;
	}

	/**
	 * The main constructor used.
	 * @param name The column name.
	 * @param dataType The column data type.
	 * @param length The column length.
	 * @param nullable Whether this column is nullable.
	 * @param autoNumber Whether this column is automatically incrementing with each new table row.
	 * @param def The column default.
	 * @param scale The column scale.
	 * @param comment The column comment.
	 * @param signed The column signed flag.
	 * @param enumCsv The column csv list of enumerated values.
	 */
	public Column(String name, IDataType dataType, Integer length,
			  boolean nullable, boolean autoNumber, String def,
			  Integer scale, String comment, boolean signed, String enumCsv)
			  throws Exception {

		// Do validation checks for certain values
		setDataType(dataType);
		// Validation runs before any field is assigned, so a failing check leaves no half-built
		// Column behind; the data type is stored first because the length, scale and signed checks
		// read dataType_.
		isNameValid(name);
		isDefaultValid(def);
		// Length and scale are checked against the type just set, so a non-standard type skips
		// both checks and accepts any value, including negative ones.
		isLengthValid(length, dataType_);
		isScaleValid(scale, dataType_);
		// Throws when signed is false on a standard type that is not number-like; non-standard
		// types may be unsigned.
		isSignedValid(signed, dataType_);

		name_ = name;
		length_ = length;
		nullable_ = nullable;
		setAutoNumber(autoNumber);
		default_ = def;
		check_ = "";
		scale_ = scale;
		comment_ = comment;
		signed_ = signed;
        // Collapses the space after each comma in two passes, ", A,  B" becoming ",A,B"; three or
        // more spaces after a comma keep some, and a null enumCsv throws NullPointerException
        // here, after all the other fields are assigned.
        String stageA = enumCsv.replaceAll(",  ", ",");
		enumCsv_ = stageA.replaceAll(", ", ",");
	}

	public void setAutoNumber(boolean autoNumber) {
		autoNumber_ = autoNumber;
	}

	/** 
	 * Column's are considered equal if no fields are different, except for Table and default name. Comments are case-sensitive.
	 */
	public boolean equals(Object o) {
		// Table and default name are left out, so two columns on different tables can be equal; no
		// hashCode is defined beside this equals.
		if (o == null) {
			return false;
		}
		else if (o == this) {
			return true;
		}
		else if (!(o instanceof Column)) {
			return false;
		}
		Column other = (Column)o;

		if (other.getIsNullable() != this.getIsNullable()) {
			return false;
		}
		if (other.getAutoNumber() != this.getAutoNumber()) {
			return false;
		}
		if (other.getDataTypeId() != this.getDataTypeId()) {
			return false;
		}
		// Names are compared case-sensitively here, while ColumnMap looks names up
		// case-insensitively.
		if (!other.getName().equals(this.getName())) {
			return false;
		}
		if (!other.getComment().equals(this.getComment())) {
			return false;
		}
		// getDefault() is never null on a constructed column, since isDefaultValid rejects null.
		if (!other.getDefault().equals(this.getDefault())) {
			return false;
		}
		if (!other.getEnumCsv().equals(this.getEnumCsv())) {
			return false;
		}
		// The check text is compared by reference, not content; every constructor sets it to the
		// same "" literal.
		if (other.getCheck() != this.getCheck()) {
			return false;
		}
		if (other.getSignedFlag() != this.getSignedFlag()) {
			return false;
		}
		if (other.getUnique() != this.getUnique()) {
			return false;
		}

		Integer otherLength = other.getLength();
		// A null length equals only another null length; when both are set the int values are
		// compared.
		if ((otherLength == null) != (this.getLength() == null)) {
			return false;
		}
		// otherLength is non-null here because the previous test already matched the null-ness of
		// both sides.
		if ((this.getLength() != null) && (otherLength.intValue() != this.getLength().intValue())) {
			return false;
		}
		Integer otherScale = other.getScale();
		if ((otherScale == null) != (this.getScale() == null)) {
			return false;
		}
		if ((this.getScale() != null) && (otherScale.intValue() != this.getScale().intValue())) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a concise string summary.
	 * @return  A string summary of this Column.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(getName());
		sb.append(", DT=" + dataType_.getName());
		// Length, default and scale may be null, so they pass through the null-safe formatter; the
		// comment and enum list are appended as-is.
		sb.append(", L=" + StrHelper.getNullSafeString(length_));
		sb.append(", COM=" + this.getComment());
		sb.append(", N=" + this.getIsNullable());
		sb.append(", AN=" + this.getAutoNumber());
		sb.append(", DF=" + StrHelper.getNullSafeString(this.getDefault()));
		sb.append(", SC=" + StrHelper.getNullSafeString(this.getScale()));
		sb.append(", SI=" + this.getSignedFlag());
		sb.append(", UN=" + this.getUnique());
		sb.append(", EN=" + this.getEnumCsv());
		sb.append(".");
		return sb.toString();
	}

	/** Comment getter.
	 * @return  The Comment value.
	 */
	public String getComment() {
		return comment_;
	}

    public boolean getConfirmRemove() {
		return false;
	}

	/**
	 * Gets the class name for the Column class
	 */
	public static String getClassName() {
		return "Column";
	}

	/**
	 * Gets the packed class name for the Column class
	 */
	public static String getClassNamePack() {
		return "Column";
	}

	/**
	 * Gets the class abbreviation, unique enough for 1-to1 mapping for language strings.
	 */
	public static String getClassAbbr() {
		return "col";
	}

	/**
	 * Column name getter.
	 * @return  The Name value.
	 */
	public String getName() {
		return name_;
	}

	/**
	 * The name used in hash maps. Always generated by static method.
	 */
	public String getMapName() {
		// Returns the class name, not the column name, so every Column gives "Column" here.
		return getClassName();
    }

	/**
	 * Gets the Data Type ID.
	 */
	public int getDataTypeId() {
		return dataType_.getId();
	}

	/**
	 * Gets a human readable Data Type Id description.
	 */
	public String getDataTypeDesc() {
		return dataType_.getName();
	}

	/** Display representation of its class type. */
	public String getDisplayClzNm() {
		return getMapName();
	}

	/** Display representation of its class type, in the plural form. */
	public String getDisplayClzPlural() {
		return this.getDisplayClzNm() + "s";
	}

	/**
	 * Gets the Data Type.
	 */
	public IDataType getDataType() {
		return dataType_;
	}

	public boolean getUnique() {
		return unique_;
	}

	public void setUnique(boolean unique) {
		unique_ = unique;
	}

	/**
	 * Use if data type is to be changed.
	 * Intended to be used only when building columns.
	 */
	public void setDataType(IDataType type) {
		dataType_ = type;
	}

	/**
	 * Includes Data Type, Length and scale (if applicable), and/or unsigned.
	 */
	public String getDataTypeDescFull() {
		StringBuffer sb = new StringBuffer(this.getDataTypeAndLength());
		// The signed word is added only for number-like types, for example "INT(11) UNSIGNED".
		if (this.getDataType().isNumberLikeType()) {
			String signedStr = getSignedStr();
			sb.append(" " + signedStr);
		}
		return sb.toString();
	}

	/**
	 * Gets data type, and length if applicable.
	 */
	public String getDataTypeAndLength() {
		StringBuffer sb = new StringBuffer(this.getDataTypeDesc());
		if (this.getDataType().isLengthUsed()) {
			sb.append(this.getLengthScaleEnclosed());
		}
		return sb.toString();
	}

	/**
	 * Gets the length and scale formatted depending on if Data Type is standard or custom.
	 */
	public String getLengthScaleEnclosed() {
		StringBuffer sb = new StringBuffer();
		String lengthText = getLengthScaleText();

		// Standard types always get parentheses when length is used, even "()" with no length set;
		// custom types get them only when there is text.
		if (dataType_.isStandardType()) {
			if (dataType_.isLengthUsed()) {
				sb.append("(" + lengthText + ")");
			}
		}
		else {
			if (lengthText.length() > 0) {
				sb.append("(" + lengthText + ")");
			}
		}
		return sb.toString();
	}

	/**
	 * Joins length and scale as "10, 2"; with a null length but a set scale it gives ", 2".
	 */
	public String getLengthScaleText() {
		StringBuffer sb = new StringBuffer();
		if (dataType_.isLengthUsed()) {
			if (this.getLength() != null) {
				sb.append(getLengthStr());
			}
		}
		if (dataType_.isScaleUsed()) {
			if (this.getScale() != null) {
				sb.append(", ").append(getScaleStr());
			}
		}
		return sb.toString();
	}

	public String getLengthStr() {
		if (this.getLength() != null) {
			return this.getLength().toString();
		}
		return "";
	}

	public String getScaleStr() {
		if (this.getScale() != null) {
			return this.getScale().toString();
		}
		return "";
	}

	public boolean isIntegerColumn() {
		if (dataType_.isIntegerLikeType()) {
			return true;
		}
		if (this.isOracleNumberInteger()) {
			return true;
		}
		return false;
	}

	private boolean isOracleNumberInteger() {
		// 780 is the Oracle NUMBER data type id.
		if (dataType_.getId() == 780) {
			if ((scale_ == null) || (scale_.intValue() == 0)) {
				return true;
			}
		}
		return false;
	}

	public String getSignedStr() {
		return (this.getSignedFlag()) ? "SIGNED" : "UNSIGNED";
	}

	/**
	 * Column length getter.
	 */
	public Integer getLength() {
		return length_;
	}

	/**
	 * Column scale getter.
	 */
	public Integer getScale() {
		return scale_;
	}

	/**
	 * Column default getter.
	 */
	public String getDefault() {
		return default_;
	}

	/**
	 * 'Default name' getter.
	 */
	public String getDefaultNm() {
		return defaultNm_;
	}

	public boolean getSignedFlag() {
		return signed_;
	}

	public String getEnumCsv() {
		return enumCsv_;
	}

	/**
	 * Gets the Column check.
	 */
	public String getCheck() {
		return check_;
	}

	/**
	 * Getter for field nullable.
	 */
	public boolean getIsNullable() {
		return nullable_;
	}

	/**
	 * If nullable.
	 */
	public String getIsNullableDesc() {
		if (this.getIsNullable()) {
			return NULL_DESC;
		}
		else {
			return NOT_NULL_DESC;
		}
	}

	/**
	 * Whether this column is automatic.
	 */
	public boolean getAutoNumber() {
		return autoNumber_;
	}

	public String getAutoNumberDesc() {
		if (this.getAutoNumber()) {
			return AUTONUMBER_DESC;
		}
		else {
			return "";
		}
	}

	/**
	 * Gets a new copy of Column, but with a new column name.
	 * Useful for when needed to make a near duplicate, for example
	 * in the case of a new column name.
	 */
	public Column getRenameDup(String newName) {
		// The data type might still need to be added!
		Column newCol = null;
		try {
			IDataType type = getDataType();
			// A custom type is first registered against the lookup database, since the copy is
			// built from the type id and resolving it needs the type known to DataTypeSvr.
			if (!type.isStandardType()) {
				CustomType customType = (CustomType)type;
				Database lookupDb = LookupUtil.getLookupDb();
				DataTypeSvr.checkAddType(lookupDb, customType);
			}

			// The copy leaves out the table and the check text; uniqueness and the default name
			// are copied on the next lines.
			newCol = new Column(newName, getDataTypeId(), getLength(),
				getIsNullable(), getAutoNumber(), getDefault(),
				getScale(), getComment(), getSignedFlag(), getEnumCsv());
			newCol.setUnique(this.getUnique());
			newCol.defaultNm_ = defaultNm_;
		}
		catch (Exception e) {
			LogUtil.logErr("Column.getRenameDup.err: " + e.getMessage());
		}
		return newCol;
	}

	/**
	 * Gets the Column's table. This is currently only sometimes set.
	 */
	public Table getTable() {
		return table_;
	}

	/**
	 * Only set if needed.
	 */
	public void setTable(Table tbl) {
		table_ = tbl;
	}

	/**
	 * Gets a Column duplicate reference (as ITableObj).
	 */
	public ITableObj getDup() {
		return this.getRenameDup(this.getName());
	}

	/**
	 * Gets this column's position based on the column's position
	 * in the primary key.
	 */
	public int getPkColumnPos(Table table) {
		PrimaryKey pk = table.getPrimaryKey();
		// Gives -1 when the table has no primary key or the column is not in it; the table must
		// not be null.
		int pos = -1;
		if (pk != null) {
			pos = pk.getColumnPos(getName());
		}
		return pos;
	}

	/**
	 * Gets if this column is a primary key field in the table.
	 * @param table Table to test.
	 */
	public boolean isPkField(Table table) {
		return (this.getPkColumnPos(table) > -1);
	}

	/**
	 * Gets the column description based on data type, length,
	 * nullable, auto number and default.
	 */
	public String getMetaDataDesc() {
		StringBuffer sb = new StringBuffer();
		sb.append(dataType_.getName().toUpperCase());
		sb.append(this.getLengthScaleEnclosed());
		sb.append(" ").append(this.getIsNullableDesc());
		if (this.getAutoNumberDesc().length() > 0) {
			sb.append(" ").append(this.getAutoNumberDesc());
		}
		// The default is printed only when non-empty, as in "VARCHAR(20) NOT NULL <abbr>: x".
		if (this.getDefault().length() > 0) {
			sb.append(" ").append(App.getRes("default.abbr")); // A localized abbreviation, meaning 'Default'.
			sb.append(": ").append(this.getDefault());
		}
		return sb.toString();
	}

	/**
	 * Renaming a column this way is not supported.
	 */
	public void setName(String newName) {
		// Always throws; a renamed column is made with getRenameDup instead.
		StrHelper.throwProgrammingException("Column.setName() not implemented.");
	}

	public String getParentClassNm() {
		return Table.getClassName();
	}

	/** The name of the column's table, or null while the table is not set. */
	public String getParentNm() {
		return table_ != null ? table_.getName() : null;
	}

	/**
	 * Checks if the column's name is valid, if not, will throw
	 * an IllegalArgumentException().
	 *
	 * @param theName The column's name to check
	 */
	public static void isNameValid(String theName) throws IllegalArgumentException {

		// Rejects only the empty string; whitespace-only names pass, and a null name throws
		// NullPointerException.
		if (theName.length() <= 0) {
			throw new IllegalArgumentException(getMsgInvalidName());
		}
	}

	/**
	 * Checks if the column's default is valid, if not, will throw
	 * an IllegalArgumentException().
	 * A null default is not allowed.
	 *
	 * @param theDefault The column's default to check.
	 */
	public static void isDefaultValid(String theDefault) throws IllegalArgumentException {
		if (theDefault == null) {
			throw new IllegalArgumentException(App.getRes("err.column.default.null"));
		}
	}

	/**
	 * Checks if the column's length is valid, if not, will throw
	 * an IllegalArgumentException().
	 * If left blank, it will not throw an exception unless
	 * the data type requires length and the field is blank.
	 *
	 * @param lengthStr The column's length in string, to check
	 * @param dataType The column's data type
	 */
	public static void isLengthValid(String lengthStr, IDataType dataType) throws IllegalArgumentException {
		// The String form adds a check that the text parses as an integer, then hands off to the
		// Integer form; a blank string fails only when the type requires a length.
		if (!dataType.isStandardType()) {
			return;      // Nothing to check
		}
		if (dataType.isLengthUsed()) {
			if (lengthStr != null) {
				if (lengthStr.length() > 0) {
					if (!StrHelper.isInteger(lengthStr)) {
						throw new IllegalArgumentException(getMsgInvalidLength(lengthStr));
					}
					else {
						// Run the int only version:
						isLengthValid(new Integer(lengthStr), dataType);
					}
				}
				else if (dataType.isLengthRequired()) {
					throw new IllegalArgumentException(getMsgLengthBlank());
				}
			}
			else {
				checkLengthRequired(dataType);
			}
		}
	}

	public static void isLengthValid(Integer theLength, IDataType dataType) throws IllegalArgumentException {
		if (!dataType.isStandardType()) {
			return;      // Nothing to check
		}
		if (dataType.isLengthUsed()) {
			if (theLength != null) {
				// Zero is accepted; only negative lengths are rejected.
				if (theLength.intValue() < 0) {
					throw new IllegalArgumentException(getMsgInvalidLength(theLength));
				}
			}
			else {
				checkLengthRequired(dataType);
			}
		}
	}

	private static void checkLengthRequired(IDataType dataType) throws IllegalArgumentException {
		if (dataType.isLengthRequired()) {
			throw new IllegalArgumentException(App.getRes("err.column.length.null.msg"));
		}
	}

	private static void checkScaleRequired(IDataType dataType) throws IllegalArgumentException {
		if (dataType.isScaleRequired()) {
			// Reuses the length-missing message text for a missing scale.
			throw new IllegalArgumentException(App.getRes("err.column.length.null.msg"));
		}
	}

	public static void isScaleValid(String scaleStr, IDataType dataType) throws IllegalArgumentException {
		if (!dataType.isStandardType()) {
			return;      // Nothing to check
		}
		if (dataType.isScaleUsed()) {
			if (scaleStr != null) {
				if (scaleStr.length() > 0) {
					if (!StrHelper.isInteger(scaleStr)) {
						throw new IllegalArgumentException(getMsgInvalidScale(scaleStr));
					}
					else {
						isScaleValid(new Integer(scaleStr), dataType);
					}
				}
				else if (dataType.isScaleRequired()) {
					throw new IllegalArgumentException(getMsgScaleBlank());
				}
			}
			else {
				checkScaleRequired(dataType);
			}
		}
	}

	/**
	 * Checks if the column's scale is valid, if not, will throw
	 * an IllegalArgumentException().
	 * If left blank, it will not throw an exception unless
	 * the data type requires scale and the field is blank.
	 *
	 * @param theScale The column's scale to check
	 * @param dataType The column's data type
	 */
	public static void isScaleValid(Integer theScale, IDataType dataType) throws IllegalArgumentException {
		if (!dataType.isStandardType()) {
			return;      // Nothing to check
		}
		if (dataType.isScaleUsed()) {
			if (theScale != null) {
				if (theScale.intValue() < 0) {
					throw new IllegalArgumentException(getMsgInvalidScale(theScale));
				}
			}
			else {
				checkScaleRequired(dataType);
			}
		}
	}

	public static void isSignedValid(boolean signed, IDataType dataType) {
		if (!dataType.isStandardType()) {
			return; // Nothing to check.
		}
		if (!signed && !dataType.isNumberLikeType()) {
			// The message is a fixed English text, unlike the other checks, which read localized
			// resources.
			throw new IllegalArgumentException("Only number types can be set as UNSIGNED");
		}
	}

	//  -------------------------------------------------------------------------
	//                   Error message internationalization methods:
	//  -------------------------------------------------------------------------

	/**
	 * Gets error message text about an invalid name.
	 */
	public static String getMsgInvalidName() {
		return App.getRes("err.column.name.blank.msg");
	}

	/**
	 * Gets error message text about a blank length.
	 */
	public static String getMsgLengthBlank() {
		return App.getRes("err.column.length.blank.msg");
	}

	public static String getMsgInvalidLength(Integer theLength) {
		return App.getRes("err.column.length.invalid.msg") + theLength.toString();
	}

	public static String getMsgInvalidLength(String theLength) {
		return App.getRes("err.column.length.invalid.msg") + theLength;
	}

	/**
	 * Gets error message text about a blank scale.
	 */
	public static String getMsgScaleBlank() {
		return App.getRes("err.column.scale.blank.msg");
	}

	public static String getMsgInvalidScale(Integer theScale) {
		return App.getRes("err.column.scale.invalid.msg") + theScale.toString();
	}

	public static String getMsgInvalidScale(String theScale) {
		return App.getRes("err.column.scale.invalid.msg") + theScale;
	}
}
