/*
 * Chooses the alter-column control for a database engine from the DBMS id in the JDBC config.
 * Callers get the single shared factory through instance() and call getCtrl. Only the PostgreSQL
 * and Oracle controls also receive the second Database, svrDb; the other engines get just the
 * config and the model database.
 */
package com.seltatro.obdadex.script.alterColumnCtrl;

import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.util.LogUtil;

public final class BasicAlterColumnCtrlFactory implements IAlterColumnCtrlFactory {
	// ************************************************************
	// INSTANCE DATA & METHODS
	// ************************************************************
	private static BasicAlterColumnCtrlFactory ref__ = new BasicAlterColumnCtrlFactory();

	/**
	 * Private so that instance() is the only way to get a factory.
	 */
	private BasicAlterColumnCtrlFactory() {

	}

	public static BasicAlterColumnCtrlFactory instance() {
		return ref__;
	}

	// **********************************************************************
	// IMPLEMENTATION
	// **********************************************************************
	public IAlterColumnCtrl getCtrl(JdbcConfig config, Database db, Database svrDb) {
		IAlterColumnCtrl ctrl = null;
		int dbmsId = config.getDbmsId();
		switch (dbmsId) {
		case Dbms.MYSQL_ID:
			ctrl = new MySqlAlterColumnCtrl(config, db);
			break;
		case Dbms.POSTGRESQL_ID:
			ctrl = new PsqlAlterColumnCtrl(config, db, svrDb);
			break;
		case Dbms.MS_ACCESS_ID:
			ctrl = new MsAccessAlterColumnCtrl(config, db);
			break;
		case Dbms.MS_SQL_SERVER_ID:
			ctrl = new SqlSvrAlterColumnCtrl(config, db);
			break;
		case Dbms.ORACLE_ID:
			ctrl = new OracleAlterColumnCtrl(config, db, svrDb);
			break;
		// An unknown id is logged and still gets a SQL Server control, so getCtrl never returns
		// null.
		default:
			LogUtil.logErr("BasicAlterCoumnCtrlFactory.getCtrl: Hit Default with dbmsId:"+dbmsId);
			ctrl = new SqlSvrAlterColumnCtrl(config, db);
			break;
		}
		return ctrl;
	}

}
