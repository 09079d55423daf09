package com.seltatro.obdadex.jdbc;

import com.seltatro.coreclasses.db.SqlHelper;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IIconable;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.coregui.Icons;
import com.seltatro.obdadex.db.IDbValue;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.obdadex.script.converter.MsAccessDataTypeConverter;
import com.seltatro.obdadex.script.converter.MsSqlServerDataTypeConverter;
import com.seltatro.obdadex.script.converter.MySqlDataTypeConverter;
import com.seltatro.obdadex.script.converter.PostgreSqlDataTypeConverter;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.util.XmlHelper;

import java.net.URL;
import java.sql.Types;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One immutable descriptor per supported database product, holding the SQL dialect differences
 * used when generating statements, quoting names and formatting values.
 */
public final class Dbms implements IDbmsFunctionality, Identifiable, IIconable, IXmlable {

    /** name of this Dbms */
    private String name_;
    /** id of this Dbms */
    private int id_;
    /** name of icon for this Dbms */
    private String iconName_;
    /** user for this session */
    private DbUser user_ = null;
    /** postgresql option manager of the user */
    private IOptionMgr psqlOptMgr_;

    /** map of Dbms names to Dbms objects */
    private static Map dbmsMap__ = null;

    /**
     * The id is derived from the name, so an unrecognised name leaves id_ at -1 and every dialect
     * method falls through to its default branch.
     */
    private Dbms(String nm){ name_ = nm; id_ = getIdForName(name_); loadIconPath();
        // Words listed here are left unquoted in PostgreSQL even though they may appear in the
        // reserved-word lists, unless upper-case double quoting applies; a duplicate entry is
        // harmless because the list is only tested with contains.
        psqlNonReservedWords_ = new ArrayList();

        psqlNonReservedWords_.add("comment");
        psqlNonReservedWords_.add("statement"); 
        psqlNonReservedWords_.add("assignment");
        psqlNonReservedWords_.add("cursor");
        psqlNonReservedWords_.add("increment");
        psqlNonReservedWords_.add("index");
        psqlNonReservedWords_.add("insert");
        psqlNonReservedWords_.add("login");
        psqlNonReservedWords_.add("lock");
        psqlNonReservedWords_.add("match");
        psqlNonReservedWords_.add("maxvalue");
        psqlNonReservedWords_.add("privileges");
        psqlNonReservedWords_.add("precision");
        psqlNonReservedWords_.add("procedure");
        psqlNonReservedWords_.add("references");
        psqlNonReservedWords_.add("restrict");
        psqlNonReservedWords_.add("returns");
        psqlNonReservedWords_.add("schema");
        psqlNonReservedWords_.add("sequence");
        psqlNonReservedWords_.add("sequence");
        psqlNonReservedWords_.add("text");
        psqlNonReservedWords_.add("type");
        psqlNonReservedWords_.add("view");
        psqlNonReservedWords_.add("year");
    }

    /** get Dbms for supplied name (names include MySql, etc.) */
    public static final Dbms getDbms(String name){
        // The map is built lazily on first use; the null check is not synchronized, so concurrent
        // first calls may each build a map.
        ensureDbmsMapInit();
        Dbms dbms = (Dbms)dbmsMap__.get(name);
        // Only the four names put into the map resolve here; Oracle has an id and a name but no
        // instance, so asking for it throws.
        if (dbms == null){
            StrHelper.throwProgExcept("Could not match dbmsName: " + name);
        }

        return dbms;
    }
    
    /** get List of Dbms objects supported */
    public static List getDbmsList(){
        ensureDbmsMapInit();
        // A fresh copy is returned, so callers may modify the list without affecting the map;
        // TreeMap order makes it sorted by name.
        return new ArrayList(dbmsMap__.values());
    }

    /** returns id for Dbms of given name */
    public static int getIdForName(String nm){
        // -1 marks a name that matches none of the known constants; the comparison is exact and
        // case-sensitive, and a null name throws NullPointerException.
        int id = -1;

        if (nm.equals(MYSQL)){
            id = MYSQL_ID;
        }
        else if (nm.equals(POSTGRESQL)){
            id = POSTGRESQL_ID;
        }
        else if (nm.equals(MS_ACCESS)){
            id = MS_ACCESS_ID;
        }
        else if (nm.equals(MS_SQL_SERVER)){
            id = MS_SQL_SERVER_ID;
        }
        else if (nm.equals(ORACLE)){
            id = ORACLE_ID;
        }
        
        return id;
    }

    /** returns name for Dbms of given id */
    public static String getNameForId(int id){
        String nm = null;

        switch (id){
            case MYSQL_ID: 
                nm = MYSQL;
                break;
            case POSTGRESQL_ID:
                nm = POSTGRESQL;
                break;
            case MS_ACCESS_ID: 
                nm = MS_ACCESS;
                break;
            case MS_SQL_SERVER_ID: 
                nm = MS_SQL_SERVER;
                break;
            case ORACLE_ID: 
                nm = ORACLE;
                break;
            default:
                // Unknown ids throw rather than return null, unlike getIdForName which returns -1.
                StrHelper.throwProgExcept("Could not match Dbms id");
        }

        return nm;
    }

    /** get DataTypeConverter for this Dbms */
    public IDataTypeConverter getDataTypeConverter(){
        IDataTypeConverter dataTypeConv = null;

        switch (getId()){
            case MYSQL_ID:
                dataTypeConv = mysqlDataTypeConverter__;
                break;
            case POSTGRESQL_ID:
                dataTypeConv = postgreSqlDataTypeConverter__;
                break;
            case MS_ACCESS_ID:
                dataTypeConv = msAccessDataTypeConverter__;
                break;
            case MS_SQL_SERVER_ID:
                dataTypeConv = msSqlServerDataTypeConverter__;
                break;
            // Oracle has no converter, so null is returned for it and for any unknown id; callers
            // must handle null.
            case ORACLE_ID:
                break;
        }
        return dataTypeConv;
    }

    private void loadIconPath(){
        //TODO: Dbms specific icons.
        iconName_ = "ConnEc16.gif";
    }

    /**
     * Only the name is stored in XML; the id and icon are rebuilt from it, so a name that is not a
     * known constant yields id -1.
     */
    public static Dbms fromXml(Element dbmsEl){
        Element nameEl = XmlHelper.getFirstElementByTagName(dbmsEl, HD_NAME);
        String nmStr = XmlHelper.getElementValue(nameEl);
        return new Dbms(nmStr);
    }

    public Element asXmlElement(){
        Document doc = XmlHelper.getNewDocument();
        Element dbmsEl = doc.createElement(getMapName());

        XmlHelper.addElementSimple(doc, dbmsEl, HD_NAME, name_);

        return dbmsEl;
    }

    /** returns DbmsId */
    public int getId() {
        return id_;
    }

    public String getMapName(){
        return clazz();
    }
    /**
     * Intentionally ignores the argument so the name, and the id derived from it, cannot drift
     * apart.
     */
    public void setName(String nm){
        // name is immutable!
    }

    public static String clazz() {
        return "Dbms";
    }

    /** get friendly/nice name for this Dbms */
    public String getName() {
        return name_;
    }

    public String getDisplayClzNm(){
        return getMapName();
    }

    public String getDisplayClzPlural(){
        return getDisplayClzNm() + "s";
    }

    public URL getIconUrl(){
        return Icons.getUrl(iconName_);
    }

    public String toString(){
        return getName();
    }

    /** 
     * Currently supported Dbms as basic String list.
     * This list is currently made up of MsAccess, MySql 
     * and MsSqlServer and PostgreSql
     */
    public static String[] getStringArray() {

    	// Fixed order and size; Oracle is absent, matching the instances created in initDbmsMap.
    	String[] array = new String[4];
    	
    	array[0] = Dbms.MS_ACCESS;
    	array[1] = Dbms.MS_SQL_SERVER;
    	array[2] = Dbms.MYSQL;
    	array[3] = Dbms.POSTGRESQL;
    	
    	return array;
    }

    public boolean isSqlSvr(){
        if (id_ == MS_SQL_SERVER_ID){
            return true;
        }

        return false;
    }
    public boolean isPsql(){
        if (id_ == POSTGRESQL_ID){
            return true;
        }

        return false;
    }

    public boolean isMySql(){
        if (id_ == MYSQL_ID){
            return true;
        }

        return false;
    }

    public boolean isMsAccess(){
        if (id_ == MS_ACCESS_ID){
            return true;
        }

        return false;
    }

    public String getDefaultDriverName(){
        
        String drvrNm = "";
        
        if (id_ == MYSQL_ID){
            drvrNm = "com.mysql.jdbc.Driver";
        }
        else if (id_ == MS_SQL_SERVER_ID){
            drvrNm = "net.sourceforge.jtds.jdbc.Driver";
        }
        else if (id_ == MS_ACCESS_ID){
            drvrNm = "sun.jdbc.odbc.JdbcOdbcDriver";
        }
        else if (id_ == POSTGRESQL_ID){
            drvrNm = "org.postgresql.Driver";
        }
        else {
            // The default returns an error text in place of a class name rather than throwing, so
            // a caller loading it as a driver class fails at that point.
            drvrNm = "error - " + "No default driver available.";
        }

        return drvrNm;
    }

    /** 
     * retrieve sql string to be used in order to
     * obtain list of tables in this database
     */
    public String getTableListSql(){
        String sql = "";

        if (id_ == MYSQL_ID){
            sql = "show tables";
        }
        else if (id_ == MS_ACCESS_ID){
            sql = "SELECT name FROM MsysObjects WHERE Type=1 AND Flags=0";
        }
        else if (id_ == MS_SQL_SERVER_ID){
            sql = "SELECT name FROM SysObjects WHERE Type='U'";
        }
        else if (id_ == POSTGRESQL_ID){
            sql = "SELECT tablename FROM pg_tables WHERE schemaname = 'public'";
        }
        else {
            // As with the driver name, unsupported products get an error text that will fail when
            // executed as SQL.
            sql = "error - " + "No default getTableList SQL available for this Dbms";
        }

        return sql;
    }

    /**
     * get sql string for using supplied database
     */
    public String getUseDatabaseSql(String dbNm){
        String sql = "";

        // Oracle and unknown ids return the empty string, the same value used for MS Access.
        switch (id_){
            case MYSQL_ID:
                sql = "USE " + dbNm;
                break;
            case POSTGRESQL_ID:
                sql = "USE DATABASE " + dbNm;
                break;
            case MS_ACCESS_ID:
                // MsAccess does not support use database.
                sql = "";
                break;
            case MS_SQL_SERVER_ID:
                sql = "USE " + dbNm;
                break;
        }

        return sql;
    }

    /** used in creating SQL statements */
    public String getProcWord(){

        // SQL Server - PROCEDURE
        // MYSQL - PROCEDURE
        // ORACLE - PROCEDURE
        // DB2 - PROCEDURE

        String procWord = "PROCEDURE";

        switch (id_){
            case POSTGRESQL_ID:
                procWord = "FUNCTION";
                break;
            case MS_ACCESS_ID:   // MsAccess does not support procs. 
            case MYSQL_ID:
            case MS_SQL_SERVER_ID:
            default:
                break;
        }

        return procWord;
    }

    /**
     * @return whether mixed case is supported in sql statements.
     */
    public boolean supportsMixedCase(){

        if (id_ == POSTGRESQL_ID){
            return false;
        }

        return true;
    }

    /**
     * @return whether mixed case is supported in primary key names.
     */
    public boolean supportsMixedCasePkName(){
        // MySQL accepts mixed case in general statements but is treated as not supporting it for
        // primary key and table names.
        if (supportsMixedCase()){
            if (id_ == MYSQL_ID){
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * @return whether mixed case is supported in table names.
     */
    public boolean supportsMixedCaseTableName(){
        if (supportsMixedCase()){
            if (id_ == MYSQL_ID){
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * whether feature is supported in this Dbms
     */
    public boolean supportsClusteredIndex(){

        // Available on SQL Server and Oracle.
        // Unavailable on MySql, MsAccess, PostreSql.

        if (id_ == MS_SQL_SERVER_ID){
            return true;
        }

        return false;
    }

    /**
     * whether feature is supported in this Dbms
     */
    public boolean supportsUseDatabase(){

        // available
        // SQL Server, MYSQL, Oracle

        // unavailable
        // MSACCESS, PostgreSql

        if (id_ == POSTGRESQL_ID ||
            id_ == MS_ACCESS_ID){
            return false;
        }

        return true;
    }

    public boolean supportsSchemas(){

        if (isPsql() || isSqlSvr()){
            return true;
        }

        return false;
    }

    /**
     * retrieve sql string to be used for specifying an autoNumber for given column.
     */
    public String getAutoNumberSql(Column column, int seed, int incr){

        // seed and incr are only used for SQL Server; every other product ignores them.
        switch (id_){
            case MYSQL_ID:
                return "AUTO_INCREMENT PRIMARY KEY";
            case POSTGRESQL_ID:
                return "SERIAL";
            case MS_ACCESS_ID:
                return "COUNTER";

            // can support seed and increment.
            case MS_SQL_SERVER_ID:

                DataType dataType = column.getDataType();

                // For SQL Server, data type id 704 gets ROWGUIDCOL instead of IDENTITY, so the
                // seed and increment are discarded for that type.
                if (dataType.getId() == 704){
                    return "ROWGUIDCOL";
                }

                // Example: seed 1 and incr 1 give "IDENTITY (1, 1)".
                return "IDENTITY (" + seed + ", " + incr + ")";

             default:

                //**** unsupported
                // db2
                // oracle
                return "";
        }
    }

    /**
     * retrieve formatted value - usable in sql statements.
     */
    public String getFormattedValue(IDbValue dbValue){

        // A null value object yields the NULL keyword text instead of a quoted literal.
        String formattedValue = StrHelper.NULL_STR;

        Object object = dbValue.getValueObject();

        if (object != null){

            String value = object.toString();
            Column col = dbValue.getColumn();
            DataType dataType = col.getDataType();

            // default to value.
            formattedValue = value;

            // do not surround hex values with quotes.
            if (StrHelper.isHexStr(value)){
                formattedValue = value;
            }
            // check for string, blob & internet types (same enquoting of values).
            else if (dataType.isStringLikeType() ||

                     dataType.getId() == 706 ||
                     dataType.getId() == 740 ||
                     dataType.getId() == 765 ||
                     dataType.getId() == 773 ||
                     dataType.getId() == 772 ||
                     dataType.getId() == 726 ||
                     dataType.getId() == 725 ||
                     dataType.getId() == 799 ||
                     dataType.getId() == 728 ||

                     dataType.isBlobLikeType() ||
                     dataType.isInternetType() ||
                     dataType.isGeometricType()){


                // Quoting goes through quoteLiteral so embedded single quotes, and on MySQL
                // backslashes, are escaped.
                formattedValue = quoteLiteral(value);
            }
            else if (object instanceof Date){
                formattedValue = getFormattedDate(dataType, (Date)object);
            }
            // boolean
            else if (dataType.isBooleanLikeType() &&
                     (getId() == MYSQL_ID ||
                      getId() == MS_SQL_SERVER_ID)){

                // 1 or 0
                formattedValue = value.equals("true") ? "1" : "0";
            }
            // postgres bit.
            else if (dataType.getId() == Types.BIT &&
                     getId() == POSTGRESQL_ID){

                // B'1' or B'0'
                formattedValue = value.equals("true") ? "B'1'" : "B'0'";
            }
            // postgres bool.
            else if (dataType.isBooleanLikeType() &&
                     getId() == POSTGRESQL_ID){

                // TRUE or FALSE
                formattedValue = value.equals("true") ? "TRUE" : "FALSE";
            }
            // sqlserver uniqueidentifier type
            else if (dataType.getId() == 704 &&
                     isSqlSvr()){

                // ('8449c1aa-d7ed-4998-bb0f-0b1b231730a7')
                formattedValue = quoteLiteral(value);
            }
        }

        return formattedValue;
    }

    /** encloses value in single quotes, escaping characters special within a sql string literal */
    private String quoteLiteral(String value){
        // Example on MySQL: O'Br\n becomes 'O''Br\\n'; on other products only the quote is
        // doubled, giving 'O''Br\n'.
        String escaped = value;
        if (id_ == MYSQL_ID){
            // Backslashes are escaped before quotes are doubled so that the added characters are
            // not processed twice.
            escaped = escaped.replaceAll("\\\\", "\\\\\\\\");
        }
        escaped = escaped.replaceAll("'", "''");
        return "'" + escaped + "'";
    }

    /** formats date as quoted sql literal according to the data type */
    private String getFormattedDate(DataType dataType, Date date){

        Format format;

        // Ids 91, 92 and 93 are java.sql.Types DATE, TIME and TIMESTAMP; any other type defaults
        // to a date-only pattern, dropping the time.
        switch (dataType.getId()){
            case 91:
                // A new SimpleDateFormat is built per call because the class is not thread-safe;
                // the JVM default time zone is used.
                format = new SimpleDateFormat("yyyy-MM-dd");
                break;
            case 92:
                format = new SimpleDateFormat("HH:mm:ss");
                break;
            case 93:
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            case 700:
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            default:
                format = new SimpleDateFormat("yyyy-MM-dd");
                break;
        }

        return  "'" + format.format(date) + "'";
    }

    /**
     * Returns the supplied names as a csv string, each name
     * formatted appropriately for this Dbms.
     */
    public String getFormattedCsv(List names){

        // The input list is not modified; a non-String element throws ClassCastException.
        List myList = new ArrayList();

        Iterator iter = names.iterator();
        while (iter.hasNext()){
            String name = (String)iter.next();
            // enclose any reserved names for the Dbms in question.
            name = getFormattedName(name);
            myList.add(name);
        }

        return StrHelper.getCsvList(myList);
    }

    /**
     * Will enclose known reserved names.
     */
    public String getFormattedName(INamed named){
        return getFormattedName(named.getName());
    }
    
    public String getFormattedName(String nm){
        
        String nameTmp = nm;
        // Matching is case-insensitive because the reserved-word lists are compared in lower case,
        // while the returned name keeps its original case.
        String nameLower = nm.toLowerCase();

        // The generic keyword list is copied each call so that adding dialect words never alters
        // the shared array.
        List reservedWords = new ArrayList(Arrays.asList(SqlHelper.KEYWORDS));

        if (getId() == MYSQL_ID){
            reservedWords.addAll(Arrays.asList(MySqlDataTypeConverter.RESERVED_WORDS));
            if (reservedWords.contains(nameLower)){
                nameTmp = "`" + nm + "`"; // `nm`
            }
        }

        if (getId() == MS_ACCESS_ID){
            reservedWords.addAll(Arrays.asList(MsAccessDataTypeConverter.RESERVED_WORDS));
            if (reservedWords.contains(nameLower)){
                nameTmp = "[" + nm + "]"; // [nm]
            }
        }

        if (getId() == MS_SQL_SERVER_ID){

            reservedWords.addAll(Arrays.asList(MsSqlServerDataTypeConverter.RESERVED_WORDS));
            if (reservedWords.contains(nameLower)){
                nameTmp = "[" + nm + "]"; // [nm]
            }

            // sql server requires [ and ] on name when hyphen is in name.
            if (nameLower.indexOf("-") >= 0){
                nameTmp = "[" + nm + "]"; // [nm]
            }

            // sql server requires [ and ] on name when space is in name.
            if (nameLower.indexOf(" ") >= 0){
                nameTmp = "[" + nm + "]"; // [nm]
            }
        }

        if (getId() == POSTGRESQL_ID){

            // Loads the user's PostgreSQL options before the double-quote check; this may fetch
            // the current user from App on first use.
            checkPsqlOptMgrLoaded();
            boolean checkDblQuotePsqlNm = checkDblQuotePsqlNm(nm);
            if (psqlNonReservedWords_.contains(nameLower) &&
                !checkDblQuotePsqlNm){

                // A listed non-reserved word is returned bare even if it also appears in the
                // PostgreSQL reserved list.
                return nameTmp;
            }

            reservedWords.addAll(Arrays.asList(PostgreSqlDataTypeConverter.RESERVED_WORDS));
            if (reservedWords.contains(nameLower) ||

                // any upper case should be doubleQuoted if doublequote enabled opt is on
                // in postgresql options.
                checkDblQuotePsqlNm){

                // Double quoting makes PostgreSQL keep the name's case; unquoted names are folded
                // to lower case.
                nameTmp = doubleQuote(nm);
            }
        }

        return nameTmp;
    }

    public boolean checkDblQuotePsqlNm(String nm){
        
        // Quoting is needed only when the name has an upper-case letter and the user option is on.
        if (getDblEnquoteOn() &&
            StrHelper.containsUpperCase(nm)) {

            return true;
        }

        return false;
    }

    public boolean getDblEnquoteOn(){

        checkPsqlOptMgrLoaded();

        boolean dblQuoteOn = false;

        // Always false for non-PostgreSQL instances, though the option manager is still loaded
        // first.
        if (isPsql() && 
            psqlOptMgr_.getBoolValue("psql.enclose.quotes")){
            
            dblQuoteOn = true;
        }

        return dblQuoteOn;
    }

    private String doubleQuote(String value){
        return StrHelper.encloseDblQuotes(value);
    }

    private void checkPsqlOptMgrLoaded(){
        // Loaded once and cached; later changes to which user is current do not replace it.
        if (psqlOptMgr_ == null){
            if (user_ == null){
                user_ = App.getUser();
            }
            psqlOptMgr_ = user_.getOptionMgr("psql.opt.mgr");
        }
    }

    /** sql function returning the current date/time */
    public String getNowStr(){

        String fxn = "NOW()";
        if (getId() == MS_SQL_SERVER_ID){
            fxn = "GETDATE()";
        }
        return fxn;
    }

    /**
     * whether feature is supported in this Dbms
     */
    public boolean supportsForeignKey(){
        // all basic relational dbms support foreign keys.
        return true;
    }

    /**
     * whether feature is supported in this Dbms
     */
    public boolean supportsStoredProcedure(){
        // MySql higher than 5.0 can support this, but
        // currently we do not.
        //
        // Oracle=true
        // MsAccess = false

        if (isSqlSvr() || isPsql()){
            return true;
        }

        return false;
    }

    /**
     * whether feature is supported in this Dbms
     */
    public boolean supportsTransaction(){
        // MySql=true
        // PostgreSql = true.
        // MsAccess=false
        // Oracle=true
        // MSSql=true 

        if (isSqlSvr() || isPsql() || isMySql()){
            return true;
        }

        return false;
    }

    public boolean supportsTrigger(){

        if (isSqlSvr() || isPsql()){
            return true;
        }

        return false;
    }

    public boolean supportsView(){

        if (isSqlSvr() || isPsql()){
            return true;
        }

        return false;

    }

    /** */
    public String getReplaceStr(){
        // create or replace
        // alter
        String replaceStr = "CREATE OR REPLACE";
        // SQL Server redefines objects with ALTER; the others use CREATE OR REPLACE.
        if (isSqlSvr()){
            replaceStr = "ALTER";
        }
        return replaceStr;
    }

    /** */
    public String getLimitOneSql(String tblNm){

        // The table name is quoted per dialect before use; MS Access and SQL Server use TOP, the
        // rest LIMIT.
        String tableName = getFormattedName(tblNm);
        String sql = "";

        if (id_ == MS_SQL_SERVER_ID ||
            id_ == MS_ACCESS_ID){

            sql = "SELECT TOP 1 * FROM " + tableName;
        }
        else{
            sql = "SELECT * FROM " + tableName + " LIMIT 1";
        }

        return sql;
    }

    /**
     * returns sql statement for renaming table.
     * User will need to execute this sql for table rename to complete.
     */
    public String getRenameTableSql(String oldNm, String newNm){
        String sql;
        String oldTableNm = oldNm;
        if (id_ == MS_SQL_SERVER_ID){
            // SQL Server renames through a stored procedure taking quoted string arguments; other
            // products use ALTER TABLE with names passed through unformatted.
            sql = StrHelper.EXEC_STR + " sp_rename " + quoteLiteral(oldTableNm) + ", " + quoteLiteral(newNm);
        }
        else{
            sql = "ALTER TABLE " + oldTableNm + " RENAME TO " + newNm;
        }
        return sql;
    }

    public int getDbmsId(){
        return getId();
    }

    private static void ensureDbmsMapInit(){
        // Not synchronized; see getDbms.
        if (dbmsMap__ == null){
            initDbmsMap();
        }
    }

    private static void initDbmsMap(){
        // A TreeMap keyed by name gives getDbmsList a stable alphabetical order.
        dbmsMap__ = new TreeMap();
        dbmsMap__.put(MS_ACCESS, new Dbms(MS_ACCESS));
        dbmsMap__.put(MS_SQL_SERVER, new Dbms(MS_SQL_SERVER));
        dbmsMap__.put(MYSQL, new Dbms(MYSQL));
        dbmsMap__.put(POSTGRESQL, new Dbms(POSTGRESQL));
    }

    // Xml definitions
    public static final String HD_NAME = "Name";
    public static final String HD_ICON_PATH = "IconPath";

    //** Dbms friendly names
    public static final String MYSQL = "MySql";
    public static final String POSTGRESQL = "PostgreSql";
    public static final String MS_ACCESS = "MS Access";
    public static final String MS_SQL_SERVER = "MS SQL Server";
    public static final String ORACLE = "Oracle";

    //** non changing Dbms ids
    public static final int MYSQL_ID = 0;
    public static final int POSTGRESQL_ID = 1;
    public static final int MS_ACCESS_ID = 2;
    public static final int MS_SQL_SERVER_ID = 3;
    public static final int ORACLE_ID = 4;

    // list of known psql non-reserved words that are left unquoted.
    public List psqlNonReservedWords_;

    /** data type converters */

    // PostgreSqlDataTypeConverter
    private static PostgreSqlDataTypeConverter postgreSqlDataTypeConverter__ =
                                                    new PostgreSqlDataTypeConverter();

    // MsSqlServerDataTypeConverter
    private static MsSqlServerDataTypeConverter msSqlServerDataTypeConverter__ =
                                                        new MsSqlServerDataTypeConverter();

    // MsAccessDataTypeConverter
    private static MsAccessDataTypeConverter msAccessDataTypeConverter__ =
                                                        new MsAccessDataTypeConverter();

    // MySqlDataTypeConverter
    private static MySqlDataTypeConverter mysqlDataTypeConverter__ =
                                                        new MySqlDataTypeConverter();
}
