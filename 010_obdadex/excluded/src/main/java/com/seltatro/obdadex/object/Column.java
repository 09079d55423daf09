/*
 * Holds the definition of one table column (name, data type, length, scale, nullability, auto
 * number, default, signed flag and enum values) and formats it for display. Every constructor
 * chains to the ten-argument one. That constructor resolves the type id with DataType.instance and
 * runs the static validators before it assigns any field, so an invalid combination throws instead
 * of producing a column. No setters are shown and setName throws, so a column with another name
 * comes from getRenameDup. The validators and message helpers are static and public, and they
 * accept length and scale either as strings or as Integers.
 */
package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.obdadex.element.ITableObj;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;

/**
 * Represents a column in a table.
 */
public final class Column 
implements Identifiable, ICommentReadable, IRenameTrackable, ITableObj, IConfirmRemove {
	private String name_; 
	private String comment_ = "";
	private DataType dataType_;
	
	private Integer length_; 
	private Integer scale_;
	private boolean nullable_;
	private boolean autoNumber_;
	private String default_;
	private String check_;
	private boolean signed_ = true;
	private String enumCsv_ = "";
	/**
	 * Set only by the nine-argument constructor and copied by getRenameDup; equals does not
	 * compare it.
	 */
	private String defaultNm_ = "";
	
	public final static int TABLE_HEADER_COUNT = 4;
	
	public final static String HD_NAME = "Name";
	public final static String HD_DATA_TYPE_FULL = "Type";
	public final static String HD_DATA_TYPE = "Data Type";
	public final static String HD_LENGTH = "Length";
	public final static String HD_SCALE = "Scale";
	public final static String HD_NULLABLE = "Nulls";
	public final static String HD_AUTONUMBER = "Auto Num.";
	public final static String XML_AUTONUMBER = "AutoNumber";
	public final static String COMMENT_XML = "Comment";
	public final static String XML_ENUM_VALUES = "EnumValues";
	public final static String HD_DEFAULT = "Default";
	public final static String HD_CHECK = "Check";
	public final static String HD_FOREIGN_KEY = "FK";
	public final static String HD_SIGNED = "Signed";
	public final static String HD_UNSIGNED = "Unsigned";
   public final static String HD_ENUM_VALUES = "ENUM Values";
   public final static String HD_ID = "ID";
   
   public final static String HD_DATA_TYPE_PACKED = "DataType";

	public final static String NULL_DESC = "NULL";
	public final static String NOT_NULL_DESC = "NOT NULL";
	public final static String AUTONUMBER_DESC = "AUTO NUMBER";
	
	public final static String DEFAULT_DESC = "DEFAULT";

	public Column(String sName, int iDataTypeId, Integer iLength, 
         boolean bIsNullable) 
         throws Exception {
		// Passes a null scale, so for a data type that uses scale the scale check in the main
		// constructor throws.
		this(sName, iDataTypeId, iLength, bIsNullable, false,
		   	"", null, "");
	}
		
	public Column(String sName, int iDataTypeId, Integer iLength, 
         boolean bIsNullable, boolean bAutoNumber,
         String sDefault,
		 Integer scale, String comment) 
		throws Exception {
		this(sName, iDataTypeId, iLength, bIsNullable, bAutoNumber,
		   sDefault, scale, comment, true, "");
	}

	public Column(String sName, int iDataTypeId, Integer iLength, 
         boolean bIsNullable, boolean bAutoNumber,
         String sDefault,
         Integer scale,  String comment,
         boolean signed, String enumCsv) throws Exception {
		// The type is resolved first because the length, scale and signed checks all depend on it.
		dataType_ = DataType.instance(iDataTypeId);

		// The checks run before any assignment, so a failure leaves no partly built column; an
		// empty name, a null default, a negative length or scale, or UNSIGNED on a non-number type
		// each throw IllegalArgumentException.
		isNameValid(sName);
	   	isDefaultValid(sDefault);
		isLengthValid(iLength, dataType_);
		isScaleValid(scale, dataType_);
		isSignedValid(signed, dataType_);
		
		name_ = sName;
		length_ = iLength;
		nullable_ =  bIsNullable;
		autoNumber_ = bAutoNumber;
		default_ = sDefault;
		// check_ always starts empty and no setter is shown, so copies made by getRenameDup stay
		// consistent with it.
		check_ = "";
		scale_ = scale;
		comment_ = comment;
		signed_ = signed;
		
		// Removes spaces after commas in two passes, comma plus two spaces and then comma plus one
		// space. For example "a, b,   c" becomes "a,b, c" after the first pass and "a,b,c" after
		// the second.
		enumCsv_ = enumCsv.replaceAll(",  ", ",");
		enumCsv_ = enumCsv_.replaceAll(", ", ",");
	}
	
	public Column(String sName, int iDataTypeId, Integer iLength, 
         boolean bIsNullable, boolean bAutoNumber,
         String sDefault,
		 Integer scale, String comment, String defaultNm)
		throws Exception {
		this(sName, iDataTypeId, iLength, bIsNullable, 
		   bAutoNumber, sDefault, scale, comment, true, "");
		// Assigned after the chained constructor so that the default name is the only difference
		// from the ten-argument form.
		defaultNm_ = defaultNm;
	}
	
	public boolean equals(Object obj) {
	   if (obj == null) return false;
	   if (obj == this) return true;
	   
	   if (!(obj instanceof Column)) return false;
	   
	   Column colToMatch = (Column)obj;
       // Cheap primitive comparisons come first. The getDefault().equals call relies on the
       // constructor having rejected a null default.
       if (colToMatch.getIsNullable() != getIsNullable()) return false;
       if (colToMatch.getAutoNumber() != getAutoNumber()) return false;
       if (colToMatch.getDataTypeId() != getDataTypeId()) return false;
       
       if (!colToMatch.getName().equals(getName())) return false;
       if (!colToMatch.getComment().equals(getComment())) return false;  
       if (!colToMatch.getDefault().equals(getDefault())) return false;
       if (!colToMatch.getEnumCsv().equals(getEnumCsv())) return false;
       if (!(colToMatch.getCheck() == getCheck())) return false;
       if (!(colToMatch.getSignedFlag() == getSignedFlag())) return false;
       // may be null
       Integer colToMatchLength = colToMatch.getLength();
       // Length must be null on both sides or present on both with the same int value. For example
       // 20 versus null is unequal, and 20 versus 20 is equal even for distinct Integer objects.
       if ((colToMatchLength == null) != (getLength() == null)) return false;
       if (getLength() != null) {
          if (!(colToMatchLength.intValue() == getLength().intValue())) return false;
       }
       // may be null
       Integer colToMatchScale = colToMatch.getScale();
       if ((colToMatchScale == null) != (getScale() == null)) return false;
       if (getScale() != null) {
          if (!(colToMatchScale.intValue() == getScale().intValue())) return false;
       }
       
       return true;
	}
	
	public String toString() {
		// Debug form, e.g. name, DT=type description, L=length, COM=comment, N=nullable, AN=auto
		// number, DF=default, SC=scale, SI=signed, EN=enum list, ending with a period; null length
		// and scale go through StrHelper.getNullSafeString.
		StringBuffer sb = new StringBuffer(getName());
		sb.append(", DT=" + dataType_.getDesc());
		sb.append(", L=" + StrHelper.getNullSafeString(length_));
		sb.append(", COM=" + getComment());
		sb.append(", N=" + getIsNullable());
		sb.append(", AN=" + getAutoNumber());
		sb.append(", DF=" + StrHelper.getNullSafeString(getDefault()));
		sb.append(", SC=" + StrHelper.getNullSafeString(getScale()));
		sb.append(", SI=" + getSignedFlag());
		sb.append(", EN=" + getEnumCsv());		
		sb.append(".");
		
		return sb.toString();
	}
	public String getComment() { return comment_; }
	/** Used when this object has a "Remove" checkbox and the user must make a selection. */
	public boolean getConfirmRemove() { return false; }
    public static String getClassName() { return "Column"; }
    public static String getClassNamePack() { return "Column"; }
	public static String getClassAbbr() { return "col"; }
	public String getName() { return name_; }
	public String getMapName() { return Column.getClassName(); }
	public int getDataTypeId() { return dataType_.getId(); }
	public String getDataTypeDesc() { return dataType_.toString(); }
    public String getDisplayClzNm() { return getMapName(); }
    public String getDisplayClzPlural() { return getDisplayClzNm() + "s"; }
	public DataType getDataType() { return dataType_; }
	/** Includes length and scale, plus the signed flag for number types. */
	public String getDataTypeDescFull() {
		// With length 10, scale 2 on a number-like type that uses both, the result is the type
		// description, then "(10, 2)", then " SIGNED" or " UNSIGNED".
		StringBuffer sb = new StringBuffer(getDataTypeAndLength());
		if (getDataType().isNumberLikeType()) {
			sb.append(" " + getSignedStr());
		}
		return sb.toString();
	}
	public String getDataTypeAndLength() {
		StringBuffer sb = new StringBuffer(getDataTypeDesc());
		if (getDataType().isLengthUsed()) {
		   sb.append(this.getLengthScaleEnclosed());
		}
		return sb.toString();
	}
	/**
	 * Length is written only when the type uses length and a value is set; scale is added after ",
	 * " only when the type uses scale and a value is set. Length 10 and scale 2 give "10, 2".
	 */
	public String getLengthScaleText() {
	   StringBuffer ret = new StringBuffer();
	   if (dataType_.isLengthUsed()) {
	   	   if ((getLength() != null)) {
	   		   ret.append(getLengthStr());
	   	   }
	   }
	   if (dataType_.isScaleUsed()) {
	   	   if (getScale() != null) {
	   		   ret.append(", ").append(getScaleStr());
	   	   }
	   }
	   return ret.toString();
	}
	public String getLengthScaleEnclosed() {
	   StringBuffer ret = new StringBuffer();
	   String lengthScaleText = getLengthScaleText();
	   // Parentheses are added whenever the type uses length, even if the inner text is empty, and
	   // never otherwise, so scale is hidden for types that use scale but not length.
	   if (dataType_.isLengthUsed()) {
		       ret.append("(" + lengthScaleText + ")");
	   }
	   return ret.toString();
	}
	public String getLengthStr() {
		if (getLength() != null)
			return getLength().toString();
		else
			return "";
	}
	public String getScaleStr() {
		if (getScale() != null)
			return getScale().toString();
		else
			return "";
	}
	public String getSignedStr() {
		return (getSignedFlag()) ? "SIGNED" : "UNSIGNED";
	}

	public Integer getLength() { return length_; }
	public Integer getScale() { return scale_; }
	public String getDefault() { return default_; }
	public String getDefaultNm() { return defaultNm_; }
	public boolean getSignedFlag() { return signed_; }
	public String getEnumCsv() { return enumCsv_; }
	public String getCheck() { return check_; }
	public boolean getIsNullable() { return nullable_; }
	/** Returns "NULL" or "NOT NULL". */
	public String getIsNullableDesc() {
		return (getIsNullable()) ? NULL_DESC : NOT_NULL_DESC;
	}
	public boolean getAutoNumber() { return autoNumber_; }
	/** Returns "AUTO NUMBER" or an empty string. */
	public String getAutoNumberDesc() { 
	   return (getAutoNumber()) ? AUTONUMBER_DESC : "";
	} 
	
	/**
	 * Builds a copy through the full constructor so the new name is validated like any other. If
	 * validation fails, the error is logged and null is returned, so callers must handle null.
	 */
	public Column getRenameDup(String newName) {
	   Column dup = null;
	   try {
		  dup = new Column(newName, getDataTypeId(), getLength(),
	     	 getIsNullable(), getAutoNumber(), getDefault(),
		     getScale(), getComment(), getSignedFlag(), getEnumCsv());
		  dup.defaultNm_ = defaultNm_;
	   } catch (Exception e) {
		   LogUtil.logErr("Column.getRenameDup.err: " + e.getMessage());
	   }
	   return dup;
	}
	/**
	 * A copy under the same name; it can be null, as described for getRenameDup.
	 */
	public ITableObj getDup() { return getRenameDup(getName()); }
	/** 0-based pos in Primary Key's internal list, or -1 if not part of it. */
	public int getPkColumnPos(Table tbl) {
       // Returns -1 both when the table has no primary key and when this column's name is not
       // found in it.
       PrimaryKey pk = tbl.getPrimaryKey();
       int ret = -1;
       if (pk != null)
          ret = pk.getColumnPos(getName());
       return ret;
    }
	public boolean isPkField(Table tbl) {
       return (getPkColumnPos(tbl) > -1);
    }
	/** Describes type, length, nullability, auto number and default. 
	 * Enum values are not included.
	 * */
	public String getMetaDataDesc() {
		StringBuffer sb = new StringBuffer();
		// Uses the upper-cased getDesc of the type, while getDataTypeDesc uses the type's
		// toString, so the two texts can differ.
		sb.append(dataType_.getDesc().toUpperCase());
		sb.append(this.getLengthScaleEnclosed());
		sb.append(" ").append(this.getIsNullableDesc());
		if (getAutoNumberDesc().length() > 0) {
			sb.append(" ").append(this.getAutoNumberDesc());
		}
		// The default is shown only when non-empty, labelled with the localized "default.abbr"
		// resource followed by ": ".
		if (getDefault().length() > 0) {
			sb.append(" ").append(App.getRes("default.abbr"))
			  .append(": ");
			sb.append(getDefault());
		}

		return sb.toString();
	}
	
	/**
	 * Renaming in place is refused; getRenameDup builds a column under the new name instead.
	 */
	public void setName(String newName) { StrHelper.throwProgrammingException("Column.setName() not implemented."); }
	/** Class name of the object that parents columns. */
	public String getParentClassNm() { return Table.getClassName(); }
	
	public static void isNameValid(String newName) 
	throws IllegalArgumentException {
		// Throws on an empty name; a null name fails on the length() call instead.
		if (newName.length() <= 0)
			throw new IllegalArgumentException(getMsgInvalidName());
	}
	
	public static void isDefaultValid(String default_) 
	throws IllegalArgumentException {
	   if (default_ == null) {
		   throw new IllegalArgumentException(App.getRes("err.column.default.null"));
	   }
	}
	
	public static void isLengthValid(String length, DataType dataType) 
	   throws IllegalArgumentException {
	   	// Types that do not use length accept any value, including non-numeric text.
	   	if (!dataType.isLengthUsed()) return;
	   	   
	   // A non-empty value must parse as an integer and then pass the Integer check for
	   // non-negative values. An empty string fails only if the type requires length, and null
	   // goes to checkLengthRequired.
	   if (length != null) {
		   if (length.length() > 0) {
			   if (!StrHelper.isInteger(length))
				   throw new IllegalArgumentException(getMsgInvalidLength(length));
			   isLengthValid((new Integer(length)), dataType);
		   }
		   else {
			   if (dataType.isLengthRequired())
			   	   throw new IllegalArgumentException(getMsgLengthBlank());
		   }
	   }
	   else 
	   	checkLengthRequired(dataType);
	}
	
	public static void isLengthValid(Integer length, DataType dataType)
	   throws IllegalArgumentException {
		// Zero passes and only negatives fail; a null length is accepted unless the type requires
		// one.
		if (!dataType.isLengthUsed()) return;
		if (length != null) {
			if (length.intValue() < 0) 
				throw new IllegalArgumentException(getMsgInvalidLength(length));
		}
		else
			checkLengthRequired(dataType);
	}
	
	private static void checkLengthRequired(DataType dataType) 
	   throws IllegalArgumentException {
	   	if (dataType.isLengthRequired())
	   		throw new IllegalArgumentException(App.getRes("err.column.length.null.msg"));
	}
	
	public static void isScaleValid(String scale, DataType dataType) 
	   throws IllegalArgumentException {
	   	// Unlike length, a blank or null scale is always rejected once the type uses scale, with
	   	// separate messages for each case.
	   	if (!dataType.isScaleUsed()) return;
	   	   
	   if (scale != null) {
		   if (scale.length() > 0) {
			   if (!StrHelper.isInteger(scale)) 
				   throw new IllegalArgumentException(getMsgInvalidScale(scale));
			   isScaleValid((new Integer(scale)), dataType);
		   }
		   else
			   throw new IllegalArgumentException(getMsgScaleBlank());
	   }
	   else 
	   	throw new IllegalArgumentException(App.getRes("err.column.scale.null.msg"));
	}

	public static void isScaleValid(Integer scale, DataType dataType)
	   throws IllegalArgumentException {
		// Zero is accepted. A null scale throws whenever the type uses scale, which is why
		// constructors passing null scale only work for types that do not use it.
		if (!dataType.isScaleUsed()) return;
		if (scale != null) {
			if (scale.intValue() < 0) 
				throw new IllegalArgumentException(getMsgInvalidScale(scale));
		}
		else 
			throw new IllegalArgumentException(App.getRes("err.column.scale.null.msg"));
	}

	public static void isSignedValid(boolean signedFlag, DataType dataType) {
	   // Signed is always valid; only the unsigned setting is restricted to number-like types.
	   if (!signedFlag) { // unsigned
		  if (!dataType.isNumberLikeType()) {
			  throw new IllegalArgumentException("Only number types can be set as UNSIGNED");
		  }
	   }
	}

	public static String getMsgInvalidName() { return App.getRes("err.column.name.blank.msg"); }
	public static String getMsgLengthBlank() { return App.getRes("err.column.length.blank.msg"); }
	public static String getMsgInvalidLength(Integer length) {
		// The value is appended directly after the resource text with no separator, so any spacing
		// must come from the resource string.
		return App.getRes("err.column.length.invalid.msg") +
			length.toString();
	}
	public static String getMsgInvalidLength(String length) {
		return App.getRes("err.column.length.invalid.msg") +
			length;
	}
	public static String getMsgScaleBlank() { return App.getRes("err.column.scale.blank.msg"); }
	public static String getMsgInvalidScale(Integer scale) { 
		return App.getRes("err.column.scale.invalid.msg") + 
		   scale.toString();
	}
	public static String getMsgInvalidScale(String scale) { 
		return App.getRes("err.column.scale.invalid.msg") + 
		   scale;
	}
}
