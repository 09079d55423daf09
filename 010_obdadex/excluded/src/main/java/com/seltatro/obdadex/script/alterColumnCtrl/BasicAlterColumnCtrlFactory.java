/*
 * Picks the column-alter controller for a connection from the DBMS id in its JdbcConfig, through
 * one shared instance. Each call builds a new controller, and only the controller for id 1 also
 * receives the server-side Database.
 */
package com.seltatro.obdadex.script.alterColumnCtrl;

import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.util.LogUtil;

public final class BasicAlterColumnCtrlFactory implements IAlterColumnCtrlFactory{

	/**
	 * Created eagerly; the private constructor leaves instance() as the only way to reach it.
	 */
	private static BasicAlterColumnCtrlFactory ref__ = new BasicAlterColumnCtrlFactory(); 
	private BasicAlterColumnCtrlFactory(){}
	
	public static BasicAlterColumnCtrlFactory instance(){ return ref__; }
	
	public IAlterColumnCtrl getCtrl(JdbcConfig config, Database db, Database svrDb){
		
		IAlterColumnCtrl aCtrl = null;
		int dbmsId = config.getDbmsId();
		
		switch (dbmsId){
		case 0:
			aCtrl = new MySqlAlterColumnCtrl(config,db);
			break;
		case 1:
			aCtrl = new PsqlAlterColumnCtrl(config,db,svrDb);
			break;
		case 2:
			aCtrl = new MsAccessAlterColumnCtrl(config,db);
			break;
		case 3:
			aCtrl = new SqlSvrAlterColumnCtrl(config,db);
			break;
		default:
			LogUtil.logErr("BasicAlterCoumnCtrlFactory.getCtrl: Hit Default with dbmsId:" + dbmsId);
			aCtrl = new SqlSvrAlterColumnCtrl(config,db);
			break;
		}
		
		return aCtrl;
		
	}
	
}
