/*
 * Builds JdbcConfig fixtures for tests from the fixed host, database, user, password and port
 * constants, taking each driver class name from the Dbms entry looked up by name. Several
 * factories only delegate: getMysqlConfig and getDbmsTestDbMySqlConfig return getMysql5Config,
 * getMsSqlSvrConfig forwards the test database name to getMsSqlSvrConfig2005, and getDbAConfig
 * forwards to getPsqlConfig. Each call returns a new object, and no state is shared apart from the
 * constants.
 */
package com.seltatro.obdadex.testData;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;

public class ConnData {
    // static String data used as the basis for any DbConfig objects
    public static final String DSN_NORTHWIND = "Northwind";
    public static final String LOCAL_HOST = "localhost";
    public static final String USER_HAL = "altuser";
    public static final String USER_HARNEK = "devuser";
    public static final String USER_SECURE = "secureguy";
    public static final String USER_TEST = "testuser";
    public static final String PWD_SWORD_FISH = "<password-a>";
    public static final String PWD_PWD = "<password-b>";
    public static final String PWD_TEST = "<password-c>";
    public static final int PORT_33 = 33;

    // static String data used as the basis for any DbConfig objects
    public static final String BASIC_DB = "BasicDb";
    public static final String DB_A = "dbA";
    public static final String DB_BP_SIMPLE = "bpsimple";
    public static final String DB_NORTHWIND = "Northwind";
    public static final String DB_DBMS_TEST_DATA = "DbmsTestDb";
    public static final String DB_HARNEK = "devDb";
    public static final String DB_SAMP = "samp_db";
    public static final String DB_SECURE = "secure_db";
    public static final String DB_PGTEST = "pgtest";
    public static final String DB_UAS = "uas";
    public static final String DB_BASIC = "BasicDb";

    // addresses of the test servers on the local network
    public static final String SARP_IP = "192.168.1.65";
    public static final String NOOTKA_IP = "192.168.1.66";


    /**
     * Ports of the test servers
     */
    public static final int PORT_SQL_2005 = 1032;
    public static final int PORT_PSQL = 5432;
    /**
     * Same value as PORT_PSQL, the standard PostgreSQL port.
     */
    public static final int SARP_PORT = 5432;


    /* Configuration data for urls used in testing obdadex's gui */
    public static final String MS_SQL_SERVER_SAMPLE_CONFIG_NAME = "jdbc:jtds:sqlserver://localhost;databasename=devDb";
    public static final String MYSQL_SAMPLE_CONFIG_NAME = "jdbc:mysql://localhost/samp_db";
    public static final String MYSQL_SECURE_CONFIG_NAME = "jdbc:mysql://localhost/secure_db";
    public static final String POSTGRES_SAMPLE_CONFIG_NAME = "jdbc:postgresql://localhost/bpsimple";
    public static final String MS_ACCESS_SAMPLE_CONFIG_NAME = "jdbc:odbc:NorthWind";


    /**
     * @return JdbcConfigs to connect to MySql 5.x
     */
    public static JdbcConfig getMysqlConfig() {
        return getMysql5Config();
    }

    /**
     * @return JdbcConfigs to a MySql 5.0
     */
    public static JdbcConfig getMysql5Config() {
        // Port is passed as 0, not a fixed number, and the driver name comes from the "MySql" Dbms
        // entry, so a renamed entry changes the driver used here.
        return new JdbcConfig("MySql", SARP_IP, DB_DBMS_TEST_DATA,
                "", USER_HARNEK, PWD_TEST, 0, Dbms.getDbms("MySql").getDefaultDriverName());
    }

    public static JdbcConfig getBogusConfig() {
        // Targets "bogusDb", which matches none of the database constants, on localhost.
        return new JdbcConfig("PostgreSql", LOCAL_HOST, "bogusDb",
                "", USER_HARNEK, PWD_TEST, 0, Dbms.getDbms("PostgreSql").getDefaultDriverName());
    }

    public static JdbcConfig getDbmsTestDbMySqlConfig() {
        return getMysql5Config();
    }

    public static JdbcConfig getMysqlSecureConfig() {
        // The config stores dbms.getName(), not a literal, so its DBMS name always matches the
        // entry the driver came from.
        final Dbms dbms = Dbms.getDbms("MySql");
        return new JdbcConfig(dbms.getName(), LOCAL_HOST, DB_SECURE, "", USER_SECURE, PWD_PWD, 0,
                dbms.getDefaultDriverName());
    }

    public static JdbcConfig getPostgreSqlConfig() {
        final Dbms dbms = Dbms.getDbms("PostgreSql");
        // Unlike the other factories, this one passes an empty password with the shared user.
        return new JdbcConfig(dbms.getName(), LOCAL_HOST, DB_BP_SIMPLE, "", USER_HARNEK, "", 0,
                dbms.getDefaultDriverName());
    }


    /**
     * @return JdbcConfiguration data to connect to a simple Microsoft sql server installation
     */
    public static JdbcConfig getMsSqlSvrConfig() {
        // Example: this yields an MS SQL Server config for database "DbmsTestDb" on port 1032.
        return getMsSqlSvrConfig2005(DB_DBMS_TEST_DATA);
    }

    /**
     * Factory method for creating JdbcConfigs from to MIcrosoft Sql Server 2005 installation
     *
     * @param dbName The name of the database to connect to.
     * @return The configuration data required to connect to MsSqlSvr 2005
     */
    public static JdbcConfig getMsSqlSvrConfig2005(String dbName) {
        final Dbms dbms = Dbms.getDbms("MS SQL Server");
        // PORT_SQL_2005 makes this the one fixed factory with a nonzero port; the database name
        // comes from the caller.
        return new JdbcConfig(dbms.getName(), SARP_IP, dbName,
                "", USER_HARNEK, PWD_TEST, PORT_SQL_2005, dbms.getDefaultDriverName());
    }

    /**
     * The caller chooses host, port and database, while user and password stay fixed, so one
     * helper can reach different PostgreSQL servers.
     */
    public static JdbcConfig getPsqlConfig(String ip, int port, String dbName) {
        final Dbms dbms = Dbms.getDbms("PostgreSql");
        return new JdbcConfig(dbms.getName(), ip, dbName,
                "", USER_HARNEK, PWD_TEST, port, dbms.getDefaultDriverName());
    }

    public static JdbcConfig getPsql83Dbms() {
        // Same user and password as getPsqlConfig, but with localhost, "DbmsTestDb" and port 0
        // written in place.
        return new JdbcConfig("PostgreSql", LOCAL_HOST, DB_DBMS_TEST_DATA,
                "", USER_HARNEK, PWD_TEST, 0, Dbms.getDbms("PostgreSql").getDefaultDriverName());
    }

    public static JdbcConfig getDbAConfig() {
        // Example: this gives a PostgreSql config for localhost, port 5432, database "dbA".
        return getPsqlConfig(LOCAL_HOST, PORT_PSQL, DB_A);
    }

    /**
     * MySQL counterpart of getPsqlConfig, with no port parameter; port is always 0.
     */
    public static JdbcConfig getMySqlConfig(String ip, String dbName) {
        final Dbms dbms = Dbms.getDbms("MySql");
        return new JdbcConfig(dbms.getName(), ip, dbName,
                "", USER_HARNEK, PWD_TEST, 0, dbms.getDefaultDriverName());
    }

    public static Version getMySql50Version() {
        // Each call builds a new Version from the boxed components 5, 0, 16 and 0, with the last
        // two arguments null.
        return new Version(0, new Integer(5), new Integer(0),
                new Integer(16), new Integer(0), null, null);
    }

}
