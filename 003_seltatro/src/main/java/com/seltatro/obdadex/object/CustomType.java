package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.BaseSchemaObj;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.util.MathUtil;

import java.text.DateFormat;
import java.util.Objects;

/**
 * A custom data type.
 * This is a simpler type than the DataType object.
 */
public class CustomType implements Identifiable, ISchemaObj, IDataType, IConfirmRemove {

	private String nm_ = "";
	private String notes_ = "";
	private int id_ = -1;
	/**
	 * Schema membership is delegated to this helper object.
	 */
	private BaseSchemaObj baseSchemeObj_ = new BaseSchemaObj();
	/**
	 * The schema holding this type in the JavaFX model, which has its own schema class.
	 */
	private com.seltatro.obdadex.element.db.Schema dbSchema_;

	public static final String CLZ = "CustomType";
	public static final String CLZ_DISPLAY_PL = "Custom Types";

	/**
	 * Notes go through the setter; a null name or null notes makes equals throw
	 * NullPointerException.
	 */
	public CustomType(int id, String nm, String notes) {
		id_ = id;
		nm_ = nm;
		this.setNotes(notes);
	}

	/** Sets notes. */
	public void setNotes(String notes) {
		notes_ = notes;
	}

	/** Gets notes. */
	public String getNotes() {
		return notes_;
	}

	/**
	 * Gets if CustomType is equal to another object.
	 * @return If the custom type equals another object.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o == this) {
			return true;
		}
		if (!(o instanceof CustomType)) {
			return false;
		}
		CustomType other = (CustomType)o;
		if (!other.getName().equals(this.getName())) {
			return false;
		}
		if (!other.getNotes().equals(this.getNotes())) {
			return false;
		}

		// Ordering comes from DataType.compareTo through compareTo below, so equality also needs
		// that comparison to report 0.
		if (MathUtil.compareNullables(this, other) != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Hash code consistent with equals, built from name and notes.
	 */
	public int hashCode() {
		return Objects.hash(getName(), getNotes());
	}

	public int getId() {
		return id_;
	}

	/**
	 * The name used in hash maps.
	 */
	public String getMapName() {
		return CLZ;
	}

	public String getDisplayClzNm() {
		return CLZ;
	}

	public String getDisplayClzPlural() {
		return CLZ_DISPLAY_PL;
	}

	/**
	 * Gets the type name.
	 */
	public String getName() {
		return nm_;
	}

	public static String getClassName() {
		return CLZ;
	}

	public boolean getConfirmRemove() {
		return false;
	}

	/**
	 * Returns a concise string summary.
	 * @return  A string summary of the object.
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Sets the type name; Schema.rename moves the map key and then calls this.
	 */
	public void setName(String newName) {
		nm_ = newName;
	}

	/**
	 * Gets the schema that this Custom Type belongs in.
	 */
	public Schema getSchema() {
		return baseSchemeObj_.getSchema();
	}

	public void setSchema(Schema schema) {
		baseSchemeObj_.setSchema(schema);
	}

	public void setSchema(com.seltatro.obdadex.element.db.Schema schema) {
		dbSchema_ = schema;
	}

	/**
	 * The collector holding this type: its schema in the JavaFX model.
	 */
	public Collector getCollector() {
		return dbSchema_;
	}

	public String getForEngNm(String itemNm, boolean dbmsSupportsSchemas, boolean dblEnquoteOn) {
		return baseSchemeObj_.getForEngNm(itemNm, dbmsSupportsSchemas, dblEnquoteOn);
	}

	public ISchemaObj getDupSchemaNull() {
		// The copy keeps id, name and notes but not the schema, which starts unset.
		CustomType typeDup = new CustomType(this.getId(), this.getName(), this.getNotes());
		return typeDup;
	}

	public boolean isLengthUsed() {
		// Length and scale are both used but never required; Column skips all checks for
		// non-standard types.
		return true;
	}

	public boolean isLengthRequired() {
		return false;
	}

	public boolean isScaleUsed() {
		return true;
	}

	public boolean isScaleRequired() {
		return false;
	}

	public DateFormat getFormmatter() {
		// Returns null, so callers must not assume a formatter exists.
		return null;
	}

	public String getLengthUnitsDesc() {
		return "";
	}

	public String getScaleUnitsDesc() {
		return "";
	}
	public Integer getDefaultLength() {
		return null;
	}
	public Integer getDefaultScale() {
		return null;
	}
	public boolean isIntegerLikeType() {
		return false;
	}

	public boolean isNumberLikeType() {
		return false;
	}

	public boolean isDateLikeType() {
		return false;
	}

	public boolean isStringLikeType() {
		// Treated as string-like and not number-like, so Column prints no signed word for it.
		return true;
	}

	public boolean isBooleanLikeType() {
		return false;
	}

	public boolean isBlobLikeType() {
		return false;
	}

	public boolean isGeometricType() {
		return false;
	}

	public boolean isInternetType() {
		return false;
	}

	public boolean isStandardType() {
		// Returning false is what makes Column skip validation, parenthesize only non-empty length
		// text, and register the type on copy.
		return false;
	}

	/**
	 * Compares with another type.
	 */
	public int compareTo(Object obj) {
		return DataType.compareTo(this, obj);
	}
}
