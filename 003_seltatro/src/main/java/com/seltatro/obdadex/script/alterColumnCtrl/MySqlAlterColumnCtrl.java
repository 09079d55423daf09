package com.seltatro.obdadex.script.alterColumnCtrl;

import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.DbHelper;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.builder.ColumnScriptBuilder;

public final class MySqlAlterColumnCtrl implements IAlterColumnCtrl {
	private JdbcConfig              config_;
	private Database                db_;
    private ColumnScriptBuilder     colScriptBldr_ = null;
    
    
    public MySqlAlterColumnCtrl(JdbcConfig config, Database db) {
        config_ = config;
        db_     = db;
    }
    
    /**
     * The builder is created once on first use and then retargeted, so each public method must
     * call this before using it.
     */
    private void updateColScriptBldr(Table table) {
        if (colScriptBldr_ == null) {
            colScriptBldr_ = new ColumnScriptBuilder(table, config_);
        }
        else {
            colScriptBldr_.setTable(table);
        }
    }
    
	public boolean canAlterColumn(Table table, Column oldColumn, Column newColumn)
    {
        updateColScriptBldr(table);
    	
        //can't alter a column if its part of FK relationship
    	if (DbHelper.isColumnInFks(db_, table, oldColumn)) {return false;}
    	//or if either side is an autonumber
    	if ( (true == oldColumn.getAutoNumber()) || (true == newColumn.getAutoNumber())) {return false;}
    	
    	//can't change uniqueness
		if (DbHelper.isUniqueChanged(oldColumn, newColumn)) {
			return false;
		}
		//if any of these conditions all passed then we can alter column
	 	return true;
    }

	public String getAlterColumnDmo(Table table, Column oldColumn, Column newColumn)
	{
        updateColScriptBldr(table);

	    StringBuffer sb = new StringBuffer("ALTER TABLE ");
	    sb.append(config_.getFormattedName(table) +" "); 
 
        // Add the rename column statement:		
	    sb.append("CHANGE COLUMN " + config_.getFormattedName(oldColumn) +" ");
	    //now lets write out the rest of the fields of column:
        String colDmo = colScriptBldr_.getDmoEmbedded(oldColumn, newColumn);
        sb.append(colDmo);
        
	    return sb.toString();
	}
    
	/**
	 * The column is rebuilt from its own definition, and only the first match of the old name is
	 * swapped for the formatted new name.
	 */
	private String getRenameColumnDmo(Table table, Column oldColumn, String newName)
	{
        updateColScriptBldr(table);

        String tblName = config_.getFormattedName(table);
        String oldColNm = config_.getFormattedName(oldColumn);
        String newColNm = config_.getFormattedName(newName);

	    StringBuffer sb = new StringBuffer("ALTER TABLE ");
        sb.append(tblName +" ");
	    // Add the rename column statement
	    sb.append("CHANGE COLUMN " + oldColNm +" ");
        String colDmo = colScriptBldr_.getDmoEmbedded(oldColumn, oldColumn);
        // replaceFirst reads the old name as a regular expression, and the formatted new name as a
        // replacement string.
        sb.append(colDmo.replaceFirst(oldColumn.getName(), newColNm));
	    return sb.toString();
	}
}
