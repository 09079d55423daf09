/*
 * Decides whether a MySQL-style column change can be scripted and builds it as one ALTER TABLE ...
 * CHANGE COLUMN statement. A single ColumnScriptBuilder is created on first use and pointed at the
 * table of each call, so every method that uses it calls updateColScriptBldr first.
 */
package com.seltatro.obdadex.script.alterColumnCtrl;

import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.DbHelper;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.builder.ColumnScriptBuilder;

public final class MySqlAlterColumnCtrl implements IAlterColumnCtrl{

	//member	
	private JdbcConfig config_;
	private Database db_;
	private ColumnScriptBuilder colScriptBldr_ = null;
	

	//creation public
	public MySqlAlterColumnCtrl(JdbcConfig config, Database db){
		config_ = config;
		db_ = db;	
	}
	
	private void updateColScriptBldr(Table table){
		if ( colScriptBldr_ == null ){			
			colScriptBldr_=  new ColumnScriptBuilder(table,config_);
		}else{
			colScriptBldr_.setTable(table);
		}
	}

	//public method
	public boolean canAlterColumn(Table table, Column column, Column updatedCol){
		updateColScriptBldr(table);
		// Refused when the column takes part in any foreign key of db_, or when either the old or
		// the updated version is an auto-number column.
		if (DbHelper.isColumnInFks(db_, table, column)){ return false;}		
		if ( (column.getAutoNumber() || updatedCol.getAutoNumber())){ return false; } 
		return true;
	}
	
	public String getAlterColumnDmo(Table table, Column column, Column updatedCol){		
		updateColScriptBldr(table);
		
		//alter - chgColName,colDef		
		StringBuffer buffer  = new StringBuffer();
		buffer.append(ALTER_TBL +  " ");
		buffer.append(config_.getFormattedName(table) + " ");
		buffer.append(CHANGE_COL + " " + config_.getFormattedName(column) + " ");
		// The formatted old name follows CHANGE COLUMN, and the builder's embedded text for the
		// old and updated column completes the statement.
		buffer.append(colScriptBldr_.getDmoEmbedded(column, updatedCol));
		
		return buffer.toString();									
	}
	
	
	//Private method
		private String getRenameColumnDmo(Table table, Column column, String newColName){
			updateColScriptBldr(table);		
			String fTblName = config_.getFormattedName(table); 
			String fColName = config_.getFormattedName(column);
			String fNewColNm = config_.getFormattedName(newColName);			
			
			StringBuffer buffer = new StringBuffer();			
			buffer.append(ALTER_TBL + " ");
			buffer.append(fTblName + " ");
			
			buffer.append(CHANGE_COL + " " + fColName + " ");
			// Builds the definition of the unchanged column, then swaps the first match of the old
			// name (treated as a regular expression by replaceFirst) for the formatted new name.
			buffer.append((colScriptBldr_.getDmoEmbedded(column, column).replaceFirst(column.getName(), fNewColNm)));
			return buffer.toString();
			
		}
	
}
