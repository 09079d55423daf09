package com.seltatro.obdadex.script.alterColumnCtrl;

import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.DbHelper;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.builder.ColumnScriptBuilder;
import com.seltatro.obdadex.script.compare.SqlSvrCompareCtrl;
import com.seltatro.util.Validator;

public class SqlSvrAlterColumnCtrl implements IAlterColumnCtrl {
	private JdbcConfig      config_;
	private SqlSvrCompareCtrl  compareCtrl_;
	private Database        db_;
	static public final String SP_RENAME = "sp_rename";
    
	public SqlSvrAlterColumnCtrl(JdbcConfig config, Database db) {
		config_     = config;
        compareCtrl_ = new SqlSvrCompareCtrl(config_);
		db_         = db;
    }

	/**
	 * Refuses whenever either side has a default, the new column is autonumber, the old column is
	 * in the PK, an index or an FK, or uniqueness changes.
	 */
	public boolean canAlterColumn(Table table, Column oldColumn, Column newColumn) {
		 //rule:  we can't add col thats contains default
		 if (Validator.isStringValid(oldColumn.getDefault())) {return false;}
		 if (Validator.isStringValid(newColumn.getDefault())) {return false;}
		 //thou shalt not add col thats an autonum
		 if (newColumn.getAutoNumber()) {return false;}
		 //we cannot alter the col if its part of Pk or indexes
		 if (DbHelper.isColumnInPk(table, oldColumn)) {return false;}
		 if (DbHelper.isColumnInIndexes(table, oldColumn)) {return false;}
		 //nor if the col is part of a FK
		 if (DbHelper.isColumnInFks(db_, table, oldColumn)) {return false;}
		 //can't change uniqueness if unique
		 if (DbHelper.isUniqueChanged(oldColumn, newColumn)) {
			return false;
		 }
		 //if any of these conditions all passed then we can alter column
		 return true;
	}

	/* full SqlSvr syntax = //ALTER TABLE [ database_name . [ owner ] . | owner . ] table_name
	 { ALTER COLUMN column_name
	 { [ type_schema_name. ] type_name
	 [ ( { precision [ , scale ] | max |
	 xml_schema_collection } ) ]
	 [ COLLATE < collation_name > ]
	 [ NULL | NOT NULL ] | [ { ADD | DROP }
	 { ROWGUIDCOL | PERSISTED } ] }
	 | [ WITH { CHECK | NOCHECK } ]
								 | ADD
	   {
	  < column_definition >
		 | < table_constraint >
	  } [ ,...n ]
	 | DROP
	   {
	  [ CONSTRAINT ]
								 { constraint_name
							 | COLUMN column_name
							 }
							 [ ,...n ]
	   }
	 | {CHECK | NOCHECK } CONSTRAINT
	   { ALL | constraint_name [ ,...n ] }
	 | { ENABLE | DISABLE } TRIGGER
	   { ALL | trigger_name [ ,...n ] }
	 | { ENABLE | DISABLE } CHANGE_TRACKING
	   [ WITH ( TRACK_COLUMNS_UPDATED = { ON | OFF } ) }
	*/
	public String getAlterColumnDmo(Table table, Column oldColumn, Column newColumn)
	{
		//In SqlSvr we can alter things individually
		//ok lets accumate the diffs needed:
		StringBuffer sb = new StringBuffer();
		//rename
		String dmoRename = getRenameColumnDmo(table, oldColumn, newColumn.getName());
		if (dmoRename.length() > 0) { sb.append(dmoRename);}
		
		//handle structure changes like adding nullable, Unique, and/or resizing
		String dmoStructure = getAlterStructureDmo(table, oldColumn, newColumn);
		if (dmoStructure.length() > 0 ) {
			if (sb.length() > 0) {sb.append(";\n");}
			sb.append(dmoStructure);
		}
		return sb.toString();
	}

	private String getRenameColumnDmo(Table table, Column oldColumn, String newName) {
		String dmo = "";
		// Exact, case-sensitive comparison: any difference in case also produces a rename.
		if (!oldColumn.getName().equals(newName)) {
		  String tblName          = config_.getForEngNm(table);
		  String oldColNm        = config_.getFormattedName(oldColumn);
		  String newColNm        = config_.getFormattedName(newName);
		  // The new name goes in unformatted. For table dbo.t, column a renamed to b: sp_rename
		  // 'dbo.t.a', 'b','COLUMN' with the names as formatted.
		  dmo = SP_RENAME + " '" + tblName + "." + oldColNm
			+ "', '" + newName + "','COLUMN'";
		}
		return dmo;
	}

	private String getAlterStructureDmo(Table table, Column oldColumn, Column newColumn) {
		 StringBuffer sb = new StringBuffer();
		 // The old column is copied under the new name so the comparison ignores the rename, which
		 // the sp_rename statement already covers.
		 Column renamedOldCol = oldColumn.getRenameDup(newColumn.getName());
		 IIdfPair pair = new BasicIdfPair(renamedOldCol, newColumn, table.getDotNote());
		 ITestResult result = compareCtrl_.isEquivalent(pair, null);
		 // An ALTER COLUMN is written only when the compare control finds the columns not
		 // equivalent; the embedded DMO uses the new name, so it must run after the rename.
		 if (!result.getPassed()) {
			ColumnScriptBuilder colScriptBldr = new ColumnScriptBuilder(table, config_);
			sb.append("ALTER TABLE ");
			sb.append(config_.getForEngNm(table) +" ").append("ALTER COLUMN ");
			String colDmo = colScriptBldr.getDmoEmbedded(renamedOldCol, newColumn);
			sb.append(colDmo);
		 }
		 return sb.toString();
	}

}
