/*
 * Describes one schema sequence: a name, an increment and a comment, all fixed at construction,
 * with the schema link and engine naming delegated to BaseSchemaObj. The constructor keeps even
 * invalid values and only logs what checkValues rejects. equals and hashCode use the increment,
 * name and comment but not the schema.
 */
package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.BaseSchemaObj;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

/** A sequence within a database schema. */
public final class Sequence implements Identifiable, ICommentReadable, ISchemaObj, IConfirmRemove {


	private String name_;
	private int increment_;
	private String comment_;

	private BaseSchemaObj baseSchemeObj_ = new BaseSchemaObj();

	// header labels.

	public static final String HD_NAME = "Name";
	public static final String HD_INCREMENT = "Increment";

/**
 * Creates a new instance of Sequence
 * <p>NB. pName must not be null or an empty string.
 * <p>NB. pIncrement must be a positive integer.
 */
	public Sequence(String pName, int pIncrement, String pCommet) {
		// Invalid input is logged, not rejected; the object still holds the values it was given.
		super();
		name_ = pName;
		increment_ = pIncrement;
		comment_ = pCommet;
		ITestResult result = checkValues(pName, pIncrement);
		if(!result.getPassed()) {
			LogUtil.logErr(result.getDetail());
		}
	}

	public int getIncrement() {
		return increment_;
	}

	public boolean equals(Object pObj) {
		if(pObj == null) {
			return false;
		}
		if(pObj == this) {
			return true;
		}
		if (! (pObj instanceof Sequence)) {
			return false;
		}
		Sequence lSequence = (Sequence) pObj;
		if(lSequence.getIncrement() != getIncrement()) {
			return false;
		}
		// A null name here throws NullPointerException rather than returning false.
		if (!lSequence.getName().equals(getName())) {
			return false;
		}
		if (getComment() == null ? lSequence.getComment() != null : !getComment().equals(lSequence.getComment())) {
			return false;
		}
		return true;
	}

	/**
	 * Combines the same three fields as equals with multiplier 31, with null fields counting as 0,
	 * so sequences that are equal hash alike.
	 */
	public int hashCode() {
		int result = getIncrement();
		result = 31 * result + (getName() == null ? 0 : getName().hashCode());
		result = 31 * result + (getComment() == null ? 0 : getComment().hashCode());
		return result;
	}

	/**
	 * Reports every failure, one per line, e.g. an empty name and increment 0 give two lines; the
	 * increment must be at least 1.
	 */
	public static ITestResult checkValues(String pName, int pIncrement) {
		boolean passed = true;
		DataEntryResult result = new DataEntryResult(true);
		StringBuffer buff = new StringBuffer();
		if (!Validator.isStringValid(pName)) {
			passed = false;
			buff.append("Sequence Name can not be null or empty");
		}
		if ((pIncrement < 1)) {
			passed = false;
			if (buff.length() > 0) {
				buff.append("\n");
			}
			buff.append("Sequence Increment must be a postive integer, but was: " + pIncrement);
		}
		if (!passed) {
			String lDetail = buff.toString();
			result = new DataEntryResult(false, lDetail);
		}
		return result;
	}
	
	/**
	 * Removing a sequence needs no confirmation, unlike removing a Schema.
	 */
	public boolean getConfirmRemove() {
		return false;
	}
	
	public String getMapName() {
		return getClassName();
	}

	public String getName() {
		return name_;
	}
	public void setName(String pName) {}

	public static String getClassName() {
		return "Sequence";
	}
	public String getDisplayClzNm() {
		return getMapName();
	}
	public String getDisplayClzPlural() {
		return getDisplayClzNm() + "s";
	}

	public String toString() {
		return getName() + " incr: " + getIncrement();
	}

	public String getDotNote() {
		return baseSchemeObj_.getDotNote(this);
	}

	public String getComment() {
		return comment_;
	}

	public Schema getSchema() {
		return baseSchemeObj_.getSchema();
	}

	public void setSchema(Schema pSchema) {
		baseSchemeObj_.setSchema(pSchema);
	}

	public String getForEngNm(String pEngNm, boolean pQuoted, boolean pLowerCase) {
		return baseSchemeObj_.getForEngNm(pEngNm, pQuoted, pLowerCase);
	}
	
	/**
	 * Builds a copy with the same name, increment and comment; setSchema is never called on it, so
	 * no schema is set through this method, and it equals the original because equals ignores the
	 * schema.
	 */
	public ISchemaObj getDupSchemaNull() {
		ISchemaObj result = new Sequence(getName(), getIncrement(), getComment());
		return result;
	}
	
	

}
