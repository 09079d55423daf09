package com.seltatro.obdadex.script.alterColumnCtrl;

import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;

/**
 * Gives the alter-column control that fits the DBMS of a connection.
 */
public interface IAlterColumnCtrlFactory {

	public IAlterColumnCtrl getCtrl(JdbcConfig config, Database db, Database svrDb);
}
