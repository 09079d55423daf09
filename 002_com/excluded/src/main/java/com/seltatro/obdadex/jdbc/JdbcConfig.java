/*
 * Holds the settings for one database connection and turns them into a JDBC URL and driver
 * Properties: DBMS, server, port, database name, DSN, credentials, optional parameters, SSL flag
 * and server version. Most feature and naming questions are forwarded to the Dbms object. Per-DBMS
 * helpers (metadata readers, comparers, server-sync controllers and data type converters) are
 * picked by a switch on the Dbms type and handed this config. Version predicates combine the DBMS
 * check with the stored Version levels. Generic configs, marked by the GENERIC_SRV server name,
 * stand for a DBMS with no real server and are built lazily into a static list.
 */
package com.seltatro.obdadex.jdbc;

import com.obdadex.core.util.StringUtils;
import com.seltatro.coreclasses.script.IConnectionConfig;
import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.ISchemaObj;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.element.db.index.IIndexColumn;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.obdadex.element.naming.INamed;
import com.seltatro.obdadex.element.schema.SchemaIgnoreCtrl;
import com.seltatro.obdadex.element.ui.IConfirmRemove;
import com.seltatro.obdadex.element.ui.IIconable;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.metaData.JdbcMetaDataCtrl;
import com.seltatro.obdadex.metaData.MsSqlServerMetaDataCtrl;
import com.seltatro.obdadex.metaData.MySqlMetaDataCtrl;
import com.seltatro.obdadex.metaData.OdbcAccessMetaDataCtrl;
import com.seltatro.obdadex.metaData.OracleMetaDataCtrl;
import com.seltatro.obdadex.metaData.PostgreSqlMetaDataCtrl;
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
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.ui.text.IStrEscapeCtrl;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

public final class JdbcConfig implements com.seltatro.obdadex.element.id.Identifiable, IIconable, IConfirmRemove, IConnectionConfig {

	private Dbms dbms; //databasemanagementsystem
	private String server;
	private String dsn; //only ODBC related connections are required to have this
	private String dbName;
    private String userName;
	private String pWord;
	/**
	 * Empty by default. When areOptionalParametersSet accepts it, it is appended to the URL, or
	 * for SQL Server it is split into driver properties instead.
	 */
	private String optionalParams_ = "";
	/**
	 * A value of 0 or below leaves the port out of the URL built by getPortStr. setPort turns null
	 * into 0.
	 */
	private Integer port;
	private boolean ssl = false;
	/**
	 * Stays null until setVersion is called. Until then every version predicate below returns
	 * false, and supportsPgProcArgNms is false.
	 */
	private Version version = null;
    private SchemaIgnoreCtrl schemaIgnoreCtrl = new SchemaIgnoreCtrl();
    /**
     * A per-instance converter built with this config in each constructor. The SQL Server, Access
     * and Oracle converters below are static and shared by every config.
     */
    private PostgreSqlDataTypeConverter psqlDataTypeConv_; 
    private static MsSqlServerDataTypeConverter msSqlServerDataTypeConverter__ = new MsSqlServerDataTypeConverter(); 
	private static MsAccessDataTypeConverter msAccessDataTypeConverter__ = new MsAccessDataTypeConverter();
	private static MySqlDataTypeConverter mysqlDataTypeConverter__ = new MySqlDataTypeConverter();
	private static OracleDataTypeConverter oracleDataTypeConv_ = new OracleDataTypeConverter();
	
	/**
	 * Lazy cache filled by getGenericConfigs on its first call; null until then.
	 */
	public static List<JdbcConfig> GENERIC_CONFIGS = null;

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
	public static final String HD_OPTIONAL="OptParam";
	public static final String HD_PORT = "Port";
	public static final String HD_SSL = "ssl";
	/**
	 * Server name that marks a generic config. isGeneric compares against it ignoring case.
	 */
	public static String GENERIC_SRV = "[Generic]";
	public static final Version VER_PG_PROC_ARG_NMS = new Version("8.0.0"); //Prior to version 8.0 of PostgreSql, arguments for system-created/default functions did not have names 

	/**
	 * Leaves the connection fields unset and skips checkValues, so dbms and server must be set
	 * before calling methods that read them.
	 */
	public JdbcConfig() {
        //init these if the first constructor (ie default constructor) is called
        this.psqlDataTypeConv_ = new PostgreSqlDataTypeConverter(this);
	}
	
    /**
     * Fields are assigned before checkValues because the check reads dbms and, through isGeneric,
     * server. It throws IllegalArgumentException for a non-generic MS Access config whose DSN
     * StringUtils.isValid rejects.
     */
    public JdbcConfig(Dbms dbms, String server, String dbName, String dsn, String userName, String passWord, int port)
            throws IllegalArgumentException {
	         this.dbms = dbms;
	         this.server = server;
	         this.setDatabaseName(dbName);
	         this.dsn = dsn;
	         this.setUserName(userName);
	         this.pWord = passWord;
	         this.port = port;
             this.psqlDataTypeConv_ = new PostgreSqlDataTypeConverter(this);
	         this.checkValues(); //throws IAE if bad
    }
	 
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setDatabaseName(String databaseName) {
		this.dbName = databaseName;
	}
	public void setDbmsType(DbmsType dbmsType) {
		this.dbms = DbmsFactory.fromDbmsType(dbmsType);
	}
	public void setSSL(boolean ssl) {
		this.ssl = ssl;
	}
	public void setOptionalParams(String optionalParams) {
		this.optionalParams_ = optionalParams;
	}
	
	/**
	 * The collector comes from the current user lookup on each call and is not stored on the
	 * config.
	 */
	@Override
	public Collector getCollector() {
		return UserLookup.getUser();
	}
	
	/**
	 * Only MS Access is checked, matched on the Dbms name ignoring case. Generic Access configs
	 * skip the DSN rule.
	 */
	private void checkValues() throws IllegalArgumentException{
		String dbmsStr = dbms.getName();
		boolean isAccess = dbmsStr.equalsIgnoreCase("MS Access") && !this.isGeneric();
		
		if(isAccess && !StringUtils.isValid(this.dsn)){
			throw new IllegalArgumentException("An ODBC DSN name must be specified");
		}
	}

	/**
	 * Two configs are equal when DBMS type, server, database name, DSN, user, password, optional
	 * parameters and port match. ssl, version and schemaIgnoreCtrl are not compared, so configs
	 * differing only there are equal and hash alike.
	 */
	@Override
	public boolean equals(Object o){
		if(o == null){ return false; }
		if(o == this) return true;
		if(!(o instanceof JdbcConfig)) { return false; }
		
		JdbcConfig other = (JdbcConfig)o;
		
		if(other.getDbms().getDbmsType() != this.getDbms().getDbmsType()){ return false; } //DBMS name must be the same
		if(!other.getServer().equals(this.getServer())){ return false; }//server name must be equals
		if(!other.getObjectInstanceName().equals(this.getObjectInstanceName())){return false;}//name must be equals
		if(!other.getDsn().equals(this.getDsn())){return false;}
		if(!other.getUserName().equals(this.getUserName())){return false;}
		if(!other.getPassword().equals(this.getPassword())){return false;}
		if(!other.getOptionalParams().equals(this.getOptionalParams())){return false;}
		// Port is compared with Objects.equals, so two null ports count as a match.
		if(!Objects.equals(this.getPort(), other.getPort())){return false;}
		
		return true;
	}

	@Override
	public int hashCode() {
	    // Hashes the same fields that equals compares, using the DBMS type for the DBMS.
	    int hash = 5;
	    hash = 71 * hash + Objects.hashCode(this.dbms != null ? this.dbms.getDbmsType() : null);
	    hash = 71 * hash + Objects.hashCode(this.server);
	    hash = 71 * hash + Objects.hashCode(this.dsn);
	    hash = 71 * hash + Objects.hashCode(this.dbName);
	    hash = 71 * hash + Objects.hashCode(this.userName);
	    hash = 71 * hash + Objects.hashCode(this.pWord);
	    hash = 71 * hash + Objects.hashCode(this.optionalParams_);
	    hash = 71 * hash + Objects.hashCode(this.port);
	    return hash;
	}

	@Override
	public boolean getConfirmRemove() {
		return false;
	}
	
	public static String clazz(){
		return "JdbcConfig";
	}
	
	public Dbms getDbms(){
		return dbms;
	}

	/** The Dbms id constant of this config's DBMS type; -1 when it has none. */
	public int getDbmsId() {
		switch (dbms.getDbmsType()) {
			case MYSQL: return Dbms.MYSQL_ID;
			case POSTGRESQL: return Dbms.POSTGRESQL_ID;
			case ACCESS: return Dbms.MS_ACCESS_ID;
			case SQL_SERVER: return Dbms.MS_SQL_SERVER_ID;
			case ORACLE: return Dbms.ORACLE_ID;
			default: return -1;
		}
	}

	/** The default JDBC driver of this config's DBMS. */
	public String getDriverClassName() {
		return dbms.getDefaultDriverName();
	}
	
	public void setDsn(String dsn) {
		this.dsn = dsn;
	}
	
	/**
	 * A null port becomes 0, which getPortStr treats as no port.
	 */
	public void setPort(Integer port){
		this.port = (port  != null) ? port.intValue() : 0;
	}
	
	public String getDsn() {
		return dsn;
	}

	public String getOptionalParams() {
		return optionalParams_;
	}
	
	public boolean getSSL(){
		return this.ssl;
	}

	
	/**
	 * To respect this config's schema ignore ctrl in the tree
	 */
	public SchemaIgnoreCtrl getSchemaIgnoreCtrl() {
		return schemaIgnoreCtrl;
	}

	public void setSchemaIgnoreCtrl(SchemaIgnoreCtrl schemaIgnoreCtrl) {
		this.schemaIgnoreCtrl = schemaIgnoreCtrl;
	}

	@Override
	public String toString() {
		// The password is printed only as true or false, showing whether one is set.
		return "JdbcConfig{" + "dbms=" + dbms + ", server=" + server + ", dbName=" + dbName + ", userName=" + userName + ", pWord=" + !Strings.isNullOrEmpty(pWord) + ", optionalParams=" + optionalParams_ + ", port=" + port + ", ssl=" + ssl + '}';
	}
	
	public String toStringDetailed(){
		StringBuilder sb = new StringBuilder(this.dbms.getName());
		sb.append(", ").append(getServer());
		sb.append(", ").append(getObjectInstanceName());
		sb.append(", ").append(getDsn());
		sb.append(", ").append(getUserName());
		sb.append(", ").append(getPort());
		sb.append(", ").append(getSSL());
		sb.append(", ").append(getOptionalParams());
		return sb.toString();
	}
	
	/**
	 * Puts the user and password in as the 'user' and 'password' properties. For SQL Server the
	 * optional parameters are added as extra properties, because getConnectionString leaves them
	 * off the jTDS URL.
	 */
	public Properties getProps(){
		//sets this config's username/password properties so you can pass it into the driver to
		//in turn be used by the JDBC API for each driver
		Properties props = new Properties();
		props.setProperty("user", getUserName());
		props.setProperty("password", getPassword());
		this.addSqlSvrOptProps(props);
		return props;
	}
	
	/**
	 * Splits optionalParams_ on ';', then each piece on '='. Example: 'ssl=require;appName=x;bad'
	 * sets ssl and appName and logs 'bad', while 'a=b=c' gives three parts and is also logged.
	 * String.split drops trailing empty strings, so a trailing ';' adds nothing.
	 */
	private void addSqlSvrOptProps(Properties currProps){
		if(this.isSqlSvr() && areOptionalParametersSet())
		{
			String[] params = optionalParams_.split(";");
			int paramSz = params.length;
			
			for(int i = 0; i < paramSz; i++)
			{
				String param = params[i];
				String[] parts = param.split("=");
				
				int partsLength = parts.length;
				if (partsLength == 2)
				{
					String key = parts[0];
					String value = parts[1];
					currProps.setProperty(key, value);
				}
				else
				{
					LogUtil.logErr("Connection Config warning: SQL Server optional parameters names and values need to be separated by '='. \n\t These optional parameters seem invalid: " + param);
				}
			}
		}
	}

	/**
	 * Returns a new controller bound to this config on each call. An unknown type is logged and
	 * gives null.
	 */
	public IMetaDataCtrl getMetaDataCtrl() {
		IMetaDataCtrl ctrl = null;
		
		DbmsType dbmsType = dbms.getDbmsType();
		
		switch (dbmsType) {
		case MYSQL:
			ctrl = new MySqlMetaDataCtrl(this);
			break;
		case POSTGRESQL:
			ctrl = new PostgreSqlMetaDataCtrl(this);
			break;
		case ACCESS:
			ctrl = getMsAccessMetaDataCtrl();
			break;
		case SQL_SERVER:
			ctrl = new MsSqlServerMetaDataCtrl(this);
			break;
		case ORACLE:
			ctrl = new OracleMetaDataCtrl(this);
			break;
		default:
			LogUtil.logErr(
					"JdbcConfig.getMetaDataCtrl dbmsName: " + 
					dbmsType + " did not match known Dbms names."
				);
			break;
		}

		return ctrl;
	}
	
	/**
	 * isOdbcDriver always returns false, so Access metadata is always read by JdbcMetaDataCtrl.
	 */
	private IMetaDataCtrl getMsAccessMetaDataCtrl() {
		 if(this.isOdbcDriver()){
			return new OdbcAccessMetaDataCtrl(this);
		}else{
			return new JdbcMetaDataCtrl(this);
		}
	}
	
	/**
	 * Opens a real connection through ConnectionFactory and closes it right away. A SQLException
	 * while opening is logged and gives false. A failure while closing is logged, but the call
	 * still counts as a success.
	 */
	public boolean canConnect() {
		boolean success = false;

		// The connection obtained here is only tested for null and then closed.
		Connection conn = null;
		try {
			conn = ConnectionFactory.getConnection(this);
		} catch (SQLException e) {
			LogUtil.logErr("Could not connect: " + e.getMessage());
		}

		if (conn != null) {
			success = true;
			try {
				conn.close();
			} catch (SQLException e) {
				LogUtil.logErr("Could not close connection: " + e.getMessage());
			}
		}

		return success;
	}
	
	/**
	 * Whether MS Access metadata is read through ODBC; always false here
	 */
	public boolean isOdbcDriver() {
		return false;
	}
	
	public void setVersion(Version version){
		this.version = version;
	}
	
	public Version getVersion(){
		return this.version;
	}
	
	/**
	 * Builds a config with the GENERIC_SRV server, empty name, DSN, user and password, and port 0.
	 * checkValues passes for Access because isGeneric is true. Access gets no version; the others
	 * get getDefaultVersion, which is null for Oracle.
	 */
	public static JdbcConfig getGenericConfig(DbmsType dbmsType){
		Dbms dbms = DbmsFactory.fromDbmsType(dbmsType);
		JdbcConfig cfg = new JdbcConfig(dbms, GENERIC_SRV, "", "", "", "", 0);
		
		if(!dbms.isMsAccess()) cfg.setVersion(JdbcConfig.getDefaultVersion(dbmsType));
		
		return cfg;
	}
	
	/**
	 * Holds only PostgreSQL and MySQL. The list is created once, and the same mutable list is
	 * returned on later calls.
	 */
	public static List<JdbcConfig> getGenericConfigs(){
		if(GENERIC_CONFIGS == null){
			GENERIC_CONFIGS = new ArrayList<JdbcConfig>();
			GENERIC_CONFIGS.add(getGenericConfig(DbmsType.POSTGRESQL));
			GENERIC_CONFIGS.add(getGenericConfig(DbmsType.MYSQL));
		}
		return GENERIC_CONFIGS;
	}
	
	/**
	 * SQL Server gets 2005, PostgreSQL 8.0 and MySQL 5.0; every other type gets null.
	 */
	private static Version getDefaultVersion(DbmsType dbmsType){
		Version version = null;
		if(dbmsType == DbmsType.SQL_SERVER){
			version = new Version("2005");
		}else if(dbmsType == DbmsType.POSTGRESQL){
			version = new Version("8.0");
		}else if(dbmsType == DbmsType.MYSQL){
			version = new Version("5.0");
		}
		return version;
	}
	
	/**
	 * A generic config is recognised only by its server name.
	 */
	public boolean isGeneric(){
		return this.getServer().equalsIgnoreCase(GENERIC_SRV);
	}
	
	public boolean isSqlSvr(){
        return dbms.isSqlSvr();
    }
    
    public boolean isPsql(){
        return dbms.isPsql();
    }
    
    public boolean isMySql(){
        return dbms.isMySql();
    }
	public boolean isOracle() {
		return dbms.isOracle();
	}
	public boolean isMsAccess(){
		return dbms.isMsAccess();
	}
	
	/**
	 * Matches on the first version level only. Version 2005 gives true, 2008 gives false, and a
	 * null version gives false.
	 */
	public boolean isSqlSvr2005(){
		boolean isSqll2005 = false;
		
		if(isSqlSvr() && version != null){
			if(version.getLevel1().intValue() == 2005){
				isSqll2005 = true;
			}
		}
		
		return isSqll2005;
	}
	
	public boolean isSqlSvr2000(){
		boolean isMatch = false;
		
		if(isSqlSvr() && version != null){
			if(version.getLevel1().intValue() == 2000){
				isMatch = true;
			}
		}
		return isMatch;
	}
	
	/**
	 * Needs both levels to match: 8.1 matches, while 8.0 and 9.1 do not.
	 */
	public boolean isPsql81(){
		boolean is81 = false;
		
		if(isPsql() && version != null){
			if(	version.getLevel1().intValue() == 8 &&
					version.getLevel2().intValue() == 1 ){
				is81 = true;
			}
		}
		return is81;
	}

	/**
	 * Any 8.x release matches, so 8.1 and 8.3 are true here as well as in isPsql81 or isPsql83.
	 */
	public boolean isPsql8(){
		boolean isMatch = false;
		
		if(isPsql() && version != null){
			if(	version.getLevel1().intValue() == 8){
				isMatch = true;
			}
		}
		return isMatch;
	}
	
	
	public boolean isPsql83(){
		boolean isMatch = false;
		
		if(isPsql() && version != null){
			if(	version.getLevel1().intValue() == 8 &&
					version.getLevel2().intValue() == 3){
				isMatch = true;
			}
		}
		return isMatch;
	}
	
	public boolean isPsql9(){
		boolean isMatch = false;
		
		if(isPsql() && version != null){
			if(	version.getLevel1().intValue() == 9    ){
				isMatch = true;
			}
		}
		return isMatch;
	}

	/**
	 * Matches any 5.x release, including 5.5, which isMySql55 also matches.
	 */
	public boolean isMySql5(){
		boolean isVersion = false;
		if(isMySql() && version != null){
			if(version.getLevel1().intValue() == 5){
				isVersion = true;
			}
		}
		return isVersion;
	}

	public boolean isMySql55(){
		boolean isVersion = false;
		if(isMySql() && version != null){
			if(version.getLevel1 ().intValue() == 5 &&
				 version.getLevel2().intValue() == 5){
				isVersion = true;
			}
		}
		return isVersion;
	}
	
	public String getDatabaseName() {
		return dbName;
	}
	
	public String getServer() {
		return server;
	}

	/**
	 * The instance name is the database name, and equals compares it through this method.
	 */
	public String getObjectInstanceName() {
		return this.getDatabaseName();
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return pWord;
	}

    public Integer getPort() {
        return port;
    }
    
	public void setPword(String pword) {
		this.pWord = pword;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public static String getClassName() {
		return JdbcConfig.clazz();
	}

	public String getConnectionString() {

		DbmsType dbmsType = dbms.getDbmsType();
		String str = "jdbc:";
		String portStr = this.getPortStr();
		
		switch (dbmsType) {
		case MYSQL:
			str += "mysql://" + server + portStr + "/" + dbName;
			str = attachOptParams(str);
			break;
		case POSTGRESQL:
			str += "postgresql://" + server + portStr + "/" + dbName;
			str = attachOptParams(str);
			break;
		case ACCESS:
			str += "odbc:" + dsn;
			break;
		case SQL_SERVER:
			str += "jtds:sqlserver://" + server + portStr + ";databasename="
					+ dbName;
			break;
		case ORACLE:
			// A server starting with '//' selects the service form. Server '//host', port 1521 and
			// database 'orcl' give @//host:1521/orcl, while server 'host' gives @host:1521:orcl.
			boolean isConnViaService = this.isOracleConnViaService(server);
			String delim = isConnViaService ? "/" : ":";
			str += "oracle:thin:@" + server + portStr + delim + dbName;
			str = attachOptParams(str);
			break;
		default:
			// Any other DBMS type reaches throwProgrammingException.
			StrHelper.throwProgrammingException("JdbcConfig.getConnectionString() - Unrecognized Dbms type: " + dbmsType.name());
			break;
		}

		return str;
	}
	
	private boolean areOptionalParametersSet() {
        return StringUtils.isValid(this.optionalParams_);
    }

	/**
	 * MySQL and PostgreSQL take the parameters after '?'. Oracle, the other caller, joins them
	 * with ';'.
	 */
	private String attachOptParams(String str){
		String outStr = str;
		
		if(this.areOptionalParametersSet()){
			String delim = ";";
			if(this.isMySql() || this.isPsql()){ delim = "?";}
			outStr = str + delim + optionalParams_;
		}
		
		return outStr;
	}

	private String getPortStr() {
		//if server does not run on default port, or user specified
		// different port for use as other than default, stick in the port
		return this.port > 0 ? ":" + this.port : "";
	}

	public String getReplaceStr(){
		return dbms.getReplaceStr();
	}
	
	/**
	 * Only MySQL and PostgreSQL have a server-sync controller. Access and SQL Server return null,
	 * and every other type, Oracle included, goes to throwProgrammingException.
	 */
	public ISvrSyncCtrl getSvrSyncCtrl(){
		ISvrSyncCtrl ctrl = null;
		
		DbmsType dbmsType = dbms.getDbmsType();
		
		switch (dbmsType) {
		case MYSQL:
			ctrl = new MySqlSvrSyncCtrl(this);
			break;
		case POSTGRESQL:
			ctrl = new PsqlSvrSyncCtrl(this);
			break;
		case ACCESS:
			//not yet supported
			ctrl = null; 
			break;
		case SQL_SERVER:
			ctrl = null; //not yet supported
			break;
		default:
			StrHelper.throwProgrammingException("JdbcConfig.getSvrSyncCtrl() - Unrecognized Dbms Id.");
			break;
		}
		
		return ctrl;
	}
	
	
	public String getProcWord() {
		return dbms.getProcWord();
	}
		
	public String getFormattedName(INamed named) {
		return dbms.getFormattedName(named);
	}

	/**
	 * On a DBMS with schemas, a schema object qualifies and escapes its own name, with the quoting
	 * choice taken from getDoDblQuote. Otherwise an Oracle index is prefixed with its table's
	 * schema: schema HR and index IX1 give the formatted name of 'HR.IX1'. Anything else gets just
	 * its formatted name.
	 */
	public String getForEngNm(Identifiable idf){
		//return for a schema Object
		//if supports schema, and engName prefix schema name, then include Schema Name as part of the identifier, if the databaseManagement System supports schemas
		//  then qualify the name using the DBMSs escape rule needed if schema nm incl.
    		
        if(idf instanceof ISchemaObj && supportsSchemas()){
    		boolean doDblQuote = this.getDoDblQuote(idf);
    		IStrEscapeCtrl strEscapeCtrl = this.getStrEscapeCtrl();
    		ISchemaObj schemObj = (ISchemaObj)idf;
    		String forEngNm = schemObj.getForEngNm(idf.getName(), supportsSchemas(), doDblQuote, strEscapeCtrl);
    		return forEngNm;
    	}
        
        if(this.isOracle() && idf instanceof Index){//oracle index must be prefixed with its schema name, and then add the index name
        	Index idx = (Index)idf;
        	Schema sch = idx.getTable().getSchema();
        	return this.getFormattedName(sch.getName() + "." + idx.getName());
        }
        return this.getFormattedName( idf.getName() );
    }
	
	private IStrEscapeCtrl getStrEscapeCtrl() {
		return this.dbms.getStrEscapeCtrl();
	}

	/**
	 * Works like getForEngNm, but first strips the schema part from the raw name. 'public.orders'
	 * becomes 'orders' and 'a.b.c' becomes 'b.c', while a leading dot is kept because indexOf must
	 * be above 0. Oracle indexes get no schema prefix here.
	 */
	public String getForEngNmMaybeDotNoted(Identifiable idf) {
		//get the string we are evaling
        String rawNm = idf.getName();
        String idfNmOnly = null;
        boolean doDblQuote = this.getDoDblQuote(idf);
        
        //dot noted name: drop the schema part, up to the first dot
        if(rawNm.indexOf(".") > 0) {
            idfNmOnly = rawNm.substring(rawNm.indexOf(".") + 1);
        } else{
            idfNmOnly = rawNm;
        }

        if(idf instanceof ISchemaObj && supportsSchemas()){
        	ISchemaObj schemObj = (ISchemaObj)idf;
        	IStrEscapeCtrl strEscapeCtrl = this.getStrEscapeCtrl();
        	String forEngNm = schemObj.getForEngNm(idfNmOnly, supportsSchemas(), doDblQuote, strEscapeCtrl);
        	return forEngNm;
        }
        return this.getFormattedName(idfNmOnly);
    }

	/**
	 * Dot-notable objects are checked by their full dot notation rather than their bare name. The
	 * Dbms decides whether that name needs double quotes.
	 */
	private boolean getDoDblQuote(Identifiable idf) {
		String fullNm = idf instanceof IDotNotable ? ((IDotNotable)idf).getDotNote() : idf.getName();
		return this.dbms.checkDblQuotePsqlNm(fullNm);
	}
	
	public boolean getDblEnquoteOn(){
		return dbms.getDblEnquoteOn();
	}

	public String getFormattedName(String name) {
		return dbms.getFormattedName(name);
	}

	public String getFormattedCsv(List names) {
		return dbms.getFormattedCsv(names);
	}
	
	/**
	 * Columns that are null or have no in-index DDL text are skipped, so the CSV can list fewer
	 * entries than the index has columns.
	 */
	public String getFormattedIndexColumnNamesCsv(Index index) {
		List<String> colNms = new ArrayList<String>();
		for (IIndexColumn indexColumn : index.getIndexColumns()) {
			if(indexColumn == null){continue;}
			
			String inIndexDdl = indexColumn.getInIndexDdl();
			if(inIndexDdl == null){continue;}
			
			colNms.add(inIndexDdl);
		}
		return dbms.getFormattedCsv(colNms);
	}
	
	public String getNowStr(){
		return dbms.getNowStr();
	}

	@Override
	public String getMapName() {
		return JdbcConfig.clazz();
	}

	@Override
	public String getName() {
		return this.getConnectionString().replaceAll("jdbc:", "");
	}

	@Override
	public void setName(String newName) {
	}

	@Override
	public String getDisplayClzNm() {
		return this.getMapName();
	}

	@Override
	public String getDisplayClzPlural() {
		return this.getDisplayClzNm() + "s";
	}
	
	public String getDesc(){
		// Example: server db1, port 5432 and database app give '<dbms name>:db1:5432/app'. Unlike
		// getConnectionString, it ignores the DSN and optional parameters.
		String desc =  this.dbms.getName() + ":" + this.server + this.getPortStr() + "/" + this.dbName;
		return desc;
	}

	@Override
	public URL getIconUrl() {
		return this.dbms.getIconUrl();
	}

	public String getAutoNumberSql(Column column, int seed,
			int increment) {
		return this.dbms.getAutoNumberSql(column, seed, increment);
	}
	
	/*
	 * The following methods ask the dbms if it supports the idf. Idea is, if
	 * you ask me if I support ForeignKeys and I say 'no' you leave all this
	 * behind and I keep scanning until you get a 'yes'
	 */

	public String getLimitOneSql(String tableName) {
		return dbms.getLimitOneSql(tableName);
	}

	public boolean supportsForeignKey() {
		return dbms.supportsForeignKey();
	}

	public boolean supportsStoredProcedure() {
		return this.dbms.supportsStoredProcedure();
	}

	public boolean supportsCustomTypes() {
		return this.dbms.supportsCustomTypes();
	}

	public boolean supportsTransaction() {
		return this.dbms.supportsTransaction();
	}

	public boolean supportsTrigger() {
		return this.dbms.supportsTrigger();
	}

	public boolean supportsUseDatabase() {
		return this.dbms.supportsUseDatabase();
	}

	public boolean supportsClusteredIndex() {
		return this.dbms.supportsClusteredIndex();
	}

	public boolean supportsMixedCase() {
		return this.dbms.supportsMixedCase();
	}

	public boolean supportsSchemas() {
		return this.dbms.supportsSchemas();
	}
	
	public boolean supportsSequences(){
		return dbms.supportsSequences();
	}
	
	/**
	 * Example: version 9.1 compares above 8.0.0 and gives true, while 7.4 gives false.
	 */
	public boolean supportsPgProcArgNms() {
		//supports function/stored proc arg names >= 8.0.0
		if(!this.isPsql()){
			return false;
		}
		if(this.getVersion() == null){
			return false;
		}
		return this.getVersion().compareTo(JdbcConfig.VER_PG_PROC_ARG_NMS) >= 0;
	}

	public boolean supportsView() {
		//MySQL 5 always supports views, otherwise ask the dbms
		if(this.isMySql5()){
			return true;
		}
		return this.dbms.supportsView();
	}

	/**
	 * SQL Server always uses the prefix, without reading the schema. Other DBMSs use it only when
	 * they support schemas and the database holds several, so schema must be non-null on that
	 * path.
	 */
	public boolean getUseSchemaPrefix(Schema schema) {
        boolean getUseSchemaPrefix = false;
        
        if(this.isSqlSvr()){
        	getUseSchemaPrefix = true;
        }else if(supportsSchemas() && schema.getDatabaseHasManySchemas() ) {
        	getUseSchemaPrefix = true;
        } 
        
        return getUseSchemaPrefix;
	}

	/**
	 * SQL Server, Access and Oracle share one static converter across all configs, and PostgreSQL
	 * uses this config's own converter. A DBMS that matches none of these gives null.
	 */
	public IDataTypeConverter getDataTypeConverter() {
		IDataTypeConverter dataTypeConverter = null;
		
		if(this.isSqlSvr()) {
			dataTypeConverter = JdbcConfig.msSqlServerDataTypeConverter__;
		}else if(this.isMsAccess()) {
			dataTypeConverter = JdbcConfig.msAccessDataTypeConverter__ ;
		} else if(this.isPsql())	{
			dataTypeConverter = psqlDataTypeConv_;
		}else if(this.isOracle()) {
			dataTypeConverter = oracleDataTypeConv_;
		}else if(this.isMySql()){
			// Each call gets its own MySQL converter bound to this config.
			MySqlDataTypeConverter mysqlConv = new MySqlDataTypeConverter();
			mysqlConv.setConfig(this);
			dataTypeConverter = mysqlConv;
		}
		
		return dataTypeConverter;
	}

	/**
	 * Returns a new comparer bound to this config on each call. An unknown type goes to
	 * throwProgrammingException.
	 */
	public IDbmsCompareCtrl getDbmsCompareCtrl() {
		IDbmsCompareCtrl ctrl = null;
		
		switch (this.getDbms().getDbmsType()) {
		case ACCESS:
			ctrl = new MsAccessCompareCtrl(this);
			break;
		case MYSQL:
			ctrl = new MySqlCompareCtrl(this);
			break;
		case POSTGRESQL:
			ctrl = new PsqlCompareCtrl(this);
			break;
		case SQL_SERVER:
			ctrl = new SqlSvrCompareCtrl(this);
			break;
		case ORACLE:
			ctrl = new OracleCompareCtrl(this);
			break;
		default:
			StrHelper.throwProgrammingException("JdbcConfig.getDbmsCompareCtrl() - Unrecognized Dbms Id.");
			break;
		}
		
		return ctrl;

	}

	//these next methods allow for far more complex support for mixed case, including leaving it up to the dbms subtype to answer questions this (base Dbms) does not known the answer to
	public boolean supportsMixedCase(String mapNm) {
		
		// The mapping class name is matched ignoring case. Views allow mixed case only on SQL
		// Server, primary keys and tables ask the Dbms, and anything else uses the general
		// supportsMixedCase.
		if(mapNm.equalsIgnoreCase(View.getClassName())){
			return this.isSqlSvr();
		} else if(mapNm.equalsIgnoreCase(PrimaryKey.getClassName())){
			return this.supportsMixedCasePkName();
		} else if(mapNm.equalsIgnoreCase(Table.getClassName())){
			return this.supportsMixedCaseTableName();
		}
		return this.supportsMixedCase();
	}

	public boolean supportsMixedCasePkName() {
		return this.dbms.supportsMixedCasePkName();
	}

	public boolean supportsMixedCaseTableName() {
		return this.dbms.supportsMixedCaseTableName();
	}
	
	/**
	 * The server must have at least two characters, because substring(0, 2) reads them. A server
	 * such as '//host' counts as a service connection.
	 */
	private boolean isOracleConnViaService(String server) {
		String startStr = server.substring(0, 2);
		boolean isViaService = startStr.equalsIgnoreCase("//");

		return isViaService;
	}
	
	public boolean supportUniqueConstraint() {
		return this.dbms.supportsUniqueConstraint();
	}
}
