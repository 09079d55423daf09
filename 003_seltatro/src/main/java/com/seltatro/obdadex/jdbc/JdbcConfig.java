/*
 * Holds the settings for one database connection (DBMS, server, database, DSN, credentials, port,
 * driver class, optional parameters, SSL flag) and turns them into a JDBC URL, connection
 * Properties and an XML element, which fromXml reads back. Most DBMS-specific answers are
 * delegated to the Dbms object in dbms_. Per-DBMS helpers (metadata, compare, server-sync
 * controllers and data type converters) are chosen by that Dbms's name or id. Version checks read
 * version_, which is only set through setVersion. A static, lazily built list of "[Generic]"
 * configs, one per DBMS, serves as placeholders with default versions.
 */
package com.seltatro.obdadex.jdbc;

import com.seltatro.coreclasses.db.DbConfig;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.interfaces.IIconable;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.script.IConnectionConfig;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.obdadex.element.schema.SchemaIgnoreCtrl;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.metaData.JdbcMetaDataCtrl;
import com.seltatro.obdadex.metaData.MsSqlServerMetaDataCtrl;
import com.seltatro.obdadex.metaData.MySqlMetaDataCtrl;
import com.seltatro.obdadex.metaData.OdbcAccessMetaDataCtrl;
import com.seltatro.obdadex.metaData.OracleMetaDataCtrl;
import com.seltatro.obdadex.metaData.PostgreSqlMetaDataCtrl;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.compare.IDbmsCompareCtrl;
import com.seltatro.obdadex.script.compare.MsAccessCompareCtrl;
import com.seltatro.obdadex.script.compare.MySqlCompareCtrl;
import com.seltatro.obdadex.script.compare.OracleCompareCtrl;
import com.seltatro.obdadex.script.compare.PsqlCompareCtrl;
import com.seltatro.obdadex.script.compare.SqlSvrCompareCtrl;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.obdadex.script.converter.MsAccessDataTypeConverter;
import com.seltatro.obdadex.script.converter.MsSqlServerDataTypeConverter;
import com.seltatro.obdadex.script.converter.MySqlDataTypeConverter;
import com.seltatro.obdadex.script.converter.OracleDataTypeConverter;
import com.seltatro.obdadex.script.converter.PostgreSqlDataTypeConverter;
import com.seltatro.obdadex.script.svrSync.ISvrSyncCtrl;
import com.seltatro.obdadex.script.svrSync.MySqlSvrSyncCtrl;
import com.seltatro.obdadex.script.svrSync.PsqlSvrSyncCtrl;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;
import com.seltatro.util.XmlHelper;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Answers naming, quoting and feature questions for script generation mostly by forwarding to
 * dbms_, so any such call needs dbms_ to be set first.
 */
public final class JdbcConfig implements IConnectionConfig, Identifiable, com.seltatro.obdadex.element.id.Identifiable,
    IIconable, IDbmsFunctionality, IXmlable
{
    /**
     * Resolved from a name in the value constructors, or from a DbmsType in setDbmsType; the
     * no-arg constructor leaves it null until then.
     */
    private Dbms 	dbms_;
    private String	server_;
    private String	dsn_;
    private String	dbName_;
    private String	userName_;
    private String	pWord_;
    private String	driverClassName_;
    /**
     * Semicolon-separated key=value pairs: appended to the URL for MySql, PostgreSql and Oracle,
     * but turned into connection Properties for SQL Server.
     */
    private String   	optionalParams_ = "";
    /**
     * Zero or a negative value leaves the port out of the URL and description (see getPortStr).
     */
    private int      	port_;
    private boolean     	ssl_ = false;
    private SchemaIgnoreCtrl schemaIgnoreCtrl_ = new SchemaIgnoreCtrl();

    /**
     * Null until setVersion is called; while null, every isXxxVersion check and
     * supportsPgProcArgNms return false.
     */
    private Version version_ = null;

    /**
     * Per instance because the PostgreSql converter is built with this config, unlike the shared
     * static converters below.
     */
    private PostgreSqlDataTypeConverter psqlDataTypeConv_;
    /**
     * Static, so one converter object is shared by all configs of this DBMS.
     */
    private static MsSqlServerDataTypeConverter msSqlServerDataTypeConverter__ = new MsSqlServerDataTypeConverter();
    private static MsAccessDataTypeConverter msAccessDataTypeConverter__ = new MsAccessDataTypeConverter();
    private static MySqlDataTypeConverter mysqlDataTypeConverter__ = new MySqlDataTypeConverter();

    private static OracleDataTypeConverter oracleDataTypeConv_ = new OracleDataTypeConverter();

    /**
     * Filled once by getGenericConfigs; public and static, so every caller sees and can change the
     * same list.
     */
    public static List<JdbcConfig> genericConfigs__ = null;

    public static final String XML_PLURAL = "JdbcConfigs";
    public static final String LOCAL_HOST = "localhost";

    /**
     * The HD_ names double as XML tag names; the XML_ variants exist where the tag differs from
     * the header text (DbmsName, UserName).
     */
    public static final String HD_NAME = "Name";
    public static final String HD_DBMS = "DBMS";
    public static final String XML_DBMS = "DbmsName";
    public static final String HD_SERVER = "Server";
    public static final String HD_DB_NAME = "Database";
    public static final String HD_DSN = "Dsn";
    public static final String HD_DRIVER = "Driver";
    public static final String HD_USER_NAME = "User Name";
    public static final String XML_USER_NAME = "UserName";
    public static final String HD_PASSWORD = "Password";
    public static final String HD_OPTIONAL = "OptParam";
    public static final String HD_PORT = "Port";
    public static final String HD_SSL = "ssl";

    /**
     * Threshold for supportsPgProcArgNms: PostgreSql versions comparing at or above this report
     * support.
     */
    public static final Version VER_PG_PROC_ARG_NMS = new Version("8.0.0");

    /**
     * All fields are assigned before checkValues runs, because that check reads dbms_, server_,
     * dsn_ and driverClassName_; it throws IllegalArgumentException when the driver is empty, or
     * for a non-generic MS Access config without a DSN.
     */
    public JdbcConfig(String dbmsName, String server, String dbName, String dsn, String userName, String passWord
        , int port, String driverClassName) throws IllegalArgumentException
    {
        dbms_ = Dbms.getDbms(dbmsName);
        server_ = server;
        dbName_ = dbName;
        dsn_ = dsn;
        userName_ = userName;
        pWord_ = passWord;
        port_ = port;
        driverClassName_ = driverClassName;
        // The PostgreSql converter is created for every config, whatever its DBMS, so
        // getDataTypeConverter can hand it out later.
        psqlDataTypeConv_ = new PostgreSqlDataTypeConverter(this);
        checkValues();
    }

    /** A config for the given Dbms, with its default driver. */
    public JdbcConfig(Dbms dbms, String server, String dbName, String dsn, String userName, String passWord
        , int port) throws IllegalArgumentException
    {
        // The driver is always the Dbms's default driver; use the other constructor to supply a
        // custom one.
        this(dbms.getName(), server, dbName, dsn, userName, passWord, port, dbms.getDefaultDriverName());
    }

    /** An empty config for a new connection: its values are all unset. */
    public JdbcConfig()
    {
        // No validation here; the setters fill the fields later and do not re-run checkValues.
        psqlDataTypeConv_ = new PostgreSqlDataTypeConverter(this);
    }

    public void setSSL(boolean ssl)
    {
        ssl_ = ssl;
    }

    public void setOptionalParams(String optionalParams)
    {
        optionalParams_ = optionalParams;
    }

    /**
     * Enforces the two rules the value constructors rely on: a driver class name is required, and
     * MS Access needs a DSN unless the server is "[Generic]".
     */
    private void checkValues() throws IllegalArgumentException
    {
        if (!Validator.isStringValid(driverClassName_))
            throw new IllegalArgumentException(App.getResource("err.jdbc.driver.not.specified"));

        String name = dbms_.getName();
        // The name check is case-insensitive here, while getMetaDataCtrl matches names exactly.
        boolean isAccess = name.equalsIgnoreCase("MS Access");
        if (isAccess)
            if (!isGeneric() && !Validator.isStringValid(dsn_))
                throw new IllegalArgumentException("An ODBC DSN name must be specified");
    }

    /**
     * Compares DBMS id, server, database name, DSN, user, password, optional parameters, port and
     * driver; SSL, version and the schema ignore settings play no part.
     */
    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }
        if(o == this)
        {
            return true;
        }

        if(!(o instanceof JdbcConfig))
        {
            return false;
        }

        JdbcConfig other = (JdbcConfig) o;

        if(other.getDbmsId() != getDbmsId())
        {
            return false;
        }
        if(!other.getServer().equals(getServer()))
        {
            return false;
        }
        if(!other.getObjectInstanceName().equals(getObjectInstanceName()))
        {
            return false;
        }
        if(!other.getDsn().equals(getDsn()))
        {
            return false;
        }
        if(!other.getUserName().equals(getUserName()))
        {
            return false;
        }
        if(!other.getPassword().equals(getPassword()))
        {
            return false;
        }
        if(!other.getOptionalParams().equals(getOptionalParams()))
        {
            return false;
        }
        if(other.getPort() != getPort())
        {
            return false;
        }
        if(!other.getDriverClassName().equals(getDriverClassName()))
        {
            return false;
        }

        // Completed the tests, safe to consider the objects equal:
        return true;
    }

    public static String clazz()
    {
        return "JdbcConfig";
    }

    public Dbms getDbms()
    {
        return dbms_;
    }

    public String getDsn()
    {
        return dsn_;
    }

    public String getOptionalParams()
    {
        return optionalParams_;
    }

    public boolean getSSL()
    {
        return ssl_;
    }

    @Override
    public String toString()
    {
        // With a DSN it gives e.g. "MS Access: mydsn"; with an empty DSN, server "db1" and
        // database "sales" it gives MySql: \\db1\sales, since the literal "\\\\" is two
        // backslashes.
        String str = dbms_.getName() + ": ";

        if (dsn_.length() > 0)
            str += dsn_;
        else
            str += "\\\\" + server_ + "\\" + getObjectInstanceName();

        return str;
    }

    public String toStringDetailed()
    {
        // All fields, the password included, in a fixed comma-separated order, with SSL before the
        // optional parameters.
        StringBuffer sb = new StringBuffer(dbms_.getName());
        sb.append(", ").append(getServer());
        sb.append(", ").append(getObjectInstanceName());
        sb.append(", ").append(getDsn());
        sb.append(", ").append(getUserName());
        sb.append(", ").append(getPassword());
        sb.append(", ").append(getPort());
        sb.append(", ").append(getDriverClassName());
        sb.append(", ").append(getSSL());
        sb.append(", ").append(getOptionalParams());
        return sb.toString();
    }

    /**
     * Reads the same tags that asXmlElement writes, except Name, which is derived from the
     * connection string. Port is read as an int and SSL as an attribute of the element itself.
     * Goes through the validating constructor, so it may throw IllegalArgumentException.
     */
    public static JdbcConfig fromXml(Element element)
    {
        String dbmsName = XmlHelper.getFirstElementValue(element, JdbcConfig.XML_DBMS);
        String server = XmlHelper.getFirstElementValue(element, JdbcConfig.HD_SERVER);
        String dbName = XmlHelper.getFirstElementValue(element, JdbcConfig.HD_DB_NAME);
        String dsn = XmlHelper.getFirstElementValue(element, JdbcConfig.HD_DSN);
        String driverClassName = XmlHelper.getFirstElementValue(element, JdbcConfig.HD_DRIVER);
        String userName = XmlHelper.getFirstElementValue(element, JdbcConfig.XML_USER_NAME);
        String pwd = XmlHelper.getFirstElementValue(element, JdbcConfig.HD_PASSWORD);
        String optionalParams = XmlHelper.getFirstElementValue(element, JdbcConfig.HD_OPTIONAL);
        int port = XmlHelper.getElementValueInt(XmlHelper.getFirstElementByTagName(element, JdbcConfig.HD_PORT));
        boolean ssl = XmlHelper.getAttrBool(element, JdbcConfig.HD_SSL);

        JdbcConfig newCfg = new JdbcConfig(dbmsName, server, dbName, dsn,
                userName, pwd, port, driverClassName);
        // SSL and optional parameters have no constructor arguments, so they are set after
        // construction.
        newCfg.setSSL(ssl);
        newCfg.setOptionalParams(optionalParams);

        return newCfg;
    }

    /**
     * Returns a Properties object for use when attempting a connection.
     * Adds User, Password, and, for SQL Server, the optional properties.
     * @return Properties
     */
    public Properties getProps()
    {
        Properties props = new Properties();
        props.setProperty("user", getUserName());
        props.setProperty("password", getPassword());

        // A no-op for every DBMS but SQL Server, whose optional parameters go here rather than
        // into the URL.
        addSqlSvrOptProps(props);

        return props;
    }

    /**
     * Example: "loginTimeout=10;appName=x" becomes two properties. An entry such as "a=b=c" splits
     * into three parts and is only logged, as is an empty entry from ";;". A trailing ';' adds
     * nothing, because String.split drops trailing empty strings.
     */
    private void addSqlSvrOptProps(Properties props)
    {
        if (!isSqlSvr())
            return;

        boolean areSet = areOptionalParametersSet();
        if (areSet)
        {
            String[] params = optionalParams_.split(";");
            for (int i = 0; i < params.length; i++)
            {
                String param = params[i];
                String[] parts = param.split("=");
                if (parts.length == 2) {
                    String key = parts[0];
                    String value = parts[1];
                    props.setProperty(key, value);
                }
                else {
                    String s = "Connection Config warning: SQL Server optional parameters names and values need to be " +
                            "separated by '='. \n\t These optional parameters seem invalid: " + param;
                    LogUtil.logErr(s);
                }
            }
        }
    }

    /**
     * Matches the exact, case-sensitive DBMS names and builds a new controller per call; an
     * unknown name is logged and null is returned.
     */
    public IMetaDataCtrl getMetaDataCtrl()
    {
        IMetaDataCtrl ctrl = null;
        String dbmsName = dbms_.getName();
        if (dbmsName.equals("MySql"))
            ctrl = new MySqlMetaDataCtrl(this);
        else if (dbmsName.equals("PostgreSql"))
            ctrl = new PostgreSqlMetaDataCtrl(this);
        else if (dbmsName.equals("MS Access"))
            ctrl = getMsAccessMetaDataCtrl();
        else if (dbmsName.equals("MS SQL Server"))
            ctrl = new MsSqlServerMetaDataCtrl(this);
        else if (dbmsName.equals("Oracle"))
            ctrl = new OracleMetaDataCtrl(this);
        else
            LogUtil.logErr("JdbcConfig.getMetaDataCtrl dbmsName: " + dbmsName + " did not match known Dbms names.");
        return ctrl;
    }

    /**
     * Chooses by driver: an ODBC driver gets the ODBC Access controller, any other driver the
     * generic JDBC one.
     */
    private IMetaDataCtrl getMsAccessMetaDataCtrl()
    {
        if (isOdbcDriver())
            return new OdbcAccessMetaDataCtrl(this);
        else
            return new JdbcMetaDataCtrl(this);
    }

    /**
     * Opens a connection through ConnectionFactory and closes it at once. An SQLException gives
     * false. success is set before close, so an error while closing still reports true.
     */
    public boolean canConnect()
    {
        Connection conn = null;
        boolean success = false;
        try
        {
            conn = ConnectionFactory.getConnection(this);
            if (conn != null)
            {
                success = true;
                conn.close();
            }
        }
        catch (SQLException sqlEx)
        {
            // No successful connection - just use false for return value.
        }
        return success;
    }

    public boolean isOdbcDriver()
    {
        // Case-insensitive substring test, so a driver class such as "x.JdbcOdbcDriver" counts as
        // ODBC.
        return driverClassName_.toUpperCase().indexOf("ODBC") >= 0;
    }

    public DbConfig asDbConfig()
    {
        // Carries only the DBMS id, server, database name, user and password; DSN, port, driver,
        // optional parameters and SSL are dropped.
        return new DbConfig(dbms_.getId(), getServer()
            , getObjectInstanceName(), getUserName(), getPassword());
    }

    public void setVersion(Version version)
    {
        version_ = version;
    }

    public Version getVersion()
    {
        return version_;
    }

    /**
     * The "[Generic]" server makes isGeneric true and exempts MS Access from the DSN rule. Fields
     * are empty and the port is 0. The other DBMSs get getDefaultVersion's value, which is null
     * for Oracle.
     */
    private static JdbcConfig getGenericConfig(String dbmsName)
    {
        Dbms dbms = Dbms.getDbms(dbmsName);
        String driverName = dbms.getDefaultDriverName();
        JdbcConfig cfg = new JdbcConfig(dbmsName, "[Generic]"
            , "", "", "", "", 0, driverName);
        if (dbmsName != "MS Access")
            cfg.setVersion(getDefaultVersion(dbmsName));
        return cfg;
    }

    /**
     * Built on the first call in the fixed order Access, SQL Server, MySql, Oracle, PostgreSql;
     * later calls return that same list object.
     */
    public static List<JdbcConfig> getGenericConfigs()
    {
        if (genericConfigs__ == null)
        {
            genericConfigs__ = new ArrayList<JdbcConfig>();
            genericConfigs__.add(getGenericConfig("MS Access"));
            genericConfigs__.add(getGenericConfig("MS SQL Server"));
            genericConfigs__.add(getGenericConfig("MySql"));
            genericConfigs__.add(getGenericConfig("Oracle"));
            genericConfigs__.add(getGenericConfig("PostgreSql"));
        }
        return genericConfigs__;
    }

    /**
     * SQL Server gets 2005, PostgreSql 8.0 and MySql 5.0; any other name gets null. So generic
     * configs answer true to isSqlSvr2005, isPsql8 and isMySql5 respectively.
     */
    private static Version getDefaultVersion(String dbmsName)
    {
        Version version = null;
        if (dbmsName.equals("MS SQL Server"))
            version = new Version("2005");
        else if (dbmsName.equals("PostgreSql"))
            version = new Version("8.0");
        else if (dbmsName.equals("MySql"))
            version = new Version("5.0");
        return version;
    }

    public boolean isGeneric()
    {
        // Case-insensitive, so "[generic]" also counts.
        return getServer().equalsIgnoreCase("[Generic]");
    }

    public boolean isSqlSvr()
    {
        return dbms_.isSqlSvr();
    }

    public boolean isPsql()
    {
        return dbms_.isPsql();
    }

    public boolean isMySql()
    {
        return dbms_.isMySql();
    }

    public boolean isOracle()
    {
        return dbms_.isOracle();
    }

    public boolean isMsAccess()
    {
        return dbms_.isMsAccess();
    }

    /**
     * Only the first version level is compared, so "2005" and any 2005.x match; a non-SQL Server
     * DBMS or an unset version gives false.
     */
    public boolean isSqlSvr2005()
    {
        boolean isSqll2005 = false;
        if (!isSqlSvr() ||
            version_ == null ||
            version_.getLevel1() != 2005) {
            isSqll2005 = false;
        }
        else
            isSqll2005 = true;
        return isSqll2005;
    }

    public boolean isSqlSvr2000()
    {
        boolean isMatch = false;
        if (!isSqlSvr() ||
                version_ == null ||
                version_.getLevel1() != 2000) {
            isMatch = false;
        }
        else
            isMatch = true;
        return isMatch;
    }

    /**
     * Needs both levels: level1 8 and level2 1 match, while 8.0 or 8.3 do not.
     */
    public boolean isPsql81()
    {
        boolean is81 = false;
        if (!isPsql() ||
            version_ == null ||
            version_.getLevel1() != 8 ||
            version_.getLevel2() != 1)
            is81 = false;
        else
            is81 = true;
        return is81;
    }

    /**
     * Any 8.x PostgreSql version matches, whatever its second level.
     */
    public boolean isPsql8()
    {
        boolean isMatch = false;
        if (!isPsql() ||
            version_ == null ||
            version_.getLevel1() != 8)
            isMatch = false;
        else
            isMatch = true;
        return isMatch;
    }

    public boolean isPsql83()
    {
        boolean isMatch = false;
        if (!isPsql() ||
            version_ == null ||
            version_.getLevel1() != 8 ||
            version_.getLevel2() != 3)
            isMatch = false;
        else
            isMatch = true;
        return isMatch;
    }

    public boolean isPsql9()
    {
        boolean isMatch = false;
        if (!isPsql() ||
                version_ == null ||
                version_.getLevel1() != 9)
            isMatch = false;
        else
            isMatch = true;
        return isMatch;
    }

    /**
     * Unlike the other checks this is "at least": level1 5, 6 or higher all give true.
     */
    public boolean isMySql5()
    {
        boolean isVersion = false;
        if (!isMySql() ||
                version_ == null ||
                version_.getLevel1() < 5)
            isVersion = false;
        else
            isVersion = true;
        return isVersion;
    }

    /**
     * Exact match on both levels, 5 and 5; 5.1 or 6.x give false.
     */
    public boolean isMySql55()
    {
        boolean isVersion = false;
        if (!isMySql() ||
                version_ == null ||
                version_.getLevel1() != 5 ||
                version_.getLevel2() != 5)
            isVersion = false;
        else
            isVersion = true;
        return isVersion;
    }

    public String getDriverClassName()
    {
        return driverClassName_;
    }

    public String getServer()
    {
        return server_;
    }

    /**
     * Same field as getDatabaseName; both names return dbName_.
     */
    public String getObjectInstanceName()
    {
        return dbName_;
    }

    public String getDatabaseName()
    {
        return dbName_;
    }

    public String getUserName()
    {
        return userName_;
    }

    public String getPassword()
    {
        return pWord_;
    }

    /**
     * Setters store the value as given; checkValues is not re-run.
     */
    public void setPword(String pword)
    {
        pWord_ = pword;
    }

    public void setDsn(String dsn)
    {
        dsn_ = dsn;
    }

    /** Null becomes 0, which the connection string treats as the default port. */
    public void setPort(Integer port)
    {
        port_ = port != null ? port.intValue() : 0;
    }

    /** Sets the DBMS and its default driver; null leaves none. */
    public void setDbmsType(DbmsType dbmsType)
    {
        // The driver is replaced by the new DBMS's default each time, overwriting any custom
        // driver set earlier.
        dbms_ = DbmsFactory.fromDbmsType(dbmsType);
        driverClassName_ = dbms_ != null ? dbms_.getDefaultDriverName() : null;
    }

    public void setServer(String server)
    {
        server_ = server;
    }

    public void setDatabaseName(String dbName)
    {
        dbName_ = dbName;
    }

    public void setUserName(String userName)
    {
        userName_ = userName;
    }

    /** The schemas this config's tree leaves out. */
    public SchemaIgnoreCtrl getSchemaIgnoreCtrl()
    {
        return schemaIgnoreCtrl_;
    }

    public void setSchemaIgnoreCtrl(SchemaIgnoreCtrl schemaIgnoreCtrl)
    {
        schemaIgnoreCtrl_ = schemaIgnoreCtrl;
    }

    public int getPort()
    {
        return port_;
    }

    public static String getClassName()
    {
        return clazz();
    }

    public String getConnectionString()
    {
        int id = dbms_.getId();
        String str = "jdbc:";
        String portStr = getPortStr();
        switch (id)
        {
            case Dbms.MYSQL_ID:
                str += "mysql://" + server_ + portStr + "/" + dbName_;
                str = attachOptParams(str);
                break;

            case Dbms.POSTGRESQL_ID:
                str += "postgresql://" + server_ + portStr
                    + "/" + dbName_;
                str = attachOptParams(str);
                break;

            // Access connects through the ODBC DSN only; server, port and database name are not
            // used.
            case Dbms.MS_ACCESS_ID:
                str += "odbc:" + dsn_;
                break;

            // No attachOptParams here: SQL Server's optional parameters are passed as Properties
            // by getProps instead.
            case Dbms.MS_SQL_SERVER_ID:
                str += "jtds:sqlserver://" + server_ + portStr + ";databasename="
                    + dbName_;
                break;

            case Dbms.ORACLE_ID:
                // A server written as "//host" selects the service-name form "@//host:1521/NAME";
                // a plain host selects the ":"-separated SID form.
                boolean isConnViaService = isOracleConnViaService(server_);
                String delim = (isConnViaService ? "/" : ":");
                // jdbc:oracle:thin:@HOSTNAME:1521:DATABASE or
                // jdbc:oracle:thin:@//HOSTNAME:1521/SERVICE_NAME
                str += "oracle:thin:@" + server_ + portStr + delim
                        + dbName_;
                // Oracle takes ';' before its optional parameters, per attachOptParams.
                str = attachOptParams(str);
                break;

            default:
                // Ids outside the five listed are reported through
                // StrHelper.throwProgrammingException.
                StrHelper.throwProgrammingException(
                    "JdbcConfig.getConnectionString() - Unrecognized Dbms Id.");
                break;
        }
        return str;
    }

    private boolean areOptionalParametersSet()
    {
        // An empty or unset parameter string leaves both the URL and the Properties unchanged.
        return Validator.isStringValid(optionalParams_);
    }

    // MySQL and PostgreSQL take the optional parameters after '?', the other DBMSs after ';'.
    private String attachOptParams(String str)
    {
        String outStr = str;
        boolean areSet = areOptionalParametersSet();
        if (areSet)
        {
            String delim = ";";
            if (isMySql() || isPsql())
                delim = "?";
            outStr = str + delim + optionalParams_;
        }
        return outStr;
    }

    /**
     * A port of 5432 gives ":5432"; 0 or below gives "", so the driver's default port applies.
     */
    private String getPortStr()
    {
        return port_ > 0 ? ":" + port_ : "";
    }

    public String getReplaceStr()
    {
        return dbms_.getReplaceStr();
    }

    /**
     * Only MySql and PostgreSql get a sync controller; Access and SQL Server return null, and any
     * other id goes to the default branch.
     */
    public ISvrSyncCtrl getSvrSyncCtrl()
    {
        ISvrSyncCtrl ctrl = null;
        switch (getDbmsId())
        {
            case Dbms.MYSQL_ID:
                ctrl = new MySqlSvrSyncCtrl(this);
                break;

            case Dbms.POSTGRESQL_ID:
                ctrl = new PsqlSvrSyncCtrl(this);
                break;

            case Dbms.MS_ACCESS_ID:
                ctrl = null;
                break;

            case Dbms.MS_SQL_SERVER_ID:
                ctrl = null;
                break;

            default:
                StrHelper.throwProgrammingException(
                    "JdbcConfig.getSvrSyncCtrl() - Unrecognized Dbms Id.");
                break;
        }
        return ctrl;
    }

    public String getProcWord()
    {
        return dbms_.getProcWord();
    }

    public String getFormattedName(INamed named)
    {
        return dbms_.getFormattedName(named);
    }

    public String getForEngNm(Identifiable idf)
    {
        // The branches are tried in order: schema objects of the first kind, then of the second,
        // then Oracle indexes, then the plain formatted name.
        if ((idf instanceof ISchemaObj) && supportsSchemas())
        {
            boolean doDblQuote = getDoDblQuote(idf);
            ISchemaObj schemObj = (ISchemaObj)idf;
            return schemObj.getForEngNm(idf.getName(), supportsSchemas(), doDblQuote);
        }
        else if ((idf instanceof com.seltatro.obdadex.element.db.ISchemaObj) && supportsSchemas())
        {
            // A JavaFX model object: names to quote are enclosed in double quotes, as above.
            return ((com.seltatro.obdadex.element.db.ISchemaObj)idf).getForEngNm(idf.getName(), true,
                getDoDblQuote(idf), new com.seltatro.obdadex.text.escape.ctrl.PsqlStrEscapeCtrl());
        }
        else if (this.isOracle() && (idf instanceof Index))
        {
            // Oracle index names are qualified with the schema of their table.
            Index idx = (Index)idf;
            // Needs the index to have a table and that table a schema; e.g. schema "hr" and index
            // "ix_emp" are formatted as "hr.ix_emp".
            Schema sch = idx.getTable().getSchema();
            return this.getFormattedName(sch.getName() + "." + idx.getName());
        }
        else
        {
            // DBMSs without schemas, and objects that are not schema objects, fall through to
            // plain name formatting.
            return getFormattedName(idf.getName());
        }
    }

    // Drops the schema part, up to the first dot, of a dot-noted name.
    public String getForEngNmMaybeDotNoted(Identifiable idf)
    {
        String rawNm = idf.getName();

        String idfNmOnly = null;

        boolean doDblQuote = getDoDblQuote(idf);

        // Uses indexOf > 0, so a name starting with '.' is kept whole; "public.orders" gives
        // "orders" and "a.b.c" gives "b.c".
        if (rawNm.indexOf(".") > 0)
        {
            idfNmOnly = rawNm.substring(rawNm.indexOf(".") + 1);
        }
        else
            idfNmOnly = rawNm;

        // Unlike getForEngNm, there is no branch for the second schema-object type or for Oracle
        // indexes here.
        if ((idf instanceof ISchemaObj) && supportsSchemas())
        {
            ISchemaObj schemObj = (ISchemaObj)idf;
            return schemObj.getForEngNm(idfNmOnly, supportsSchemas(), doDblQuote);
        }
        else
        {
            return this.getFormattedName(idfNmOnly);
        }
    }

    /**
     * Passes the dot-noted full name when the object provides one, otherwise its plain name, so
     * the quoting check sees the schema part as well.
     */
    private boolean getDoDblQuote(Identifiable idf)
    {
        String fullNm = (idf instanceof IDotNotable) ?
            ((IDotNotable)idf).getDotNote() : idf.getName();

        return dbms_.checkDblQuotePsqlNm(fullNm);
    }

    public boolean getDblEnquoteOn()
    {
        return dbms_.getDblEnquoteOn();
    }

    public String getFormattedName(String name)
    {
        return dbms_.getFormattedName(name);
    }

    public String getFormattedCsv(List names)
    {
        return dbms_.getFormattedCsv(names);
    }

    public String getNowStr()
    {
        return dbms_.getNowStr();
    }

    /** The JavaFX user holds the connection configs, so removing one goes through it. */
    @Override
    public com.seltatro.obdadex.element.id.Collector getCollector()
    {
        // Each config returns the current user from UserLookup as its collector.
        return com.seltatro.obdadex.system.UserLookup.getUser();
    }

    public String getMapName()
    {
        return clazz();
    }

    /**
     * The name is derived from the connection string, so it changes whenever server, port,
     * database or parameters change.
     */
    public String getName()
    {
        return getConnectionString();
    }

    /**
     * A no-op, since the name is always derived.
     */
    public void setName(String name)
    {
    }

    public String getDisplayClzNm()
    {
        return getMapName();
    }

    public String getDisplayClzPlural()
    {
        // Gives "JdbcConfigs", the same text as XML_PLURAL.
        return getDisplayClzNm() + "s";
    }

    public String getDesc()
    {
        // Example: "MySql:db1:3306/sales"; with port 0 it is "MySql:db1/sales".
        return dbms_.getName() + ":" + server_ + getPortStr() + "/"
            + dbName_;
    }

    public Element asXmlElement()
    {
        // A new Document is created on each call, so the returned element belongs to that fresh
        // document.
        Document doc = XmlHelper.getNewDocument();
        Element element = doc.createElement(getMapName());

        XmlHelper.addElementSimple(doc, element, HD_NAME, getName());
        XmlHelper.addElementSimple(doc, element, XML_DBMS, dbms_.getName());
        XmlHelper.addElementSimple(doc, element, HD_SERVER, server_);
        XmlHelper.addElementSimple(doc, element, HD_DB_NAME, dbName_);
        XmlHelper.addElementSimple(doc, element, HD_DSN, dsn_);
        XmlHelper.addElementSimple(doc, element, HD_DRIVER, driverClassName_);
        XmlHelper.addElementSimple(doc, element, XML_USER_NAME, userName_);
        XmlHelper.addElementSimple(doc, element, HD_PASSWORD, pWord_);
        XmlHelper.addElementSimple(doc, element, HD_PORT, port_);
        XmlHelper.addElementSimple(doc, element, HD_OPTIONAL, optionalParams_);
        // SSL is written as an attribute rather than a child element, matching how fromXml reads
        // it.
        XmlHelper.setAttr(element, HD_SSL, ssl_);

        return element;
    }

    public URL getIconUrl()
    {
        return dbms_.getIconUrl();
    }

    public String getAutoNumberSql(Column column, int seed, int increment)
    {
        return dbms_.getAutoNumberSql(column, seed, increment);
    }

    public String getLimitOneSql(String tableName)
    {
        return dbms_.getLimitOneSql(tableName);
    }

    public boolean supportsForeignKey()
    {
        return dbms_.supportsForeignKey();
    }

    public boolean supportsStoredProcedure()
    {
        return dbms_.supportsStoredProcedure();
    }

    public boolean supportsCustomTypes()
    {
        return dbms_.supportsCustomTypes();
    }

    public boolean supportsTransaction()
    {
        return dbms_.supportsTransaction();
    }

    public boolean supportsTrigger()
    {
        return dbms_.supportsTrigger();
    }

    public boolean supportsUseDatabase()
    {
        return dbms_.supportsUseDatabase();
    }

    public boolean supportsClusteredIndex()
    {
        return dbms_.supportsClusteredIndex();
    }

    public boolean supportsMixedCase()
    {
        return dbms_.supportsMixedCase();
    }

    public boolean supportsSchemas()
    {
        return dbms_.supportsSchemas();
    }

    public boolean supportsSequences() { return dbms_.supportsSequences(); }

    /**
     * Only for PostgreSql with a version set; the result is the Version comparison against
     * VER_PG_PROC_ARG_NMS.
     */
    public boolean supportsPgProcArgNms()
    {
        if (!isPsql())
            return false;

        if (getVersion() == null)
            return false;

        int cmp = getVersion().compareTo(VER_PG_PROC_ARG_NMS);
        return cmp >= 0;
    }

    public boolean supportsView()
    {
        // MySQL 5 supports views.
        if (isMySql5())
            return true;

        return dbms_.supportsView();
    }

        public boolean getUseSchemaPrefix(Schema schema)
        {
            // A schema prefix is used only when the DBMS has schemas and this schema's database
            // holds more than one.
            return supportsSchemas() && schema.getDbHasManySchemas();
        }

        public IDataTypeConverter getDataTypeConverter()
        {
            // Checked in this order: SQL Server, Access and Oracle return shared static
            // converters, PostgreSql returns this config's own, and MySql a new one per call bound
            // to this config. Any other DBMS gets null.
            if (isSqlSvr())
                return msSqlServerDataTypeConverter__;
            else if (isMsAccess())
                return msAccessDataTypeConverter__;
            else if (isPsql())
                return psqlDataTypeConv_;
            else if (isOracle())
                return oracleDataTypeConv_;
            else if (isMySql())
            {
                MySqlDataTypeConverter mysqlConv = new MySqlDataTypeConverter();
                mysqlConv.setConfig(this);
                return mysqlConv;
            }

            return null;
        }

        public IDbmsCompareCtrl getDbmsCompareCtrl()
        {
            // Builds a new controller for this config on each call; ids outside the five listed
            // are reported as a programming error.
            IDbmsCompareCtrl ctrl = null;
            switch (getDbmsId())
            {
                case Dbms.MYSQL_ID:
                    ctrl = new MySqlCompareCtrl(this);
                    break;

                case Dbms.POSTGRESQL_ID:
                    ctrl = new PsqlCompareCtrl(this);
                    break;

                case Dbms.MS_ACCESS_ID:
                    ctrl = new MsAccessCompareCtrl(this);
                    break;

                case Dbms.MS_SQL_SERVER_ID:
                    ctrl = new SqlSvrCompareCtrl(this);
                    break;

                case Dbms.ORACLE_ID:
                    ctrl = new OracleCompareCtrl(this);
                    break;

                default:
                    StrHelper.throwProgrammingException(
                        "JdbcConfig.getDbmsCompareCtrl() - Unrecognized Dbms Id.");
                    break;
            }
            return ctrl;
        }

        public boolean supportsMixedCase(String mapNm)
        {
            // Views may be mixed case only on SQL Server; primary keys and tables use their own
            // Dbms rules; any other map name uses the general rule.
            if (mapNm.equalsIgnoreCase(View.getClassName()))
                return isSqlSvr();
            else if (mapNm.equalsIgnoreCase(PrimaryKey.getClassName()))
                return supportsMixedCasePkName();
            else if (mapNm.equalsIgnoreCase(Table.getClassName()))
                return supportsMixedCaseTableName();
            else
                return supportsMixedCase();
        }

        public boolean supportsMixedCasePkName()
        {
            return dbms_.supportsMixedCasePkName();
        }
        public boolean supportsMixedCaseTableName()
        {
            return dbms_.supportsMixedCaseTableName();
        }

        public int getDbmsId()
        {
            // Reads through getDbms, so like the switches that use it, it needs dbms_ to be set.
            return getDbms().getId();
        }

        private boolean isOracleConnViaService(String server)
        {
            // A leading "//" is what selects Oracle's service-name URL form in
            // getConnectionString.
            return server.startsWith("//");
        }

}
