/*
 * Static helpers that open JDBC connections from a DbConfig, run update and query SQL, and close
 * JDBC resources while swallowing close errors. getConnection loads the configured driver class
 * and stores the driver name and URL in static fields before asking DriverManager for a
 * connection. The DbConfig-based executeUpdate opens, uses and closes its own connection. The
 * DbConfig-based doQuery keeps its connection open whenever it returns a ResultSet.
 */
package com.seltatro.coreclasses.jdbc;

import com.seltatro.coreclasses.db.DbConfig;
import com.seltatro.util.FileHelper;
import com.seltatro.util.Validator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public final class JdbcCtrl
{
	private JdbcCtrl()
	{
	} 
	/**
	 * Sets the shared static driver and URL fields before connecting; calls are serialized so
	 * concurrent calls with different configs cannot overwrite each other's URL between these steps.
	 */
	public static synchronized Connection getConnection(DbConfig dbAccessInfo) throws SQLException
	{
		Connection con = null;
		String user = null;
		String password = null;

		setDriverClassName(dbAccessInfo.getDriverName());
		setUrl(dbAccessInfo.getConnectionString());

		user = dbAccessInfo.getUserName();
		password = dbAccessInfo.getPassword();

		// A user name that Validator rejects selects the URL-only overload, so no user or password
		// is passed to DriverManager.
		if (!Validator.isStringValid(user))
			con = DriverManager.getConnection(url_);
		else
			con = DriverManager.getConnection(url_, user, password);

		return con;
	} 

	/**
	 * Runs sql on a new Statement and returns the count from Statement.executeUpdate; con is left
	 * open for the caller.
	 */
	public static int executeUpdate(Connection con, String sql) throws Exception 
	{
		int retVal = -1;
		Statement stmt = null;

		stmt = con.createStatement();
		retVal = stmt.executeUpdate(sql); 

		return retVal;
	} 

	public static int executeUpdate(DbConfig dbCfg, String sql) throws Exception 
	{
		int retVal = -1;
		Connection con = null;
		String errMsg = null;

		// Failures from connecting or updating are held as a message so the connection can be
		// closed before rethrowing; the new Exception keeps only the message, not the original
		// type.
		try
		{
			con = getConnection(dbCfg);
			retVal = executeUpdate(con, sql);
		} 
		catch(Exception e)
		{
			errMsg = e.getMessage();
		} 

		// con is still null when getConnection itself failed, so there is nothing to close.
		if (con != null)
			close(con);

		if (errMsg != null)
			throw new Exception(errMsg);

		return retVal;
	} 

	public static ResultSet doQuery(DbConfig dbCfg, String sql) throws Exception
	{
		// Opened outside the try, so a connection failure propagates directly with nothing to
		// close.
		Connection con = getConnection(dbCfg);
		ResultSet rs = null;

		try
		{
			rs = doQuery(con, sql);
		}
		catch(Exception e)
		{
			close(con);
			throw e;
		}

		// A null rs means the SQL gave no result set, such as an update count, so the connection
		// is closed here.
		if (rs == null)
			close(con);

		return rs;
	} 

	public static ResultSet doQuery(Connection con, String sql) throws Exception
	{
		ResultSet rs = null;
		Statement stmt = null;
		try
		{
		stmt = con.createStatement();
			// execute accepts any statement; getResultSet then returns null when the first result
			// is an update count.
			stmt.execute(sql);
			rs = stmt.getResultSet();
		} 
		catch(SQLException e)
		{
			// The SQL text is put ahead of the driver's message, so a failing SELECT x reads "Sql:
			// SELECT x", a newline, then the message, with SQLState and vendor code kept.
			String modifiedMsg = "Sql: " + sql + "\n" + e.getMessage();
			throw new SQLException(modifiedMsg, e.getSQLState(), e.getErrorCode());
		} 

		return rs;
	} 


	private static void setUrl(String url)
	{
		JdbcCtrl.url_ = url;
	} 

	private static void setDriverClassName(String className) throws SQLException
	{
		JdbcCtrl.driverClassName_ = className;

		// Loading right after storing the name makes a missing class fail getConnection before the
		// URL is set.
		loadDriver();
	} 

	private static void loadDriver() throws SQLException
	{
		try
		{
			Class.forName(driverClassName_);
		} 
		catch(ClassNotFoundException e)
		{
			throw new SQLException(FileHelper.getResource("err.jdbc.driver.failed.load") + ": " + driverClassName_);
		} 
	} 

	/**
	 * Any failure, including a null argument, is printed and swallowed so cleanup never throws;
	 * the other two overloads do the same.
	 */
	public static void close(ResultSet rs)
	{
		try
		{
			rs.close();
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		} 
	} 

	public static void close(Statement s)
	{

		try
		{
			s.close();
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		} 
	} 

	public static void close(Connection con)
	{
		try
		{
			con.close();
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
	} 


	private static String url_;
	private static String driverClassName_;
}
