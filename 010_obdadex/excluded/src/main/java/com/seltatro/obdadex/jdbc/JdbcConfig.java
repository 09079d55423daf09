/*
 * Holds the settings for one database connection (DBMS, server, database, DSN, credentials, port,
 * driver class) and picks per-DBMS helpers for it. The constructor resolves the DBMS by name and
 * then validates the settings. fromXml and asXmlElement use the same element names, except Name,
 * which is written but never read back. Most capability and naming questions are passed straight
 * to the Dbms object, while metadata, sync and compare controllers are chosen by DBMS name or
 * numeric id. A lazily built static list holds one generic config per DBMS, marked by the server
 * text "[Generic]" and given a default version.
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
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.metaData.JdbcMetaDataCtrl;
import com.seltatro.obdadex.metaData.MsSqlServerMetaDataCtrl;
import com.seltatro.obdadex.metaData.MySqlMetaDataCtrl;
import com.seltatro.obdadex.metaData.OdbcAccessMetaDataCtrl;
import com.seltatro.obdadex.metaData.PostgreSqlMetaDataCtrl;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.compare.BasicDbmsCompareCtrl;
import com.seltatro.obdadex.script.compare.IDbmsCompareCtrl;
import com.seltatro.obdadex.script.compare.MsAccessCompareCtrl;
import com.seltatro.obdadex.script.compare.MySqlCompareCtrl;
import com.seltatro.obdadex.script.compare.PsqlCompareCtrl;
import com.seltatro.obdadex.script.compare.SqlSvrCompareCtrl;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.obdadex.script.converter.MySqlDataTypeConverter;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class JdbcConfig
 implements IConnectionConfig, Identifiable, IIconable, IDbmsFunctionality, IXmlable {
	private Dbms dbms_;
	private String server_;
	private String dsn_;
	private String dbName_;
	private String userName_;
	private String pWord_;
	private String driverClassName_;
	private int port_;
	/**
	 * Stays null until setVersion is called. Every version check below (isSqlSvr2005, isPsql8,
	 * isMySql5 and the rest) returns false while it is null.
	 */
	private Version version_ = null;

	/**
	 * Built by the first call to getGenericConfigs and returned unchanged by later calls. Setting
	 * it back to null makes the next call build it again.
	 */
	public static List genericConfigs__ = null;
	public static final String XML_PLURAL = "JdbcConfigs";

	public static final String LOCAL_HOST = "localhost";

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
	public static final String HD_PORT = "Port";

	/**
	 * Lowest PostgreSQL version at which supportsPgProcArgNms reports true; the comparison is
	 * greater-or-equal.
	 */
	public static final Version VER_PG_PROC_ARG_NMS = new Version("8.0.0");

	/**
	 * Strings are stored as given. checkValues runs last because it reads dbms_, driverClassName_,
	 * dsn_ and, for MS Access, server_; so an MS Access config needs a non-null server, since
	 * isGeneric calls a method on it.
	 */
	public JdbcConfig(String dbmsName, String server,
 String dbName,
 String dsn,
 String userName, String pWord, int port,
 String driverClassName) throws IllegalArgumentException	{
		dbms_ = Dbms.getDbms(dbmsName);
		server_ = server;
		dbName_ = dbName;
		dsn_ = dsn;
		userName_ = userName;
		pWord_ = pWord;
		port_ = port;
		driverClassName_ = driverClassName;
		checkValues();
	}

	/**
	 * Throws if the driver class name fails Validator. A non-generic MS Access config must also
	 * name a DSN, because its connection string (id 2) is built from the DSN alone. Generic
	 * configs are exempt because getGenericConfig gives them an empty DSN.
	 */
	private void checkValues() throws IllegalArgumentException	{
		if (!Validator.isStringValid(driverClassName_))
			throw new IllegalArgumentException(App.getResource("err.jdbc.driver.not.specified"));

		String dbmsName = dbms_.getName();
		if (dbmsName.equalsIgnoreCase("MS Access"))	{
			if (!isGeneric())	{
				// DSN is required
				if (!Validator.isStringValid(dsn_))
					throw new IllegalArgumentException("An ODBC DSN name must be specified");
			}
		}
	}

	/**
	 * Compares every connection field except version_, so two configs that differ only in version
	 * are equal. String fields are compared with equals, so the other object's fields must be
	 * non-null.
	 */
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
		if (!(obj instanceof JdbcConfig)) return false;

		JdbcConfig tempObj = (JdbcConfig) obj;
		if (tempObj.getDbmsId() != getDbmsId()) return false;
		if (!tempObj.getServer().equals(getServer())) return false;
		if (!tempObj.getObjectInstanceName().equals(this.getObjectInstanceName())) return false;
		if (!tempObj.getDsn().equals(getDsn())) return false;
		if (!tempObj.getUserName().equals(getUserName())) return false;
		if (!tempObj.getPassword().equals(getPassword())) return false;
		if (tempObj.getPort() != getPort()) return false;
		if (!tempObj.getDriverClassName().equals(getDriverClassName())) return false;

		return true;
	}

    public static String clazz() {
        return "JdbcConfig";
    }

    public Dbms getDbms() {
		return dbms_;
	}

	public String getDsn() {
		return dsn_;
	}

	/**
	 * With a DSN the text is the DBMS name and the DSN. Without one it is a UNC-style path: server
	 * "db1" and database "sales" give "MySql: \\db1\sales". dsn_ must not be null.
	 */
	public String toString()	{
		StringBuffer sb = new StringBuffer(dbms_.getName()); // MySql, PostgreSql, MS Access, etc.
		sb.append(": ");
		if (dsn_.length() > 0)	{
			sb.append(dsn_);
		} else {
			sb.append("\\\\");
			sb.append(server_);
			sb.append("\\");
			sb.append(this.getObjectInstanceName());
		}
		return sb.toString();
	}

	/**
	 * Joins all connection fields with commas, in the same order that equals checks them.
	 */
	public String toStringDetailed()	{
		StringBuffer sb = new StringBuffer(dbms_.getName());
		sb.append(", ").append(this.getServer());
		sb.append(", ").append(this.getObjectInstanceName());
		sb.append(", ").append(getDsn());
		sb.append(", ").append(getUserName());
		sb.append(", ").append(getPassword());
		sb.append(", ").append(getPort());
		sb.append(", ").append(getDriverClassName());
		return sb.toString();
	}

	/**
	 * Reads the element names that asXmlElement writes, so a written config reads back the same;
	 * Name is skipped because getName is derived. The constructor still validates, so bad data
	 * throws IllegalArgumentException.
	 */
	public static JdbcConfig fromXml(Element jdbcCfgElement)	{
		String dbmsName = XmlHelper.getFirstElementValue(jdbcCfgElement, XML_DBMS);
		String server = XmlHelper.getFirstElementValue(jdbcCfgElement, HD_SERVER);
		String dbName = XmlHelper.getFirstElementValue(jdbcCfgElement, HD_DB_NAME);
		String dsn = XmlHelper.getFirstElementValue(jdbcCfgElement, HD_DSN);
		String driver = XmlHelper.getFirstElementValue(jdbcCfgElement, HD_DRIVER);
		String userName = XmlHelper.getFirstElementValue(jdbcCfgElement, XML_USER_NAME);
		String password = XmlHelper.getFirstElementValue(jdbcCfgElement, HD_PASSWORD);
		Element element = XmlHelper.getFirstElementByTagName(jdbcCfgElement, HD_PORT);
		int port = XmlHelper.getElementValueInt(element);

		return new JdbcConfig(dbmsName, server, dbName, dsn, userName, password, port, driver);
	}

	/**
	 * Matches the DBMS name exactly, including case, whereas checkValues ignores case. Oracle and
	 * unknown names are only logged, so callers get null back and must handle it.
	 */
	public IMetaDataCtrl getMetaDataCtrl()	{
		IMetaDataCtrl ctrl = null;
		String dbmsName = dbms_.getName();
		if (dbmsName.equals("MySql"))	{
			ctrl = new MySqlMetaDataCtrl(this);
		} else if (dbmsName.equals("PostgreSql"))	{
			ctrl = new PostgreSqlMetaDataCtrl(this);
		} else if (dbmsName.equals("MS Access"))	{
			ctrl = getMsAccessMetaDataCtrl();
		} else if (dbmsName.equals("MS SQL Server"))	{
			ctrl = new MsSqlServerMetaDataCtrl(this);
		} else if (dbmsName.equals("Oracle"))	{
			LogUtil.logErr("JdbcConfig.getMetaDataCtrl: Oracle meta data controller not yet supported.");
		} else	{
			LogUtil.logErr("JdbcConfig.getMetaDataCtrl dbmsName: " + dbmsName + " did not match known Dbms names.");
		}
		return ctrl;
	}

	/**
	 * Uses the ODBC-specific controller when the driver class name contains "ODBC" in any case,
	 * and the generic JDBC controller otherwise.
	 */
	private IMetaDataCtrl getMsAccessMetaDataCtrl() {
		IMetaDataCtrl ctrl = null;
		if (isOdbcDriver()) {
			ctrl = new OdbcAccessMetaDataCtrl(this);
		} else {
			ctrl = new JdbcMetaDataCtrl(this);
		}
		return ctrl;
	}

	/**
	 * Reports whether ConnectionFactory returned a non-null connection. A SQLException turns into
	 * false, but other exception types still reach the caller.
	 */
	public boolean canConnect() {
		boolean rv = false;
		try {
			Connection conn = ConnectionFactory.getConnection(this);
			if (conn != null) rv = true;
		} catch (SQLException ex) {
			// don't do anything - default return value will be false
		}
		return rv;
	}

	/**
	 * The check ignores case and matches anywhere in the name, so "my.OdbcDriver" counts as ODBC.
	 */
	public boolean isOdbcDriver()	{
		return (driverClassName_.toUpperCase().indexOf("ODBC") >= 0);
	}

    /**
     * Only the DBMS id, server, database, user name and password are carried over; DSN, port,
     * driver and version are not.
     */
    public DbConfig asDbConfig()   {
        DbConfig dbConfig = new DbConfig(dbms_.getId(), getServer(), getObjectInstanceName(), getUserName(), getPassword());
        return dbConfig;
    }
	public void setVersion(Version version) {
		version_ = version;
	}
	public Version getVersion() {
		return version_;
	}
	/**
	 * The "[Generic]" server makes isGeneric true, which lets checkValues accept the empty DSN for
	 * MS Access. MS Access ends up with no version on either branch, because getDefaultVersion has
	 * no case for it.
	 */
	private static JdbcConfig getGenericConfig(String dbmsName)	{
		String driverName = Dbms.getDbms(dbmsName).getDefaultDriverName();
		JdbcConfig genJdbcCfg = new JdbcConfig(dbmsName, "[Generic]",
 "", "", "", "", 0, driverName);
		if (dbmsName == "MS Access") {
			// leave version null
		}	else {
			genJdbcCfg.setVersion(getDefaultVersion(dbmsName));
		}
		return genJdbcCfg;
	}

	/**
	 * The list order is MS Access, MS SQL Server, MySql, PostgreSql. The same list object comes
	 * back on every call, so a change made by one caller is seen by all.
	 */
	public static List getGenericConfigs()	{
		if (genericConfigs__ == null)	{
			genericConfigs__ = new ArrayList();
			genericConfigs__.add(getGenericConfig("MS Access"));
			genericConfigs__.add(getGenericConfig("MS SQL Server"));
			genericConfigs__.add(getGenericConfig("MySql"));
			genericConfigs__.add(getGenericConfig("PostgreSql"));
		}
		return genericConfigs__;
	}

	/**
	 * Gives SQL Server "2005", PostgreSql "8.0" and MySql "5.0"; any other name gets null.
	 */
	private static Version getDefaultVersion(String dbmsName)	{
		Version version = null;
		if (dbmsName.equals("MS SQL Server")) {
			version = new Version("2005");
		} else if (dbmsName.equals("PostgreSql")) {
			version = new Version("8.0");
		} else if (dbmsName.equals("MySql")) {
			version = new Version("5.0");
		}
		return version;
	}

	/**
	 * Generic configs are recognised only by this server text, ignoring case, so a real server
	 * must not be named "[Generic]".
	 */
	public boolean isGeneric()	{
		return getServer().equalsIgnoreCase("[Generic]");
	}

	public boolean isSqlSvr()	{
		return dbms_.isSqlSvr();
	}

	public boolean isPsql()	{
		return dbms_.isPsql();
	}

	public boolean isMySql()	{
		return dbms_.isMySql();
	}

	public boolean isMsAccess()	{
		return dbms_.isMsAccess();
	}

	/**
	 * Checks only the first version component. The generic SQL Server default "2005" gives true
	 * here and false in isSqlSvr2000.
	 */
	public boolean isSqlSvr2005()	{
		boolean result = false;
		if (isSqlSvr() && (version_ != null) && (version_.getLevel1().intValue() == 2005))	{
			result = true;
		}
		return result;
	}

	public boolean isSqlSvr2000()	{
		boolean result = false;
		if (isSqlSvr() && (version_ != null) && (version_.getLevel1().intValue() == 2000))	{
			result = true;
		}
		return result;
	}

	/**
	 * Needs major 8 and minor 1. isPsql8 below checks the major number alone, so every 8.x version
	 * passes it.
	 */
	public boolean isPsql81()	{
		boolean result = false;
		if (isPsql() && (version_ != null) &&
			 (version_.getLevel1().intValue() == 8) && (version_.getLevel2().intValue() == 1))	{
			result = true;
		}
		return result;
	}

	public boolean isPsql8()	{
		boolean result = false;
		if (isPsql() && (version_ != null) &&
			 (version_.getLevel1().intValue() == 8))	{
			result = true;
		}
		return result;
	}

	public boolean isPsql83()	{
		boolean result = false;
		if (isPsql() && (version_ != null) &&
			 (version_.getLevel1().intValue() == 8) && (version_.getLevel2().intValue() == 3))	{
			result = true;
		}
		return result;
	}
	
	/**
	 * Checks only the major number 5. supportsView relies on this to report views for MySQL 5
	 * whatever the Dbms says.
	 */
	public boolean isMySql5()	{
		boolean result = false;
		if (isMySql() && (version_ != null) &&
			 (version_.getLevel1().intValue() == 5))	{
			result = true;
		}
		return result;
	}

	public String getDriverClassName() {
		return driverClassName_;
	}

	public String getServer() {
		return server_;
	}

	public String getObjectInstanceName() {
		return dbName_;
	}

	public String getUserName() {
		return userName_;
	}

	public String getPassword() {
		return pWord_;
	}

	public int getPort() {
		return port_;
	}

	public static String getClassName()	{
		return clazz();
	}

	public String getConnectionString() {
		int dbmsId = dbms_.getId();
		String cnStr = "jdbc:";
		String portStr = getPortStr();

		switch (dbmsId)	{
			case 0 :
				cnStr += "mysql://" + server_ + portStr + "/" + dbName_;
				break;

			case 1 :
				cnStr += "postgresql://" + server_ + portStr + "/" + dbName_;
				break;

			case 2 :
				cnStr += "odbc:" + dsn_;
				break;

			case 3 :
				cnStr += "jtds:sqlserver://" + server_ + portStr + ";databasename=" + dbName_;
				break;

			default :
				StrHelper.throwProgrammingException("JdbcConfig.getConnectionString() - Unrecognized Dbms Id.");
		}

		return cnStr;
	}

	/**
	 * A port of zero or less leaves the port out entirely; 3306 becomes ":3306".
	 */
	private String getPortStr()	{
		String portStr = "";
		if (port_ > 0)	{
			portStr = ":" + port_;
		}

		return portStr;
	}

	public String getReplaceStr()	{
		return dbms_.getReplaceStr();
	}

	/**
	 * Only ids 0 (MySQL) and 1 (PostgreSQL) get a sync controller. Ids 2 and 3 return null, so
	 * callers must check for null.
	 */
	public ISvrSyncCtrl getSvrSyncCtrl()	{
		ISvrSyncCtrl syncCtrl = null;
		int dbmsId = getDbmsId();
		switch (dbmsId)	{
			case 0 :
				syncCtrl = new MySqlSvrSyncCtrl(this);
				break;

			case 1 :
				syncCtrl = new PsqlSvrSyncCtrl(this);
				break;

			case 2 :
				syncCtrl = null;
				break;

			case 3 :
				syncCtrl = null;
				break;

			default:
				StrHelper.throwProgrammingException("JdbcConfig.getSvrSyncCtrl() - Unrecognized Dbms Id.");
		}

		return syncCtrl;
	}

	public String getProcWord()	{
		return dbms_.getProcWord();
	}

	public String getFormattedName(INamed named)	{
		return dbms_.getFormattedName(named);
	}

	/**
	 * Schema-aware formatting is used only when the object is an ISchemaObj and the DBMS supports
	 * schemas. Otherwise the bare name goes through the Dbms formatter.
	 */
	public String getForEngNm(Identifiable obj)	{
		if (obj instanceof ISchemaObj && supportsSchemas()) {
			boolean doDblQuote = getDoDblQuote(obj);
			return ((ISchemaObj) obj).getForEngNm(obj.getName(), supportsSchemas(), doDblQuote);
		} else {
			return getFormattedName(obj.getName());
		}
	}

	/**
	 * Drops the part up to the first dot: "sales.orders" becomes "orders". A name starting with a
	 * dot is left whole because the index must be greater than 0.
	 */
	public String getForEngNmMaybeDotNoted(Identifiable obj)	{
		String objNm = obj.getName();
		String objNmWithoutSchema = objNm;
		// Decided from the full name, or from the dot note, before the prefix is stripped, so the
		// quoting choice still sees the qualified form.
		boolean doDblQuote = getDoDblQuote(obj);
		if (objNm.indexOf(".") > 0)	{
			objNmWithoutSchema = objNm.substring(objNm.indexOf(".") + 1);
		}
		if (obj instanceof ISchemaObj && supportsSchemas()) {
			return ((ISchemaObj) obj).getForEngNm(objNmWithoutSchema, supportsSchemas(), doDblQuote);
		} else {
			return getFormattedName(objNmWithoutSchema);
		}
	}

	/**
	 * Prefers the dot-notated name when the object offers one, so the Dbms check sees the
	 * qualified form rather than the bare name.
	 */
	private boolean getDoDblQuote(Identifiable obj) {
		String nmToCheck = "";
		if (obj instanceof IDotNotable) {
			IDotNotable dotNotable = (IDotNotable) obj;
			nmToCheck = dotNotable.getDotNote();
		} else {
			nmToCheck = obj.getName();
		}
		return dbms_.checkDblQuotePsqlNm(nmToCheck);
	}
	
	private boolean getDblEnquoteOn()	{
		return dbms_.getDblEnquoteOn();
	}

	public String getFormattedName(String object)	{
		return dbms_.getFormattedName(object);
	}

	public String getFormattedCsv(List objectNames)	{
		return dbms_.getFormattedCsv(objectNames);
	}

	public String getNowStr()	{
		return dbms_.getNowStr();
	}

	public String getMapName() {
		return clazz();
	}

	/**
	 * The name is the connection string, so it follows the current fields and throws for an
	 * unrecognised DBMS id. setName therefore has nothing to change.
	 */
	public String getName() {
		return getConnectionString();
	}

	public void setName(String name) {
		// this class does not support name changes
	}

	public String getDisplayClzNm() {
		return getMapName();
	}

	/**
	 * Gives "JdbcConfigs", the same text as XML_PLURAL.
	 */
	public String getDisplayClzPlural() {
		return getDisplayClzNm() + "s";
	}

	/**
	 * Builds DBMS, server, optional port and database, for example "MySql:db1:3306/sales". The DSN
	 * is not shown, so for an ODBC config this describes server and database fields that may be
	 * empty.
	 */
	public String getDesc() {
		StringBuffer buffer = new StringBuffer(dbms_.getName());
		buffer.append(":").append(server_);
		buffer.append(getPortStr());
		buffer.append("/").append(dbName_);
		return buffer.toString();
	}

	/**
	 * Each call creates a new Document, and the returned element belongs to it. Under standard DOM
	 * rules, a caller putting it into another document must import or adopt it first. The root tag
	 * is "JdbcConfig" and Name holds the connection string.
	 */
	public Element asXmlElement()	{
		Document doc = XmlHelper.getNewDocument();
		Element jdbcCfgElement = doc.createElement(getMapName());
		XmlHelper.addElementSimple(doc, jdbcCfgElement, HD_NAME, this.getName());
		XmlHelper.addElementSimple(doc, jdbcCfgElement, XML_DBMS, dbms_.getName());
		XmlHelper.addElementSimple(doc, jdbcCfgElement, HD_SERVER, server_);
		XmlHelper.addElementSimple(doc, jdbcCfgElement, HD_DB_NAME, dbName_);
		XmlHelper.addElementSimple(doc, jdbcCfgElement, HD_DSN, dsn_);
		XmlHelper.addElementSimple(doc, jdbcCfgElement, HD_DRIVER, driverClassName_);
		XmlHelper.addElementSimple(doc, jdbcCfgElement, XML_USER_NAME, userName_);
		XmlHelper.addElementSimple(doc, jdbcCfgElement, HD_PASSWORD, pWord_);
		XmlHelper.addElementSimple(doc, jdbcCfgElement, HD_PORT, port_);
		return jdbcCfgElement;
	}

	public URL getIconUrl() {
		return dbms_.getIconUrl();
	}

	/**
	 * Returns the 'auto number' part of a create table statement.
	 *
	 */
	public String getAutoNumberSql(Column column, int length, int decimal)	{
		return dbms_.getAutoNumberSql(column, length, decimal);
	}

	public String getLimitOneSql(String sql) {
		return dbms_.getLimitOneSql(sql);
	}

	public boolean supportsForeignKey() {
		return dbms_.supportsForeignKey();
	}
	
	public boolean supportsStoredProcedure() {
		return dbms_.supportsStoredProcedure();
	}
	
	public boolean supportsTransaction() {
		return dbms_.supportsTransaction();
	}
	
	public boolean supportsTrigger() {
		return dbms_.supportsTrigger();
	}
	
	public boolean supportsUseDatabase() {
		return dbms_.supportsUseDatabase();
	}
	
	public boolean supportsClusteredIndex() {
		return dbms_.supportsClusteredIndex();
	}
	
	public boolean supportsMixedCase() {
		return dbms_.supportsMixedCase();
	}
	
	public boolean supportsSchemas() {
		return dbms_.supportsSchemas();
	}
	
	/**
	 * True only for PostgreSQL with a known version at or above 8.0.0; a null version gives false.
	 */
	public boolean supportsPgProcArgNms()	{
		if (!isPsql()) return false;
		if (getVersion() == null) return false;
		boolean result = getVersion().compareTo(VER_PG_PROC_ARG_NMS) >= 0;

		return result;
	}

	/**
	 * MySQL 5 is checked first so it reports views even if the Dbms answer is false.
	 */
	public boolean supportsView() {
		if (isMySql5()) return true;
		return dbms_.supportsView();
	}

	/**
	 * When schemas are unsupported the && stops early, so schema is never read and may be null.
	 * Otherwise it must be non-null.
	 */
	public boolean getUseSchemaPrefix(Schema schema) {
		return supportsSchemas() && schema.getDbHasManySchemas() ? true : false;
	}

	/**
	 * A MySQL converter is given this config before it is returned; other converters come back as
	 * the Dbms supplies them.
	 */
	public IDataTypeConverter getDataTypeConverter() {
		IDataTypeConverter converter = dbms_.getDataTypeConverter();

		if (converter instanceof MySqlDataTypeConverter) {
			MySqlDataTypeConverter mySqlConverter = (MySqlDataTypeConverter) converter;
			mySqlConverter.setConfig(this);
		}

		return converter;
	}

	/**
	 * Ids 0 to 3 map to the MySQL, PostgreSQL, MS Access and SQL Server compare controllers. Any
	 * other id goes to throwProgrammingException.
	 */
	public IDbmsCompareCtrl getDbmsCompareCtrl() {
		BasicDbmsCompareCtrl rv = null;
		int dbmsId = getDbmsId();
		switch (dbmsId) {
			case 0:
				rv = new MySqlCompareCtrl(this);
				break;

			case 1:
				rv = new PsqlCompareCtrl(this);
				break;

				case 2:
					rv = new MsAccessCompareCtrl(this);
					break;
	
				case 3:
						rv = new SqlSvrCompareCtrl(this);
						break;
	
			default:
				StrHelper.throwProgrammingException("JdbcConfig.getDbmsCompareCtrl() - Unrecognized Dbms Id.");
		}

		return rv;
	}

	/**
	 * Class names are matched ignoring case. Views allow mixed case only on SQL Server, primary
	 * keys and tables use their own Dbms flags, and any other class falls back to the general
	 * flag.
	 */
	public boolean supportsMixedCase(String clsName) {
		if (clsName.equalsIgnoreCase(View.getClassName())) {
			return isSqlSvr();
		} else if (clsName.equalsIgnoreCase(PrimaryKey.getClassName())) {
			return supportsMixedCasePkName();
		} else if (clsName.equalsIgnoreCase(Table.getClassName())) {
			return supportsMixedCaseTableName();
		} else {
			return supportsMixedCase();
		}
	}

	public boolean supportsMixedCasePkName() {
		return dbms_.supportsMixedCasePkName();
	}

	public boolean supportsMixedCaseTableName() {
		return dbms_.supportsMixedCaseTableName();
	}

	
	/**
	 * This is the id that the switch statements in getConnectionString, getSvrSyncCtrl and
	 * getDbmsCompareCtrl branch on.
	 */
	public int getDbmsId() {
		return getDbms().getId();
	}
}
