package com.seltatro.obdadex.jdbc.db.joint;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.ForeignKey;

import java.util.List;

/**
 * Builds Cardinality values for the two ends of a foreign key. Every method here is static.
 */
public final class CardinalityFactory{
	
	/**
	 * Creates and returns a new Cardinality equivalent to a provided foreign key, with respect to a specified joint type.
	 * 
	 * @param fk The {@linkplain ForeignKey} where the resulting Cardinality properties must correspond to.
	 * @param jointType Specifies the context of this ForeignKey, either the viewpoint is {@linkplain EJointType#PARENT PARENT} or {@linkplain EJointType#CHILD CHILD}.
	 * 
	 * @return The resulting Cardinality, or null for an unhandled joint type.
	 * 
	 * @see Cardinality
	 * @see ForeignKey
	 * @see EJointType
	 */
	public static Cardinality createCardinality(ForeignKey fk, EJointType jointType){
		// A null jointType throws NullPointerException at this switch, because switching on a null
		// enum does so.
		switch(jointType){
			case CHILD:
				// From the child's side the cardinality never depends on the key, so fk is not
				// read here.
				return new Cardinality(true, true, true);		// this is from the viewpoint of the child table.
			case PARENT:
				return createParentCardinality(fk);				// this is from the viewpoint of the parent table, depending on whether any of the child columns are nullable.
			default:
				return null;
		}
	}
	
	
	/**
	 * Builds the Cardinality seen from the parent table.
	 * <br>The first flag is true if any of the foreign key's child columns is nullable; false otherwise.
	 * <br>The second flag is always true and the third always false.
	 */
	private static Cardinality createParentCardinality(ForeignKey fk){
		// Nullability decides only the first flag. For example, child columns (a NOT NULL, b NULL)
		// give (true, true, false).
		if(areAnyNullable(fk.getChildColumns())){
			return new Cardinality(true, true, false);
		}else{
			return new Cardinality(false, true, false);
		}
	}
	
	/**
	 * Determines if at least one of the columns in the provided List is nullable.
	 * 
	 * @return true if at least one column is nullable; false otherwise.
	 */
	private static boolean areAnyNullable(List<Column> parentColumns){
		// An empty column list returns false, so a key with no child columns is treated as
		// non-nullable.
		for(Column column : parentColumns){
			if(column.getIsNullable()){
				return true;
			}
		}
		return false;
	}
}
