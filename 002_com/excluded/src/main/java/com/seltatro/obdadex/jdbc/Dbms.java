package com.seltatro.obdadex.jdbc;

import com.seltatro.obdadex.db.DbValue;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.naming.INamed;
import com.seltatro.obdadex.element.ui.IIconable;
import com.seltatro.obdadex.fx.db.dataEdit.WidgetOverrideCtrl;
import com.seltatro.obdadex.images.Icons;
import com.seltatro.obdadex.jdbc.reserved.IReservedWords;
import com.seltatro.obdadex.jdbc.reserved.ReservedWordsFactory;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.script.converter.MsAccessDataTypeConverter;
import com.seltatro.obdadex.script.converter.MsSqlServerDataTypeConverter;
import com.seltatro.obdadex.script.converter.MySqlDataTypeConverter;
import com.seltatro.obdadex.script.converter.PostgreSqlDataTypeConverter;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.text.escape.ctrl.MySqlStrEscapeCtrl;
import com.seltatro.obdadex.text.escape.ctrl.OracleStrEscapeCtrl;
import com.seltatro.obdadex.text.escape.ctrl.PsqlStrEscapeCtrl;
import com.seltatro.obdadex.text.escape.ctrl.SqlSvrStrEscapeCtrl;
import com.seltatro.obdadex.ui.text.IStrEscapeCtrl;
import com.seltatro.obdadex.util.StrHelper;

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

/**
 * One instance per DbmsType holds that vendor's SQL dialect: name quoting, literal formatting,
 * feature flags and fixed statement text. Most methods branch on dbmsType, so a new DbmsType must
 * be checked against every switch and if-chain here.
 */
public final class Dbms implements Identifiable, IIconable
{
    private final DbmsType dbmsType;
    /**
     * Built on first use by ensureDbmsMapInit and keyed by the legacy names. It is read only by
     * fromDbmsName.
     */
    @Deprecated
    private static Map dbmsMap__ = null; // need to initialize in static method
    private String iconName_;
    /**
     * Filled from UserLookup the first time checkPsqlOptMgrLoaded runs. It is kept for the life of
     * this instance.
     */
    private DbUser user_ = null;
    /**
     * Null until checkPsqlOptMgrLoaded runs, so call that before reading this field.
     */
    private OptionMgr psqlOptMgr_;
    /**
     * Set once in init() from the type. escapeStr, and through it getFormattedName, depend on it
     * being set.
     */
    private IStrEscapeCtrl strEscapeCtrl;
    private WidgetOverrideCtrl widgetOverrideCtrl = new WidgetOverrideCtrl();

    public static final String HD_NAME = "Name";
    public static final String HD_ICON_PATH = "IconPath";
    
    /**
     * Legacy names. fromOldName, getIdForName, getNameForId and the legacy map all match these
     * exact spellings, which differ from the DbmsType display names ("MySql" against "MySQL").
     */
    @Deprecated
    public static final String MYSQL = "MySql";
    @Deprecated
    public static final String POSTGRESQL = "PostgreSql";
    @Deprecated
    public static final String MS_ACCESS = "MS Access";
    @Deprecated
    public static final String MS_SQL_SERVER = "MS SQL Server";
    @Deprecated
    public static final String ORACLE = "Oracle";
    
    public static final String MYSQL_DRV_NM = "com.mysql.jdbc.Driver";
    public static final String ORACLE_DRV_NM = "oracle.jdbc.OracleDriver";
    public static final String PSQL_DRV_NM = "org.postgresql.Driver";
    public static final String SQL_SVR_DRV_NM = "net.sourceforge.jtds.jdbc.Driver";
        
    /**
     * These ids pair with the legacy names in both getIdForName and getNameForId, so keep the two
     * methods in step.
     */
    public static final int MYSQL_ID = 0;
    public static final int POSTGRESQL_ID = 1;
    public static final int MS_ACCESS_ID = 2;
    public static final int MS_SQL_SERVER_ID = 3;
    public static final int ORACLE_ID = 4;

    /**
     * Filled in every constructor. getFormattedName consults it for PostgreSQL only.
     */
    public List psqlNonReservedWords_;
    
    /**
     * init() must run before any name escaping, because it picks strEscapeCtrl. A null type fails
     * with NullPointerException at init's switch.
     */
    public Dbms( final DbmsType type )
    {
        this.dbmsType = type;
        loadIconPath();
        init();
        initPostgreSqlNonReservedWord();
    }
    
    /**
     * Create a Dbms from one of the legacy dbms names.
     * @param name
     */
    @Deprecated
    private Dbms( final String name )
    {
        // fromOldName returns null for an unrecognised name, and the switch in init() then throws
        // NullPointerException.
        this.dbmsType = DbmsType.fromOldName( name );
        loadIconPath();
        init();
        initPostgreSqlNonReservedWord();
    }
    
    private void initPostgreSqlNonReservedWord()
    {
        psqlNonReservedWords_ = new ArrayList();
        psqlNonReservedWords_.add( "comment" );
        psqlNonReservedWords_.add( "statement" );
        psqlNonReservedWords_.add( "assignment" );
        psqlNonReservedWords_.add( "cursor" );
        psqlNonReservedWords_.add( "increment" );
        psqlNonReservedWords_.add( "index" );
        psqlNonReservedWords_.add( "insert" );
        psqlNonReservedWords_.add( "login" );
        psqlNonReservedWords_.add( "lock" );
        psqlNonReservedWords_.add( "match" );
        psqlNonReservedWords_.add( "maxvalue" );
        psqlNonReservedWords_.add( "privileges" );
        psqlNonReservedWords_.add( "precision" );
        psqlNonReservedWords_.add( "procedure" );
        psqlNonReservedWords_.add( "references" );
        psqlNonReservedWords_.add( "restrict" );
        psqlNonReservedWords_.add( "returns" );
        psqlNonReservedWords_.add( "schema" );
        psqlNonReservedWords_.add( "sequence" );
        psqlNonReservedWords_.add( "sequence" );
        psqlNonReservedWords_.add( "text" );
        psqlNonReservedWords_.add( "type" );
        psqlNonReservedWords_.add( "view" );
        psqlNonReservedWords_.add( "year" );
    }

    /**
     * Called only after getFormattedName has decided that the name needs quoting. The quoting
     * style belongs to the vendor controller.
     */
    private String escapeStr( final String name )
    {
        return this.strEscapeCtrl.escapeStr( name );
    }
    
    private void init()
    {
        // Access shares the SQL Server escape controller. The default branch is reached only by a
        // DbmsType constant that has no case here.
        switch( this.dbmsType )
        {
            case MYSQL:
                this.strEscapeCtrl = new MySqlStrEscapeCtrl();
                break;
                
            case POSTGRESQL:
                this.strEscapeCtrl = new PsqlStrEscapeCtrl();
                break;
                
            case ACCESS:
                this.strEscapeCtrl = new SqlSvrStrEscapeCtrl();
                break;
                
            case SQL_SERVER:
                this.strEscapeCtrl = new SqlSvrStrEscapeCtrl();
                break;
                
            case ORACLE:
                this.strEscapeCtrl = new OracleStrEscapeCtrl();
                break;
                
            default:
                StrHelper.throwProgExcept("Could not match Dbms id");
        }
    }
    
    public DbmsType getDbmsType()
    {
        return this.dbmsType;
    }
    
    @Deprecated
    public static final Dbms fromDbmsName( final String dbmsName )
    {
        // Instances come from the shared legacy map, so the same name always yields the same
        // object.
        Dbms dbms;
        
        ensureDbmsMapInit();
        dbms = (Dbms)dbmsMap__.get( dbmsName );
        if( dbms == null )
        {
            StrHelper.throwProgExcept( "Could not match dbmsName: " + dbmsName );
        }
        return dbms;
    }
    
    public static List<Dbms> getDbmsList()
    {
    	// Returns a fresh list on each call, so callers may change it without touching the factory
    	// map. The order follows HashMap iteration, not declaration order.
    	return new ArrayList<Dbms>( DbmsFactory.getDbmsValues() );
    }
    
    /**
     * Return the id value for the Dbms that corresponds to the input parameter, <b>name</b>. -1 is return if no name corresponds.
     * 
     * @see #MYSQL_ID
     * @see #POSTGRESQL_ID
     * @see #MS_ACCESS_ID
     * @see #MS_SQL_SERVER_ID
     * @see #ORACLE_ID
     * @param name String
     * @return int
     */
    public static int getIdForName( final String name )
    {
        // unknown names give -1 instead of an exception.
        int value = -1;
        
        // name must be non-null. The match is case-sensitive, so "MYSQL" or a display name gives
        // -1.
        if( name.equals( MYSQL ) )
        {
            value = MYSQL_ID;
        }
        else if( name.equals( POSTGRESQL ) )
        {
            value = POSTGRESQL_ID;
        }
        else if( name.equals( MS_ACCESS ) )
        {
            value = MS_ACCESS_ID;
        }
        else if( name.equals( MS_SQL_SERVER ) )
        {
            value = MS_SQL_SERVER_ID;
        }
        else if( name.equals( ORACLE ) )
        {
            value = ORACLE_ID;
        }
        
        return value;
    }
    
    public static String getNameForId( final int id )
    {
        String name = null;
        
        // Only the five ids are recognised. Any other id goes to throwProgExcept.
        switch( id )
        {
            case MYSQL_ID:
                name = MYSQL;
                break;
                
            case POSTGRESQL_ID:
                name = POSTGRESQL;
                break;
                
            case MS_ACCESS_ID:
                name = MS_ACCESS;
                break;
                
            case MS_SQL_SERVER_ID:
                name = MS_SQL_SERVER;
                break;
                
            case ORACLE_ID:
                name = ORACLE;
                break;
                
            default:
                StrHelper.throwProgExcept("Could not match Dbms id");
        }
        
        return name;
    }

    public IStrEscapeCtrl getStrEscapeCtrl()
    {
        return this.strEscapeCtrl;
    }
    
    /**
     * A string may contain some special characters that interfere with the sql we send to the Dbms. For example,
     * a single quote will be interpreted by the Dbms as the terminator of a string, instead of including the quote as a char
     * in the string. This method changes the string to add a special character or symbol that is recognize by the Dbms as an escaped
     * single quote, which the database will interpret as a single quote.
     * <p>
     * Reserved characters vary depending on which database the sql is sent to. The string to change could be data in the database,
     * or it could be a column or table name.
     * @param raw String which contains the special chars to change.
     * @return escaped
     */
    public String escapeSpecialChars( String raw )
    {
        String escaped;
        
        // A null raw value throws NullPointerException. Example: O'Brien becomes O\'Brien for
        // PostgreSQL and MySQL, and O''Brien for SQL Server, Access and Oracle.
        if( this.isPsql() )
        {
            // Backslashes are doubled before quotes are prefixed. In the reverse order the
            // backslash just added would itself be doubled and the quote would end the literal.
            // Example: a\b'c becomes a\\b\'c.
            escaped = raw.replace( "\\", "\\\\" ).replace( "'", "\\'" );
        }
        else if( this.isSqlSvr() )
        {
            // Standard SQL doubling: each ' becomes ''.
            escaped = raw.replace( "'", "''" );
        }
        else if( this.isMySql() )
        {
            escaped = raw.replace( "\\", "\\\\" ).replace( "'", "\\'" );
        }
        else
        {
            escaped = raw.replace( "'", "''" );
        }
        return escaped;
    }
    
    /**
     * True only for SQL Server and PostgreSQL.
     */
    boolean supportsCustomTypes()
    {
        if( !this.isSqlSvr() && !this.isPsql() )
        {
            return false;
        }
        
        return true;
    }
    
    private void loadIconPath()
    {
        // Every type uses the same icon.
        this.iconName_ = "ConnEc16.gif";
    }
    
    public String getMapName()
    {
        return clazz();
    }

    /**
     * Ignores its argument. The name always comes from dbmsType.
     */
    public void setName(String s)
    {}
    
    public static String clazz()
    {
        return "Dbms";
    }

    public String getName()
    {
    	// This is the enum constant name, such as SQL_SERVER, not the display name or the legacy
    	// name.
    	return this.dbmsType.name();
    }

    public String getDisplayClzNm()
    {
        return getMapName();
    }

    public String getDisplayClzPlural()
    {  
        return getDisplayClzNm() + "s";
    }

    public URL getIconUrl()
    {
        URL url = Icons.getUrl( this.iconName_ );
        return url;
    }
    
    /**
     * Return the name of the Dbms for display to the user.
     * @return String
     */
    public String toString()
    {
        // Shows the constant name, such as SQL_SERVER, rather than DbmsType's display name "SQL
        // Server".
        return this.getName();
    }

    public static String[] getStringArray()
    {
        // make sure all are displayed.
        int count = 5;
        // Holds legacy names in a fixed display order. Adding a type means raising count as well.
        String[] array = new String[ count ];
        array[ 0 ] = MS_ACCESS;
        array[ 1 ] = MS_SQL_SERVER;
        array[ 2 ] = MYSQL;
        array[ 3 ] = POSTGRESQL;
        array[ 4 ] = ORACLE;
        
        return array;
    }

    public boolean isSqlSvr()
    {
        return this.dbmsType == DbmsType.SQL_SERVER;
    }
    
    public boolean isPsql()
    {
        return this.dbmsType == DbmsType.POSTGRESQL;
    }
    
    public boolean isMySql()
    {
        return this.dbmsType == DbmsType.MYSQL;
    }
    
    public boolean isOracle()
    {
        return this.dbmsType == DbmsType.ORACLE;
    }
    
    public boolean isMsAccess()
    {
        return this.dbmsType == DbmsType.ACCESS;
    }

    /**
     * Return the default JDBC driver class name for this Dbms.
     * @return
     */
    public String getDefaultDriverName()
    {
        // Each of the five current types has a branch. The else text is a message, not a class
        // name, and Class.forName would fail on it.
        String driver = "";
        
        if( this.isMySql() )
        {
            driver = "com.mysql.jdbc.Driver";
        }
        else if( this.isSqlSvr() )
        {
            driver = "net.sourceforge.jtds.jdbc.Driver";
        }
        else if( this.isMsAccess() )
        {
            driver = "sun.jdbc.odbc.JdbcOdbcDriver";
        }
        else if( this.isPsql() )
        {
            driver = "org.postgresql.Driver";
        }
        else if( this.isOracle() )
        {
            driver = "oracle.jdbc.OracleDriver";
        }
        else
        {
            driver = "error - No default driver available.";
        }
        
        return driver;
    }
    
    public String getTableListSql()
    {
        // Types with no branch, Oracle included, receive the error text instead of a query.
        String sql = "";
        
        if( this.isMySql() )
        {
            sql = "show tables";
        }
        else if( this.isMsAccess() )
        {
            sql = "SELECT name FROM MsysObjects WHERE Type=1 AND Flags=0";
        }
        else if( this.isSqlSvr() )
        {
            sql = "SELECT name FROM SysObjects WHERE Type='U'";
        }
        else if( this.isPsql() )
        {
            // Lists tables in the public schema only.
            sql = "SELECT tablename FROM pg_tables WHERE schemaname = 'public'";
        }
        else
        {
            sql = "error - No default getTableList SQL available for this Dbms";
        }
        
        return sql;
    }

    public String getUseDatabaseSql( final String dbName )
    {
        String sql = "";
        
        // Oracle has no case here and gets "", as Access does. dbName is inserted without quoting.
        switch( this.dbmsType )
        {
            case MYSQL:
                sql = "USE " + dbName;
                break;

            case POSTGRESQL:
                sql = "USE DATABASE " + dbName;
                break;
                
            case ACCESS:
                sql = "";
                break;
                
            case SQL_SERVER:
                sql = "USE " + dbName;
        }
        
        return sql;
    }

    /**
     * Return the keyword used for stored procedures; PostgreSql uses FUNCTION.
     * 
     * @return
     */
    public String getProcWord()
    {
        // default..
        String str = "PROCEDURE";
        
        // Only PostgreSQL differs from the default.
        switch( this.dbmsType )
        {
            case POSTGRESQL:
                str = "FUNCTION";
                break;
        }
        
        return str;
    }

    /**
     * For PostgreSQL this depends on the enclose-quotes option, which can load the current user's
     * option manager. Unquoted PostgreSQL identifiers fold to lower case.
     */
    public boolean supportsMixedCase()
    {
        if( this.isPsql() )
        {
            return getDblEnquoteOn();
        }
        else if( this.isOracle() )
        {
            return false;
        }
        
        return true;
    }
    
    public boolean supportsMixedCasePkName()
    {
        // MySQL is excluded here even though supportsMixedCase returns true for it.
        if( this.supportsMixedCase() && !this.isMySql() )
        {
            return true;
        }
        
        return false;
    }
    
    public boolean supportsMixedCaseTableName()
    {
        // Keep this rule identical to supportsMixedCasePkName.
        if( this.supportsMixedCase() && !this.isMySql() )
        {
            return true;
        }
        
        return false;
    }

    
    /**
     * Support clustered index in crt table?
     * @return 
     */
    public boolean supportsClusteredIndex()
    {
        if( this.isSqlSvr() )
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Whether a "use database" statement is supported; false for psql, ms access and mysql.
     * 
     * @return 
     */
    public boolean supportsUseDatabase()
    {
        if( this.isPsql() || this.isMsAccess() || this.isMySql() )
        {
            return false;
        }
        
        return true;
    }

    /**
     * oracle, psql: have support
     * sql svr: has support
     * 
     * @return
     */
    public boolean supportsSchemas()
    {
        if( this.isPsql() || this.isSqlSvr() || this.isOracle() )
        {
            return true;
        }
        
        return false;
    }
    
    public boolean supportsSequences()
    {
        if( this.isPsql() || this.isOracle() )
        {
            return true;
        }
        
        return false;
    }
        
    /**
     * Return the sql that specifies that the passed in column is an auto number column.
     * 
     * MySql: AUTO_INCREMENT PRIMARY KEY
     * Ms Access: COUNTER
     * Sql Server: IDENTITY (seed, increment), or ROWGUIDCOL for data type 704
     * Psql, Oracle: empty
     * 
     * @param column column the autoNum method will add to.
     * @param seed start value
     * @param increment step value
     * @return auto increment statement for specified dbms
     */
    public String getAutoNumberSql( final Column column, final int seed, final int increment )
    {
        // The column is read only for SQL Server, so the other types tolerate a null column.
        // Example: seed 1, increment 10 gives "IDENTITY (1, 10)".
        switch( this.getDbmsType() )
        {
            case MYSQL:
                return "AUTO_INCREMENT PRIMARY KEY";
                
            case POSTGRESQL:
                return "";
                
            case ACCESS:
                return "COUNTER";
                
            case SQL_SERVER:
                // Data type 704 gets ROWGUIDCOL, and seed and increment are ignored.
                if( column.getDataType().getId() == 704 )
                {
                    return "ROWGUIDCOL";
                }
                else
                {
                    return "IDENTITY (" + seed + ", " + increment + ")";
                }
                
            case ORACLE:
                return "";
                
            default:
                return "";
        }
    }
    
    /**
     * Load the value string into a format that matches the default format for the Dbms and datatype.
     * 
     * String like values are escaped and enclosed with single quotes, dates are formatted and quoted,
     * booleans become 1/0 (MySql, Sql Server), B'1'/B'0' for psql bits or TRUE/FALSE (psql).
     * 
     * @param dbValue value to format
     * @return formatted value, or the null string for a null value
     */
    public String getFormattedValue( DbValue dbValue )
    {
        // dbValue and its column must be non-null; only the value object may be null. The order of
        // the tests matters. Hex text is left bare even for string columns. String-like types are
        // quoted before the Date and boolean checks run, so a string column holding "true" becomes
        // 'true'.
        String formatted = StrHelper.NULL_STR;
        
        Object valueObj = dbValue.getValueObject();
        // a null value stays formatted as null
        if( valueObj != null )
        {
            String raw = valueObj.toString();
            
            Column column = dbValue.getColumn();
            IDataType dataType = column.getDataType();
            
            boolean usedDefaultTextWidget = widgetOverrideCtrl.useDefaultTextWidget( column );
            
            // Any raw text that StrHelper.isHexStr accepts is sent unquoted, whatever the column
            // type.
            if( StrHelper.isHexStr( raw ) )
            {
                formatted = raw;
            }
            else if( dataType.isStringLikeType() || usedDefaultTextWidget || dataType.getId() == 706 || 
                    dataType.getId() == 740 || dataType.getId() == 765 || dataType.getId() == 773 ||  
                    dataType.getId() == 772 || dataType.getId() == 726 || dataType.getId() == 725 ||
                    dataType.getId() == 799 || dataType.getId() == 728 || dataType.isBlobLikeType() ||
                    dataType.isInternetType() || dataType.isGeometricType() )
            {
                // enclose with single quotes
                String escaped = escapeSpecialChars( raw );
                formatted = "'" + escaped + "'";
            }
            else if( valueObj instanceof Date )
            {
                formatted = this.getFormattedDate( dataType, ( Date )valueObj );
            }
            else if( dataType.isBooleanLikeType() && ( this.isMySql() || this.isSqlSvr() ) )
            {
                // Only the exact text "true" maps to 1. "TRUE", "1" and "yes" all give 0.
                formatted = raw.equals( "true" ) ? "1" : "0";
            }
            else if( dataType.getId() == Types.BIT && this.isPsql() )
            {
                formatted = raw.equals( "true" ) ? "B'1'" : "B'0'";
            }
            else if( dataType.isBooleanLikeType() && this.isPsql() )
            {
                formatted = raw.equals( "true" ) ? "TRUE" : "FALSE";
            }
            else if( dataType.getId() == 704 && this.isSqlSvr() )
            {
                // SQL Server type 704 values are quoted as they are.
                formatted = "'" + raw + "'";
            }
            else
            {
                // other types: leave the raw value.
                formatted = raw;
            }
        }
        
        return formatted;
    }

    /**
     * Return the date, quoted and formatted according to the data type id
     * (date, time or date and time).
     * 
     * @param dataType data type of the value
     * @param date
     * @return String
     */
    private String getFormattedDate( final IDataType dataType, final Date date )
    {
    	// A new SimpleDateFormat is made on each call because the class is not thread-safe. The
    	// output uses the JVM default time zone.
    	final int dataTypeId = dataType.getId();

        Format formatter;
        switch( dataTypeId )
        {
            case Types.DATE:
                formatter = new SimpleDateFormat( "yyyy-MM-dd" );
                break;
                
            case Types.TIME:
                formatter = new SimpleDateFormat( "HH:mm:ss" );
                break;
                
            case Types.TIMESTAMP:
                formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
                break;

            case 700: /* Same as Timestamp */
                formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
                break;
                
            // Unrecognised ids get the date-only pattern, so the time of day is dropped.
            default:
                formatter = new SimpleDateFormat( "yyyy-MM-dd" );
        }
        
        String str = "'" + formatter.format( date ) + "'";
        return str;
    }
    
    /**
     * Return the names (comma separated) formatted according to the dbms conventions like encloseing
     * with quotes or brackets.
     * @param names list of names to format.
     * @return formatted string.
     */
    public String getFormattedCsv( final List names )
    {
        List newNames = new ArrayList();
        
        // Each element must be a String; anything else throws ClassCastException. Input order is
        // kept.
        for( Iterator it = names.iterator(); it.hasNext(); )
        {
            String name = ( String )it.next();
            newNames.add( this.getFormattedName( name ) );
        } 

        return StrHelper.getCsvList( newNames );
    }

    public String getFormattedName( final INamed named )
    {
        return this.getFormattedName( named.getName() );
    }
    
    /**
     * Escape the name if it is a reserved word or otherwise needs escaping for this dbms.
     * @param name element name
     * @return
     */
    public String getFormattedName( final String name )
    {
        // default
        String formattedName = name;
        // The upper-cased copy is compared against the reserved word lists, but the original name
        // is what gets escaped. toUpperCase uses the default locale.
        String nameUc = name.toUpperCase();
        boolean doEscape = false;
        IReservedWords reservedWordSource = ReservedWordsFactory.getReservedWordsSource( this );
        List<String> reservedWords = reservedWordSource.getReservedWords();
        
        if( this.isMySql() )
        {
            reservedWords.addAll( Arrays.asList( MySqlDataTypeConverter.RESERVED_WORDS ) );
            if( reservedWords.contains( nameUc ) )
            {
                doEscape = true;
            }
        }
        
        if( this.isMsAccess() )
        {
            reservedWords.addAll( Arrays.asList( MsAccessDataTypeConverter.RESERVED_WORDS ) );
            if( reservedWords.contains( nameUc ) )
            {
                doEscape = true;
            }
        }
        
        // Note: names with spaces or dashes must be escaped.
        if( this.isSqlSvr() )
        {
            reservedWords.addAll( Arrays.asList( MsSqlServerDataTypeConverter.RESERVED_WORDS ) );
            if( reservedWords.contains( nameUc ) )
            {
                doEscape = true;
            }

            // For SQL Server, a hyphen or a space forces escaping even when the name is not
            // reserved.
            if( nameUc.contains( "-" ) )
            {
                doEscape = true;
            }
            
            if( nameUc.contains( " " ) )
            {
                doEscape = true;
            }
        }
        
        if( this.isPsql() )
        {
            // check/get option for doubleQuote
            checkPsqlOptMgrLoaded();
            // This is computed before the early return, so a name containing '-', or upper case
            // with the option on, is still quoted.
            boolean doDblQuotes = checkDblQuotePsqlNm( name );
            if( ( psqlNonReservedWords_.contains( nameUc ) ) && ( doDblQuotes == false ) )
            {
                return ( formattedName );
            }
            
            reservedWords.addAll( Arrays.asList( PostgreSqlDataTypeConverter.RESERVED_WORDS ) );
            if( reservedWords.contains( nameUc ) || ( doDblQuotes == true ) )
            {
                doEscape = true;
            }
        }

        if( this.isOracle() )
        {
            // Oracle checks only the list from the factory source; no converter words are added.
            if( reservedWords.contains( nameUc ) )
            {
                doEscape = true;
            }
        }
        
        if( doEscape )
        {
            formattedName = this.escapeStr( name );
        }
        
        return formattedName;
    }

    /**
     * Determine if the passed in db element name should be enclosed in double quotes or not.
     * 
     * Summary:
     * 1) Any element with a '-' in the name always has to be enclosed
     * 2) Otherwise, names with an upper case character are enclosed only if the psql enclose option is ON.
     * @param nm
     * @return
     */
    public boolean checkDblQuotePsqlNm( final String nm )
    {
        // psql: not legal. must enclose
        if( nm.indexOf( "-" ) >= 0 )
        {
            return true;
        }
        
        boolean optionOn = this.getDblEnquoteOn();
        
        if( optionOn && ( StrHelper.containsUpperCase( nm ) ) )
        {
            return true;
        }
        
        return false;
    }

    public boolean getDblEnquoteOn()
    {
        boolean isOn = false;
        
        // make sure the option mgr is loaded
        this.checkPsqlOptMgrLoaded();
        if( this.isPsql() )
        {
            boolean optionOn = this.psqlOptMgr_.getBoolValue( "psql.enclose.quotes" );
            if( optionOn )
            {
                isOn = true;
            }
        }
        
        return isOn;
    }


    /**
     * String enclosed with double quotes
     * @param str
     * @return
     */
    private String doubleQuote( final String str )
    {
        return StrHelper.encloseDblQuotes( str );
    }

    private void checkPsqlOptMgrLoaded()
    {
        // The first call fixes both the user and the option manager for this instance. DbmsFactory
        // caches one instance per type, so every caller shares this state.
        if( this.psqlOptMgr_ == null )
        {
            // look up the current user
            if( this.user_ == null )
            {
                this.user_ = UserLookup.getUser();
            }
            
            this.psqlOptMgr_ = this.user_.getOptionMgr( "psql.opt.mgr" );
        }
    }
    
    public String getNowStr()
    {
        // NOW() is the default for MySQL, PostgreSQL and Access.
        String str = "NOW()";
        
        if( this.isSqlSvr() )
        {
            str = "GETDATE()";
        }
        else if( this.isOracle() )
        {
            str = "SYSDATE";
        }
        
        return str;
    }
    
    public boolean supportsForeignKey()
    {
        return true;
    }
    
    public boolean supportsStoredProcedure()
    {
        // MySQL counts here but not for triggers or views.
        if( !this.isSqlSvr() && !this.isPsql() && !this.isMySql() && !this.isOracle() )
        {
            return false;
        }
        
        return true;
    }

    public boolean supportsUniqueConstraint()
    {
        if( !this.isSqlSvr() && !this.isPsql() )
        {
            return false;
        }
        
        return true;
    }
    
    public boolean supportsTransaction()
    {
        if( this.isMsAccess() )
        {
            return false;
        }
        
        return true;
    }

    public boolean supportsTrigger()
    {
        if( !this.isSqlSvr() && !this.isPsql()  && !this.isOracle() )
        {
            return false;
        }
        
        return true;
    }

    public boolean supportsView()
    {
        if( !this.isSqlSvr() && !this.isPsql() && !this.isOracle() )
        {
            return false;
        }
        
        return true;
    }
    
    public String getReplaceStr()
    {
        String str = "CREATE OR REPLACE";
        
        // SQL Server redefines an object with ALTER, which requires the object to already exist.
        if( this.isSqlSvr() )
        {
            str = "ALTER";
        }
        
        return str;
    }
    
    public String getLimitOneSql( final String tableName )
    {
        String formattedName;

        // Reserved or special names are escaped first. SQL Server and Access use TOP 1; all others
        // get LIMIT 1.
        formattedName = this.getFormattedName( tableName );
        
        if( this.isSqlSvr() || this.isMsAccess() )
        {
            return "SELECT TOP 1 * FROM " + formattedName;
        }

        return "SELECT * FROM " + formattedName + " LIMIT 1";
    }
    
    /**
     * Return a sql statement for the specific dbms that will alter <i>table_name</i> to be called <i>new_table_name</i>
     * @param oldForEngNm
     * @param newName
     * @return
     */
    public String getRenameTableSql( final String oldForEngNm, final String newName )
    {
        // Names are used as given and are not passed through getFormattedName. For SQL Server only
        // the single quotes are doubled for sp_rename, so O'x becomes 'O''x'.
        String formattedName = oldForEngNm;
        String sql;

        if( this.isSqlSvr() )
        {
            sql = StrHelper.EXEC_STR + " sp_rename '" + this.escapeSpecialChars( formattedName ) + "', '" + this.escapeSpecialChars( newName ) + "'";
        }
        else
        {
            // assume everything else will accept the standard sql
            sql = "ALTER TABLE " + formattedName + " RENAME TO " + newName;
        }
        
        return sql;
    }

    private static void ensureDbmsMapInit()
    {
        // Builds the legacy map on first use only.
        if( dbmsMap__ == null )
        {
            initDbmsMap();
        }
    }
    
    private static void initDbmsMap()
    {
        // A TreeMap keeps the keys sorted. The keys must equal the legacy name constants used by
        // fromDbmsName.
        dbmsMap__ = new TreeMap();

        dbmsMap__.put( "MS Access", new Dbms( "MS Access" ) );
        dbmsMap__.put( "MS SQL Server", new Dbms( "MS SQL Server" ) );
        dbmsMap__.put( "MySql", new Dbms( "MySql" ) );
        dbmsMap__.put( "PostgreSql", new Dbms( "PostgreSql" ) );
        dbmsMap__.put( "Oracle", new Dbms( "Oracle" ) );
    }
    
    public boolean supportDropTableIfExists()
    {
        // True only for MySQL and PostgreSQL.
        return this.isMySql() || this.isPsql();
    }
    
    public boolean supportDropColumnIfExists()
    {
        // True only for PostgreSQL.
        return this.isPsql();
    }

}
