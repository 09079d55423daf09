/*
 * Holds the settings for one database connection and turns its DBMS id into a JDBC URL, a driver
 * class name and a display name, each through a switch on the *_ID constants. Only ids 0 to 3 have
 * cases; any other id, ORACLE_ID included, takes the default branch. The name constants and the id
 * constants are separate, and getDbmsName is what links them.
 */
package com.seltatro.coreclasses.db;

import com.seltatro.coreclasses.help.StrHelper;

public final class DbConfig{
	private int dbmsId_;
	private String serverName_;
	private String databaseName_;
	private String userName_;
	private String pwd_;
	
	//constants
	public static final String MYSQL = "MySql";
	public static final String POSTGRESQL = "PostgreSql";
	public static final String MS_ACCESS = "MS Access";
	public static final String MS_SQL_SERVER = "MS SQL Server";
	public static final String ORACLE = "Oracle";
	public static final int MYSQL_ID = 0;
	public static final int POSTGRESQL_ID = 1;
	public static final int MS_ACCESS_ID = 2;
	public static final int MS_SQL_SERVER_ID = 3;
	public static final int ORACLE_ID = 4;
	
	//construction
	public DbConfig(int dbmsId, String serverName, String databaseName, String userName, String pwd){
		this.dbmsId_ = dbmsId;
		this.serverName_ = serverName;
		this.databaseName_ = databaseName;
		this.userName_ = userName;
		this.pwd_ = pwd;
	}
	
	public String getServerName(){
		return this.serverName_;
	}
	
	public String getDatabaseName(){
		return this.databaseName_;
	}
	
	public String getUserName(){
		return this.userName_;
	}
	
	public String getPassword(){
		return this.pwd_;
	}
	
	public int getDbmsId(){
		return this.dbmsId_;
	}
	
	public String getConnectionString(){
		String connectionString = "jdbc:";

		switch (this.dbmsId_){
			case DbConfig.MYSQL_ID:
				connectionString += "mysql://" + serverName_ + "/" + databaseName_;
				break;
			case DbConfig.POSTGRESQL_ID:
				connectionString += "postgresql://" + serverName_ + "/" + databaseName_;
				break;
			case DbConfig.MS_ACCESS_ID:
				connectionString += "error - MS Access not supported";
				break;
			case DbConfig.MS_SQL_SERVER_ID:
				connectionString += "microsoft:sqlserver://" + serverName_ + ";databasename=" + databaseName_;
				break;
			default:
				StrHelper.throwProgExcept("Unsupported DbmsId:" + this.dbmsId_);
		} //end switch
		
		return connectionString;
	}
	
	/**
	 * Unlike the other two switches, an unknown id here gives an error text instead of a call to
	 * StrHelper.throwProgExcept.
	 */
	public String getDriverName(){
		String driverName = "";
		
		switch (this.dbmsId_){
			case DbConfig.MYSQL_ID:
				driverName = "com.mysql.jdbc.Driver";
				break;
			case DbConfig.POSTGRESQL_ID:
				driverName = "org.postgresql.Driver";
				break;
			case DbConfig.MS_ACCESS_ID:
				driverName = "sun.jdbc.odbc.JdbcOdbcDriver";
				break;
				
			case DbConfig.MS_SQL_SERVER_ID:
				driverName = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
				break;
			default:
				driverName = "error - No default driver available.";
		} // end switch
		
		return driverName;
	}
	
	/**
	 * Returns one of the name constants for ids 0 to 3.
	 */
	public String getDbmsName(){
		String dbmsName = "";
		
		switch (this.dbmsId_){
			case DbConfig.MYSQL_ID:
				dbmsName = DbConfig.MYSQL;
				break;
			case DbConfig.POSTGRESQL_ID:
				dbmsName = DbConfig.POSTGRESQL;
				break;
			case DbConfig.MS_ACCESS_ID:
				dbmsName = DbConfig.MS_ACCESS;
				break;
			case DbConfig.MS_SQL_SERVER_ID:
				dbmsName = DbConfig.MS_SQL_SERVER;
				break;
			default:
				StrHelper.throwProgExcept("Unsupported DbmsId:" + this.dbmsId_);
		} // end switch
		
		return dbmsName;	
	}
	
	//overrides
	public String toString(){
		// The literal yields two backslashes after the colon and one between server and database,
		// e.g. "MySql:\\dbhost\sales"; it goes through getDbmsName, so an unknown id reaches
		// throwProgExcept here too.
		return this.getDbmsName() + ":\\\\" + this.serverName_ + "\\" + this.databaseName_;
	}

}
