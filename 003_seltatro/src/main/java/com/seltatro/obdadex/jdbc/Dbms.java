/*
 * Represents each supported database system as a Dbms instance holding a display name and the id
 * derived from it. Most methods branch on that id to return dialect-specific SQL text, capability
 * flags, identifier quoting or literal formatting. Instances are normally taken from a static map
 * built lazily by getDbms or getDbmsList, which holds one per name, though fromXml builds a fresh
 * one. getFormattedValue and getFormattedName are the main paths from data to SQL text: the first
 * picks quoting from the column's IDataType, the second quotes reserved or awkward names. For
 * POSTGRESQL_ID, quoting also depends on a per-user option manager that is loaded on first need.
 */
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
import com.seltatro.obdadex.script.converter.MsAccessDataTypeConverter;
import com.seltatro.obdadex.script.converter.MsSqlServerDataTypeConverter;
import com.seltatro.obdadex.script.converter.MySqlDataTypeConverter;
import com.seltatro.obdadex.script.converter.PostgreSqlDataTypeConverter;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.util.XmlHelper;

import java.net.URL;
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

public final class Dbms implements IDbmsFunctionality, Identifiable, IIconable, IXmlable {

    /**
     * Driver class names returned by getDefaultDriverName for the matching ids.
     */
    public static final String 			MYSQL_DRV_NM 			= "com.mysql.jdbc.Driver";
    public static final String 			ORACLE_DRV_NM 			= "oracle.jdbc.OracleDriver";
    public static final String 			PSQL_DRV_NM 			= "org.postgresql.Driver";
    public static final String 			SQL_SVR_DRV_NM 			= "net.sourceforge.jtds.jdbc.Driver";

    private String 						name_;
    private int 						id_;
    private String 						iconName_;
    /**
     * Filled lazily by checkPsqlOptMgrLoaded from UserLookup and then kept, so the user lookup
     * runs at most once per instance.
     */
    private DbUser 						user_ 					= null;
    /**
     * Null until checkPsqlOptMgrLoaded runs. getDblEnquoteOn reads the psql.enclose.quotes flag
     * from it.
     */
    private IOptionMgr 					psqlOptMgr_;
	/**
	 * Shared name-to-instance cache that stays null until ensureDbmsMapInit fills it. Being a
	 * TreeMap, it returns values in case-sensitive key order: MS Access, MS SQL Server, MySql,
	 * Oracle, PostgreSql ('S' sorts before 'y').
	 */
	private static Map 					dbmsMap__ 				= null;

    /**
     * Tag of the child element that carries the name. fromXml reads it and asXmlElement writes it.
     */
    public static final String 			HD_NAME 				= "Name";
    public static final String 			HD_ICON_PATH 			= "IconPath";

    /**
     * Display names that serve both as dbmsMap__ keys and as input to getIdForName. Matching uses
     * exact, case-sensitive equals.
     */
    public static final String 			MYSQL 					= "MySql";
    public static final String 			POSTGRESQL 				= "PostgreSql";
    public static final String 			MS_ACCESS 				= "MS Access";
    public static final String 			MS_SQL_SERVER 			= "MS SQL Server";
    public static final String 			ORACLE 					= "Oracle";

    /**
     * Values stored in id_ and returned by getId. getNameForId maps them back to the display
     * names.
     */
    public static final int 			MYSQL_ID 				= 0;
    public static final int 			POSTGRESQL_ID 			= 1;
    public static final int 			MS_ACCESS_ID 			= 2;
    public static final int 			MS_SQL_SERVER_ID 		= 3;
    public static final int 			ORACLE_ID 				= 4;

    /**
     * Lower-case words that getFormattedName leaves unquoted for POSTGRESQL_ID unless
     * checkDblQuotePsqlNm demands quotes. The constructor fills it for every instance, whatever
     * its id.
     */
    public List 						psqlNonReservedWords_;


    //////////////////////////////////////////////////////////
    //
    //  Initialization
    //
    //////////////////////////////////////////////////////////


    private Dbms(String nm) {
        name_ 			= nm;
        // A name that matches no constant gives id -1, so every is*() test is false and the
        // id-based methods fall to their default or else branches. A null name throws
        // NullPointerException inside getIdForName.
        id_ 			=  getIdForName(name_);

        loadIconPath();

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

    public static final Dbms getDbms(String dbmsNm) {
        ensureDbmsMapInit();

        // Exact display-name lookup. An unknown name, or one whose case differs such as "mysql",
        // finds nothing and is reported through StrHelper.throwProgExcept.
        Dbms rtn = (Dbms) dbmsMap__.get(dbmsNm);

        if (rtn == null) {
            StrHelper.throwProgExcept("Could not match dbmsName: " + dbmsNm);
        }

        return rtn;
    }


    //////////////////////////////////////////////////////////
    //
    //  Static methods, ids and names
    //
    //////////////////////////////////////////////////////////


    public static List getDbmsList() {
        ensureDbmsMapInit();

        // Copies the values, so a caller can change the returned list without affecting the cache.
        // Order follows the map's sorted keys.
        return new ArrayList(dbmsMap__.values());
    }

    public static int getIdForName(String nm) {
        // Starts at -1 so that an unmatched name yields -1 rather than a valid id. For example,
        // "MySql" gives 0 but "MYSQL" gives -1.
        int rtn = -1;

        if (nm.equals(MYSQL)) {
            rtn = MYSQL_ID;
        }
        else if (nm.equals(POSTGRESQL)) {
            rtn = POSTGRESQL_ID;
        }
        else if (nm.equals(MS_ACCESS)) {
            rtn = MS_ACCESS_ID;
        }
        else if (nm.equals(MS_SQL_SERVER)) {
            rtn = MS_SQL_SERVER_ID;
        }
        else if (nm.equals(ORACLE)) {
            rtn = ORACLE_ID;
        }

        return rtn;
    }

    public static String getNameForId(int id) {
        String rtn = null;

        // Inverse of getIdForName. An unmatched id such as -1 is reported through throwProgExcept,
        // and rtn otherwise stays null.
        switch(id) {
            case MYSQL_ID:
                rtn = MYSQL;
                break;
            case POSTGRESQL_ID:
                rtn = POSTGRESQL;
                break;
            case MS_ACCESS_ID:
                rtn = MS_ACCESS;
                break;
            case MS_SQL_SERVER_ID:
                rtn = MS_SQL_SERVER;
                break;
            case ORACLE_ID:
                rtn = ORACLE;
                break;
            default:
                StrHelper.throwProgExcept("Could not match Dbms id");
                break;
        }

        return rtn;
    }

    public static String[] getStringArray() {
        int size = 5;

        // Fixed order that differs from both the id order and the map's sorted order. For example,
        // index 0 holds MS_ACCESS, whose id is 2, so a position here is not an id.
        String[] r = new String[size];
        r[0] = MS_ACCESS;
        r[1] = MS_SQL_SERVER;
        r[2] = MYSQL;
        r[3] = POSTGRESQL;
        r[4] = ORACLE;

        return r;
    }

    private void loadIconPath() {
        // Every instance uses the same icon file, which getIconUrl resolves through Icons.
        iconName_ = "ConnEc16.gif";
    }

    public String escapeSpecialChars(String raw) {
        String rtn = "";

        // Backslashes are doubled before quotes get their backslash, so the backslash added before
        // a quote is not itself doubled. Example: O'Neil becomes O\'Neil for POSTGRESQL_ID and
        // MYSQL_ID, O''Neil for MS_SQL_SERVER_ID, and stays unchanged for the other ids.
        if (isPsql()) {
            rtn = raw.replace("\\", "\\\\").replace("'", "\\'");
        }
        else if (isSqlSvr()) {
            rtn = raw.replace("'", "''");
        }
        else if (isMySql()) {
            rtn = raw.replace("\\", "\\\\").replace("'", "\\'");
        }
        else {
            rtn = raw;
        }

        return rtn;
    }

    boolean supportsCustomTypes() {
        // Package-private capability check that is true only for MS_SQL_SERVER_ID and
        // POSTGRESQL_ID.
        if (isSqlSvr() || isPsql()) {
            return true;
        }
        return false;
    }


	//////////////////////////////////////////////////////////
	//
	//  Xml
	//
	//////////////////////////////////////////////////////////


    public static Dbms fromXml(Element el) {
        Element e;
        String lname;

        // Reads only the Name child. The constructor rebuilds the id and icon, and the result is a
        // new instance, separate from the one in dbmsMap__.
        e = XmlHelper.getFirstElementByTagName(el, HD_NAME);
        lname = XmlHelper.getElementValue(e);

        return new Dbms(lname);
    }

    public Element asXmlElement() {
        // The element belongs to a Document of its own and carries only the name, which is exactly
        // what fromXml reads back.
        Document doc = XmlHelper.getNewDocument();
        Element el;

        el = doc.createElement(getMapName());
            XmlHelper.addElementSimple(doc, el, HD_NAME, name_);

        return el;
    }



	//////////////////////////////////////////////////////////
	//
	//  Override methods
	//
	//////////////////////////////////////////////////////////


    public int getId() {
        return id_;
    }

    public String getMapName() {
        return clazz();
    }

    public void setName(String nm) {
        // Does nothing, because id_ is derived from the name once in the constructor and a later
        // rename would not update it.
        return;
    }

    public static String clazz() {
        return "Dbms";
    }

    public String getName() {
        return name_;
    }

    public String getDisplayClzNm() {
        return getMapName();
    }

    public String getDisplayClzPlural() {
        // Appends "s" to the map name, giving "Dbmss".
        return getDisplayClzNm() + "s";
    }

    public URL getIconUrl() {
        return Icons.getUrl(iconName_);
    }

	public String toString() {
        return getName();
    }



	//////////////////////////////////////////////////////////
	//
	//  Accessors
	//
	//////////////////////////////////////////////////////////

    public boolean isSqlSvr() {
        return id_ == MS_SQL_SERVER_ID;
    }

    public boolean isPsql() {
        return id_ == POSTGRESQL_ID;
    }

    public boolean isMySql() {
        return id_ == MYSQL_ID;
    }

    public boolean isOracle() {
        return id_ == ORACLE_ID;
    }

    public boolean isMsAccess() {
        return id_ == MS_ACCESS_ID;
    }

    public String getDefaultDriverName() {
        String rtn = "";

        // Every id yields a string: an unknown id (-1) gets an error text instead of a driver
        // class name.
        if (id_ == MYSQL_ID) {
            rtn = MYSQL_DRV_NM;
        }
        else if (id_ == MS_SQL_SERVER_ID) {
            rtn = SQL_SVR_DRV_NM;
        }
        else if (id_ == MS_ACCESS_ID) {
            rtn = "sun.jdbc.odbc.JdbcOdbcDriver";
        }
        else if (id_ == POSTGRESQL_ID) {
            rtn = PSQL_DRV_NM; // org.postgresql.Driver
        }
        else if (id_ == ORACLE_ID) {
            rtn = ORACLE_DRV_NM;
        }
        else {
            /// This should never happen
            rtn = "error - No default driver available.";
        }

        return rtn;
    }

    public String getTableListSql() {
        String rtn = "";

        // Only four ids have a table-listing query. ORACLE_ID and an unknown id both fall into the
        // error-text branch.
        if (id_ == MYSQL_ID) {
            rtn = "show tables";
        }
        else if (id_ == MS_ACCESS_ID) {
            rtn = "SELECT name FROM MsysObjects WHERE Type=1 AND Flags=0";
        }
        else if (id_ == MS_SQL_SERVER_ID) {
            rtn = "SELECT name FROM SysObjects WHERE Type='U'";
        }
        else if (id_ == POSTGRESQL_ID) {
            rtn = "SELECT tablename FROM pg_tables WHERE schemaname = 'public'";
        }
        else {
            /// This should never happen
            rtn = "error - No default getTableList SQL available for this Dbms";
        }

        return rtn;
    }

    public String getUseDatabaseSql(String databaseNm) {
        String rtn = "";

        // Only MYSQL_ID, POSTGRESQL_ID and MS_SQL_SERVER_ID build a statement; other ids return an
        // empty string. The name is appended as given, so "sales" gives "USE sales" for MYSQL_ID.
        switch(id_) {
            case MYSQL_ID:
                rtn = "USE " + databaseNm;
                break;
            case POSTGRESQL_ID:
                rtn = "USE DATABASE " + databaseNm;
                break;
            case MS_SQL_SERVER_ID:
                rtn = "USE " + databaseNm;
                break;
        }

        return rtn;
    }

    public String getProcWord() {
        String rtn = "PROCEDURE";

        // Keyword used in routine DDL: FUNCTION for POSTGRESQL_ID, PROCEDURE for every other id.
        switch(id_) {
            case POSTGRESQL_ID:
                rtn = "FUNCTION";
                break;
        }

        return rtn;
    }

    /**
     * MySql/Oracle - The key names are converted to lower case when the column
     * is created.
     */
    public boolean supportsMixedCase() {
        // For POSTGRESQL_ID the answer follows the psql.enclose.quotes option, which loads the
        // user's option manager. ORACLE_ID gives false, and every other id gives true, MYSQL_ID
        // included; the Pk and table-name variants below exclude MYSQL_ID.
        if (id_ == POSTGRESQL_ID) {
            return getDblEnquoteOn();
        }
        else if (isOracle()) {
            return false;
        }
        else {
            return true;
        }
    }

    public boolean supportsMixedCasePkName() {
        // True when supportsMixedCase holds and the id is not MYSQL_ID, so for POSTGRESQL_ID it
        // too depends on the quoting option.
        if (supportsMixedCase() && id_ != MYSQL_ID) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean supportsMixedCaseTableName() {
        // Same rule as supportsMixedCasePkName.
        if (supportsMixedCase() && id_ != MYSQL_ID) {
            return true;
        }
        else {
            return false;
        }
    }


    public boolean supportsClusteredIndex() {
        if (id_ == MS_SQL_SERVER_ID) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean supportsUseDatabase() {
        // True for every id except POSTGRESQL_ID and MS_ACCESS_ID, and that includes an unknown
        // -1.
        if (id_ != POSTGRESQL_ID && id_ != MS_ACCESS_ID) {
            return true;
        }
        return false;
    }

    public boolean supportsSchemas() {
        if (isPsql() || isSqlSvr() || isOracle()) {
            return true;
        }
        return false;
    }

    public boolean supportsSequences() {
        if (isPsql() || isOracle()) {
            return true;
        }
        return false;
    }

    public String getAutoNumberSql(Column column, int colPosn, int tableColCount) {
        String autoNumber = null;

        // Returns the clause that makes the column auto-numbered. column is dereferenced only in
        // the MS_SQL_SERVER_ID branch, so other ids never touch it.
        switch(id_) {
            case MYSQL_ID:
                autoNumber = "AUTO_INCREMENT PRIMARY KEY";
                break;
            case POSTGRESQL_ID:
                autoNumber = "SERIAL";
                break;
            case MS_ACCESS_ID:
                autoNumber = "COUNTER";
                break;
            case MS_SQL_SERVER_ID:
                int ui = column.getDataType().getId();
                // For MS_SQL_SERVER_ID, data type id 704 gets ROWGUIDCOL. Any other type gets
                // IDENTITY built from the two arguments: colPosn 1 and tableColCount 5 give
                // "IDENTITY (1, 5)".
                if (ui == 704) {
                    autoNumber = "ROWGUIDCOL";
                }
                else {
                    autoNumber = "IDENTITY (" + colPosn + ", " + tableColCount + ")";
                }
                break;
            case ORACLE_ID:
                // ORACLE_ID and unknown ids get an empty clause.
                autoNumber = "";
                break;
            default:
                autoNumber = "";
        }
        return autoNumber;
    }

    public String getFormattedValue(IDbValue dbValue) {
        // A null value object yields StrHelper.NULL_STR. Otherwise the branches below are tried in
        // order and the first match wins, and a value that matches none keeps its plain toString
        // text.
        String rtn = StrHelper.NULL_STR;
        Object obj = dbValue.getValueObject();
        if (obj != null) {

            String originalValue = obj.toString();

            IDataType dataType = dbValue.getColumn().getDataType();

            rtn = originalValue;

            // Checked first, so any text that StrHelper.isHexStr accepts is left unquoted, even
            // for string-like types.
            if (StrHelper.isHexStr(originalValue)) {
                rtn = originalValue;
            }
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
                    dataType.isGeometricType()
            ) {
                // Reached for string-like, blob, internet and geometric types and for the listed
                // type ids, before any date or boolean test. For example, O'Neil becomes
                // E'O\'Neil' for POSTGRESQL_ID and 'O''Neil' for MS_SQL_SERVER_ID.
                String modValue = escapeSpecialChars(originalValue);
                // PostgreSQL reads backslash escapes only in E'' strings when
                // standard_conforming_strings is on.
                rtn = (isPsql() ? "E'" : "'") + modValue + "'";
            }
            else if (obj instanceof java.util.Date) {
                // Only date values whose type missed the string branch get here. java.sql date and
                // time classes extend java.util.Date, so they land here too.
                rtn = getFormattedDate(dataType, (java.util.Date) obj);
            }
            else if (dataType.isBooleanLikeType() && (getId() == MYSQL_ID || getId() == MS_SQL_SERVER_ID)) {
                // Only the exact text "true" maps to 1, so a value whose toString is "TRUE" or "1"
                // becomes 0.
                rtn = originalValue.equals("true")? "1" : "0";
            }
            else if (dataType.getId() == -7 && getId() == POSTGRESQL_ID) {
                // Type id -7 on POSTGRESQL_ID becomes a bit-string literal. Because this test
                // comes before the general boolean branch, it wins even when the type is also
                // boolean-like.
                rtn = originalValue.equals("true")? "B'1'" : "B'0'";
            }
            else if (dataType.isBooleanLikeType() && getId() == POSTGRESQL_ID) {
                // Other boolean-like types on POSTGRESQL_ID become the bare keywords TRUE or
                // FALSE. On the remaining ids they fall through unchanged.
                rtn = originalValue.equals("true")? "TRUE" : "FALSE";
            }
            else if (dataType.getId() == 704 && isSqlSvr()) {
                // Wrapped in single quotes without escaping, since this branch skips
                // escapeSpecialChars.
                rtn = "'" + originalValue + "'";
            }
        }

        return rtn;
    }

    private String getFormattedDate(IDataType dataType, Date d) {
        String rtn = "";
        Format formatter;
        // The pattern is chosen by type id: 91 and unlisted ids get date only, 92 gets time only,
        // and 93 and 700 get date and time. A time of 14:05:09 under id 92 gives '14:05:09',
        // quotes included. A new SimpleDateFormat is built on each call, using the default time
        // zone.
        int dataTypeId = dataType.getId();

        switch(dataTypeId) {
            case 91:
                formatter = new java.text.SimpleDateFormat("yyyy-MM-dd");
                break;
            case 92:
                formatter = new java.text.SimpleDateFormat("HH:mm:ss");
                break;
            case 93:
                formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            case 700:
                formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            default:
                formatter = new java.text.SimpleDateFormat("yyyy-MM-dd");
                break;
        }

        rtn = "'" + formatter.format(d) + "'";

        return rtn;
    }

    public String getFormattedCsv(List names) {
        // Each entry goes through getFormattedName and must be a String, otherwise the cast throws
        // ClassCastException. Input order is kept before StrHelper.getCsvList joins the results.
        List rev = new ArrayList();

        Iterator i = names.iterator();
        while (i.hasNext()) {
            String name = (String) i.next();

            String formatted = getFormattedName(name);

            rev.add(formatted);
        }

        String csv = StrHelper.getCsvList(rev);

        return csv;
    }

    public String getFormattedName(INamed named) {
        // Quotes the object's current name by the same rules as the String overload.
        return getFormattedName(named.getName());
    }

    // Quotes the name in this dbms' style if it is a reserved word

    public String getFormattedName(String name) {
        String rtn = name;
        // The name is lower-cased and compared against a list rebuilt on every call:
        // SqlHelper.KEYWORDS plus the current dialect's words. Only entries stored in lower case
        // can match, and the quoted result keeps the name's original case.
        String lc = name.toLowerCase();

        List rw = new ArrayList(Arrays.asList(SqlHelper.KEYWORDS));

        if (getId() == MYSQL_ID) {
            // Reserved names are wrapped in backticks. For example, if "select" is listed, Select
            // becomes `Select`.
            rw.addAll(Arrays.asList(MySqlDataTypeConverter.RESERVED_WORDS));
            if (rw.contains(lc)) {
                rtn = "`" + name + "`";
            }
        }

        if (getId() == MS_ACCESS_ID) {
            rw.addAll(Arrays.asList(MsAccessDataTypeConverter.RESERVED_WORDS));
            if (rw.contains(lc)) {
                rtn = "[" + name + "]";
            }
        }

        if (getId() == MS_SQL_SERVER_ID) {
            // Brackets are applied for a reserved word, a hyphen or a space, so "Order Lines"
            // becomes [Order Lines] even when it is not reserved.
            rw.addAll(Arrays.asList(MsSqlServerDataTypeConverter.RESERVED_WORDS));
            if (rw.contains(lc)) {
                rtn = "[" + name + "]";
            }
            if (lc.indexOf("-") >= 0) {
                rtn = "[" + name + "]";
            }
            if (lc.indexOf(" ") >= 0) {
                rtn = "[" + name + "]";
            }
        }

        if (getId() == POSTGRESQL_ID) {
            // The option manager is loaded before any quoting decision because checkDblQuotePsqlNm
            // reads the quoting option.
            checkPsqlOptMgrLoaded();

            boolean doDblQuotes = checkDblQuotePsqlNm(name);

            // A listed non-reserved word returns here before the dialect's reserved words are
            // added, unless a hyphen or the upper-case rule demands quotes.
            if (psqlNonReservedWords_.contains(lc) && !doDblQuotes) {
                return rtn;
            }

            rw.addAll(Arrays.asList(PostgreSqlDataTypeConverter.RESERVED_WORDS));
            // Double quotes go on when the word is reserved or when checkDblQuotePsqlNm requires
            // them. For example, My-Col becomes "My-Col".
            if (rw.contains(lc) || doDblQuotes) {
                rtn = doubleQuote(name);
            }
        }

        if (isOracle()) {
            // ORACLE_ID adds no dialect list, so only SqlHelper.KEYWORDS trigger double quotes.
            if (rw.contains(lc)) {
                rtn = "\"" + name + "\"";
            }
        }

        return rtn;
    }

    public boolean checkDblQuotePsqlNm(String nm) {
        // A hyphen always forces quotes. Otherwise quotes are needed only when the enclose option
        // is on and the name contains an upper-case letter, as in UserId. For ids other than
        // POSTGRESQL_ID the option reads false, so only the hyphen rule applies.
        if (nm.indexOf("-") >= 0) {
            return true;
        }

        boolean rtnOn = getDblEnquoteOn();
        if (rtnOn && StrHelper.containsUpperCase(nm)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Loads the option manager even for non-PostgreSQL instances, so this needs UserLookup.getUser()
     * to return a user.
     */
    public boolean getDblEnquoteOn() {
        // Any id other than POSTGRESQL_ID returns false. The flag is read from the manager on
        // every call; only the manager itself is kept.
        checkPsqlOptMgrLoaded();
        boolean rtn = false;

        if (isPsql()) {
            boolean optVal = psqlOptMgr_.getBoolValue("psql.enclose.quotes");
            if (optVal) {
                rtn = true;
            }
        }

        return rtn;
    }

    private String doubleQuote(String str) {
        return StrHelper.encloseDblQuotes(str);
    }

    private void checkPsqlOptMgrLoaded() {
        // Once psqlOptMgr_ is set it is never reloaded, even though instances are shared through
        // the static map. If UserLookup.getUser returns null, the getOptionMgr call throws
        // NullPointerException.
        if (psqlOptMgr_ == null) {
            if (user_ == null) {
                user_ = com.seltatro.obdadex.system.UserLookup.getUser();
            }
            psqlOptMgr_ = user_.getOptionMgr("psql.opt.mgr");
        }
    }

    public String getNowStr() {
        String rtn = "NOW()";

        // GETDATE() for MS_SQL_SERVER_ID only; every other id, unknown included, gets NOW().
        if (getId() == MS_SQL_SERVER_ID) {
            rtn = "GETDATE()";
        }

        return rtn;
    }

    public boolean supportsForeignKey() {
        return true;
    }

    public boolean supportsStoredProcedure() {
        if (isSqlSvr() || isPsql() || isMySql() || isOracle()) {
            return true;
        }
        return false;
    }

    public boolean supportsUniqueConstraint() {
        if (isSqlSvr() || isPsql()) {
            return true;
        }
        return false;
    }

    public boolean supportsTransaction() {
        // True for every id except MS_ACCESS_ID, which includes an unknown -1.
        if (!isMsAccess()) {
            return true;
        }
        return false;
    }

    public boolean supportsTrigger() {
        if (isSqlSvr() || isPsql() || isOracle()) {
            return true;
        }
        return false;
    }

    public boolean supportsView() {
        if (isSqlSvr() || isPsql() || isOracle()) {
            return true;
        }
        return false;
    }

    public String getReplaceStr() {
        String rtn = "CREATE OR REPLACE";

        // Prefix for redefining an existing object: ALTER for MS_SQL_SERVER_ID, CREATE OR REPLACE
        // for the rest.
        if (isSqlSvr()) {
            rtn = "ALTER";
        }

        return rtn;
    }

    public String getLimitOneSql(String tblNm) {
        // The table name is quoted by getFormattedName first. For MS_SQL_SERVER_ID, "Order Lines"
        // gives SELECT TOP 1 * FROM [Order Lines]; other ids, including an unknown one, use a
        // trailing LIMIT 1.
        String tableNm = getFormattedName(tblNm);

        String rtn;
        if (id_ == MS_SQL_SERVER_ID || id_ == MS_ACCESS_ID) {
            rtn = "SELECT TOP 1 * FROM " + tableNm;
        }
        else {
            rtn = "SELECT * FROM " + tableNm + " LIMIT 1";
        }

        return rtn;
    }

    public String getRenameTableSql(String oldForEngNm, String newName) {
        String tableNm = oldForEngNm;

        String rtn;

        // Both names are inserted exactly as given, without passing through getFormattedName or
        // escapeSpecialChars. MS_SQL_SERVER_ID wraps them in single quotes for sp_rename; every
        // other id uses ALTER TABLE ... RENAME TO.
        if (id_ == MS_SQL_SERVER_ID) {
            rtn = StrHelper.EXEC_STR + " sp_rename '" + tableNm + "', '" + newName + "'";
        }
        else {
            rtn = "ALTER TABLE " + tableNm + " RENAME TO " + newName;
        }

        return rtn;
    }

    public int getDbmsId() {
        return getId();
    }

    /** The type whose old name is this Dbms's name. */
    public DbmsType getDbmsType() {
        return DbmsType.fromOldName(name_);
    }



	//////////////////////////////////////////////////////////
	//
	//  Helper methods
	//
	//////////////////////////////////////////////////////////


	private static void ensureDbmsMapInit() {
		// Builds the map on first use by getDbms or getDbmsList; later calls reuse it.
		if(dbmsMap__ == null) {
			initDbmsMap();
		}
	}

	private static void initDbmsMap() {
		dbmsMap__ = new TreeMap();
		// Each key is the same constant passed to the constructor, so a map key always equals the
		// instance's getName.
		dbmsMap__.put(Dbms.MS_ACCESS, new Dbms(Dbms.MS_ACCESS));
		dbmsMap__.put(Dbms.MS_SQL_SERVER, new Dbms(Dbms.MS_SQL_SERVER));
		dbmsMap__.put(Dbms.MYSQL, new Dbms(Dbms.MYSQL));
		dbmsMap__.put(Dbms.POSTGRESQL, new Dbms(Dbms.POSTGRESQL));
		dbmsMap__.put(Dbms.ORACLE, new Dbms(Dbms.ORACLE));
	}
}
