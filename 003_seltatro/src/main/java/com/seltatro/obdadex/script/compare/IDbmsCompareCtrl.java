package com.seltatro.obdadex.script.compare;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;

/*
** Controls the routine to be used in comparing different attributes of a database object
** (E.g. Tables, columns, etc.)
** 
*/
public interface IDbmsCompareCtrl {
	/* Common strings used in compare */
	public final static String COMM = "Comment";
	/**
	 * SQL, TRG_SQL and VIEW_SQL all hold the same text, "SQL". A field label alone cannot tell
	 * which kind of object it came from.
	 */
	public final static String SQL = "SQL";
	public final static String NAME = "Name";
	
	/* table options */
	public final static String TBL_OPTS = "Table Options";
	
	/* Column strings used in compare */ 
	public final static String COL_DATA_TYPE = "Data Type";
	public final static String COL_LENGTH = "Length";
	public final static String COL_SCALE = "Scale";
	public final static String COL_NULLABLE = "Nulls";
	public final static String COL_AUTO_NUM = "Auto Num.";
	public final static String COL_DEFAULT = "Default";
	public final static String COL_SIGNED = "Signed";
	public final static String COL_UNIQUE = "Unique";
	/**
	 * These strings are labels written into the difference text. Changing one changes the report
	 * output, not the comparison itself.
	 */
	public final static String COL_ENUM_VALUES = "ENUM Values";
	
	/* PK strings used in compare */
	public final static String PK_COLS = "Key Columns";
	
	/* Index strings used in compare */
	public final static String IDX_COLS = "Indexed Columns";
	public final static String IDX_UNIQUE = "Unique Flag";
	public final static String IDX_CLUSTER = "Clustered Flag";
	
	/* FK strings used in compare */
	public final static String FK_PAR_TBL = "Parent Table";
	public final static String FK_CHD_TBL = "Child Table";
	public final static String FK_PAR_COL = "Parent Column(s)";
	public final static String FK_CHD_COL = "Child Column(s)";
	public final static String FK_DEL_ACT = "Delete Action";
	public final static String FK_UPD_ACT = "Update Action";
	
	/* Trigger strings used in compare */
	public final static String TRG_ON_DEL = "On Delete";
	public final static String TRG_ON_INS = "On Insert";
	public final static String TRG_ON_UPD = "On Update";
	public final static String TRG_SQL = "SQL";
	/**
	 * Despite its name, this label is "Execute Before", not a generic timing value.
	 */
	public final static String TRG_EXEC_WHEN = "Execute Before";
	public final static String TRG_FOR_EACH = "For Each Row";
	
	/* Procedure strings used in compare */
	public final static String PROC_SRC = "Source Code";
	public final static String PROC_BODY = "Source Body";
	public final static String PROC_RET_TYPE = "Return Type";
	public final static String PROC_LANG = "Language";
	
	/* View */
	public final static String VIEW_SQL = "SQL";
	
	/* Sequence */
	public final static String SEQ_INCREMENT = "Increment";
	
	/**
	 * The result reports passed when the pair matches. Callers keep only results that did not
	 * pass. The collection pair is the parent: a database, schema or table.
	 */
	public CompareResult isEquivalent(IIdfPair idfPair, ICollPair collPair);
}
