/*
 * Reads a PostgreSQL server's system catalogs over JDBC and builds a Database model of its
 * schemas, tables, columns, keys, indexes, views, functions, sequences and triggers.
 * reverseEngineer opens conn_ and records the server version. It then fills lookup maps of
 * comments and of column names by "tableOid.attnum", and calls the inherited reverse engineering;
 * the add methods overridden here read those maps. Afterwards it adds table options, functions,
 * sequences and triggers, and closes the connection. A comparison with 7.3.0 picks between
 * namespace-aware and older query variants. Query steps catch their own errors, log them and send
 * an error milestone to observers, so one failing row does not stop the rest.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.compare.formatter.PsqlViewFormatter;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * PostgreSQL meta data controller.
 */
public final class PostgreSqlMetaDataCtrl extends JdbcMetaDataCtrl {
    /**
     * Data type converter.
     */
    private IDataTypeConverter dataTypeConverter_;
    /**
     * The PostgreSQL dialect object, used to format and quote schema, view, sequence and function
     * names when SQL text is built and to decide whether a function name needs double quotes.
     */
    private Dbms dbms_ = Dbms.getDbms("PostgreSql");
    /**
     * Table comments keyed "schema.table", filled by setFirstLevelComments and read by addTables
     * with a key built the same way.
     */
    private Map tblComments_ = new HashMap();
    /**
     * Column comments keyed "table.column" with no schema part, filled by setSecondLevelComments
     * and read by addColumns.
     */
    private Map colComments_ = new HashMap();
    /**
     * Constraint comments keyed "schema.table.constraint", handed to itemBldr_ through
     * getFkComments before foreign keys are added.
     */
    private Map fkComments_ = new HashMap();
    /**
     * Function comments keyed by "." plus the function name, because the comment query gives
     * functions an empty grouping name.
     */
    private Map procComments_ = new HashMap();
    /**
     * Schema comments keyed by the bare schema name, filled by setFirstLevelComments and read by
     * addSchemas.
     */
    private Map schComments_ = new HashMap();
    /**
     * Whether each ordinary table has OIDs, keyed by bare table name; rebuilt by setHasOidsMap and
     * read by setTableOptions.
     */
    private Map hasOidsMap_ = new HashMap();
    /**
     * A finished "INHERITS (...)" clause per child table, keyed by bare table name; built by
     * setInheritsMap and read by setTableOptions.
     */
    private Map inheritsMap_ = new HashMap();
    /**
     * Column name for each "tableOid.attnum" key, e.g. "16384.2" for the second column of the
     * table whose oid is 16384. The primary key, index and foreign key steps need it because the
     * catalogs report key columns only by attribute number.
     */
    private Map colAttNumsMap_ = new HashMap();

    /**
     * Lowest server version with pg_catalog and namespaces; supportsPgCatalog compares against it
     * to choose between the newer and the older query variants.
     */
    public final static Version VER_PG_CATALOG = new Version("7.3.0");
    public final static Version VER_PG_COL_SCHEMA = new Version("7.4.1");
    /**
     * Version assumed when version() cannot be read, and the result of parseVersion when no digits
     * follow the first space.
     */
    private final static Version DEFAULT_VERSION = new Version("8.0.0");
    /**
     * Upper bounds that verifyLengthScaleLimits applies to the length and scale of NUMERIC and
     * DECIMAL columns.
     */
    public final static int DEC_LENGTH_MAX = 1000;
    public final static int DEC_SCALE_MAX = 1000;
    /**
     * Source tag passed to logError with each failure logged by this class.
     */
    private final static String META_CTRL_NM = "PSqlMetaCtrl";
    /**
     * Select list over information_schema.columns that includes character_maximum_length;
     * sqlColSelectOld is the same list without it, and either forms a full statement when followed
     * by sqlColFrom.
     */
    private final static String sqlColSelectNew = "SELECT table_schema, table_name, column_name, ordinal_position, \n"
            + "column_default, is_nullable, data_type, \n"
            + "character_maximum_length, numeric_precision, \n"
            + "numeric_scale \n";
    private final static String sqlColSelectOld = "SELECT table_schema, table_name, column_name, ordinal_position, \n"
            + "column_default, is_nullable, data_type, \n"
            + "numeric_precision, \n"
            + "numeric_scale \n";
    /**
     * Shared FROM and filter clause: leaves out tables named pg_ or sql_ at the start and
     * everything in information_schema, and orders rows by table and column position.
     */
    private final static String sqlColFrom = "FROM information_schema.columns \n"
            + "where table_name not like 'pg_%' \n"
            + "and table_name not like 'sql_%' \n"
            + "and table_schema != 'information_schema' \n"
            + "order by table_name, ordinal_position;";
    /**
     * Filter shared with the function part of the comment query. It leaves out functions in
     * pg_catalog and information_schema, language handlers, and functions whose names start with
     * pg_, database_size, plpgsql_validator or relation_size. It expects the namespace alias n and
     * the function alias p.
     */
    private final static String PROC_FILTER_SQL = "   n.nspname != 'pg_catalog'"
            + "\n    AND n.nspname != 'information_schema'"
            + "\n    AND pg_catalog.format_type(p.prorettype, NULL) != 'language_handler' "
            + "\n    AND p.proname NOT LIKE  'pg_%' "
            + "\n    AND p.proname NOT LIKE  'database_size%' "
            + "\n    AND p.proname NOT LIKE  'plpgsql_validator%' "
            + "\n    AND p.proname NOT LIKE  'relation_size%'";
    /**
     * Column query used by addColumns. Joining pg_tables by table name alone can match the same
     * name in several schemas and repeat a column row, so DISTINCT ON (schema, table, attnum)
     * keeps one row per column. attnum > 0 leaves out system columns. format_type gives the
     * declared type with its modifiers, e.g. "character varying(20)". The left join to pg_attrdef
     * supplies the default text, or null when there is none.
     */
    private final static String COLUMN_QUERY = "SELECT DISTINCT ON (nsp.nspname, c.relname, a.attnum) \n"
            + "\tnsp.nspname, c.relname, \n"
            + "\ta.attname, a.attnum, \n"
            + "\tformat_type(a.atttypid, a.atttypmod), \n"
            + "\ta.attnotnull, d.adsrc \n"
            + "FROM pg_class as c \n"
            + "\tjoin pg_attribute as a on c.oid = a.attrelid \n"
            + "\tjoin pg_type as t on a.atttypid = t.oid \n"
            + "\tjoin pg_namespace as nsp on c.relnamespace = nsp.oid\n"
            + "\tjoin pg_tables as tb on tb.tablename = c.relname \n"
            + "\tleft join pg_attrdef as d \n"
            + "\ton a.attrelid = d.adrelid and a.attnum = d.adnum\n"
            + "where a.attnum > 0 \n"
            + "\tand nsp.nspname not like 'pg_%' \n"
            + "\tand nsp.nspname not like 'sql_%' \n"
            + "\tand nsp.nspname not like 'information_schema%'\n"
            + "order by nsp.nspname, c.relname, a.attnum;";
    /**
     * Variant that takes the schema from pg_tables instead of pg_namespace and filters on table
     * name rather than schema name.
     */
    private final static String COLUMN_QUERY_old = "SELECT DISTINCT ON (tb.schemaname, c.relname, a.attnum) \n"
            + "\ttb.schemaname, c.relname, \n"
            + "\ta.attname, a.attnum, \n"
            + "\tformat_type(a.atttypid, a.atttypmod), \n"
            + "\ta.attnotnull, d.adsrc \n"
            + "FROM pg_class as c \n"
            + "\tjoin pg_attribute as a on c.oid = a.attrelid \n"
            + "\tjoin pg_type as t on a.atttypid = t.oid \n"
            + "\tjoin pg_tables as tb on tb.tablename = c.relname \n"
            + "\t\tleft join pg_attrdef as d \n"
            + "\t\t\ton a.attrelid = d.adrelid and a.attnum = d.adnum \n"
            + "\twhere a.attnum > 0 \n"
            + "\t\tand tb.tablename not like 'pg_%' \n"
            + "\t\tand tb.tablename not like 'sql_%' \n"
            + "order by tb.schemaname, c.relname, a.attnum";
    /**
     * Variant without schema columns that returns the raw type name with attlen and atttypmod
     * instead of format_type, so length must be decoded from the modifier.
     */
    private final static String COLUMN_QUERY_very_old = "SELECT a.attrelid, a.attnum, a.attname, t.typname, \n"
            + "\tc.relname, a.attlen, a.atttypmod, a.attnotnull, d.adsrc, a.attnum \n"
            + "FROM pg_class as c\n"
            + "\tjoin pg_attribute as a on c.oid = a.attrelid\n"
            + "\tjoin pg_type as t on a.atttypid = t.oid\n"
            + "\tjoin pg_tables as tb on tb.tablename = c.relname\n"
            + "\tleft join pg_attrdef as d\n"
            + "\t\ton a.attrelid = d.adrelid and a.attnum = d.adnum\n"
            + "where a.attnum > 0\n"
            + "\tand tb.tablename not like 'pg_%'\n"
            + "\tand tb.tablename not like 'sql_%'\n"
            + "order by c.relname, a.attnum";

    /**
     * Constructor.
     *
     * @param config for database connection config.
     */
    public PostgreSqlMetaDataCtrl(JdbcConfig config) {
        super(config);
        // The converter comes from the config; addColumns uses it to turn a PostgreSQL type name
        // into a JDBC type id.
        dataTypeConverter_ = config.getDataTypeConverter();
    }

    public Database reverseEngineer() throws Exception {
        // conn_ is shared by all the query methods below and stays open until the end of this
        // method.
        conn_ = ConnectionFactory.getConnection(getConfig());
        // getDbmsVersion opens and closes its own connection, so this call leaves conn_ untouched.
        getConfig().setVersion(getDbmsVersion());
        // The comment maps and colAttNumsMap_ are filled before super.reverseEngineer, because
        // addTables, addColumns, addPks, addIndexes and addForeignKeys here read them.
        setComments();
        setColAttNums();
        Database db = super.reverseEngineer();
        // Model notifications are turned off while options, functions, sequences and triggers are
        // added, and turned back on only after the connection is closed.
        db.getNotifyMgr().setEnabled(false);
        // The OIDS and INHERITS maps are only applied by setTableOptionsDisp, which walks the
        // tables already in db, so they are built after the inherited pass.
        setHasOidsMap();
        setInheritsMap();
        setTableOptionsDisp(db);
        addProcs(db);
        addSequences(db);
        // Triggers are added last and are attached to tables that must already be in the model.
        addTriggersDisp(db);
        notifyObserversDisp("engineer.reverse.status.completed",
                "engineer.reverse.milestone.db.completed",getCatalog());
        conn_.close();
        db.getNotifyMgr().setEnabled(true);
        return db;
    }

    public Database revEngForSync() throws Exception {
        conn_ = ConnectionFactory.getConnection(getConfig());
        // Starts from an empty model named after the configured instance and loads only schemas
        // and sequences, with no version check, tables or comment maps.
        Database db = new Database(getConfig().getObjectInstanceName());
        removeDefaultSchema(db);
        addSchemas(db);
        addSequences(db);
        return db;
    }

    public Version getDbmsVersion() throws Exception {
        // Falls back to 8.0.0 when the query returns no row or when reading or parsing fails;
        // failures are logged and reported but not thrown.
        Version ver = DEFAULT_VERSION;
        String verDesc = "";
        String sql = "select version()";
        Connection conn = ConnectionFactory.getConnection(getConfig());
        try {
            ResultSet result = ConnectionFactory.doSql(conn, sql);
            if(result.next()) {
                // The text is lower-cased before parsing, e.g. "PostgreSQL 8.1.4 on i686" becomes
                // "postgresql 8.1.4 on i686".
                verDesc = result.getString("version").toLowerCase();
                ver = parseVersion(verDesc);
            }
        } catch(Exception e) {
            String errMsg = e.getMessage() + "; rawText: " + verDesc;
            logError(errMsg, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", errMsg);
        }
        // Reached on both the success and the failure path, since the catch does not rethrow, so
        // the extra connection is always closed.
        ConnectionFactory.close(conn);
        return ver;
    }


    public Version parseVersion(String verDesc) throws Exception {
        // Reads the run of digits and periods that starts just after the first space. Example:
        // "postgresql 8.1.4 on i686" has its first space at index 10, so reading starts at 11 and
        // collects "8.1.4" until the next space ends the loop.
        int index = verDesc.indexOf(" ");
        StringBuffer buff = new StringBuffer();
        index++;
        char ch = 0;
        boolean proceed = true;
        boolean gotPeriod = true;
        while (proceed) {
            ch = verDesc.charAt(index);
            proceed = (Character.isDigit(ch) || ch == '.');
            if (proceed) {
                buff.append(ch);
            }
            index++;
        }
        String verStr = buff.toString();
        // An empty run, e.g. "postgresql beta" where 'b' ends the loop at once, yields
        // DEFAULT_VERSION instead of an empty Version.
        return buff.length() > 0 ? new Version(verStr) : DEFAULT_VERSION;
    }

    /**
     * Sync query to retrieve all the schemas.
     *
     * @param db database
     */
    protected void addSchemas(Database db) {
        notifyObserversDisp("engineer.reverse.status.schemas");
        removeDefaultSchema(db);
        // Each namespace except information_schema and those starting with pg_ becomes a Schema in
        // db.
        String sql = "select nspname \nfrom pg_namespace \nwhere nspname not like 'pg_%' " +
                "\nand nspname != 'information_schema'";
        try {
            ResultSet result = ConnectionFactory.doSql(conn_, sql);
            while(result.next()) {
                try {
                    String schNm = result.getString("nspname");
                    Schema sch = new Schema(schNm);
                    db.add(sch);

                    // A schema with no stored comment gives null here, which the instanceof test
                    // rejects, so its comment is left unset.
                    String schCmnt = (String) schComments_.get(schNm);
                    if (schCmnt instanceof String) {
                        sch.setComment(schCmnt);
                    }
                    notifyObserversDisp("engineer.reverse.milestone.schema.added", schNm);
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
            ConnectionFactory.close(result);
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }

    /**
     * Sync query to retrieve all the tables in the database.
     *
     * @param meta meta data
     * @param db   database
     */
    protected void addTables(DatabaseMetaData meta, Database db) {
        notifyObserversDisp("engineer.reverse.status.tables");
        long t1 = System.currentTimeMillis();

        // pg_tables lists ordinary tables only; the schema filter matches the one in addSchemas,
        // so each row's schema is looked up among schemas added there.
        String sql = "select schemaname, tablename from pg_tables \nwhere schemaname not like 'pg_%' " +
                "\nand schemaname != 'information_schema';";
        try {
            ResultSet result = ConnectionFactory.doSql(conn_, sql);
            while(result.next()) {
                try {
                    String schNm = result.getString("schemaname");
                    String tblNm = result.getString("tablename");
                    // isUserTable is inherited; a row it rejects is neither added to the model nor
                    // recorded in tableNms_.
                    if(!isUserTable(tblNm)) {
                        continue;
                    }
                    Schema sch = db.getSchema(schNm);
                    Table tbl = new Table(tblNm);

                    // The "schema.table" key serves both the comment lookup and tableNms_, which
                    // addColumns later checks to decide which column rows to keep.
                    String fkMapNm = schNm + "." + tblNm;
                    tbl.setUseManualSort(true);

                    String tblCmnt = (String) tblComments_.get(fkMapNm);
                    if (tblCmnt != null) {
                        tbl.setComment(tblCmnt);
                    }
                    tableNms_.add(fkMapNm);
                    sch.add(tbl);
                    notifyObserversDisp("engineer.reverse.milestone.table.added", tblNm);
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
            ConnectionFactory.close(result);
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        long t2 = System.currentTimeMillis();
    }

    /**
     * Performs a sync query to retrieve and add all the columns in database,
     * by table.
     *
     * @param db the database
     */
    protected void addColumns(Database db) {
        // COLUMN_QUERY returns one row per column ordered by schema, table and attnum, so each
        // table receives its columns in attnum order.
        String sql = COLUMN_QUERY;
        try {
            String opt = "";
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            ResultSet result = stmt.getResultSet();
            while (result.next()) {
                try {
                    String schemaNm = "";
                    String tblNmRaw = "";
                    schemaNm = result.getString("nspname");
                    tblNmRaw = result.getString("relname");

                    String recTblNm = schemaNm + "." + tblNmRaw;
                    // tableNms_ holds the "schema.table" keys recorded by addTables, so addTables
                    // must run first on this controller; otherwise every row is skipped.
                    if (!tableNms_.contains(recTblNm)) {
                        // not a user table, so skip to next row.
                        continue;
                    }

                    Schema sch = db.getSchema(schemaNm);
                    Table tbl = sch.getTable(tblNmRaw);
                    String colNmRaw = result.getString("attname");
                    String colNm = colNmRaw;
                    // Column comments were stored as "table.column" without schema, so the lookup
                    // key is built the same way.
                    String fkMapNm = tblNmRaw + "." + colNm;
                    String rawTypName = result.getString("format_type");
                    // Only the part before the first parenthesis names the type: "numeric(10,2)"
                    // gives "numeric" and "character varying(20)" gives "character varying"; the
                    // full text stays in rawTypName for length and scale.
                    String typName = rawTypName.split("\\(")[0];
                    int jdbcTypeId = dataTypeConverter_.getJdbcIdForName(typName);

                    String defaultVal = result.getString("adsrc");

                    String isNullable = result.getString("attnotnull");
                    // Only the text "f" for attnotnull makes the column nullable; any other text,
                    // including "t", means NOT NULL.
                    boolean nullable = isNullable.equalsIgnoreCase("f");
                    // A default that calls nextval, as a serial column's does, marks the column
                    // auto-incrementing; a null default does not.
                    boolean autoIncr = parseAutoNumber(defaultVal);

                    DataType dataType = DataType.instance(jdbcTypeId);
                    Integer length = null;
                    // Length and scale are read from the raw type text only when the JDBC type
                    // uses them; otherwise they stay null.
                    if (dataType.isLengthUsed()) {
                        length = StrHelper.extractLength(rawTypName);
                    }

                    Integer scale = null;
                    if (dataType.isScaleUsed()) {
                        scale = StrHelper.extractScale(rawTypName);
                    }

                    Object cmntObj = colComments_.get(fkMapNm);

                    String comment = cmntObj != null ? cmntObj.toString() : "";
                    // Runs after autoIncr was taken from the raw default, because parseDefault may
                    // rewrite the text, e.g. by removing quotes.
                    defaultVal = parseDefault(dataType, defaultVal);
                    Column col = new Column(colNm, jdbcTypeId, length, nullable, autoIncr, defaultVal, scale, comment);
                    // The add result goes to the inherited checkResult; an exception anywhere in
                    // this row only skips that column.
                    ITestResult result2 = tbl.add(col);
                    checkResult(result2);
                } catch (Exception e) {
                    e.printStackTrace();
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }

    private void setColAttNums() {
        // Rebuilt on each load so that oids from an earlier run do not remain.
        colAttNumsMap_ = new HashMap();
        // Only ordinary tables (relkind 'r') are read; attnum > -1 keeps user columns and drops
        // system columns, which have negative attribute numbers.
        String sql = "SELECT cl.oid as \"tblOid\", \n"
                + "cl.relname, \n"
                + "att.attname, \n"
                + "att.attnum \n"
                + "FROM pg_class as cl \n"
                + "join pg_attribute as att on cl.oid = att.attrelid \n"
                + "where cl.relkind = 'r' \n"
                + "and cl.relname not like 'pg_%' \n"
                + "and cl.relname not like 'sql_%' \n"
                + "and att.attnum > -1";
        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            ResultSet result = stmt.getResultSet();
            while (result.next()) {
                try {
                    String relName = result.getString("relname");
                    int oid = result.getInt("tblOid");
                    String colName = result.getString("attname");
                    int attNum = result.getInt("attnum");
                    // Example: column "id" with attnum 1 in the table with oid 16384 is stored as
                    // "16384.1" mapping to "id". Using the oid instead of the name keeps equal
                    // table names in different schemas apart.
                    String key = Integer.toString(oid) + "." + Integer.toString(attNum);
                    colAttNumsMap_.put(key, colName);
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
        } catch(Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }

    public Map getColumnLength74() {
        // Reads atttypmod for columns of ordinary tables, skipping the listed system columns and
        // any column whose atttypmod is -1, i.e. one without a type modifier.
        final String sql = "SELECT c.relname, \n"
                + "att.attname, \n"
                + "att.atttypmod \n"
                + "FROM pg_attribute as att \n"
                + "join pg_class as c on att.attrelid = c.oid \n"
                + "where c.relname not like 'pg_%' \n"
                + "and c.relname not like 'sql_%'  \n"
                + "and c.relkind = 'r' \n"
                + "and att.atttypmod > -1 \n"
                + "and att.attname != 'ctid' \n"
                + "and att.attname != 'oid' \n"
                + "and att.attname != 'xmin' \n"
                + "and att.attname != 'xmax' \n"
                + "and att.attname != 'cmin' \n"
                + "and att.attname != 'cmax' \n"
                + "and att.attname != 'tableoid'";
        Map map = new HashMap();
        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            ResultSet result = stmt.getResultSet();
            while (result.next()) {
                try {
                    String tblName = result.getString("relname");
                    String attName = result.getString("attname");
                    int attrTypMod = result.getInt("atttypmod");
                    // For character types atttypmod holds the declared length plus a 4-byte
                    // header, so varchar(20) stores 24 and gives 20; a result below zero becomes
                    // 1.
                    int len = attrTypMod - 4;
                    if(len < 0) {
                        len = 1;
                    }
                    // Keyed "table.column" without schema; a new map is built on each call and
                    // returned, not kept in a field.
                    String key = tblName + "." + attName;
                    map.put(key, new Integer(len));
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
        } catch(Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        return map;
    }

    private Integer[] verifyLengthScaleLimits(Integer[] lenScale, DataType dataType) {
        // For NUMERIC and DECIMAL only, caps length (index 0) and scale (index 1) at 1000 in place
        // and returns the same array, e.g. {1500, 20} becomes {1000, 20}; other types pass through
        // unchanged.
        int typId = dataType.getId();
        if (typId == Types.NUMERIC || typId == Types.DECIMAL) {
            if (lenScale[0].intValue() > DEC_LENGTH_MAX) {
                lenScale[0] = new Integer(DEC_LENGTH_MAX);
            }
            if (lenScale[1].intValue() > DEC_SCALE_MAX) {
                lenScale[1] = new Integer(DEC_SCALE_MAX);
            }
        }
        return lenScale;
    }

    /**
     * Extracts the default value from an insert expression. If no default
     * value is present, the empty string is returned.
     *
     * @param type the data type
     */
    public String parseDefault(DataType type, String expr) throws Exception {
        // Input that Validator.isStringValid rejects, such as a null default, leaves the empty
        // string as the result.
        String defVal = "";
        if(Validator.isStringValid(expr)) {
            try {
                // A plain number such as "42" is kept as written.
                if(StrHelper.isNumeric(expr)) {
                    defVal = expr;
                } else if(type.isNumberLikeType() && !isNextVal(expr)) {
                    defVal = expr.replaceAll("\\(", "");
                    defVal = defVal.replaceAll("\\)", "");
                } else if(expr.substring(0, 1).equals("'")) {
                    defVal = expr.split("'")[1];
                } else if(expr.indexOf("(") >= 0 || expr.indexOf(")") >= 0) {
                    if(!isNextVal(defVal)) {
                        defVal = expr;
                    }
                } else {
                    // return as expression.
                    if(!isNextVal(defVal)) {
                        defVal = expr;
                    }
                }
            } catch(Exception e) {
                logError(e, META_CTRL_NM);
                // A failure while parsing is logged and rethrown with a resource message naming
                // the expression; in addColumns this skips the column.
                throw new Exception(FileHelper.getRes("err.parse.failed.for") + expr);
            }
        }
        return defVal;
    }

    private boolean isNextVal(String val) {
        // A plain substring test, so "nextval" anywhere in the text matches, and a null argument
        // would throw.
        boolean rtn = (val.indexOf("nextval") >= 0);
        return rtn;
    }

    private boolean parseAutoNumber(String val) {
        boolean rtn = false;
        // The null check comes first because a column with no default has a null adsrc.
        if(val != null && isNextVal(val)) {
            rtn = true;
        }
        return rtn;
    }

    /**
     * No post-drill down checks for auto-increment columns are done here.
     *
     * @param cols ArrayList of Column objects
     */
    protected void checkAutoIncrementColumns(List cols) {
    }

    /**
     * Performs database query to add all pks.
     *
     * @param db database
     */
    protected void addPks(Database db) {
        long t1 = System.currentTimeMillis();
        // Reads each primary key constraint with its schema, table oid and conkey, the array of
        // the key's attribute numbers in key order.
        String sql = "SELECT \n"
                + "nsp.nspname as \"SchNm\", \n"
                + "cl.relname, \n"
                + "cl.oid as \"tblOid\", \n"
                + "conname, \n"
                + "conkey \n"
                + "FROM pg_constraint as co \n"
                + "join pg_class as cl on co.conrelid = cl.oid \n"
                + "join pg_namespace as nsp on cl.relnamespace = nsp.oid \n"
                + "WHERE contype = 'p'";
        List pkConsRaw = new ArrayList();
        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            ResultSet result = stmt.getResultSet();
            while (result.next()) {
                try {
                    String schNm = result.getString("SchNm");
                    String tblNm = result.getString("relname");
                    int oid = result.getInt("tblOid");
                    String pkConsNm = result.getString("conname");
                    // conkey comes back as text such as "{1,3}", which parseConstraintAttId turns
                    // into the list "1", "3".
                    List attIds = parseConstraintAttId(result.getString("conkey"));

                    for (int idx= 0; idx < attIds.size(); idx++) {
                        String attIdStr = (String) attIds.get(idx);
                        String key = Integer.toString(oid) + "." + attIdStr;
                        String col = (String) colAttNumsMap_.get(key);
                        // One row per key column: schema, table, column name from colAttNumsMap_,
                        // zero-based position and constraint name. For "{1,3}" on table oid 16384
                        // this looks up "16384.1" and "16384.3" with positions "0" and "1"; a key
                        // missing from the map gives a null column name.
                        pkConsRaw.add(new String[] {schNm, tblNm, col, Integer.toString(idx), pkConsNm});
                    }
                } catch (Exception e) {
                    super.logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
            ConnectionFactory.close(result);
        } catch (Exception e) {
            super.logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        // All rows go to itemBldr_ in one call after the loop, even when the query failed and the
        // list is empty.
        itemBldr_.addPks(db, pkConsRaw);
        long t2 = System.currentTimeMillis();
    }

    /**
     * Adds the indexes for the database.
     */
    protected void addIndexes(Database db) {
        notifyObserversDisp("engineer.reverse.status.index");
        long t1 = System.currentTimeMillis();
        List idData = new ArrayList();
        // Both queries skip indexes that back a primary key, so those keys, loaded by addPks, are
        // not reported again; servers before 7.3 have no namespaces, so the older query reports
        // every index under "public".
        String sql = supportsPgCatalog() ? getIndexQuerySql73() : getIndexQuerySql72();
        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            ResultSet result = stmt.getResultSet();
            while (result.next()) {
                try {
                    int clustered = result.getBoolean("CLUSTERED")? 1:0;
                    String idxRaw = result.getString("INDEX_NAME");
                    String colIdList = result.getString("COL_IDS");
                    int oid = result.getInt("TblOid");
                    String schNm = result.getString("schNm");
                    String tblName = result.getString("TABLE_NAME");
                    Schema sch = db.getSchema(schNm);
                    Table tbl = sch.getTable(tblName);

                    // indkey is an int2vector whose text form separates attribute numbers with
                    // spaces, e.g. "1 3", unlike the braced arrays of pg_constraint.
                    String[] ids = colIdList.split(" ");
                    for (int idx = 0; idx < ids.length; idx++) {
                        String idStr = ids[idx];
                        try {
                            String key = Integer.toString(oid) + "." + idStr;
                            String col = (String) colAttNumsMap_.get(key);
                            // Each indexed column becomes its own row: schema, table, index name,
                            // column name, unique flag and 1 or 0 for clustered.
                            idData.add(new Object[] {schNm, tblName, idxRaw, col, 
                                    new Boolean(result.getBoolean("UNIQUE")),
                                    new Integer(clustered)});
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                            notifyObserversDisp("engineer.reverse.milestone.err", "PsqlMetaCtrl.index col parse err for:" + idStr + ", idxNm: " + idxRaw + ">>" + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
            ConnectionFactory.close(result);
            ConnectionFactory.close(stmt);
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        // Rows are handed to itemBldr_ together after the loop, including when the query failed.
        itemBldr_.addIndexes(db, idData);
        long t2 = System.currentTimeMillis();
    }

    /**
     * Performs database query to add the foreign key constraints.
     *
     * @param meta meta data
     * @param db   database
     */
    protected void addForeignKeys(DatabaseMetaData meta, Database db) {
        notifyObserversDisp("engineer.reverse.status.fks");
        long t1 = System.currentTimeMillis();
        // The inner join on confrelid keeps only constraints that reference another table, which
        // in pg_constraint are the foreign keys.
        String sql = "SELECT \n"
                + "co.conname, \n"
                + "clp.relname as \"parTblNm\", \n"
                + "clc.relname as \"chdTblNm\", \n"
                + "clp.oid as \"parTblOid\", \n"
                + "clc.oid as \"chdTblOid\", \n"
                + "nsp.nspname as \"parSchNm\", \n"
                + "nsc.nspname as \"chdSchNm\", \n"
                + "co.confkey as \"parColIds\", \n"
                + "co.conkey as \"chdColIds\", \n"
                + "co.confupdtype, \n"
                + "co.confdeltype \n"
                + "FROM pg_constraint as co \n"
                + "join pg_class as clp on co.confrelid = clp.oid \n"
                + "join pg_class as clc on co.conrelid = clc.oid \n"
                + "join pg_namespace as nsp on clp.relnamespace = nsp.oid \n"
                + "join pg_namespace as nsc on clc.relnamespace = nsc.oid \n"
                + "order by conname";
        List fkDataRaw = new ArrayList();
        Map updActMap = new HashMap();
        Map delActMap = new HashMap();
        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            ResultSet result = stmt.getResultSet();
            while (result.next()) {
                try {
                    String conNm = result.getString("conname");
                    String pSchNm = result.getString("parSchNm");
                    String cSchNm = result.getString("chdSchNm");
                    String pTblNm = result.getString("parTblNm");
                    String cTblNm = result.getString("chdTblNm");
                    String pColIds = result.getString("parColIds");
                    String cColIds = result.getString("chdColIds");
                    int parentOid = result.getInt("parTblOid");
                    int childOid = result.getInt("chdTblOid");

                    // confkey and conkey list referenced and referencing attribute numbers in
                    // matching order, so entry idx of one pairs with entry idx of the other;
                    // confkey "{1}" with conkey "{2}" links the parent's first column to the
                    // child's second.
                    List parAttIds = parseConstraintAttId(pColIds);
                    List childAttIds = parseConstraintAttId(cColIds);
                    for (int idx = 0; idx < parAttIds.size(); idx++) {
                        String parAttId = (String) parAttIds.get(idx);
                        String childAttId = (String) childAttIds.get(idx);

                        String parKey = Integer.toString(parentOid) + "." + parAttId;
                        String childKey = Integer.toString(childOid) + "." + childAttId;
                        String pColNm = (String) colAttNumsMap_.get(parKey);
                        String cColNm = (String) colAttNumsMap_.get(childKey);
                        // One row per column pair: constraint, parent and child schema, parent and
                        // child table, parent and child column.
                        fkDataRaw.add(new String[] {conNm, pSchNm, cSchNm,
                                pTblNm, cTblNm, pColNm, cColNm});
                    }

                    // Update and delete actions are stored once per constraint name, not per
                    // column.
                    Integer delAct = getActionId(result.getString("confdeltype"));
                    Integer updAct = getActionId(result.getString("confupdtype"));
                    delActMap.put(conNm, delAct);
                    updActMap.put(conNm, updAct);
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
            // The comment and action maps are set on itemBldr_ before addFks is called with the
            // column rows.
            itemBldr_.setFkCommentMap(getFkComments());
            itemBldr_.setFkDelActionMap(delActMap);
            itemBldr_.setFkUpdActionMap(updActMap);
            itemBldr_.addFks(db, fkDataRaw);
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        long t2 = System.currentTimeMillis();
    }

    private Integer getActionId(String code) {
        // Maps pg_constraint action letters to the java.sql.DatabaseMetaData importedKey values: a
        // (no action) 3, c (cascade) 0, r (restrict) 1, n (set null) 2, d (set default) 4; any
        // other letter also gives 3.
        int actId = 3;
        if(code.equals("a")) {
            actId = 3;
        } else if(code.equals("c")) {
            actId = 0;
        } else if(code.equals("r")) {
            actId = 1;
        } else if(code.equals("n")) {
            actId = 2;
        } else if(code.equals("d")) {
            actId = 4;
        }
        return new Integer(actId);
    }

    private boolean getFkColumnRowIsValid(int pOid, int cOid, String pColIdsStr, String cColIdsStr, int position) {
        boolean isValid = false;
        // remove {,}
        pColIdsStr = pColIdsStr.substring(1, pColIdsStr.length() - 1);
        cColIdsStr = cColIdsStr.substring(1, cColIdsStr.length() -1);

        String[] pColArr = pColIdsStr.split(",");
        String[] cColArr = cColIdsStr.split(",");
        try {
            int pArt = Integer.parseInt(pColArr[position]);
            int cArt = Integer.parseInt(cColArr[position]);
            isValid = (pArt == pOid && cArt == cOid);
        } catch (Exception e) {
            String errMsg = "PsqlMeta.getFkColumnRowIsValid.err: , msg: " + e.getMessage();
            logError(errMsg, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", errMsg);
        }
        return isValid;
    }

    private int getPositionInKey(String key, String attId) {
        int kp = 0;
        key.substring(1, key.length() - 1);
        String[] attIds = key.split(",");
        for (int idx = 0; idx < attIds.length; idx++) {
            if (key.equals(attIds[idx])) {
                return idx;
            }
        }
        return kp;
    }

    private List parseConstraintCols(Table tbl, String colIds) {
        // Turns a braced list such as "{1,3}" into column names, using each number minus one as an
        // index into the table's column names, so {1,3} picks the first and third; an entry that
        // fails to parse or index is reported and left out.
        colIds = colIds.substring(1, colIds.length() - 1);
        String className = Column.getClassName();
        String[] colPosIds = colIds.split(",");
        List cols = new ArrayList();
        int colPos;
        for (int idx = 0; idx < colPosIds.length; idx++) {
            try {
                // using position as index to array, not to table posistion, so minus 1!
                colPos = Integer.parseInt(colPosIds[idx]) - 1;
                cols.add((String) tbl.getItemNames(className).get(colPos));
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
                notifyObserversDisp("engineer.reverse.milestone.err", "PsqlMeta.parseConstraint.err on : " + colPosIds[idx] + ", msg: " + e.getMessage());
            }
        }
        return cols;
    }

    private List parseConstraintAttId(String colAttIds) {
        // Strips the surrounding braces and splits on commas, keeping the numbers as strings:
        // "{2,5}" gives "2" and "5". The input must be non-null and at least two characters long.
        colAttIds = colAttIds.substring(1, colAttIds.length() - 1);
        String className = Column.getClassName();
        String[] attIds = colAttIds.split(",");
        List idList = new ArrayList();
        for (int idx = 0; idx < attIds.length; idx++) {
            idList.add(attIds[idx]);
        }
        return idList;
    }

    private void addTriggersDisp(Database db) {
        // Constraint triggers are excluded by tgisconstraint = false, as are triggers on the
        // listed system catalogs; the join to pg_proc gives the function each trigger calls and
        // its namespace.
        final String sql = "select nspt.nspname as \"trgSchNm\", \n"
                + "relname, tgname, tgtype, \n"
                + "nspp.nspname as \"procSchNm\", \n"
                + "proname, tgisconstraint \n"
                + "from pg_trigger as tr \n"
                + "join pg_class as cl on tr.tgrelid = cl.oid \n"
                + "join pg_proc as pr on tr.tgfoid = pr.oid \n"
                + "join pg_namespace as nspt on cl.relnamespace = nspt.oid \n"
                + "join pg_namespace as nspp on pr.pronamespace = nspp.oid \n"
                + "where tgisconstraint = false \n"
                + "and cl.relname != 'pg_shadow' \n"
                + "and cl.relname != 'pg_authid' \n"
                + "and cl.relname != 'pg_auth_members' \n"
                + "and cl.relname != 'pg_database' \n"
                + "and cl.relname != 'pg_group'  ;";
        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            // The open result set is handed to addTriggers, which iterates it row by row.
            addTriggers(stmt.getResultSet(), db);
        } catch (Exception e) {
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
            logError(e, META_CTRL_NM);
        }
    }

    private void addTriggers(ResultSet result, Database db) {
        notifyObserversDisp("engineer.reverse.status.triggers");
        try {
            while (result.next()) {
                try {
                    String schNm = result.getString("trgSchNm");
                    String tblNm = result.getString("relname");
                    String trigNm = result.getString("tgname");
                    String procSchNm = result.getString("procSchNm");
                    String procNm = result.getString("proname");
                    int flag = result.getInt("tgtype");
                    // A function name without parentheses gets "()" appended, e.g. "audit_fn"
                    // becomes "audit_fn()".
                    if (procNm.indexOf(")")< 0) {
                        procNm = procNm + "()";
                    }
                    String fullProcNm = procSchNm + "." + procNm;
                    // When the model reports many schemas, the function name is qualified with its
                    // own schema, which may differ from the trigger's.
                    if (db.getHasManySchemas()) {
                        procNm = fullProcNm;
                    }
                    if (dbms_.checkDblQuotePsqlNm(procNm)) {
                        procNm = StrHelper.getDblEnquotedBracketNm(procNm);
                    }
                    // tgtype is a bit mask: 1 row-level, 2 before, 4 insert, 8 delete, 16 update.
                    // Example: 7 makes the 4, 2 and 1 tests true and the 8 and 16 tests false.
                    Trigger trigger = new Trigger(trigNm,
                            (flag & 8) > 0,
                            (flag & 4) > 0,
                            (flag & 0x10) > 0,
                            procNm,
                            (flag & 2) > 0,
                            (flag & 1) > 0);
                    // An exception on this lookup chain, or from the add, only skips this trigger.
                    ITestResult addResult = db.getSchema(schNm).getTable(tblNm).add(trigger);
                    checkResult(addResult);
                    if (addResult.getPassed()) {
                        notifyObserversDisp("engineer.reverse.milestone.trigger.added", trigNm);
                    }
                } catch (Exception e) {
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                    logError(e, META_CTRL_NM);
                }
            }
        } catch (Exception e) {
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
            logError(e, META_CTRL_NM);
        }
    }

    /**
     * Performs database query to add all the views.
     *
     * @param meta meta data
     * @param db   database
     */
    protected void addViews(DatabaseMetaData meta, Database db) {
        notifyObserversDisp("engineer.reverse.status.views");
        long t1 = System.currentTimeMillis();
        String sql = "SELECT schemaname, viewname FROM pg_views \n" +
                "WHERE schemaname != 'information_schema' \n" +
                "AND schemaname != 'pg_catalog' \n" +
                "AND viewname != 'pg_logdir_ls';";
        try {
            ResultSet result = ConnectionFactory.doSql(conn_, sql);
            while(result.next()) {
                try {
                    String schNm = result.getString("schemaname");
                    String viewNm = result.getString("viewname");
                    // Each view's definition is fetched with a separate query; if that fails
                    // getViewSql returns "" and the view is still added with empty SQL.
                    String viewSql = getViewSql(schNm, viewNm);
                    View view = new View(viewNm, viewSql);
                    db.getSchema(schNm).add(view);
                    notifyObserversDisp("engineer.reverse.milestone.view.added", view.getName());
                } catch (Exception e) {
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                    logError(e, META_CTRL_NM);
                }
            }
        } catch (Exception e) {
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
            logError(e, META_CTRL_NM);
        }
        long t2 = System.currentTimeMillis();
    }

    private String getViewSql(String schNm, String viewNm) {
        String sql = "";
        // Names are formatted by dbms_ so that mixed case or special characters survive the lookup
        // inside pg_get_viewdef.
        String fmtViewNm = dbms_.getFormattedName(schNm) + "." + dbms_.getFormattedName(viewNm);
        try {
            // single quotes are doubled so the name stays inside the string literal
            String query = "SELECT pg_get_viewdef('" + fmtViewNm.replace("'", "''") + "')";
            ResultSet result = ConnectionFactory.doSql(conn_, query);
            while(result.next()) {
                sql = result.getString("pg_get_viewdef");
                // Every semicolon in the definition is removed, not just a trailing one, before
                // formatting.
                sql = sql.replaceAll("\\;", "");
                // The temporary view only carries the SQL into PsqlViewFormatter; the formatted
                // text is what is returned.
                View view = new View("psqlMetaTmpVw", sql);
                PsqlViewFormatter formatter = new PsqlViewFormatter(view);
                sql = formatter.getFormattedSql();
            }
        } catch (Exception e) {
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
            logError(e, META_CTRL_NM);
        }
        return sql;
    }

    private void addProcs(Database db) {
        notifyObserversDisp("engineer.reverse.status.procs");
        long t1 = System.currentTimeMillis();
        String delim = "'";
        // Servers without pg_catalog use the 7.2 query; with pg_catalog, configs that support
        // argument names use the 8.0 query with $BODY$ dollar quoting, and others use the 7.3
        // query. Queries other than the 8.0 one quote the body with single quotes.
        String sql = getProcQuerySql72();
        if (supportsPgCatalog()) {
            if (getConfig().supportsPgProcArgNms()) {
                sql = getProcQuerySql80();
                delim = "$BODY$";
            } else {
                sql = getProcQuerySql73();
            }
        }
        // Function names are prefixed with their schema only when the model holds more than one
        // schema.
        boolean multiSchema = (db.getSchemaCount() > 1);
        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            ResultSet result = stmt.getResultSet();
            while (result.next()) {
                try {
                    String schNm = result.getString("SchNm");
                    String procNm = result.getString("Name");
                    String retSet = result.getString("RetSet");
                    // proretset comes back as "t" or "f"; "t" puts SETOF before the return type.
                    boolean isRetSet = retSet.equalsIgnoreCase("t");
                    retSet = isRetSet ? "SETOF " : "";
                    String typName = result.getString("Result data type");
                    // format_type returns the reserved word trigger in double quotes, which is
                    // replaced by "Trigger".
                    typName = typName.equals("\"trigger\"") ? "Trigger" : typName;
                    String argTypeStr = result.getString("Argument data types");
                    String argNmsStr = result.getString("ArgNms");
                    String comment = result.getString("Description");
                    String sp_def = result.getString("Source Code");
                    String lang = result.getString("Language");
                    String volatileTxt = getVolatileText(result.getString("Volatile"));
                    String strictTxt = result.getString("Strict").equalsIgnoreCase("t") ? "STRICT " : "";

                    String prependNm = multiSchema? schNm + "." : "";

                    String argStr = getProcArgString(argNmsStr, argTypeStr);
                    String fullProcNm = prependNm + procNm;
                    if(dbms_.checkDblQuotePsqlNm(fullProcNm)) {
                        fullProcNm = StrHelper.encloseDblQuotesDotNote(fullProcNm);
                    }
                    // Rebuilds the statement from catalog parts. Example: function sum2 in a
                    // single-schema model, names "{a,b}", types "integer, integer", return
                    // integer, language plpgsql, volatile "i", strict "f" gives CREATE FUNCTION
                    // sum2(a integer, b integer) RETURNS integer AS $BODY$ body $BODY$ LANGUAGE
                    // 'plpgsql' IMMUTABLE;
                    String fullSql = "CREATE FUNCTION " + fullProcNm
                        + "(" + argStr + ") \n RETURNS " + retSet + typName + " AS \n"
                        + delim + sp_def + delim
                        + "\n LANGUAGE '" + lang + "'" + volatileTxt + strictTxt
                        + ";";

                    Proc proc = new Proc(fullSql, comment, "defaultRevEng");
                    Schema to = db.getSchema(schNm);
                    // A null schema means the function's namespace is not in the model; the
                    // details are logged and the function is skipped instead of thrown.
                    if(to == null) {
                        LogUtil.logErr("PSqlMetaCtrl.Error adding proc to schema. ---------");
                        LogUtil.logErr("PSqlMetaCtrl.procNm: " + getNullSafe(procNm));
                        LogUtil.logErr("PSqlMetaCtrl.schemaNm: " + getNullSafe(schNm));
                        LogUtil.logErr("PSqlMetaCtrl.procText: " + getNullSafe(fullSql));
                        LogUtil.logErr("PSqlMetaCtrl --------------------------------------");
                        notifyObserversDisp("engineer.reverse.milestone.err","Adding proc: " + getNullSafe(procNm));
                    } else {
                        ITestResult addResult = to.add(proc);
                        checkResult(addResult);
                        if (addResult.getPassed()) {
                            notifyObserversDisp("engineer.reverse.milestone.proc.added", procNm);
                        }
                    }
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        long t2 = System.currentTimeMillis();
    }

    private String getNullSafe(String val) {
        String rtn = StrHelper.getNullSafeString(val);
        return rtn;
    }

    private String getProcArgString(String names, String types) {
        StringBuffer buff = new StringBuffer();
        String[] nmAry = null;
        // A name list needs more than three characters, so the "{}" returned by the older queries
        // means types only.
        if (names != null && names.length() > 3) {
            names = names.replaceAll("\\{", "");
            names = names.replaceAll("\\}", "");
            nmAry = names.split(",");
        } else {
            // for early version of PSql:
            // return types with no names
        }
        // Names and types are paired by position: names "{a,b}" with types "integer, text" give "a
        // integer, b text"; with no names the same types give "integer, text".
        String[] typAry = types.split(",");
        for (int idx = 0; idx < typAry.length; idx++) {
            if(buff.length() > 0) {
                buff.append(", ");
            }
            String name = nmAry != null ? nmAry[idx].trim() : null;
            String type = typAry[idx].trim();
            if(nmAry != null) {
                buff.append(name + " ");
            }
            buff.append(type);
        }
        return buff.toString();
    }

    private String getVolatileText(String txt) {
        // provolatile letters: "i" gives IMMUTABLE, "s" gives STABLE, anything else VOLATILE; the
        // leading space separates the word from the language clause.
        String rtn = " VOLATILE";
        if(txt.equalsIgnoreCase("i")) {
            rtn = " IMMUTABLE";
        } else if(txt.equalsIgnoreCase("s")) {
            rtn = " STABLE";
        }
        return rtn;
    }

    /**
     * Performs database query for sequences.
     *
     * @param db database
     */
    private void addSequences(Database db) {
        notifyObserversDisp("engineer.reverse.status.seqs");
        long t1 = System.currentTimeMillis();
        List cycleConts = new ArrayList();
        List idxRow = new ArrayList();
        String sql = supportsPgCatalog() ? getSequenceQuerySql73() : getSequenceQuerySql72();
        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            ResultSet result = stmt.getResultSet();
            while (result.next()) {
                try {
                    String schNm = result.getString("SchNm");
                    String seqNm = result.getString("Name");
                    String seqComment = result.getString("Description");
                    String seqCmnt = seqComment != null ? seqComment : "";
                    // Older servers skip the per-sequence query and get an increment of 1.
                    int increment = supportsPgCatalog() ? getSequenceIncrement(schNm, seqNm) : 1;
                    // getSequenceIncrement returns -1 when its query fails or returns no row, and
                    // such a sequence is not added.
                    if (increment > -1) {
                        Sequence seq = new Sequence(seqNm, increment, seqCmnt);
                        ITestResult addResult = db.getSchema(schNm).add(seq);
                        checkResult(addResult);
                        if (addResult.getPassed()) {
                            notifyObserversDisp("engineer.reverse.milestone.seq.added", seqNm);
                        } else {
                            notifyObserversDisp("engineer.reverse.milestone.err", addResult.getDetail());
                        }
                    }
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        long t2 = System.currentTimeMillis();
    }

    private int getSequenceIncrement(String schNm, String seqNm) {
        long t1 = System.currentTimeMillis();
        // Reads increment_by by selecting from the sequence relation itself, addressed as the
        // formatted schema and sequence names.
        String sql = "SELECT sequence_name, increment_by FROM " + dbms_.getFormattedName(schNm)
                + "." + dbms_.getFormattedName(seqNm);
        int increment = -1;
        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            ResultSet result = stmt.getResultSet();
            if (result.next()) {
                increment = result.getInt("increment_by");
            }
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        long t2 = System.currentTimeMillis();
        return increment;
    }

    private void setComments() {
        // Relation, constraint, schema and function comments come first, then column comments;
        // reverseEngineer runs both before tables and columns are added.
        setFirstLevelComments();
        setSecondLevelComments();
    }
    
    private void setFirstLevelComments() {
        // query gets any comment in the database, then sorts out
        // in this method.
        long t1 = System.currentTimeMillis();
        tblComments_ = new HashMap();
        fkComments_ = new HashMap();
        procComments_ = new HashMap();
        // Four unioned selects share one shape: object name, type tag, grouping name and
        // description. 't' marks relations with objsubid 0, the relation itself rather than a
        // column; 'f' marks constraints with "schema.table" as grouping name; 'sch' marks
        // namespaces; 'p' marks functions with an empty grouping name.
        String sql = "SELECT c.relname, 't', nsp.nspname as \"schNm\", \n"
                + "de.description \n"
                + "FROM pg_description as de \n"
                + "join pg_class as c on de.objoid = c.oid \n"
                + "join pg_namespace as nsp on c.relnamespace = nsp.oid \n"
                + "where de.objsubid = 0 \n"
                + "union \n"
                + "SELECT con.conname, 'f', nsp.nspname || '.' || pcl.relName as \"schNm\",\n"
                + "de.description \n"
                + "FROM pg_description as de \n"
                + "join pg_constraint as con on de.objoid = con.oid \n"
                + "join pg_namespace as nsp on con.connamespace = nsp.oid \n"
                + "join pg_class as pcl on con.conrelid = pcl.oid \n"
                + "union \n"
                + "SELECT ns.nspname, 'sch', ns.nspname as \"schNm\",\n"
                + "de.description \n"
                + "FROM pg_description as de \n"
                + "join pg_namespace as ns on de.objoid = ns.oid \n"
                + "union \n"
                + "SELECT p.proname, 'p', '' as \"schNm\",\n"
                + "de.description \n"
                + "FROM pg_description as de \n"
                + "JOIN pg_proc as p on de.objoid = p.oid \n"
                + "LEFT JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace \n"
                + "WHERE " + PROC_FILTER_SQL;
        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            ResultSet result = stmt.getResultSet();
            while (result.next()) {
                try {
                    // The first two columns are read by position because the type tag column has
                    // no alias.
                    String relname = result.getString(1);
                    String type = result.getString(2);
                    String schNm = result.getString("schNm");
                    String comment = result.getString("description");
                    // Key examples: a comment on table public.orders gives "public.orders";
                    // constraint fk_cust on public.orders gives "public.orders.fk_cust"; function
                    // add_one gives ".add_one". Schema comments use the bare name instead.
                    String key = schNm + "." + relname;
                    if (type.equals("p")) {
                        procComments_.put(key, comment);
                    } else if (type.equals("f")) {
                        fkComments_.put(key, comment);
                    } else if (type.equals("t")) {
                        tblComments_.put(key, comment);
                    } else if (type.equals("sch")) {
                        schComments_.put(relname, comment);
                    }
                } catch (Exception e) {
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                    logError(e, META_CTRL_NM);
                }
            }
        } catch (Exception e) {
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
            logError(e, META_CTRL_NM);
        }
        long t2 = System.currentTimeMillis();
    }

    private void setSecondLevelComments() {
        long t1 = System.currentTimeMillis();
        colComments_ = new HashMap();
        // objsubid > 0 selects column comments, where objsubid is the column's attnum; joining on
        // both objoid and attnum finds the column name.
        String sql = "SELECT c.relname, att.attname, \n"
                + "de.description  \n"
                + "FROM pg_description as de \n"
                + "join pg_class as c on de.objoid = c.oid \n"
                + "join pg_attribute as att on de.objoid = att.attrelid \n"
                + "and de.objsubid = att.attnum \n"
                + "where de.objsubid > 0";
        try {
            String comment = "";
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            ResultSet result = stmt.getResultSet();
            while (result.next()) {
                try {
                    String relname = result.getString("relname");
                    String colName = result.getString("attname");
                    comment = result.getString("description");
                    // Keyed "table.column" without schema to match the lookup in addColumns; equal
                    // names in two schemas share one key and the later row replaces the earlier.
                    String key = relname + "." + colName;
                    colComments_.put(key, comment);
                } catch (Exception e) {
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                    logError(e, META_CTRL_NM);
                }
            }
        } catch (Exception e) {
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
            LogUtil.printStackTrace(e);
        }
        long t2 = System.currentTimeMillis();
    }

    protected Map getFkComments() {
        // Returns the field itself; addForeignKeys hands it to itemBldr_.
        return fkComments_;
    }

    private void setHasOidsMap() {
        hasOidsMap_ = new HashMap();
        // Reads relhasoids for each ordinary table not named pg_ or sql_ at the start, keyed by
        // the bare table name.
        String sql = "SELECT relname, relkind, relhasoids FROM pg_class \n"
                + "where relkind = 'r'\n"
                + "and relname not like 'pg_%' \n"
                + "and relname not like 'sql_%'";

        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            ResultSet result = stmt.getResultSet();
            while (result.next()) {
                try {
                    String relname = result.getString("relname");
                    Boolean oids = new Boolean(result.getBoolean("relhasoids"));
                    hasOidsMap_.put(relname, oids);
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }

    private void setInheritsMap() {
        inheritsMap_ = new HashMap();
        // Ordered by child and inhseqno, so each child's parents arrive in their declared order
        // and the clause keeps that order.
        String sql =  "select ca.relname as \"child\", \n"
                + "cb.relname as \"parent\", \n"
                + "ih.inhseqno \n"
                + "from pg_inherits ih \n"
                + "join pg_class ca on ih.inhrelid = ca.oid \n"
                + "join pg_class cb on ih.inhparent= cb.oid \n"
                + "order by ca.relname, ih.inhseqno";

        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);
            ResultSet result = stmt.getResultSet();
            while(result.next()) {
                try {
                    String chd = result.getString("child");
                    String par = result.getString("parent");
                    StringBuffer buff = new StringBuffer();
                    // Trace: the first parent a gives "INHERITS (a)"; for a second parent b the
                    // trailing ")" is cut and ",b)" appended, giving "INHERITS (a,b)".
                    if(inheritsMap_.containsKey(chd)) {
                        String existing = (String) inheritsMap_.get(chd);
                        existing = existing.substring(0, existing.length() - 1);
                        buff.append(existing + ",");
                    } else {
                        buff.append("INHERITS (");
                    }
                    buff.append(par + ")");
                    inheritsMap_.put(chd, buff.toString());
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }

    private void setTableOptionsDisp(Database db) {
        // Visits every table of every schema in the model and sets its options from the maps.
        Iterator schItr = db.values(Schema.getClassName()).iterator();
        while(schItr.hasNext()) {
            Schema sch = (Schema) schItr.next();

            Iterator tblItr = sch.values(Table.getClassName()).iterator();
            while(tblItr.hasNext()){
                Table tbl = (Table) tblItr.next();
                setTableOptions(tbl);
            }
        }
    }

    private void setTableOptions(Table tbl) {
        // Joins the inherits clause and the OIDS keyword with a space, e.g. "INHERITS (a,b)
        // WITHOUT OIDS"; lookups use the bare table name, and a table found in neither map keeps
        // its options unchanged.
        String tblName = tbl.getName();
        StringBuffer optionsStr = new StringBuffer();
        if(inheritsMap_.containsKey(tblName)) {
            String inherits = (String) inheritsMap_.get(tblName);
            if(optionsStr.length() > 0) {
                optionsStr.append(" ");
            }
            optionsStr.append(inherits);
        }

        boolean addWoids = false;
        if(hasOidsMap_.containsKey(tblName)) {
            String addWithOids = "";
            addWoids = ((Boolean) hasOidsMap_.get(tblName)).booleanValue();
            if(addWoids) {
                addWithOids = "WITH OIDS";
            } else {
                addWithOids = "WITHOUT OIDS";
            }
            if(optionsStr.length() > 0) {
                optionsStr.append(" ");
            }
            optionsStr.append(addWithOids);
        }

        if(optionsStr.length() > 0) {
            tbl.setTableOptions(optionsStr.toString());
        }
    }

    private boolean supportsPgCatalog() {
        // With no known version (dbmsVersion_, inherited, is null) the newer queries are used;
        // otherwise a version at or above 7.3.0 counts, so 7.2.4 uses the older queries and 8.0.0
        // the newer.
        if (dbmsVersion_ == null) {
            return true;
        } else {
            int cmp = dbmsVersion_.compareTo(VER_PG_CATALOG);
            return cmp >= 0;
        }
    }

    public String getProcQuerySql72() {
        // Query for servers without namespaces: each function is reported under "public", and
        // ArgNms is the literal '{}', which getProcArgString reads as no names.
        String sql = "SELECT 'public' as \"SchNm\", "
                + "\nformat_type(p.prorettype, NULL) as \"Result data type\", "
                + "\np.proname as \"Name\", "
                + "\np.oid as \"oid\", "
                + "\n'{}'as \"ArgNms\", "
                + "\noidvectortypes(p.proargtypes) as \"Argument data types\", "
                + "\np.prosrc as \"Source code\", "
                + "\np.proretset as \"RetSet\","
                + "\nobj_description(p.oid, 'pg_proc') as \"Description\", "
                + "\nu.usename as \"Owner\", "
                + "\nl.lanname as \"Language\", "
                + "\np.provolatile as \"Volatile\", "
                + "\np.proisstrict as \"Strict\" "
                + "\nFROM pg_proc p "
                + "\nLEFT JOIN pg_language l ON l.oid = p.prolang "
                + "\nLEFT JOIN pg_user u ON u.usesysid = p.proowner "
                + "\nWHERE p.proname != 'plpgsql_call_handler' "
                + "\nAND p.oid > 20000";
        return sql;
    }

    private String getProcQuerySql73() {
        // Namespace-aware query with the same filters as PROC_FILTER_SQL; ArgNms is again '{}', so
        // only argument types are emitted.
        String sql = "SELECT n.nspname as \"SchNm\","
                + "\npg_catalog.format_type(p.prorettype, NULL) as \"Result data type\","
                + "\np.proname as \"Name\","
                + "\n'{}'as \"ArgNms\", "
                + "\npg_catalog.oidvectortypes(p.proargtypes) as \"Argument data types\","
                + "\np.prosrc as \"Source code\","
                + "\np.proretset as \"RetSet\","
                + "\npg_catalog.obj_description(p.oid, 'pg_proc') as \"Description\","
                + "\nu.usename as \"Owner\","
                + "\nl.lanname as \"Language\", "
                + "\np.provolatile as \"Volatile\", "
                + "\np.proisstrict as \"Strict\" "
                + "\nFROM pg_catalog.pg_proc p"
                + "\n    LEFT JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace"
                        + "\n    LEFT JOIN pg_catalog.pg_language l ON l.oid = p.prolang"
                        + "\n    LEFT JOIN pg_catalog.pg_user u ON u.usesysid = p.proowner"
                        + "\nWHERE    n.nspname != 'pg_catalog'"
                        + "\n    AND n.nspname != 'information_schema'"
                        + "\n    AND pg_catalog.format_type(p.prorettype, NULL) != 'language_handler' "
                        + "\n    AND p.proname NOT LIKE  'pg_%' "
                        + "\n    AND p.proname NOT LIKE  'database_size%' "
                        + "\n    AND p.proname NOT LIKE  'plpgsql_validator%' "
                        + "\n    AND p.proname NOT LIKE  'relation_size%'";
        return sql;
    }

    private String getProcQuerySql80() {
        // Same as the 7.3 query except that ArgNms is proargnames, the array of declared argument
        // names, which getProcArgString pairs with the types.
        String sql = "SELECT n.nspname as \"SchNm\","
                + "\npg_catalog.format_type(p.prorettype, NULL) as \"Result data type\","
                + "\np.proname as \"Name\","
                + "\np.proargnames as \"ArgNms\", "
                + "\npg_catalog.oidvectortypes(p.proargtypes) as \"Argument data types\","
                + "\np.prosrc as \"Source code\","
                + "\np.proretset as \"RetSet\","
                + "\npg_catalog.obj_description(p.oid, 'pg_proc') as \"Description\","
                + "\nu.usename as \"Owner\","
                + "\nl.lanname as \"Language\","
                + "\np.provolatile as \"Volatile\", "
                + "\np.proisstrict as \"Strict\" "
                + "\nFROM pg_catalog.pg_proc p"
                + "\n    LEFT JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace"
                        + "\n    LEFT JOIN pg_catalog.pg_language l ON l.oid = p.prolang"
                        + "\n    LEFT JOIN pg_catalog.pg_user u ON u.usesysid = p.proowner"
                        + "\nWHERE    n.nspname != 'pg_catalog'"
                        + "\n    AND n.nspname != 'information_schema'"
                        + "\n    AND pg_catalog.format_type(p.prorettype, NULL) != 'language_handler' "
                        + "\n    AND p.proname NOT LIKE  'pg_%' "
                        + "\n    AND p.proname NOT LIKE  'database_size%' "
                        + "\n    AND p.proname NOT LIKE  'plpgsql_validator%' "
                        + "\n    AND p.proname NOT LIKE  'relation_size%'";
        return sql;
    }

    public String getSequenceQuerySql72() {
        // Lists every sequence (relkind 'S') with owner and comment, all under "public" because
        // these servers have no namespaces.
        String sql = "SELECT 'public' as \"SchNm\", "
                + "\n    c.relname as \"Name\", "
                + "\n    u.usename as \"Owner\", "
                + "\n   obj_description(c.oid, 'pg_class') as \"Description\" "
                + "\nFROM pg_class c "
                + "\nJOIN pg_user u on c.relowner = u.usesysid "
                + "\nWHERE c.relkind = 'S'";
        return sql;
    }

    /**
     * Sequence query for servers with pg_catalog.
     *
     * @return sql
     */
    private String getSequenceQuerySql73() {
        // The regular expression !~ '^pg_' drops sequences in namespaces starting with pg_.
        String sql = "SELECT n.nspname as \"SchNm\", "
                + "\nc.relname as \"Name\", "
                + "\nu.usename as \"Owner\", "
                + "\npg_catalog.obj_description(c.oid, 'pg_class') as \"Description\""
                + "\nFROM pg_catalog.pg_class c"
                + "\nJOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace"
                + "\nJOIN pg_catalog.pg_user u on c.relowner = u.usesysid"
                + "\nWHERE c.relkind = 'S'"
                + "\nAND n.nspname !~ '^pg_'";
        return sql;
    }

    private String getIndexQuerySql72() {
        // Lists indexes that do not back a primary key, skipping those whose index or table name
        // starts with pg_, all under "public"; TblOid lets addIndexes resolve column numbers
        // through colAttNumsMap_.
        String sql = "select ci.relname as \"INDEX_NAME\", "
                + "\n'public' as \"SchNm\", "
                + "\nct.relname as \"TABLE_NAME\", "
                + "\nct.oid as \"TblOid\", "
                + "\nind.indkey as \"COL_IDS\", "
                + "\nind.indisunique as \"UNIQUE\", "
                + "\nind.indisclustered as \"CLUSTERED\" "
                + "\nfrom pg_index ind "
                + "\njoin pg_class ci ON ind.indexrelid = ci.oid "
                + "\njoin pg_class ct ON ind.indrelid = ct.oid "
                + "\nwhere not ind.indisprimary "
                + "\nAND ci.relname !~ '^pg_' "
                + "\nAND ct.relname !~ '^pg_'\n";
        return sql;
    }

    private String getIndexQuerySql73() {
        // Same as the 7.2 query, plus the table's namespace as SchNm so each index lands in its
        // own schema.
        String sql = "select ci.relname as \"INDEX_NAME\", "
                + "\nnsp.nspname as \"SchNm\", "
                + "\nct.relname as \"TABLE_NAME\", "
                + "\nct.oid as \"TblOid\", "
                + "\nind.indkey as \"COL_IDS\", "
                + "\nind.indisunique as \"UNIQUE\", "
                + "\nind.indisclustered as \"CLUSTERED\" "
                + "\nfrom pg_catalog.pg_index ind "
                + "\njoin pg_catalog.pg_class ci ON ind.indexrelid = ci.oid "
                + "\njoin pg_catalog.pg_class ct ON ind.indrelid = ct.oid "
                + "\njoin pg_namespace as nsp on ct.relnamespace = nsp.oid \n"
                + "where not ind.indisprimary "
                + "\nAND ci.relname !~ '^pg_' "
                + "\nAND ct.relname !~ '^pg_'\n";
        return sql;
    }
}
