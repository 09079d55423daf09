/*
 * Opens JDBC connections from an IConnectionConfig and runs SQL on them, returning raw result
 * sets, wrapped result objects or counts. getConnection stores the config's driver class and URL
 * in static fields and loads the driver before calling DriverManager. getConnResult, doUpdateSql
 * and getRowCount all go through getConnection. Every method is static, and the close overloads
 * log failures instead of throwing, so cleanup in finally blocks cannot replace the main outcome.
 */
package com.seltatro.obdadex.jdbc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.db.ConnectionResult;
import com.seltatro.coreclasses.db.DbDataResult;
import com.seltatro.coreclasses.db.SqlHelper;
import com.seltatro.coreclasses.script.IConnectionConfig;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

/**
 * This Util Class is responsible for creating connections to the database and
 * running sql against them.
 */
public class ConnectionFactory {

	// the one and only reference to this singleton
	private static ConnectionFactory ref  = new ConnectionFactory();

	// connection properties
	private static String url_;
	/**
	 * Both fields are overwritten by every getConnection call, so getUrl and getDriveClassName
	 * report the most recent config shared by all callers.
	 */
	private static String driverClassName_;
	private static List configs_;

	// private constructor - prevents accidental instantiation
	private ConnectionFactory() {}



	/**
	 * getConnection
	 */
	public static Connection getConnection(IConnectionConfig config) throws SQLException {
		Connection cn;
		// The driver class is loaded first; if it cannot be found, an SQLException is thrown
		// before any connection is attempted.
		setDriverClassName( config.getDriverClassName() );
		setUrl( config.getConnectionString() );
		String userName = config.getUserName();
		// A username that fails Validator.isStringValid selects the URL-only overload, and the
		// config's password is then not used.
		if ( !Validator.isStringValid(userName) ) {
			cn = DriverManager.getConnection(url_);
		}
		else {
			cn = DriverManager.getConnection(url_, config.getUserName(), config.getPassword());
		}
		return cn;
	}


	public static ConnectionResult getConnResult(IConnectionConfig config) {

		Connection              cn        =  null;
		DataEntryResult         dataEntry = new DataEntryResult(true);

		// This method never throws: an SQLException becomes a failed DataEntryResult carrying the
		// driver message, and the ConnectionResult then holds a null connection.
		try 							 {  cn = getConnection(config); }
		catch (SQLException se) {
			String resultStr = "ConnectionFactory.getConnResult() failed";
			String msg = se.getMessage();
			dataEntry = new DataEntryResult(false, resultStr, msg);
		}

		ConnectionResult ret = new ConnectionResult(dataEntry, cn);
		return ret;

	}
	  
	  
	  
	/**
	 * prints the version of every loaded MySQL driver
	 */
	public static void printMySqlDriverVersion() {
		List ary;
		ary = Collections.list( DriverManager.getDrivers() );
		for (int x = 0; x < ary.size(); x++) {
			Driver driver = (Driver) ary.get(x);
			String  driverClassNm = driver.getClass().getName();
			// Drivers are matched by the case-sensitive substring "mysql" in their class name.
			int pos  = driverClassNm.indexOf("mysql");
			if (pos >= 0) {
				int mVer = driver.getMajorVersion();
				int iVer = driver.getMinorVersion();
				System.out.println("ConnFactory.MySQL Driver version: " + mVer + "." + iVer);
			}
		}

	}


	/**
	 * The returned ResultSet belongs to the statement created here. It is null when the SQL yields
	 * an update count instead of rows.
	 */
	public static ResultSet doSql(
					Connection  cn,
					String      sql) throws Exception {

    Statement stmt = null;
		try {

    	stmt = cn.createStatement();
			stmt.execute(sql);
      return stmt.getResultSet();
		}
		catch ( SQLException e ) {
			String emsg = "Sql: " + sql + "\n" + e.getMessage();
			throw new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode());
		}

	}



	/**
	 * doSqlGetResult
	 */
	public static DbDataResult doSqlGetResult(
					Connection  cn,
					String      sql) {

		// prep for return data
		DataEntryResult dataEntry = new DataEntryResult(true);
		ResultSet       rs        = null;
		Statement       stmt      = null;
		boolean         isEmpty   = false;
		// The data starts as an empty matrix, so callers get a non-null value on failure or when
		// no result set comes back.
		Object[][]      data      = SqlHelper.getEmptyDataMatrix();

		// get resultset for sql
		try {
			stmt   = cn.createStatement();
			stmt.execute(sql);
			rs        = stmt.getResultSet();
      // isEmpty marks statements that produce no result set, such as updates, not queries that
      // return zero rows.
      if (rs != null)  data = JdbcHelper.rsToMatrix(rs);
			else              					    isEmpty = true;
		}
		catch (Exception ex) {

    	// create DataEntryResult for return result
			String resultStr = "SQL Command Error";
			String msg       = ex.getMessage();
			dataEntry = new DataEntryResult( false, resultStr, msg );

		}
		finally {
			close(rs);
			if (stmt != null) close(stmt);
		}


    DbDataResult ret = new DbDataResult(dataEntry, data, isEmpty);
		return ret;
	}




	public static int doUpdateSql(
					IConnectionConfig cfg,
					String               sql) throws Exception {

		// Success is signalled by returning normally with -1. Failure is signalled only by the
		// thrown Exception, which carries the original message.
		int ret = -1;
		String cnMsg = null;
		Connection cn = null;
		try {
			cn = getConnection(cfg);

			PreparedStatement updStmt = cn.prepareStatement(sql);

			updStmt.execute();
		}

		catch (Exception e)  { cnMsg = e.getMessage(); }

		// The connection is closed before the rethrow, so it is released on both paths.
		if (cn != null) close(cn);

		if (cnMsg != null) {
			throw new Exception(cnMsg);
		}

		return ret;

	}


	/**
	 * rsContains
	 * utility method for diagnostic purposes to detect a certain string in the resultset
	 */
	public static boolean rsContains( ResultSet rs, String value )  {

		boolean ret = false;

		try {
			ResultSetMetaData meta = rs.getMetaData();
			int colCnt = meta.getColumnCount();
			while( rs.next() ) {
				// This check runs only after the cursor advances, so scanning stops one row past
				// the first match, and the result set is not rewound.
				if (ret) break;
				for (int col = 1; col <= colCnt; col++) {
					int type = meta.getColumnType(col);
					// Only CHAR and VARCHAR columns are compared, ignoring case. Any exception is
					// logged, and whatever was found so far is returned.
					boolean isChar = (type == java.sql.Types.CHAR || type == java.sql.Types.VARCHAR);
					if ( isChar && rs.getString(col) != null && rs.getString(col).equalsIgnoreCase(value) ) {
						ret = true;
					}
				} // end of for
			} // end of while
		}
		catch (Exception ex ) { LogUtil.printStackTrace(ex); }

		return ret;
	}


  public static void close(ResultSet rs) {
    if (rs != null) {
      try          { rs.close(); }
      catch (Exception e)  { LogUtil.printStackTrace(e); }
    }
  }



	/**
	 * close Statement
	 */
	public static void close(Statement st) {
		try          { st.close(); }
		catch (Exception e)  { LogUtil.printStackTrace(e); }
	}


	/**
	 * close connection
	 */
	public static void close(Connection cn) {
		try          { cn.close(); }
		catch (Exception e)  { LogUtil.printStackTrace(e);
		}
	}



	private static void loadDriver() throws SQLException {
		// load driver - make available
		try {
			Class.forName(driverClassName_);
		}
		catch ( ClassNotFoundException e ) {
			throw new SQLException( App.getResource("err.jdbc.driver.failed.load") + ": " + driverClassName_ );
		}
	}
	
    

	/**
	 * utility to get row count from a resultset
	 */
	public static int getRowCount(ResultSet rs) throws Exception {

		int ret = 0;
		while ( rs.next() ) { ret++; }
		// beforeFirst needs a scrollable result set, because JDBC throws on a forward-only one.
		rs.beforeFirst();
		return ret;

	}

	
	
	/**
	 * get row count from database tablename
	 */
	public static int  getRowCount(IConnectionConfig cfg, String tableName) {
		
		int ret=-1;
		// The alias is quoted per dialect: single quotes by default, double quotes when isPsql
		// matches. For example, table s.t on PostgreSQL gives SELECT COUNT(*) as "rowcount" FROM
		// s.t.
		String sql = "SELECT COUNT(*) as 'rowcount' FROM " + tableName;
		if (ConnectionFactory.isPsql(cfg) )  {
			sql = "SELECT COUNT(*) as \"rowcount\" FROM " + tableName;
		}
		
		Connection cn = null;
		try {
			cn = getConnection(cfg);
			ResultSet rs = ConnectionFactory.doSql(cn, sql);
			rs.next();
			ret = rs.getInt("rowcount");
		} catch (Exception e) {
			System.out.println("ConnectionFactory.getRowCount Error: " + e.getMessage() );
		} finally {
			if (cn != null) close(cn);
		}
		// The result is -1 when connecting, querying or reading the count fails, and the error is
		// only printed.
		return ret; 
		
	}
	
	

	// PROPERTIES

	public static String  getUrl() 					{ return url_;             }

	public static String  getDriveClassName()		{ return driverClassName_; }
	
	public static boolean isMySql(IConnectionConfig cfg)  { 
		// This is a case-sensitive substring test on the driver class name; isPsql works the same
		// way with "postgresql".
		boolean ret = cfg.getDriverClassName().indexOf("mysql") >= 0;
		return ret;
	}
	
	public static boolean isPsql(IConnectionConfig cfg)  { 
		boolean ret = cfg.getDriverClassName().indexOf("postgresql") >= 0;
		return ret;
	}

	private static void setUrl(String url)                    		{ url_ = url; }

	private static void setDriverClassName(String driverClassName) 
					throws SQLException {
						driverClassName_ = driverClassName; 
						loadDriver();
	}

}
