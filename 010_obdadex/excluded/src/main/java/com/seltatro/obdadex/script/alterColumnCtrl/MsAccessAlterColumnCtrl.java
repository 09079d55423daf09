/*
 * Handles column alters by delegating to a SqlSvrAlterColumnCtrl built on the same config and
 * database, so it produces the same script text while accepting fewer changes.
 */
package com.seltatro.obdadex.script.alterColumnCtrl;

import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;

public class MsAccessAlterColumnCtrl implements IAlterColumnCtrl{

	//member	
	private JdbcConfig config_;
	private Database db_;	
	private SqlSvrAlterColumnCtrl sqlSvrCtrl_;
	
	//creation
	public  MsAccessAlterColumnCtrl(JdbcConfig config, Database db){
		config_ = config;
		db_ = db;		
		sqlSvrCtrl_ = new SqlSvrAlterColumnCtrl(config,db);
	}		
	
	//publc method 
	public boolean canAlterColumn(Table table, Column column, Column updatedCol){	
	
		// Allowed only when the SQL Server rules pass and the column keeps its exact,
		// case-sensitive name, so any rename is refused.
		if ( ! sqlSvrCtrl_.canAlterColumn(table, column, updatedCol)){ return false; }		
		if (! column.getName().equals(updatedCol.getName())){ return false; }
		return true; 		
		
	}	
	
	public String getAlterColumnDmo(Table table, Column column, Column updatedCol){	
		return sqlSvrCtrl_.getAlterColumnDmo(table, column, updatedCol); 
	}

}
