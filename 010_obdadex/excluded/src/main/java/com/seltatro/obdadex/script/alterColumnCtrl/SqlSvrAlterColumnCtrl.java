/*
 * Decides whether a SQL Server column change can be scripted and builds it as an sp_rename call.
 * When the structure also differs, an ALTER TABLE ... ALTER COLUMN statement follows, joined by a
 * semicolon and newline. Structure is compared with SqlSvrCompareCtrl on a copy of the old column
 * carrying the new name, so a rename alone produces no ALTER COLUMN.
 */
package com.seltatro.obdadex.script.alterColumnCtrl;

import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.DbHelper;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.builder.ColumnScriptBuilder;
import com.seltatro.obdadex.script.compare.SqlSvrCompareCtrl;
import com.seltatro.util.Validator;

public class SqlSvrAlterColumnCtrl implements IAlterColumnCtrl{

	//member	
	private JdbcConfig config_;
	private SqlSvrCompareCtrl compareCtrl_;
	private Database db_;	
		
	//static member
	public static final String SP_RENAME = "sp_rename";
	
	
	
	//creation
	public  SqlSvrAlterColumnCtrl(JdbcConfig config,Database db){
		config_ = config;
		db_ = db;		
		compareCtrl_ = new SqlSvrCompareCtrl(config_);
	}	
	
	//public method
		
	public boolean canAlterColumn(Table table, Column column, Column updatedCol){
		
		// Refused when either version has a valid default string, when the updated column is
		// auto-number, or when the column is in the primary key, any index, or any foreign key of
		// db_.
		if ( Validator.isStringValid(column.getDefault()) ){ return false; }
		if ( Validator.isStringValid(updatedCol.getDefault()) ){ return false; }
		if ( updatedCol.getAutoNumber() ){ return false; }		
		if ( DbHelper.isColumnInPk(table,column)){ return false; }	
		if ( DbHelper.isColumnInIndexes(table, column) ){ return false; }
		if ( DbHelper.isColumnInFks(db_,table, column) ){ return false; }
		
		
		
		return true;
		
	}
	
	
	public String getAlterColumnDmo(Table table, Column column, Column updatedCol){		
		StringBuffer buffer = new StringBuffer();		
		
				
		String colNameDmo = getRenameColumnDmo(table, column, updatedCol.getName());
		if ( colNameDmo.length() > 0 ){ buffer.append(colNameDmo); }
			
		String alterStruct = getAlterStructureDmo(table, column, updatedCol);
		if ( alterStruct.length() > 0 ){			
			if (buffer.length() > 0){ buffer.append(";\n"); }
			buffer.append(alterStruct);
		}	
		
		return buffer.toString();
		
	}
	
	//private method
		
		private String getRenameColumnDmo(Table table, Column column, String newColName){
			String dmo = "";
			// The comparison is case-sensitive, so a change in case alone still emits sp_rename.
			if ( ! column.getName().equals(newColName) ){
				
				String tblNm = config_.getForEngNm(table);
				String colNm = config_.getFormattedName(column);
				String updatedNm = config_.getFormattedName(newColName);
				
				// Produces sp_rename 'T.C', 'n','COLUMN', where T is the table's getForEngNm name,
				// C is the formatted old column name, and n is the new name as given.
				dmo =  SP_RENAME + " " + 
					 "'" + tblNm +
					 "." +
					 colNm + "'" +
					 ", " +
					 "'" + newColName + "'" +
					 ",";				
					 dmo += "'COLUMN'";
			} 
			return dmo;
		}
		
		
		private String getAlterStructureDmo (Table table, Column column, Column updatedCol){
			StringBuffer buffer = new StringBuffer();		
			// Comparing a renamed duplicate of the old column with the updated one leaves out the
			// name difference already handled by sp_rename.
			Column diffCol = column.getRenameDup(updatedCol.getName() );
			
			BasicIdfPair pair = new BasicIdfPair (diffCol,updatedCol,table.getDotNote());
			if ( ! ((ITestResult) compareCtrl_.isEquivalent(pair, null)).getPassed() ){
				ColumnScriptBuilder bld = new ColumnScriptBuilder(table, config_);
				buffer.append(ALTER_TBL + " ");
				buffer.append(config_.getForEngNm(table) + " ");
				buffer.append(ALTER_COL + " ");
				buffer.append(bld.getDmoEmbedded(diffCol, updatedCol));	
			}
			return buffer.toString();
		}
}
