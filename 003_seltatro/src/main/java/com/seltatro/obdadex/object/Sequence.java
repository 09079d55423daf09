/*
 * Describes one sequence by name, increment and comment, and delegates its schema link, dot
 * notation and engine name to a BaseSchemaObj. Invalid constructor values are logged but kept. The
 * name is fixed at construction, and equals and hashCode both use increment, name and comment.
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

/**
<code>Sequence</code> Represent an item in the database
which automatically increments.
*/

public final class Sequence implements Identifiable, ICommentReadable, ISchemaObj, IConfirmRemove {

	private String name_;
	private int increment_;
	private String comment_;
	/**
	 * Holds the schema link that Schema.addDisp sets through setSchema.
	 */
	private BaseSchemaObj baseSchemeObj_;

	// static item names
	static public final String HD_NAME = "Name";
	static public final String HD_INCREMENT = "Increment";

	/**
	 * Values are stored before validation, so an increment of 0 is kept and only an error is
	 * logged.
	 */
	public Sequence( String name, int increment, String comment ) {
		baseSchemeObj_ = new BaseSchemaObj();

		name_ = name;
		increment_ = increment;
		comment_ = comment;

		ITestResult result = checkValues( name, increment );

		if( result.getPassed() == false ) {
			LogUtil.logErr( result.getDetail() );
		}
	}

	public int getIncrement() {
		return increment_;
	}

	public boolean equals( Object o ) {
		if( o == null ) {
			return false;
		}
		if( o == this ) {
			return true;
		}
		if( o instanceof Sequence == false ) {
			return false;
		}

		Sequence other = ( Sequence )o;

		if( other.getIncrement() != getIncrement() ) {
			return false;
		}

		if( other.getName().equals( getName() ) == false ) {
			return false;
		}

		// Null-safe on the comment: two null comments are equal, and a null against a non-null is
		// not.
		if( other.getComment() == null ? getComment() != null : other.getComment().equals( getComment() ) == false ) {
			return false;
		}

		return true;
	}

	/**
	 * Matches equals; increment 1 with null name and null comment gives 31 * (31 * 1 + 0) + 0 =
	 * 961.
	 */
	public int hashCode() {
		int hash = getIncrement();
		hash = 31 * hash + ( getName() == null ? 0 : getName().hashCode() );
		hash = 31 * hash + ( getComment() == null ? 0 : getComment().hashCode() );
		return hash;
	}

	/**
	 * Collects every failure rather than stopping at the first, joining the messages with a
	 * newline; 1 is the smallest passing increment.
	 */
	static public ITestResult checkValues( String name, int increment ) {
		boolean passed = true;
		ITestResult result = new DataEntryResult( true );
		StringBuffer sb = new StringBuffer();

		if( Validator.isStringValid( name ) == false ) {
			passed = false;
			sb.append( "Sequence Name can not be null or empty" );
		}

		if( increment < 1 ) {
			passed = false;
			if( sb.length() > 0 ) {
				sb.append( "\n" );
			}

			sb.append( "Sequence Increment must be a postive integer, but was: " + increment );
		}

		if( passed == false ) {
			result = new DataEntryResult( false, sb.toString() );
		}

		return result;
	}

	public boolean getConfirmRemove() { return false; }

	//
	// Identifiable interface
	//
	public String getMapName() {
		return getClassName();
	}

	public String getName() {
		return name_;
	}

	/**
	 * Empty, so the name set in the constructor never changes, even through Schema.rename.
	 */
	public void setName( String newName ) { }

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

	//
	// ISchemeObj interface
	//
	public String getDotNote() {
		return baseSchemeObj_.getDotNote( this ) ;
	}

	public String getComment() {
		return comment_;
	}

	public Schema getSchema() {
		return baseSchemeObj_.getSchema();
	}

	public void setSchema( Schema schema ) {
		baseSchemeObj_.setSchema( schema );
	}

	public String getForEngNm( String itemNm, boolean dbmsSupportsSchemas, boolean dblEnquoteOn ) {
		return baseSchemeObj_.getForEngNm( itemNm, dbmsSupportsSchemas, dblEnquoteOn );
	}

	/**
	 * Returns a new Sequence with the same values and a fresh BaseSchemaObj, so no schema is set
	 * on it.
	 */
	public ISchemaObj getDupSchemaNull() {
		return new Sequence( getName(), getIncrement(), getComment() );
	}
}
