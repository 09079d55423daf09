package com.seltatro.obdadex.script.compare;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;

/**
 * A controller for comparing database objects to see if the same or not.
 */
public interface IDbmsCompareCtrl {			
	/* Fields. */
	/** @noinspection WeakerAccess*/
	public static final String
		COMM = "Comment"
		, SQL = "SQL"
		, NAME = "Name"
	
		, TBL_OPTS = "Table Options"
	
		, COL_DATA_TYPE = "Data Type"
		, COL_LENGTH = "Length"
		, COL_SCALE = "Scale"
		, COL_NULLABLE = "Nulls"
		, COL_AUTO_NUM = "Auto Num."
		, COL_DEFAULT = "Default"
		, COL_SIGNED = "Signed"
		, COL_ENUM_VALUES = "ENUM Values"
	
		, PK_COLS = "Key Columns"
		
		, IDX_COLS = "Indexed Columns"
		, IDX_UNIQUE = "Unique Flag"
		, IDX_CLUSTER = "Clustered Flag"
	
		, FK_PAR_TBL = "Parent Table"
		, FK_CHD_TBL = "Child Table"
		, FK_PAR_COL = "Parent Column(s)"
		, FK_CHD_COL = "Child Column(s)"
		, FK_DEL_ACT = "Delete Action"
		, FK_UPD_ACT = "Update Action"

		, TRG_ON_DEL = "On Delete"
		, TRG_ON_INS = "On Insert"
		, TRG_ON_UPD = "On Update"
		, TRG_SQL = "SQL"
		, TRG_EXEC_WHEN = "Execute Before"
		, TRG_FOR_EACH = "For Each Row"
		
		, PROC_SRC = "Source Code"
		, PROC_BODY = "Source Body"
		, PROC_RET_TYPE = "Return Type"
		, PROC_LANG = "Language"
		
		, VIEW_SQL = "SQL"
		
		, SEQ_INCREMENT = "Increment";

	/**
	 * Compares a server database object with a design database object.
	 * If they DO NOT match, determine which attributes of the objects are NOT
	 * matching. Set isPass to 'true' if they are the same or, otherwise, set it
	 * to 'false'. If they are not the same, build a string containing all of the
	 * mismatches. Return these results in a 'CompareResult' object.
	 * <p>
	 * <b>IMPORTANT</b> - If the server database object is 'null', then just 
	 * assume it is different from the design object, and return a 'false' mismatch.
	 *
	 * @param pair - A pair of database objects to be compared for differences.
	 * @param svrList - A collection of server database files to use. If this is
	 * null, it must be assumed that the designIdfList is needed for validation (forward engineering).
	 *
	 * @return object that contains the result and details associated to comparison.
	 */
	CompareResult isEquivalent (IIdfPair pair, ICollPair svrList);

}
