/*
 * Supplies fixed connection settings for test code. It has public constants for hosts, user names,
 * passwords, database names, ports and sample JDBC URLs, plus static factories that each return a
 * new JdbcConfig. Each factory that constructs a config resolves the DBMS through
 * DbmsFactory.fromDbmsType and passes server, database, an always empty DSN, user, password and
 * port to JdbcConfig in that order. Some getters delegate to others, such as the default
 * PostgreSQL, MySQL and SQL Server ones. A few adjust the result afterwards through setVersion or
 * setOptionalParams. No state is shared between calls.
 */
package com.seltatro.obdadex.testData;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.obdadex.jdbc.DbmsFactory;
import com.seltatro.obdadex.jdbc.DbmsType;
import com.seltatro.obdadex.jdbc.JdbcConfig;

/**
 * Provides convenience methods to quickly access {@link JdbcConfig} objects
 * for database connections being used for testing currently.
 */
public class ConnData {

    /* ************************** */
    /* *** [ Local IP Addrs ] *** */
    /* ************************** */

    /** Host name for the local host. */
    public static final String LOCAL_HOST = "localhost";
    /** IP Address for the local host. */
    public static final String LOCAL_HOST_IP = "127.0.0.1";
    /** Loopback IP Address used for the Oracle DB. */
    public static final String LOOPBACK_ORCL = "10.10.10.10";


    /* ********************** */
    /* *** [ Usernames ] *** */
    /* ******************** */

    public static final String USER_HAL = "kim";

    public static final String USER_HARNEKR = "dbadmin2";

    public static final String USER_HARNEK = "dbadmin";

    public static final String USER_SECURE = "secureguy";

    public static final String USER_BETTY = "Dana";

    public static final String USER_TEST = "testuser";


    /* **************************** */
    /* *** [ Local Passwords ] *** */
    /* ************************** */

    public static final String PWD_SWORD_FISH = "sword_fish";

    public static final String PWD_PWD = "pwd";

    public static final String PWD_A = "a";

    /**
     * Most factories below pass this password as a string literal rather than through this
     * constant, so changing the constant does not change their configs.
     */
    public static final String PWD_TEST = "testpwd";


    /* ****************** */
    /* *** [ Local DSNs ] *** */
    /* ******************** */

    public static final String DSN_NORTHWIND = "Northwind";

    /* ******************** */
    /* *** [ Local Ports ] *** */
    /* ******************** */

    public static final int PORT_33 = 33;

    /**
     * Holds the same value the Oracle factories pass as their literal port.
     */
    public static final int PORT_ORCL = 1521;


    /* *************************** */
    /* *** [ Local Databases ] *** */
    /* ************************* */

    public static final String BASIC_DB = "BasicDb";

    public static final String PUBLIC_STR = "public";

    public static final String DB_A = "dbA";

    public static final String MY_DB = "mydb";

    public static final String DB_BP_SIMPLE = "bpsimple";

    public static final String DB_NORTHWIND = "Northwind";

    /**
     * getMySQL8_0, getPsql83Dbms and getMsSqlSvrConfig pass this exact spelling as literals, while
     * getPostgreSQL_11_5 and getOracle11_Cfg pass an all-lowercase spelling instead.
     */
    public static final String DB_DBMS_TEST_DATA = "DbmsTestDb";

    public static final String DB_HARNEK = "dbadminDb";

    public static final String DB_SAMP = "samp_db";

    public static final String DB_SECURE = "secure_db";

    public static final String DB_CASE_SENSITIVE = "CaseSensitiveDb";

    public static final String DB_PGTEST = "pgtest";

    public static final String DB_UAS = "uas";

    /**
     * Holds the same value as BASIC_DB, so either constant names the same database.
     */
    public static final String DB_BASIC = "BasicDb";

    public static final String DB_TEST = "test";

    /* *************************************************************** */
    /* *** [ Typical DBMS Server Locations for Lab ] *** */
    /* *************************************************************** */


    public static final String SARP_IP = "192.168.1.66";

    /**
     * Holds the same value as SARP_IP.
     */
    public static final String NOOTKA_IP = "192.168.1.66";

    public static final int PORT_SQL_2005 = 1032;

    public static final int PORT_SQL_2008 = 3219;

    public static final int PORT_PSQL = 5432;

    /**
     * Holds the same value as PORT_PSQL.
     */
    public static final int SARP_PORT = 5432;

    /**
     * Held as a String, unlike the other port constants, so it cannot be passed directly as the
     * int port argument of the JdbcConfig constructor.
     */
    public static final String PORT_MYSQL_55 = "3306";

    public static final int PORT_SQL_2008_R2 = 1433;

    public static final int PORT_PSQL_84_ACER = 5431;

    /* ************************************** */
    /* *** [ Other Useful ] *** */
    /* ************************************** */
    public static final String INSTANCE_SQL_EXPRESS = "instance=sqlexpress";


    /* *************************************************************** */
    /* *** [ Sample Connection Strings ] *** */
    /* *************************************************************** */

    /**
     * Sample configuration name for a MS SQL Server database named dbadminDb.
     */
    public static final String MS_SQL_SERVER_SAMPLE_CONFIG_NAME =
        "jdbc:jtds:sqlserver://localhost;databasename=dbadminDb";

    /**
     * Sample configuration name for a MySQL Server database named samp_db.
     */
    public static final String MYSQL_SAMPLE_CONFIG_NAME =
        "jdbc:mysql://localhost/samp_db";

    /**
     * URL form of the database that getMySqlSecureConfig targets on the local host.
     */
    public static final String MYSQL_SECURE_CONFIG_NAME =
        "jdbc:mysql://localhost/secure_db";

    /**
     * Sample configuration name for a PostgreSQL database named bpsimple.
     */
    public static final String POSTGRES_SAMPLE_CONFIG_NAME =
        "jdbc:postgresql://localhost/bpsimple";

    /**
     * Sample configuration name for a MS ACCESS database named Northwind.
     */
    public static final String MS_ACCESS_SAMPLE_CONFIG_NAME =
        "jdbc:odbc:NorthWind";

    /* *************************************************************** */
    /* *** [ Full Test Configurations ] *** */
    /* *************************************************************** */

    //Postgres DBMS Config methods
    //----------------------------

    /**
     * Returns the default JDBC configuration for PostgreSQL,
     * currently the PostgreSQL 11.5 configuration.
     * @return The constructed JdbcConfig object.
     */
    public static JdbcConfig getPostgreSQL_Config() {
        // Delegates entirely, so callers of the default receive exactly what getPostgreSQL_11_5
        // builds, including its port of 0.
        return getPostgreSQL_11_5();
    }

    /**
     * Default MySQL configuration, delegating to getMySQL8_0 in the same way the PostgreSQL
     * default delegates.
     */
    public static JdbcConfig getMySQLConfig() {
        return getMySQL8_0();
    }

    public static JdbcConfig getPostgreSQL_11_5() {
        // Passes port 0 instead of PORT_PSQL, leaving what 0 means to JdbcConfig.
        JdbcConfig config = new JdbcConfig(
                DbmsFactory.fromDbmsType(DbmsType.POSTGRESQL),
                "localhost",
                "dbmstestdb",
                "",
                "dbadmin2",
                "testpwd",
                0);

        return config;
    }

    public static JdbcConfig getMySQL8_0() {
        // Same host, user, password and port as getPostgreSQL_11_5; only the DBMS type and the
        // capitalisation of the database name differ.
        JdbcConfig config = new JdbcConfig(
                DbmsFactory.fromDbmsType(DbmsType.MYSQL),
                "localhost",
                "DbmsTestDb",
                "",
                "dbadmin2",
                "testpwd",
                0);

        return config;
    }

    public static JdbcConfig getBogusConfig() {
        // Same host, user, password and port as getPostgreSqlConfig; only the database name
        // differs.
        JdbcConfig result = new JdbcConfig(
                DbmsFactory.fromDbmsType(DbmsType.POSTGRESQL),
                "localhost",
                "bogusDb",
                "",
                "dbadmin",
                "testpwd",
                0);

        return result;
    }

    public static JdbcConfig getMySqlSecureConfig() {
        // These literals repeat LOCAL_HOST, DB_SECURE, USER_SECURE and PWD_PWD, so editing those
        // constants does not change this config.
        String server = "localhost";
        String dbName = "secure_db";
        String dsn = "";
        String userName = "secureguy";
        String pwd = "pwd";
        int port = 0;

        JdbcConfig config = new JdbcConfig(
                DbmsFactory.fromDbmsType(DbmsType.MYSQL),
                server,
                dbName,
                dsn,
                userName,
                pwd,
                port);

        return config;
    }

    public static JdbcConfig getPostgreSqlConfig() {
        // These literals repeat LOCAL_HOST, DB_A, USER_HARNEK and PWD_TEST. getDbAConfig reaches
        // the same database through getPsqlConfig but passes PORT_PSQL instead of 0.
        String server = "localhost";
        String dbName = "dbA";
        String dsn = "";
        String userName = "dbadmin";
        String pwd = "testpwd";
        int port = 0;

        JdbcConfig config = new JdbcConfig(
                DbmsFactory.fromDbmsType(DbmsType.POSTGRESQL),
                server,
                dbName,
                dsn,
                userName,
                pwd,
                port);

        return config;
    }

    /**
     * Only the database name varies. The port is 0, whereas getPSql94Cfg and getPSql10_0Cfg pass
     * explicit ports.
     */
    public static JdbcConfig getPSql90Cfg(String dbNm) {
        return new JdbcConfig(DbmsFactory.fromDbmsType(DbmsType.POSTGRESQL),
                "localhost",
                dbNm,
                "",
                "dbadmin",
                "testpwd",
                0);
    }

    public static JdbcConfig getPSql94Cfg(String dbNm) {
        return new JdbcConfig(DbmsFactory.fromDbmsType(DbmsType.POSTGRESQL),
                "localhost",
                dbNm,
                "",
                "dbadmin",
                "testpwd",
                5432);
    }

    /**
     * Passes 5433, one above PORT_PSQL, so this targets a different port on the same host than
     * getPSql94Cfg.
     */
    public static JdbcConfig getPSql10_0Cfg(String dbNm) {
        return new JdbcConfig(DbmsFactory.fromDbmsType(DbmsType.POSTGRESQL),
                "localhost",
                dbNm,
                "",
                "dbadmin",
                "testpwd",
                5433);
    }

    //Oracle DBMS Config methods
    //----------------------------
    public static JdbcConfig getOracleXE_Cfg() {
        // Uses XE as the database name and the literal 1521, which equals PORT_ORCL.
        JdbcConfig cfg = new JdbcConfig(DbmsFactory.fromDbmsType(DbmsType.ORACLE),
                "localhost",
                "XE",
                "",
                "dbadmin",
                "testpwd",
                1521);

        return cfg;
    }

    /**
     * Convenience method to return a JDBC configuration
     * for the sample Oracle 10 server database
     * on loopback IP 10.10.10.10
     * @return the sample JdbcConfig
     */
    public static JdbcConfig getOracle10_Cfg() {
        // The only factory that uses LOOPBACK_ORCL rather than a local host value.
        JdbcConfig cfg = new JdbcConfig(DbmsFactory.fromDbmsType(DbmsType.ORACLE),
                LOOPBACK_ORCL,
                "DbmsTestDb.example",
                "",
                "dbadmin",
                "testpwd",
                1521);

        return cfg;
    }

    public static JdbcConfig getOracle11_Cfg() {
        // The literal host equals LOCAL_HOST_IP, and the database name uses the lowercase
        // spelling.
        JdbcConfig cfg = new JdbcConfig(DbmsFactory.fromDbmsType(DbmsType.ORACLE),
                "127.0.0.1",
                "dbmstestdb",
                "",
                "dbadmin",
                "testpwd",
                1521);

        return cfg;
    }

    //SQL Server DBMS Config methods
    //-------------------------------
    public static JdbcConfig getMsSqlSvrConfig() {
        // Fixes the database name, so the result also carries the version that
        // getMsSqlSvrConfig2005 sets.
        return getMsSqlSvrConfig2005("DbmsTestDb");
    }

    public static JdbcConfig getMsSqlSvrConfig2005(String dbName) {
        // The server and port come from the constants, while the user and password are literals.
        String server = SARP_IP;
        String dsn = "";
        String userName = "dbadmin";
        String pwd = "testpwd";
        int port = PORT_SQL_2005;

        JdbcConfig config = new JdbcConfig(
                DbmsFactory.fromDbmsType(DbmsType.SQL_SERVER),
                server,
                dbName,
                dsn,
                userName,
                pwd,
                port);

        // Sets the version after construction. No other factory calls setVersion, so every other
        // config leaves the version to JdbcConfig.
        config.setVersion(new Version("9.0"));
        return config;
    }

    public static JdbcConfig getMsSqlSvrConfig2008(String dbName) {
        // Uses a different user and password pair from the other SQL Server getters, and sets
        // neither a version nor optional parameters.
        String server = "localhost";
        String dsn = "";
        String userName = "Dana";
        String pwd = "a";
        int port = PORT_SQL_2008;

        JdbcConfig config = new JdbcConfig(
                DbmsFactory.fromDbmsType(DbmsType.SQL_SERVER),
                server,
                dbName,
                dsn,
                userName,
                pwd,
                port);

        return config;
    }

    /**
     * Generates a JDBC configuration for a SQL Server 2008 R2
     * Express instance on 127.0.0.1.
     */
    public static JdbcConfig getMsSqlSvrConfig2008r2(String dbName) {
        JdbcConfig cfg = new JdbcConfig(DbmsFactory.fromDbmsType(DbmsType.SQL_SERVER),
                LOCAL_HOST_IP,
                dbName,
                "",
                "dbadmin",
                "testpwd",
                PORT_SQL_2008_R2);

        // Adds INSTANCE_SQL_EXPRESS as optional parameters after construction. This is the only
        // factory that calls setOptionalParams.
        cfg.setOptionalParams(INSTANCE_SQL_EXPRESS);

        return cfg;
    }


    //-PostGresQL DBMS Config methods

    /**
     * Customizable method to return a database config for PostgreSQL on given
     * server IP, given  port #, and given database name. Only dbms user
     * and pwd are fully "hard coded" in this method.
     *
     * @param serverNmIp - the PostgreSQL server IP address or named string
     * @param port - the port on the server assoc with the PostgreSQL DBMS
     * @param dbNm - the PostgreSQL database name to make config for
     * @return the constructed PostgreSQL JdbcConfig object
     */
    public static JdbcConfig getPsqlConfig(String serverNmIp, int port, String dbNm) {

        // Only the server, port and database come from the caller; the DSN, user and password are
        // fixed here.
        String dsn = "";
        String userName = "dbadmin";
        String pwd = "testpwd";

        JdbcConfig config = new JdbcConfig(
                DbmsFactory.fromDbmsType(DbmsType.POSTGRESQL),
                serverNmIp,
                dbNm,
                dsn,
                userName,
                pwd,
                port);

        return config;
    }

    public static JdbcConfig getPsql83Dbms() {
        // Host, database spelling and port 0 match getMySQL8_0, but the DBMS is PostgreSQL and the
        // user is dbadmin.
        return new JdbcConfig(DbmsFactory.fromDbmsType(DbmsType.POSTGRESQL),
                "localhost",
                "DbmsTestDb",
                "",
                "dbadmin",
                "testpwd",
                0);
    }

    public static JdbcConfig getDbAConfig() {
        // Gives the same result as getPostgreSqlConfig except for the port, which is PORT_PSQL
        // here instead of 0.
        return getPsqlConfig(LOCAL_HOST, PORT_PSQL, DB_A);
    }

    /**
     * MySQL counterpart of getPsqlConfig with no port parameter; the port passed is always 0.
     */
    public static JdbcConfig getMySqlConfig(String serverNmIp, String dbNm) {

        String dsn = "";
        String userName = "dbadmin";
        String pwd = "testpwd";
        int port = 0;

        JdbcConfig config = new JdbcConfig(
                DbmsFactory.fromDbmsType(DbmsType.MYSQL),
                serverNmIp,
                dbNm,
                dsn,
                userName,
                pwd,
                port);

        return config;
    }

    public static Version getMySql50Version() {
        // Boxes each numeric part with new Integer and passes two null trailing arguments. A fresh
        // Version is built on every call.
        Version version = new Version(0, new Integer(5), new Integer(0), new Integer(16), new Integer(0), null, null);
        return version;
    }
}
