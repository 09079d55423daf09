/*
 * Contract shared by the per-DBMS column-alter controllers: check whether a column can be altered,
 * then build its script text from these keyword constants.
 */
package com.seltatro.obdadex.script.alterColumnCtrl;

import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Table;

public interface IAlterColumnCtrl {

	static final String ALTER_TBL = "ALTER TABLE";
	static final String ALTER_COL = "ALTER COLUMN";
	static final String CHANGE_COL = "CHANGE COLUMN";
	
	//method
	String getAlterColumnDmo(Table table, Column column, Column updatedCol);
	boolean canAlterColumn(Table table, Column column, Column updatedCol);
	
}
