/*
 * Oracle control that refuses every column change and gives a fixed message string in place of an
 * ALTER statement.
 */
package com.seltatro.obdadex.script.alterColumnCtrl;

import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;

/*******************************************************************************
 * Overview: Oracle ALTER column control; altering columns is not supported yet.
 ******************************************************************************/
public class OracleAlterColumnCtrl implements IAlterColumnCtrl {
  private JdbcConfig      config_;
  private Database        db_;
  private Database        svrDb_;

  public OracleAlterColumnCtrl(JdbcConfig config, Database db, Database svrDb) {
    config_     = config;
    db_         = db;
    svrDb_      = svrDb;
  }

  /**
   * Returns false for any pair of columns, even identical ones, and whatever the table.
   */
  public boolean canAlterColumn(Table table, Column oldColumn, Column newColumn)
  {
    return false;
  }

  public String getAlterColumnDmo(Table table, Column oldColumn, Column newColumn) {
    return "OracleAlterColumnCtrl - Oracle ALTER DMO not implemented yet";
  }
}
