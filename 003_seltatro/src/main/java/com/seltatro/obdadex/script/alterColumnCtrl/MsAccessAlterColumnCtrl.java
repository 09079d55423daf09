/*
 * Decides whether an Access column change can be made in place, and builds it, by delegating to a
 * SQL Server control made from the same config and database. A change passes only if the SQL
 * Server rules accept it and the name stays the same.
 */
package com.seltatro.obdadex.script.alterColumnCtrl;

import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;

public class MsAccessAlterColumnCtrl implements IAlterColumnCtrl {
	private JdbcConfig  config_;
	private Database     db_;
    private SqlSvrAlterColumnCtrl sqlSvrCtrl_;

	public MsAccessAlterColumnCtrl(JdbcConfig config, Database db) {
		config_     = config;
		db_         = db;
        sqlSvrCtrl_ = new SqlSvrAlterColumnCtrl(config, db);
    }

	 public boolean canAlterColumn(Table table, Column oldColumn, Column newColumn)
	 {
	  	// The SQL Server checks run first, so a column with a default, autonumber, key, index or
	  	// uniqueness change is refused before the name is compared.
	  	boolean sqlSvrOk = sqlSvrCtrl_.canAlterColumn(table, oldColumn, newColumn);
	  	if (false == sqlSvrOk) {return false;}

	  	//renaming a column is not altered in place for Access
	  	if (false == oldColumn.getName().equals(newColumn.getName())) {
			return false;
		}
	  	return true;
	 }

	 public String getAlterColumnDmo(Table table, Column oldColumn, Column newColumn) {
		// Once canAlterColumn has passed, the names match, so the delegate adds no sp_rename part
		// and returns only its ALTER COLUMN structure change.
		return sqlSvrCtrl_.getAlterColumnDmo(table, oldColumn, newColumn);
	 }

}
