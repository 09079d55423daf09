package com.seltatro.obdadex.jdbc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.db.ConnectionResult;
import com.seltatro.coreclasses.db.DbDataResult;
import com.seltatro.coreclasses.db.SqlHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.script.IConnectionConfig;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Returns an SQL connection object. If a username exists then the connection
 * is a password protected one.
 */
public class ConnectionFactory {

    /**
     * The single instance is never read here; all state and methods are static, so every caller
     * shares the same url_ and driverClassName_.
     */
    private static ConnectionFactory ref = new ConnectionFactory();
    private static String url_;
    private static String driverClassName_;
    private static List configs_;

    /** Private constructor prevents instantiation. */
    private ConnectionFactory() {
        // Really do nothing.
    }

    /**
     * Conn Fact Objects can't be created; only the Connections they generate
     * can be.
     *
     * @param config
     * @return the database connection.
     * @throws SQLException
     */
    public static Connection getConnection(IConnectionConfig config)
            throws SQLException {
        Connection conn = null;
        // The driver class is loaded before the URL is set, so a missing driver throws
        // SQLException while url_ still holds the previous caller's value. Only this is locked,
        // and the connection is made from the config's own URL, so one slow server holds up no
        // other caller.
        synchronized (ConnectionFactory.class) {
            setDriverClassName(config.getDriverClassName());
            setUrl(config.getConnectionString());
        }
        // A null or invalid user name opens a connection from the URL alone and ignores both the
        // SSL flag and the config properties.
        if (!Validator.isStringValid(config.getUserName())) {
            conn = DriverManager.getConnection(config.getConnectionString());
        } else if (config.getSSL()) {
            conn = getSSL_Conn(config);
        } else {
            conn = getPwdConn(config);
        }
        return conn;
    }

    /**
     * Gets an SSL connection.
     *
     * @param config
     * @return
     * @throws SQLException
     */
    private static Connection getSSL_Conn(IConnectionConfig config)
            throws SQLException {
        Properties props = config.getProps();
        // The cast assumes any SSL config is a JdbcConfig; any other IConnectionConfig
        // implementation fails here with a ClassCastException.
        JdbcConfig jdbcConfig = (JdbcConfig) config;
        Connection conn = null;
        if (jdbcConfig.isPsql()) {
            // These properties are set on the Properties object returned by the config, so they
            // remain there for later connections made from the same config.
            props.setProperty("ssl", "true");
            useNonValidatingPsqlSSL_Factory(props);
        } else if (jdbcConfig.isSqlSvr()) {
            props.setProperty("ssl", "authenticate");
        } else if (jdbcConfig.isMySql()) {
            props.setProperty("useSSL","true");
            props.setProperty("requireSSL","true");
        }
        // A database that is none of the three recognised kinds still connects, but with the
        // config properties unchanged and no SSL setting added.
        conn = DriverManager.getConnection(config.getConnectionString(), props);
        return conn;
    }

    /**
     * Gets an non-SSL connection.
     *
     * @param config
     * @return
     * @throws SQLException
     */
    private static Connection getPwdConn(IConnectionConfig config)
            throws SQLException {
        return DriverManager.getConnection(config.getConnectionString(), config.getProps());
    }

// ----------------------------------------------------------------------
// psql specific.
    private static void useNonValidatingPsqlSSL_Factory(Properties props) {
        // The non-validating factory is only installed in test mode; otherwise the PostgreSQL
        // driver keeps its own certificate checks.
        if (LogUtil.isTestMode()) {
            LogUtil.logErr("ConnFactory: Using NON VALIDATED SSL factory !!!!");
            props.setProperty("sslfactory",
                    "org.postgresql.ssl.NonValidatingFactory");
        }
    }

// -----------------------------------------------------------------------
    /**
     * Returns a connection result.
     *
     * @param config
     * @return
     */
    public static ConnectionResult getConnResult(IConnectionConfig config) {
        Connection conn = null;
        // The result starts as success and becomes a failure only on SQLException; other
        // exceptions propagate to the caller.
        ITestResult basicResult = new DataEntryResult(true);
        try {
            conn = getConnection(config);
        } catch (SQLException ex) {
            basicResult = new DataEntryResult(false,
                    "ConnectionFactory.getConnResult() failed", ex.getMessage());
        }
        // On failure the connection inside the result is null, so callers must check the status
        // before using it.
        ConnectionResult connResult = new ConnectionResult(basicResult, conn);
        return connResult;
    }

    /**
     * Queries the version of any loaded mysql driver. Has no visible effect.
     */
    public static void printMySqlDriverVersion() {
        // Only the driver versions are read; the values are discarded, so nothing is printed or
        // returned.
        List drivers = Collections.list(DriverManager.getDrivers());
        for (int i = 0; i < drivers.size(); i++) {
            Driver driver = (Driver) drivers.get(i);
            String name = driver.getClass().getName();
            if (name.indexOf("mysql") >= 0) {
                driver.getMajorVersion();
                driver.getMinorVersion();
            }
        }
    }

    /**
     * This only returns things that return result sets.
     *
     * @param conn
     * @param sql
     * @return
     */
    public static ResultSet doSql(Connection conn, String sql)
            throws Exception {
        try {
            Statement stmt = conn.createStatement();
            // execute() accepts any statement; for an update or DDL the returned ResultSet is
            // null.
            stmt.execute(sql);
            return stmt.getResultSet();
        } catch (SQLException e) {
            // log the message together with the sql, then rethrow.
            String fullMsg = "Sql: " + sql + "\n" + e.getMessage();
            LogUtil.logMsg("ConnFact.err.Sql: \n" + fullMsg);
            // The rethrown exception keeps the message, SQL state and error code but not the
            // original cause or stack trace.
            throw new SQLException(e.getMessage(), e.getSQLState(),
                    e.getErrorCode());
        }
    }

    /**
     *
     * This works for things that don't return results.
     */
    public static ResultSet doSql(JdbcConfig config, String sql) {
        ResultSet rs = null;
        try {
            Connection dataConn = getConnection(config);
            rs = doSql(dataConn, sql);
            // The connection is closed before the ResultSet is returned, and many drivers close
            // open results with their connection. Any failure is printed and yields null.
            close(dataConn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    // ----------------------------------------------------------------------
    // The following method should be used whenever you need to
    // get data, such as for populating tables.
    /**
     * This method always returns result. This method is used both for sql
     * commands that return data as well as those that don't. If there is any
     * data that comes back it is in the returned results Object.
     *
     * @param conn A conn that this is fired by.
     * @param sql The sql to execute.
     * @return The result.
     */
    public static DbDataResult doSqlGetResult(Connection conn, String sql) {
        ITestResult basicResult = new DataEntryResult(true);
        boolean nullRs = false;
        // On failure or a statement with no results, the data stays the empty matrix, so the data
        // is never null.
        Object[][] data = SqlHelper.getEmptyDataMatrix();
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            stmt.execute(sql);
            ResultSet rs = stmt.getResultSet();
            if (rs != null) {
                data = JdbcHelper.rsToMatrix(rs);
            } else {
                // nullRs separates a statement that produced no result set from a query that
                // returned zero rows.
                nullRs = true; // fine not to have a resultset
            }
        } catch (Exception e) {
            basicResult = new DataEntryResult(false, "SQL Command Error",
                    e.getMessage());
        } finally {
            // Closing the statement also closes its result set.
            if (stmt != null) close(stmt);
        }
        return new DbDataResult(basicResult, data, nullRs);
    }

    /**
     * Runs a query on a new connection of config. Row 0 of the data holds the column names; a
     * failure gives a failed result with no data that carries the error message.
     */
    public static com.seltatro.obdadex.jdbc.db.DbDataResult doSelect(String sql,
            IConnectionConfig config) {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection(config);
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            return new com.seltatro.obdadex.jdbc.db.DbDataResult(JdbcHelper.rsToMatrix(rs),
                    Collections.singletonList(sql), null);
        } catch (Exception e) {
            return getErrorResult(e, sql);
        } finally {
            close(rs);
            close(stmt);
            close(conn);
        }
    }

    /**
     * Runs an update, insert, delete or DDL statement on a new connection of config; the result
     * counts the rows affected.
     */
    public static com.seltatro.obdadex.jdbc.db.DbDataResult doJdbcUpdate(String sql,
            IConnectionConfig config) {
        Connection conn = null;
        Statement stmt = null;
        try {
            conn = getConnection(config);
            stmt = conn.createStatement();
            int rowsAffected = stmt.executeUpdate(sql);
            return new com.seltatro.obdadex.jdbc.db.DbDataResult(rowsAffected, sql, null);
        } catch (Exception e) {
            return getErrorResult(e, sql);
        } finally {
            close(stmt);
            close(conn);
        }
    }

    /**
     * Runs an update, insert or delete statement whose "?" parameters take values, in order, on a
     * new connection of config; the result counts the rows affected.
     */
    public static com.seltatro.obdadex.jdbc.db.DbDataResult doJdbcUpdate(String sql, List<Object> values,
            IConnectionConfig config) {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection(config);
            stmt = conn.prepareStatement(sql);
            for (int i = 0; i < values.size(); i++) {
                stmt.setObject(i + 1, values.get(i));
            }
            int rowsAffected = stmt.executeUpdate();
            return new com.seltatro.obdadex.jdbc.db.DbDataResult(rowsAffected, sql, null);
        } catch (Exception e) {
            return getErrorResult(e, sql);
        } finally {
            close(stmt);
            close(conn);
        }
    }

    /** A failed result for sql, with the exception's message and no data. */
    public static com.seltatro.obdadex.jdbc.db.DbDataResult getErrorResult(Exception ex, String sql) {
        return new com.seltatro.obdadex.jdbc.db.DbDataResult(0, sql, String.valueOf(ex.getMessage()));
    }

    /**
     * Runs updates and delete type commands on the DB.
     *
     * @param dbConfig
     * @param sql
     * @return always -1; failures are thrown as exceptions.
     */
    public static int doUpdateSql(IConnectionConfig dbConfig, String sql)
            throws Exception {
        // This value is never changed, so a successful call always returns -1.
        int result = -1;
        Connection conn = null;
        String errMsg = null;
        try {
            conn = getConnection(dbConfig);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.execute();
        } catch (Exception e) {
            errMsg = e.getMessage();
        }
        // The connection is closed before the error is rethrown. The rethrown Exception carries
        // only the message, not the original type.
        if (conn != null) {
            close(conn);
        }
        if (errMsg != null) {
            throw new Exception(errMsg);
        }

        return result;
    }

    /**
     * A convenience method to scroll through resultsets. Returns true if the
     * value is anywhere in the ResultSet.
     *
     * @param rs The ResultSet to search
     * @param value The value we are looking for.
     * @return true if the value was contained in the resultset.
     */
    public static boolean rsContains(ResultSet rs, String value) {
        boolean found = false;
        int c;
        try {
            int columnCount = rs.getMetaData().getColumnCount();
            // The found flag is checked only after next() has already moved forward, so the cursor
            // ends one row past the match. The column loop also keeps running after a match within
            // that row.
            while (rs.next() && !found) {
                for (c = 1; c <= columnCount; c++) {
                    int columnType = rs.getMetaData().getColumnType(c);
                    // Only CHAR and VARCHAR columns are compared, ignoring case; other column
                    // types never match.
                    if (columnType == java.sql.Types.CHAR
                            || columnType == java.sql.Types.VARCHAR) {
                        String instr = rs.getString(c);
                        if (instr != null && instr.equalsIgnoreCase(value)) {
                            found = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so a failed scan looks the same as "not found".
            LogUtil.printStackTrace(e);
        }
        return found;
    }

    public static void close(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    public static void close(Statement stmt) {
        // Unlike close(ResultSet), this has no null check; the resulting NullPointerException is
        // caught and logged.
        try {
            stmt.close();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public static void close(Connection conn) {
        try {
            conn.close();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Load the SQL database driver using the current class loader.
     *
     * @throws SQLException is thrown when a database error occurs
     */
    private static void loadDriver() throws SQLException {
        try {
            Class.forName(driverClassName_); // Load driver
        } catch (ClassNotFoundException e) {
            throw new SQLException(
                    ResMgr.getAppResourceValue("err.jdbc.driver.failed.load") + ": "
                    + driverClassName_);
        }
    }

    /**
     * Retrives the row count of the resultset, then moves back before the
     * first row. Note: This can be slow for large resultsets.
     */
    public static int getRowCount(ResultSet rs) throws Exception {
        int rowCount = 0;
        // This consumes the whole cursor, so callers must not rely on its position afterwards.
        while (rs.next()) {
            rowCount++;
        }
        // beforeFirst() needs a scrollable ResultSet; on a forward-only one it throws after the
        // rows have already been read.
        rs.beforeFirst();
        return rowCount;
    }

    /**
     * Retrives the row count of the table. Returns -1 on failure.
     */
    public static int getRowCount(IConnectionConfig config, String tableName) {
        int rowCount = -1;
        // MySQL and others accept a single-quoted alias; PostgreSQL needs double quotes. The table
        // name is concatenated into the SQL unescaped.
        String sql = "SELECT COUNT(*) as 'rowcount' FROM " + tableName;
        if (isPsql(config)) {
            sql = "SELECT COUNT(*) as \"rowcount\" FROM " + tableName;
        }
        Connection conn = null;
        ResultSet rs = null;
        try {
            // The connection is closed in the finally block, which also releases its statement.
            conn = getConnection(config);
            rs = doSql(conn, sql);
            // COUNT(*) always yields exactly one row, so next() is not checked.
            rs.next();
            rowCount = rs.getInt("rowcount");
        } catch (Exception e) {
            System.out.println(
                    "ConnectionFactory.getRowCount Error: " + e.getMessage());
        } finally {
            close(rs);
            if (conn != null) {
                close(conn);
            }
        }
        return rowCount;
    }

    /**
     * Does simple parse to determine if it is mysql.
     *
     * @param config
     * @return
     */
    public static boolean isMySql(IConnectionConfig config) {
        String strDriverNm = config.getDriverClassName();
        // Detection is a case-sensitive substring test on the driver class name, for example any
        // name containing "mysql".
        return strDriverNm.indexOf("mysql") >= 0;
    }

    /**
     * Does simple parse to determine if it is psql.
     *
     * @param config
     * @return
     */
    public static boolean isPsql(IConnectionConfig config) {
        String strDriverNm = config.getDriverClassName();
        return strDriverNm.indexOf("postgresql") >= 0;
    }

    private static void setUrl(String url) {
        url_ = url;
    }

    private static void setDriverClassName(String driverClassName)
            throws SQLException {
        driverClassName_ = driverClassName;
        loadDriver();
    }

    public static String getUrl() {
        return url_;
    }

    public static String getDriveClassName() {
        return driverClassName_;
    }
}
