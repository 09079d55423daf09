/*
 * Reverse-engineers a Microsoft SQL Server database into a Database model by running catalog and
 * INFORMATION_SCHEMA queries over the single connection held in conn. Each query comes in a SQL
 * Server 2000 form and a 2005-and-newer form, and the version is read first to choose between
 * them. reverseEngineer opens the connection, loads the version, and preloads comment maps and a
 * table-id/column-id to column-name map before the base pass. The overridden add hooks here build
 * schemas, tables, columns, indexes, keys, foreign keys and views, and they read those maps.
 * Procedures and triggers are added afterwards, and definition text that looks cut off is fetched
 * again in pieces through sp_helptext. A failing row is logged and reported to observers while the
 * rest of its query goes on.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.CustomTypeIdCtrl;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.jdbc.JdbcUtil;
import com.seltatro.obdadex.metaData.helper.SqlSvrVersionHelper;
import com.seltatro.obdadex.metaData.ignore.SqlSvrIgnoreCtrl;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.obdadex.script.converter.MsSqlServerDataTypeConverter;
import com.seltatro.obdadex.script.misc.SqlSvrCmmSwitchMgr;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.Validator;
import com.seltatro.obdadex.util.XmlHelper;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reverse Engineering support for Microsoft SQL Server
 */
public final class MsSqlServerMetaDataCtrl extends JdbcMetaDataCtrl {

    /**
     * Cached server version. Null means not loaded, which makes getDbmsVersion call loadVersion;
     * reverseEngineer sets it back to null so that each run reads the version again.
     */
    protected Version dbmsVersion_ = null;
    /**
     * Version text; loadVersion resets it to "unknown" at the start of each load and puts it into
     * the parse error message.
     */
    protected String dbmsVersionStr_	= "";


    //==============================================================
    // Constructors
    //==============================================================
    public MsSqlServerMetaDataCtrl(JdbcConfig config) {
        super(config);
        // The converter comes from the config. checkAddDataType casts it to
        // MsSqlServerDataTypeConverter, so for columns of user-defined types the config must
        // supply that class or the cast fails for those rows.
        this.dataTypeConverter_ = config.getDataTypeConverter();
        // The ignore control wraps the config's schema ignore settings and produces the schema
        // filter text that is spliced into each query's WHERE clause and into the foreign key
        // query.
        ignoreCtrl = new SqlSvrIgnoreCtrl(getConfig().getSchemaIgnoreCtrl());
    }


    //==============================================================
    // Interface Implemented Methods
    //==============================================================


    public Database reverseEngineer() throws Exception {
        // Steps run in a fixed order: connect, read the version, load the comment and
        // attribute-number maps, run the base pass, add procedures and triggers, run the post
        // tasks, and close. The connection opened here is the one every query method below uses
        // through conn.
        long startTime = System.currentTimeMillis();
        this.conn = ConnectionFactory.getConnection(getConfig());

        // Clearing the cached version makes loadVersion query the server again. loadVersion also
        // stores the version in the config, where isSql2005orNewer reads it, so this must come
        // before any query that picks between the 2000 and 2005 SQL.
        dbmsVersion_ = null;	//Force reload
        loadVersion();

        // addTables, addColumns, addForeignKeys and addProcs read the comment maps and the
        // attribute-number map, so those maps are filled here, before the base pass and before
        // procedures are added.
        setComments();
        setColAttNums();
        Database newDb = super.reverseEngineer();

        // Notification on the new model stays off while procedures and triggers are added and is
        // switched back on after the connection closes.
        newDb.getNotifyMgr().setEnabled(false);

        if (isProcRevEngEnabled()) {
            addProcs(newDb);
        }

        // Triggers are looked up per table name gathered in tableNms by addTables, so this step
        // only finds triggers on tables that were added during the base pass.
        if (isTriggerRevEngEnabled()) {
            addTriggers(newDb);
        }

        super.doPostRevEngTasks();

        conn.close();

        newDb.getNotifyMgr().setEnabled(true);

        long endTime = System.currentTimeMillis();
        long totalTime = (endTime - startTime) / 1000;
        return newDb;
    }

    /**
     * Not used with MetaData.
     */
    public Database revEngForSync() throws Exception {
        // Always returns null.
        return null;
    }
    /**
     * No DatabaseMetaData is supplied because every query here goes straight through conn. The
     * DatabaseMetaData parameters of addTables, addForeignKeys, addViews and getViewFirstPass are
     * never read.
     */
    @Override
    protected DatabaseMetaData getDatabaseMetaData() { //not used
        return null;
    }
    /**
     * Marker returned by parseTriggerText when no standalone AS is found, so trigger text equal to
     * this string means the body could not be cut out.
     */
    public static final String PARSE_FAILED = "Parse Failed";
    /**
     * Source name passed to logError by the handlers in this class.
     */
    private static final String META_CTRL_NM = "MsSqlSvrMetaCtrl";

    /**
     * Builds one Schema for each distinct schema that owns at least one table, view or procedure
     * whose name does not match the sys% or sp_% patterns. Each schema then gets any comment found
     * by getSchemaComments. A failing row is logged and skipped, and the outer catch handles a
     * failure of the query itself.
     */
    @Override
    protected void addSchemas(Database newDb) {

        notifyObserversDisp("engineer.reverse.status.schemas");

        removeDefaultSchema(newDb);

        // Here the table owner is aliased to be the name of the schema
        String sql = "SELECT DISTINCT sch.name AS 'SchNm' \n" +
                "FROM sys.schemas sch \n" +
                "\tJOIN sysobjects so ON sch.schema_id = so.uid \n" +
                "WHERE " + getSchemaFilter("sch.name", true) +
                "so.name NOT LIKE 'sys%' \n" +
                "\tAND so.name NOT LIKE 'sp_%' \n" +
                "\tAND (so.xtype = 'U' or so.xtype = 'V' or so.xtype = 'P')";
        // Before 2005 the owner from sysusers stands in as the schema, and this query carries no
        // ignore filter.
        if (!isSql2005orNewer()) {
            sql = SCHEMA_SQL_2000;
        }

        // The comment map is keyed by schema name. A schema with no comment gets null from it, and
        // the instanceof test below skips null as well as any non-string value.
        Map schemaCmm = getSchemaComments();

        ResultSet rs;
        try {
            rs = ConnectionFactory.doSql(this.conn, sql);
            while (rs.next()) {
                try {
                    String schNm = rs.getString("SchNm");

                    Schema schema = new Schema(schNm);
                    newDb.add(schema);

                    Object objCmm = schemaCmm.get(schNm);
                    if (objCmm instanceof String) {
                        schema.setComment((String) objCmm);
                    }
                    notifyObserversDisp("engineer.reverse.milestone.schema.added", schNm);

                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
            ConnectionFactory.close(rs);
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }

    //------------------------------------------------------------
    // Instance Methods
    //------------------------------------------------------------


    private boolean isSql2005orNewer() {
        // Chooses between the 2000 and 2005 query forms from the version stored in the config by
        // loadVersion.
        return SqlSvrVersionHelper.is2005orNewer(getConfig().getVersion());
    }

    /**
     * Set in the constructor from the config; addColumns uses it to turn type names into IDataType
     * values.
     */
    private IDataTypeConverter dataTypeConverter_;

    //==============================================================
    // Loading Comments
    //
    // SQL Server holds comments (and objects in general) at three levels:
    //    1.  Database
    //    2.  Object - table, view or procedure
    //    3.  Columns
    //--------------------------------------------------
    private SqlSvrCmmSwitchMgr switchMgr_ = SqlSvrCmmSwitchMgr.instance();


    /**
     * The switch manager comes from a shared instance() and can still hold entries from an earlier
     * run, so it is cleared before the object and column levels refill it. Schema-level entries
     * are added afterwards by getSchemaComments.
     */
    private void setComments() {
        switchMgr_.clear();
        setCommentsTopLevel();
        setCommentsSecondLevel();
    }

    /**
     * Built in the constructor; supplies the schema filter text for most queries and the foreign
     * key filter.
     */
    private SqlSvrIgnoreCtrl ignoreCtrl;

    private void setCommentsTopLevel() {
        // Fresh maps each run, so comments read from a previous database do not carry over into
        // this one.
        this.procComments_   = new HashMap();
        this.tblComments_   = new HashMap();
        this.fkComments_    = new HashMap();

        long startTime = System.currentTimeMillis();
        // The 2000 form reads sysproperties and the 2005 form reads sys.extended_properties. Both
        // alias the same columns, so the loop below reads either.
        String sql = CMM_FIRST_SQL_2000;
        if (isSql2005orNewer()) {
            sql = CMM_FIRST_SQL_2005;
        }

        ResultSet rs;
        try {
            rs = ConnectionFactory.doSql(this.conn, sql);
            while (rs.next()) {
                try {
                    String schNm = rs.getString("SchNm");
                    // JDBC matches column labels case-insensitively, so "objNm" and "xtype" find
                    // the ObjNm and xType aliases.
                    String objNm = rs.getString("objNm");
                    // The type code is fixed-width and padded, for example "U " for a user table,
                    // so it is trimmed before the equality tests.
                    String xtype = rs.getString("xtype").trim();
                    String cmm = rs.getString("cmm");
                    String propNm = rs.getString("PropNm");
                    // addTables and addProcs look comments up with schema + "." + name, so this
                    // key has to come out in that same form, for example "dbo.Orders".
                    String dotNote = StrHelper.getDotNote(schNm, objNm);

                    // Types other than P, F and U, such as views, store no comment in any map.
                    // They are still registered with the switch manager, under an empty class
                    // name.
                    String mapNm = "";
                    if (xtype.equals("P")) {
                        // Rows arrive ordered by property name. When one object has both a Comment
                        // and an MS_Description property, the later row replaces the earlier value
                        // in these maps.
                        procComments_.put(dotNote, cmm);
                        mapNm = Proc.getClassName();
                    } else if (xtype.equals("F")) {
                        fkComments_.put(dotNote, cmm);
                        mapNm = ForeignKey.getClassName();
                    } else if (xtype.equals("U")) {
                        tblComments_.put(dotNote, cmm);
                        mapNm = Table.getClassName();
                    }

                    // The switch manager records, for each class name and key, which property name
                    // held the comment.
                    switchMgr_.addEntry(mapNm, dotNote, propNm);

                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }

            ConnectionFactory.close(rs);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        long endTime = System.currentTimeMillis();
        long totalTime = endTime - startTime;
    }


    private void setCommentsSecondLevel() {
        long startTime = System.currentTimeMillis();
        // Column comments come only from properties attached to a column: a nonzero minor id on
        // 2005, or a smallid above zero on 2000.
        this.colComments_   = new java.util.HashMap();
        String sql = CMM_SECOND_SQL_2000;

        if (isSql2005orNewer()) {
            sql = CMM_SECOND_SQL_2005;
        }

        ResultSet rs;
        try {
            rs = ConnectionFactory.doSql(this.conn, sql);
            while (rs.next()) {
                try {
                    String schNm = rs.getString("SchNm");
                    String level1Nm = rs.getString("Level1Nm");
                    String itemNm = rs.getString("itemNm");
                    String cmm = rs.getString("Cmm");
                    String propNm = rs.getString("PropNm");
                    // Three-part key such as "dbo.Orders.OrderId", matching the key addColumns
                    // builds to find each column's comment.
                    String dotNote = schNm + "." + level1Nm + "." + itemNm;
                    colComments_.put(dotNote, cmm);
                    switchMgr_.addEntry(Column.getClassName(), dotNote, propNm);

                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }

            ConnectionFactory.close(rs);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        long endTime = System.currentTimeMillis();
        long totalTime = endTime - startTime;
    }


    //--------------------------------------------------
    // Schema
    //--------------------------------------------------
    public static final String SCHEMA_SQL_2000 = "SELECT DISTINCT su.name AS 'SchNm' \n" +
            "FROM sysusers su \n" +
            "JOIN sysobjects so ON su.uid = so.uid \n" +
            "WHERE so.name NOT LIKE 'sys%' \n" +
            "AND so.name NOT LIKE 'sp_%' \n" +
            "AND (so.xtype = 'U' or so.xtype = 'V' or so.xtype = 'P')";


    /**
     * Schema-level comments for 2005 and newer: extended properties whose class is SCHEMA, joined
     * to sys.schemas by major id and limited to the Comment and MS_Description names.
     */
    public static final String SCHEMA_CMM_SQL_2005 = "SELECT sch.name AS 'SchNm', \n" +
            "ep.name AS PropNm, \n" +
            "ep.value AS 'Cmm' \n" +
            "FROM sys.extended_properties AS ep \n" +
            "JOIN sys.schemas AS sch ON ep.MAJOR_ID = sch.schema_id \n" +
            "WHERE ((ep.name = 'Comment') OR (ep.name = 'MS_Description'))\n" +
            "AND ep.class_desc = 'SCHEMA'";


    /**
     * Schema-level comments for SQL Server 2000, read from sysproperties joined to sysusers on
     * smallid. The column aliases match the 2005 form, so getSchemaComments reads either.
     */
    public static final String SCHEMA_CMM_SQL_2000 = "SELECT sp.value AS 'Cmm', \n" +
            "sp.name AS PropNm, \n" +
            "su.name AS 'SchNm' \n" +
            "FROM sysproperties AS sp \n" +
            "JOIN sysusers AS su ON sp.smallid = su.uid \n" +
            "WHERE sp.id = 0 \n" +
            "AND sp.type = 2 \n" +
            "AND ((sp.name = 'Comment') OR (sp.name = 'MS_Description')) ";


    //--------------------------------------------------
    // First level comments.  May refer to tables, 
    // views, constraints, stored procedures, functions
    //--------------------------------------------------

    public static final String CMM_FIRST_SQL_2000 = "SELECT \n" +
            "su.name AS SchNm, \n" +
            "object_name(sp.id) AS ObjNm, \n" +
            "sp.value AS Cmm, \n" +
            "sp.name AS PropNm, \n" +
            "so.xtype AS xType \n" +
            "FROM sysproperties sp \n" +
            "JOIN sysobjects so ON so.id = sp.id \n" +
            "JOIN sysusers su ON su.uid = so.uid \n" +
            "WHERE ((sp.name = 'Comment') OR (sp.name = 'MS_Description')) \n" +
            "AND smallid = 0 \n" +
            "ORDER BY sp.name";

    /**
     * Object-level comments. A minor id of 0 keeps the property on the object itself and leaves
     * column properties to the second-level query. o.type is aliased xType so that
     * setCommentsTopLevel can sort rows into the procedure, foreign key and table maps.
     */
    public static final String CMM_FIRST_SQL_2005 = "SELECT \n" +
            "sch.name AS SchNm, \n" +
            "OBJECT_NAME(EXP.MAJOR_ID) AS ObjNm, \n" +
            "EXP.value AS Cmm, \n" +
            "EXP.name AS PropNm, \n" +
            "o.type AS xType \n" +
            "FROM sys.extended_properties AS EXP \n" +
            "JOIN sys.objects AS o ON o.object_id = EXP.MAJOR_ID \n" +
            "JOIN sys.schemas AS sch ON o.schema_id = sch.schema_id \n" +
            "WHERE EXP.class_desc = 'OBJECT_OR_COLUMN' \n" +
            "AND EXP.MINOR_ID = 0 \n" +
            "AND ((EXP.name = 'Comment') OR (EXP.name = 'MS_Description')) \n" +
            "ORDER BY EXP.name";



    //--------------------------------------------------
    // Second level comments.  Composite comments refer
    // to columns on tables and views.
    //--------------------------------------------------

    public static final String CMM_SECOND_SQL_2000 = "SELECT \n" +
            "su.name AS SchNm, \n" +
            "object_name(sp.id) AS 'Level1Nm', \n" +
            "sc.name AS 'ItemNm', \n" +
            "sp.value AS Cmm, \n" +
            "sp.name AS PropNm, \n" +
            "sp.id, \n" +
            "sp.smallid \n" +
            "FROM sysproperties sp \n" +
            "JOIN sysobjects so ON so.id = sp.id \n" +
            "JOIN sysusers su ON su.uid = so.uid \n" +
            "JOIN syscolumns sc ON ( sp.smallId = sc.colid AND sp.id = sc.id) \n" +
            "WHERE ((sp.name = 'Comment') OR (sp.name = 'MS_Description')) \n" +
            "AND smallid > 0 \n" +
            "ORDER BY sp.name";


    /**
     * Column-level comments. The property's major and minor ids must match a column's object id
     * and column id, which yields the owning object's name and the column name for the three-part
     * key.
     */
    public static final String CMM_SECOND_SQL_2005 = "SELECT \n" +
            "sch.name AS SchNm, \n" +
            "o.name AS Level1Nm, \n" +
            "C.name AS ItemNm, \n" +
            "EXP.name AS PropNm, \n" +
            "EXP.value AS Cmm \n" +
            "FROM   sys.extended_properties AS EXP \n" +
            "JOIN sys.columns AS C \n" +
            "ON    C.object_id = EXP.MAJOR_ID \n" +
            "AND   C.column_id = EXP.MINOR_ID \n" +
            "JOIN sys.objects AS o ON EXP.MAJOR_ID = o.object_id \n" +
            "JOIN sys.schemas AS sch ON o.schema_id = sch.schema_id \n" +
            "WHERE EXP.class_desc = 'OBJECT_OR_COLUMN' \n" +
            "AND ((EXP.name = 'Comment') OR (EXP.name = 'MS_Description')) \n" +
            "ORDER BY EXP.name";


    // col def
    public static final String DEFAULTS_SQL_2005 = "SELECT\tsoo_c.name\tAS CONSTRAINT_SCHEMA \n,soo_t.name\tAS TABLE_SCHEMA \n,t_obj.name \tAS TABLE_NM \n,col.name          AS COLUMN_NM \n,c_obj.name\tAS CONSTRAINT_NAME \n,com.text          AS DEFAULT_CLAUSE \nFROM   sysobjects      AS c_obj \nJOIN   syscomments     AS com ON \tc_obj.id = com.id \nJOIN   sysobjects      AS t_obj ON c_obj.parent_obj = t_obj.id \nJOIN   sysconstraints  AS con ON c_obj.id\t= con.constid \nJOIN   syscolumns\tAS col ON t_obj.id = col.id \n" +
            "AND con.colid = col.colid \n" +
            "JOIN sys.schemas AS soo_c ON soo_c.schema_id = c_obj.uid \n" +
            "JOIN sys.schemas AS soo_t ON soo_t.schema_id = t_obj.uid \n" +
            "WHERE c_obj.xtype\t= 'D'";


    /**
     * Default constraint names for SQL Server 2000. Each default object is joined to its table
     * through parent_obj and to its column through sysconstraints, and user_name supplies the
     * owner. DEFAULTS_SQL_2005 returns the same aliases using sys.schemas.
     */
    public static final String DEFAULTS_SQL_2000 = "SELECT\tuser_name(c_obj.uid)\t\tAS CONSTRAINT_SCHEMA \n,user_name(t_obj.uid)\t\tAS TABLE_SCHEMA \n,t_obj.name \t\t\tAS TABLE_NM \n,col.name\t\t\t\tAS COLUMN_NM \n,c_obj.name\t\t\tAS CONSTRAINT_NAME \n,com.text\t\t\t\tAS DEFAULT_CLAUSE \nFROM\tsysobjects\t c_obj \nJOIN \tsyscomments\tAS com ON \tc_obj.id = com.id \nJOIN \tsysobjects \tAS t_obj ON c_obj.parent_obj = t_obj.id  \nJOIN   sysconstraints  AS con ON c_obj.id\t= con.constid \nJOIN \tsyscolumns\tAS col ON t_obj.id = col.id \n" +
            "AND con.colid = col.colid \n" +
            "WHERE c_obj.xtype\t= 'D' \n";


    /**
     * Returns a map from schema name to comment, where a schema with both properties keeps the
     * value of whichever row comes last. Each row also registers with the switch manager which
     * property name held the schema comment.
     */
    private Map getSchemaComments() {
        String sql = SCHEMA_CMM_SQL_2000;

        if (isSql2005orNewer()) {
            sql = SCHEMA_CMM_SQL_2005;
        }

        Map cmmMap = new java.util.HashMap();

        ResultSet rs;
        try {
            rs = ConnectionFactory.doSql(this.conn, sql);
            while (rs.next()) {
                try {
                    String schNm = rs.getString("SchNm");
                    String cmm = rs.getString("Cmm");
                    String propNm = rs.getString("PropNm");
                    cmmMap.put(schNm, cmm);
                    switchMgr_.addEntry(Schema.getClassName(), schNm, propNm);

                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }

            ConnectionFactory.close(rs);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }

        return cmmMap;
    }



    //==============================================================
    // Table
    //--------------------------------------------------

    @Override
    protected void addTables(DatabaseMetaData dbmd, Database db) {
        // Reads base tables from INFORMATION_SCHEMA.TABLES under the schema filter, keeps those
        // that isUserTable accepts, and attaches the comments loaded by setCommentsTopLevel.
        notifyObserversDisp("engineer.reverse.status.tables");
        long startTime = System.currentTimeMillis();

        String sql = "SELECT * " + 
                "\nFROM INFORMATION_SCHEMA.TABLES " + 
                "\nWHERE " + getSchemaFilter("TABLE_SCHEMA", true) + 
                "" + "TABLE_TYPE ='BASE TABLE' \n";
        ResultSet rs;

        try {
            rs = ConnectionFactory.doSql(this.conn, sql);
            while (rs.next()) {
                try {
                    String schNm = rs.getString("TABLE_SCHEMA");
                    String tblNm = rs.getString("TABLE_NAME");

                    if (isUserTable(tblNm)) {
                        // The schema must already exist from addSchemas for the table to be placed
                        // in it.
                        Schema schema = db.getSchema(schNm);
                        Table table = new Table(tblNm);
                        String dotNote = schNm + "." + tblNm;

                        table.setUseManualSort(true);
                        Object cmmObj = tblComments_.get(dotNote);

                        if (cmmObj != null) {
                            table.setComment((String) cmmObj);
                        }

                        // addTriggersDisp later uses the "schema.table" name recorded here to ask
                        // for each table's triggers.
                        tableNms.add(schNm + "." + tblNm);
                        schema.add(table);
                        notifyObserversDisp("engineer.reverse.milestone.table.added", tblNm);
                    }

                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }

            ConnectionFactory.close(rs);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }

        long endTime = System.currentTimeMillis();
        long totalTime = endTime - startTime;
    }



    // Attribute numbers are a SQL Server thing.  Get all 
    // of them here once and put in a map that can be used
    // to retrieve the attribute name by id.
    // ex: <10>.<2> would look up "vndr_nm"  
    private Map colAttNumsMap_ = new java.util.HashMap();


    /**
     * Builds "tableId.columnId" keys for every column of a user table, which is the form in which
     * sysforeignkeys reports key columns. addForeignKeys turns its ids back into names through
     * this map. The key uses the numeric table id rather than the table name, so same-named tables
     * in different schemas do not collide.
     */
    private void setColAttNums() {
        //Attribute numbers are a SQL Server thing.  Get all
        // of them here once and put in a map that can be used
        // to retrieve the attribute name by id.

        this.colAttNumsMap_ = new java.util.HashMap();

        String sql = "SELECT \n" +
                "\tobj.name AS 'tblNm', \n" +
                "\tcol.name AS 'colNm', \n" +
                "\tcol.colid, \n" +
                "\tcol.id AS 'tblId' \n" +
                "FROM syscolumns AS col \n" +
                "\tJOIN sysobjects AS obj ON col.id = obj.id \n" +
                "WHERE obj.xtype = 'U'";

        ResultSet rs;
        try {
            Statement stmt = this.conn.createStatement();
            stmt.execute(sql);
            rs = stmt.getResultSet();
            while (rs.next()) {
                try {
                    String tblNm = rs.getString("tblNm");
                    int tblId = rs.getInt("tblId");
                    String colNm = rs.getString("colNm");
                    int attNum = rs.getInt("colid");
                    // For example, table id 10 and colid 2 give the key "10.2".
                    String colIdDotNot = Integer.toString(tblId) + "." + Integer.toString(attNum);
                    colAttNumsMap_.put(colIdDotNot, colNm);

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

    /**
     * Reads one row per index key column from sysindexes, sysindexkeys and syscolumns. It drops
     * system table and schema names, auto-created statistics entries named _WA_Sys_, and the
     * listed status values. The collected rows go to itemBldr in a single call after the loop.
     */
    @Override
    protected void addIndexes(Database db) {

        notifyObserversDisp("engineer.reverse.status.index");
        long startTime = System.currentTimeMillis();

        // The schema join differs by version: sys.schemas on schema_id for 2005 and newer,
        // sysusers on uid for 2000. Both are aliased soo, so the rest of the query is shared.
        String schJoin = "\tJOIN sys.schemas AS soo on soo.schema_id = o.uid";
        if (!isSql2005orNewer()) {
            schJoin = "\tJOIN sysusers AS soo on soo.uid = o.uid";
        }

        String sql = "SELECT \n" +
                "\ti.name AS 'indexNm', \n" +
                "\ti.status, \n" +
                "\tsoo.name AS 'schNm', \n" +
                "\tobject_name(ik.id) AS 'tblNm', \n" +
                "\tc.name AS 'colNm', \n" +
                "\tik.keyno AS 'keyNum', \n" +
                "\ti.indid, \n" +
                "\t(i.status & 2) AS 'unique' \n" +
                "FROM sysindexes i \n" +
                "\tJOIN sysobjects o ON i.id = o.id \n" +
                schJoin + " \n" +
                "\tJOIN sysindexkeys ik on i.id = ik.id \n" +
                "\t\tAND i.indid = ik.indid \n" +
                "\tJOIN syscolumns c ON ik.id = c.id \n" +
                "\t\tAND ik.colid = c.colid \n" +
                "WHERE " + getSchemaFilter("soo.name", true) + 
                "\tobject_name(ik.id) NOT LIKE 'sys%' \n" +
                "\tAND object_name(ik.id) NOT LIKE 'queue%' \n" +
                "\tAND soo.name != 'sys' \n" +
                "\tAND i.name NOT LIKE '_WA_Sys_%' \n" +
                "\tAND i.status != 2066 \n" +
                "\tAND i.status != 18450 \n" +
                "\tAND i.status != 4098 \n" +
                "ORDER BY 'tblNm', ik.keyno";


        List objArrays = new ArrayList();
        ResultSet rs;
        try {
            rs = ConnectionFactory.doSql(this.conn, sql);
            while (rs.next()) {
                try {
                    String schNm = rs.getString("schNm");
                    String tblNm = rs.getString("tblNm");
                    String idxNm = rs.getString("indexNm");
                    String colNm = rs.getString("colNm");
                    int unique = rs.getInt("unique");
                    int indid = rs.getInt("indid");
                    // An indid of 1 gives a clustered flag of 1; any other indid gives 0.
                    Integer clusteredInt = indid == 1 ? new Integer(1) :  new Integer(0);
                    // Masking status with 2 gives either 2 or 0. For example, status 18 gives 2
                    // and marks the index unique, while status 16 gives 0.
                    Boolean uniqueBool = unique == 2 ? new Boolean(true) :  new Boolean(false);

                    // Element order expected by itemBldr.addIndexes: schema, table, index, column,
                    // unique flag, clustered flag.
                    Object[] objArray = {schNm, tblNm, idxNm, colNm, uniqueBool, clusteredInt};
                    objArrays.add(objArray);

                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }

            itemBldr.addIndexes(db, objArrays);
            ConnectionFactory.close(rs);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }

        long endTime = System.currentTimeMillis();
        long totalTime = endTime - startTime;
    }


    // track comments for setting on tables and columns
    private Map tblComments_ = new java.util.HashMap();
    /**
     * Foreign key comments keyed "schema.object"; handed to itemBldr in addForeignKeys and
     * returned by getFkComments.
     */
    private Map fkComments_ = new java.util.HashMap();
    /**
     * Procedure comments keyed "schema.procedure", read in addProcs.
     */
    private Map procComments_ = new java.util.HashMap();
    /**
     * Column comments keyed "schema.table.column", read in addColumns.
     */
    private Map colComments_ = new java.util.HashMap();




    //==============================================================
    // Column
    // Parse Comments, Default values and Auto Number
    //--------------------------------------------------

    /**
     * Cycles through tables and adds all columns to tables
     */
    @Override
    protected void addColumns(Database db) {
        // Reads every non-view column in table order and builds a Column from its type, length and
        // scale, default, nullability, auto-number flag, comment and default constraint name. The
        // auto-number list and the default-name map are loaded once up front, so each row needs
        // only lookups.
        long startTime = System.currentTimeMillis();
        List autoNumberCols = getAutoNumberColumns(db);
        Map defaultNmsMap = getDefaultNms(db);

        // Views are excluded by name through a subquery on INFORMATION_SCHEMA.VIEWS, and
        // sysdiagrams is skipped. Ordering by table and ordinal position adds each table's columns
        // in their declared order.
        String sql = "SELECT TABLE_CATALOG, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, \n" +
                "\tORDINAL_POSITION, COLUMN_DEFAULT, IS_NULLABLE, \n" +
                "\tDATA_TYPE, CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, \n" +
                "\tNUMERIC_SCALE, DOMAIN_CATALOG, DOMAIN_SCHEMA, DOMAIN_NAME \n" +
                "FROM INFORMATION_SCHEMA.COLUMNS \n" +
                "WHERE " + getSchemaFilter("TABLE_SCHEMA", true) +
                "table_name NOT IN \n" +
                 " \t(Select DISTINCT table_name FROM INFORMATION_SCHEMA.VIEWS) \n" +
                "\tAND table_name <> 'sysdiagrams' \n" +
                "ORDER BY TABLE_NAME, ORDINAL_POSITION";


        ResultSet rs;
        try {
            rs = ConnectionFactory.doSql(this.conn, sql);

            // Held outside the per-row try so that the catch below can name the column that
            // failed.
            String colNm = null;
            String tblDotNote = null;

            while (rs.next()) {
                try {
                    String schNm = rs.getString("TABLE_SCHEMA");
                    String tblNm = rs.getString("TABLE_NAME");
                    colNm = rs.getString("COLUMN_NAME");

                    Schema sch = db.getSchema(schNm);

                    // ------ Parse Data Type
                    String dataTypeStr = rs.getString("DATA_TYPE");
                    String domainCatalog = rs.getString("DOMAIN_CATALOG");
                    String domainSchNm = rs.getString("DOMAIN_SCHEMA");
                    String domainNm = rs.getString("DOMAIN_NAME");
                    // When the column uses a user-defined type, the description becomes the type
                    // name or an external-database marker instead of the base type name.
                    String dataTypeDesc = getDataTypeDesc(db, dataTypeStr, domainCatalog, domainSchNm, domainNm);

                    IDataType dataType = dataTypeConverter_.getDataType(db, sch, dataTypeDesc);

                    // Length and Scale
                    String charMaxStr = rs.getString("CHARACTER_MAXIMUM_LENGTH");
                    String precStr = rs.getString("NUMERIC_PRECISION");
                    String scaleStr = rs.getString("NUMERIC_SCALE");
                    // A character maximum of -1 marks a max-length type, so the type is swapped
                    // for its max counterpart before length and scale are worked out.
                    if (getIsMaxType(dataType, charMaxStr)) {
                        dataType = getMaxType(dataType.getId());
                    }
                    // Index 0 of the result is the length and index 1 is the scale.
                    Integer[] intObjs = getLengthScale(dataType, precStr, scaleStr, charMaxStr);
                    Integer length = intObjs[0];
                    Integer scale = intObjs[1];

                    // Types that are not standard types carry no length or scale of their own, so
                    // both are cleared.
                    if (!dataType.isStandardType()) {
                        length = null;
                        scale = null;
                    }

                    // ------ Parse Default Value
                    String defaultRaw = rs.getString("COLUMN_DEFAULT");
                    // parseDefault strips the wrapping parentheses and quotes that SQL Server
                    // stores around defaults.
                    String defaultValue = parseDefault(defaultRaw);

                    String nullStr = rs.getString("IS_NULLABLE");
                    // Only the exact text "YES" makes the column nullable.
                    boolean isNullable = nullStr.equals("YES");

                    // ------ Auto Number
                    String dotNote = schNm + "." + tblNm + "." + colNm;
                    // Membership in the list from getAutoNumberColumns, which covers both identity
                    // columns and row GUID columns.
                    boolean autoNumber = autoNumberCols.contains(dotNote);

                    // ------ Get Column Comment
                    String comment = "";
                    Object commentObj = this.colComments_.get(dotNote);
                    if (commentObj != null) {
                        comment = commentObj.toString();
                    }

                    // ------ Get Default Name
                    String defaultNm = "";
                    // An empty string, not null, is passed when the column has no named default
                    // constraint.
                    if (defaultNmsMap.containsKey(dotNote)) {
                        defaultNm = (String) defaultNmsMap.get(dotNote);
                    }

                    // ------ Add Column to Table
                    Table table = sch.getTable(tblNm);
                    tblDotNote = table.getDotNote();

                    ITestResult result = table.add(new Column(colNm, dataType, length, isNullable, autoNumber,
                            defaultValue, scale, comment, defaultNm));

                    checkResult(result);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Builds a "schema.table.column" description, for example
                    // "dbo.Orders.OrderId", for the error log.
                    String objDesc = getNullSafe(tblDotNote) + "." + getNullSafe(colNm);
                    logError(e, META_CTRL_NM, objDesc);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }

            long endTime = System.currentTimeMillis();
            long totalTime = endTime - startTime;

            ConnectionFactory.close(rs);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }


    /**
     * Length comes only for types that use a length: first from the character maximum when
     * present, otherwise from numeric precision, otherwise 1. A type that uses a scale then takes
     * its scale from NUMERIC_SCALE and replaces the length with the precision. For example,
     * varchar with maximum "50" gives {50, null}, decimal with precision "10" and scale "2" gives
     * {10, 2}, and a maximum of "-1" gives a null length.
     */
    private Integer[] getLengthScale(IDataType dataType, String precisionStr, 
                                             String scaleStr, String charMaxStr) {

        Integer length = null;
        if (dataType.isLengthUsed()) {
            if (charMaxStr != null) {
                // new Integer throws NumberFormatException on non-numeric text, and the per-row
                // catch in addColumns logs the column and skips it.
                length = new Integer(charMaxStr);
                if (getIsMaxType(dataType, charMaxStr)) {
                    length = null;
                }
            } else if (precisionStr != null) {
                length = new Integer(precisionStr);
            } else {
                length = new Integer(1);
            }
        }

        Integer scale = dataType.isScaleUsed() ? getNullSafeInt(scaleStr) : null;
        length = dataType.isScaleUsed() ? getNullSafeInt(precisionStr) : length;

        return new Integer[] {length, scale};
    }



    private Integer getNullSafeInt(String str) {
        return StrHelper.getNullSafeInt(str);
    }

    /**
     * True only for a type that uses a length and whose character maximum is exactly "-1".
     */
    private boolean getIsMaxType(IDataType dataType, String charMaxStr) {
        if (dataType.isLengthUsed() && (charMaxStr != null)) {
            if (charMaxStr.equals("-1")) {
                return true;
            }
        }

        return false;
    }


    /**
     * Maps the current type id to a max-length type from BasicTypesSvr: id -3 gives type 730, id
     * 724 gives type 729, and any other id gives type 731.
     */
    private DataType getMaxType(int currentTypeId) {
        DataType maxType = BasicTypesSvr.instance().getType(731);
        if (currentTypeId == -3) {
            maxType = BasicTypesSvr.instance().getType(730);
        } else if (currentTypeId == 724) {
            maxType = BasicTypesSvr.instance().getType(729);
        }

        return maxType;
    }


    /**
     * Without a domain name, the column's own DATA_TYPE is returned unchanged. With a domain from
     * another catalog, the marker "(From External DB)" is returned. A local domain yields the
     * domain name and makes sure a CustomType for it exists in its schema.
     */
    private String getDataTypeDesc(Database db, String dataTypeStr, String domainCatalog,
            String domainSchNm, String domainNm) {

        String dataTypeDesc = dataTypeStr;

        if (Validator.isStringValid(domainNm)) {

            boolean isExternalType = isExternalType(db, domainCatalog);
            if (isExternalType) {
                dataTypeDesc = "(From External DB)";

            } else {
                dataTypeDesc = domainNm;
                checkAddDataType(db, domainSchNm, domainNm);
            }
        }
        return dataTypeDesc;
    }


    private boolean isExternalType(Database db, String domainCatalog) {
        // Names are compared case-insensitively, so database "Sales" and catalog "sales" count as
        // the same database.
        String dbNmLc = db.getName().toLowerCase();
        String catNmLc = domainCatalog.toLowerCase();
        boolean isExternal = !dbNmLc.equals(catNmLc);

        return isExternal;
    }


    /**
     * Adds a CustomType to the domain's schema only when the converter has no inexact match for
     * the name and the schema holds no custom type of that name yet, so many columns of one type
     * create it once. A domain schema missing from the model produces a warning instead.
     */
    private void checkAddDataType(Database db, String domainSchNm, String domainNm) {
        boolean hasSchema = db.contains(Schema.getClassName(), domainSchNm);
        if (hasSchema) {
            Schema schDomain = db.getSchema(domainSchNm);
            MsSqlServerDataTypeConverter sqlSvrConv = (MsSqlServerDataTypeConverter) dataTypeConverter_;
            boolean isInexactMatch = sqlSvrConv.getInexactTypeId(domainNm) != null;
            boolean contains = schDomain.contains(CustomType.getClassName(), domainNm);
            if (!isInexactMatch && !contains) {
                CustomType newType = CustomTypeIdCtrl.instance().createCustomType(db, domainNm, "");
                schDomain.add(newType);
            }

        } else {
            String msg = super.getCustomTypeSchemaNotFoundMsg(domainNm, domainSchNm);
            notifyObserversDisp("engineer.reverse.milestone.warn", msg);
        }
    }


    /**
     * Returns List<String> containing dotNotes of all auto-number columns
     */
    private List getAutoNumberColumns(Database db) {
        // Selects columns whose status has bit 128 set or that are flagged IsRowGUIDCol, across
        // all schemas with no ignore filter. Returns their "schema.table.column" names, and
        // DISTINCT keeps each column once.
        String schJoin = "\tJOIN sys.schemas AS soo ON soo.schema_id = o.uid";
        if (!isSql2005orNewer()) {
            schJoin = "\tJOIN sysusers AS soo ON soo.uid = o.uid";
        }

        // Columns that are auto increment
        String sql = "SELECT DISTINCT \n" +
                "\tobject_name(sc.id) AS 'tblNm', \n" +
                "\tsoo.name AS 'schNm', \n" +
                "\tsc.name AS 'colNm', \n" +
                "\t(sc.status & 128) AS autonumber, \n" +
                "\tcolumnproperty(sc.id, sc.[name], 'IsRowGUIDCol') AS 'IsRowGuidCol' \n" +
                "FROM syscolumns AS sc \n" +
                "\tJOIN sysobjects AS o ON sc.id = o.id \n" +
                schJoin + " \n" +
                "WHERE (sc.status & 128) = 128 \n" +
                "\tor columnproperty(sc.id, sc.[name], 'IsRowGUIDCol') = 1 \n" +
                "ORDER BY tblNm, colNm \n";

        List dotNotes = new ArrayList();

        ResultSet rs;
        try {
            rs = ConnectionFactory.doSql(this.conn, sql);
            while (rs.next()) {
                try {
                    String schNm = rs.getString("schNm");
                    String tblNm = rs.getString("tblNm");
                    String colNm = rs.getString("colNm");
                    String colDotNote = schNm + "." + tblNm + "." + colNm;
                    dotNotes.add(colDotNote);

                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }

            ConnectionFactory.close(rs);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }

        return dotNotes;
    }


    /**
     * Get the default constraint names of all columns. Returns Map<dotNote, defaultName>
     */
    private Map getDefaultNms(Database db) {
        // Maps "schema.table.column" to the name of the default constraint on that column, keyed
        // by the table's schema rather than the constraint's.
        Map nmsMap = new java.util.HashMap();
        String sql = DEFAULTS_SQL_2000;

        if (isSql2005orNewer()) {
            sql = DEFAULTS_SQL_2005;
        }

        ResultSet rs;
        try {
            rs = ConnectionFactory.doSql(this.conn, sql);
            while (rs.next()) {
                try {
                    String schNm = rs.getString("TABLE_SCHEMA");
                    String tblNm = rs.getString("TABLE_NM");
                    String colNm = rs.getString("COLUMN_NM");
                    String defaultNm = rs.getString("CONSTRAINT_NAME");
                    // The key matches the one addColumns builds, for example "dbo.Orders.Status".
                    String colDotNote = schNm + "." + tblNm + "." + colNm;

                    nmsMap.put(colDotNote, defaultNm);

                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }

            ConnectionFactory.close(rs);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        return nmsMap;
    }



    //--------------------------------------------------
    // PKs
    //--------------------------------------------------

    @Override
    protected void addPks(Database db) {
        // Reads one row per primary key column by joining each index to the PK object of the same
        // name on the same table. Rows are ordered by table and key number, so itemBldr receives
        // each key's columns in key order.
        long startTime = System.currentTimeMillis();
        long sqlTime = 0;
        long processTime = 0;

        String schJoin = "\tJOIN sys.schemas AS soo ON soo.schema_id = pk.uid";
        if (!isSql2005orNewer()) {
            schJoin = "\tJOIN sysusers AS soo ON soo.uid = pk.uid";
        }

        String sql = "SELECT \n" +
                "\tobject_name(pk.id) AS 'pkNm', \n" +
                "\tsoo.name AS 'schNm', \n" +
                "\tobject_name(pk.parent_obj) AS 'tblNm', \n" +
                "\tc.name AS 'colNm', \n" +
                "\tik.keyno AS 'keyNum' \n" +
                "FROM sysindexes i \n" +
                "\tJOIN sysobjects o ON i.id = o.id \n" +
                "\tJOIN sysobjects pk ON i.name = pk.name \n" +
                "\t\tAND pk.parent_obj = i.id \n" +
                "\t\tAND pk.xtype = 'PK' \n" +
                "\tJOIN sysindexkeys ik ON i.id = ik.id \n" +
                "\t\tAND i.indid = ik.indid \n" +
                "\tJOIN syscolumns c ON ik.id = c.id \n" +
                "\t\tAND ik.colid = c.colid \n" +
                schJoin + " \n" +
                "WHERE " + getSchemaFilter("soo.name", true) + 
                " " + "object_name(pk.parent_obj) NOT LIKE 'sys%' \n" +
                "ORDER BY 'tblNm', ik.keyno;";


        ResultSet rs;
        try {
            List strArrays = new ArrayList();
            rs = ConnectionFactory.doSql(this.conn, sql);
            sqlTime = System.currentTimeMillis();
            while (rs.next()) {
                try {
                    // Array order expected by itemBldr.addPks: schema, table, column, key number,
                    // key name.
                    String[] strArray = {rs.getString("schNm"), rs.getString("tblNm"), rs.getString("colNm"), rs.getString("keyNum"), rs.getString("pkNm")};
                    strArrays.add(strArray);

                } catch (Exception e) {

                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }

            itemBldr.addPks(db, strArrays);
            processTime = System.currentTimeMillis();

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        long endTime = System.currentTimeMillis();
        long totalTime = endTime - startTime;
    }


    /**
     * Uses the same join as addPks but for UQ objects. Each array holds schema, table, column and
     * constraint name, in that order, with no key number.
     */
    @Override
    protected void addUniqueConstraints(Database db) {
        String schJoin = "\tJOIN sys.schemas AS soo ON soo.schema_id = uc.uid";
        if (!isSql2005orNewer()) {
            schJoin = "\tJOIN sysusers AS soo ON soo.uid = uc.uid";
        }

        String sql = "SELECT \n" +
                "\tobject_name(uc.id) AS 'ucNm', \n" +
                "\tsoo.name AS 'schNm', \n" +
                "\tobject_name(uc.parent_obj) AS 'tblNm', \n" +
                "\tc.name AS 'colNm', \n" +
                "\tik.keyno AS 'keyNum' \n" +
                "FROM sysindexes i \n" +
                "\tJOIN sysobjects o ON i.id = o.id \n" +
                "\tJOIN sysobjects uc ON i.name = uc.name \n" +
                "\t\tAND uc.parent_obj = i.id \n" +
                "\t\tAND uc.xtype = 'UQ' \n" +
                "\tJOIN sysindexkeys ik ON i.id = ik.id \n" +
                "\t\tAND i.indid = ik.indid \n" +
                "\tJOIN syscolumns c ON ik.id = c.id \n" +
                "\t\tAND ik.colid = c.colid \n" +
                schJoin + " \n" +
                "WHERE " + getSchemaFilter("soo.name", true) + 
                " " + "object_name(uc.parent_obj) NOT LIKE 'sys%' \n" +
                "ORDER BY 'tblNm', ik.keyno;";


        ResultSet rs;
        try {
            List strArrays = new ArrayList();
            rs = ConnectionFactory.doSql(this.conn, sql);
            while (rs.next()) {
                try {
                    String[] strArray = {rs.getString("schNm"), rs.getString("tblNm"), rs.getString("colNm"), rs.getString("ucNm")};
                    strArrays.add(strArray);

                } catch (Exception e) {
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }

            itemBldr.addUniqueConstraints(db, strArrays);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }


    /**
     * Strips one outer pair of characters, keeps numeric text and function calls as they are, and
     * removes the quotes around string literals. "(5)" gives "5". "(getdate())" gives "getdate()"
     * because "()" occurs after index 0. "('abc')" gives "abc", and "(N'abc')" drops the N and
     * also gives "abc". Input that Validator rejects gives an empty string.
     */
    private String parseDefault(String defaultRaw) {
        String defaultStr = null;

        if (Validator.isStringValid(defaultRaw)) {
            defaultRaw = defaultRaw.substring(1, defaultRaw.length() - 1);
            if (StrHelper.isNumeric(defaultRaw)) {
                defaultStr = defaultRaw;

            } else if (defaultRaw.indexOf("()") > 0) {
                //function call, kept as is
                defaultStr = defaultRaw;

            } else {
                // The N prefix of a Unicode literal is dropped first so that the quote strip below
                // lands on the quotes.
                if (defaultRaw.startsWith("N'")) {
                    defaultRaw = defaultRaw.substring(1);
                }
                defaultRaw = defaultRaw.substring(1, defaultRaw.length() - 1);
                defaultStr = defaultRaw;
            }

        } else {
            defaultStr = "";
        }

        return defaultStr;
    }


    //==============================================================
    // Auto-increment Columns
    //--------------------------------------------------

    protected void checkAutoIncrementColumns(List tables) {
    }


    //==============================================================
    // Foreign Keys
    //--------------------------------------------------
    protected void addForeignKeys(DatabaseMetaData meta, Database db) {

        // Reads one row per foreign key column from sysforeignkeys, names the parent and child
        // columns through colAttNumsMap_, and maps each key's update and delete rules to action
        // ids. After the loop, the comments, the action maps and the collected arrays go to
        // itemBldr, and the maps are set before addFks is called.
        notifyObserversDisp("engineer.reverse.status.fks");
        long startTime = System.currentTimeMillis();

        // The foreign key ignore filter covers both the parent and the child schema names and is
        // appended directly after the joins.
        String fkIgnoreSchStr = ignoreCtrl.getFkIgnoreSchStr("sop.name", "soc.name");
        // Update and delete rules come from INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS, matched on
        // the child table's schema and the constraint name.
        String infoJoin = "\tJOIN INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS AS rc \n" +
                "\t\tON soc.name = rc.CONSTRAINT_SCHEMA \n" +
                "\t\tAND object_name(constid) = rc.CONSTRAINT_NAME";


        // sop is the schema of the referenced parent table and soc the schema of the child table.
        // 2005 and newer join sys.schemas; 2000 joins sysusers.
        String schJoin = "\tJOIN sys.schemas AS sop ON sop.schema_id = op.uid \n" +
                "\tJOIN sys.schemas AS soc ON soc.schema_id = oc.uid \n";

        if (!isSql2005orNewer()) {
            schJoin = "\tJOIN sysusers AS sop ON sop.uid = op.uid \n" +
                    "\tJOIN sysusers AS soc ON soc.uid = oc.uid \n";
        }


        String sql = "SELECT object_name(constid) AS 'fkNm', \n" +
                "\tobject_name(fkeyid) AS 'ChdTblNm', \n" +
                "\tobject_name(rkeyid) AS 'ParTblNm', \n" +
                "\tfkeyid AS 'ChdTblId', \n" +
                "\trkeyid AS 'ParTblId', \n" +
                "\tsop.name AS 'parSchNm', \n" +
                "\tsoc.name AS 'chdSchNm', \n" +
                "\tfkey AS 'ChdColId', \n" +
                "\trkey AS 'ParColId', \n" +
                "\tkeyno AS 'KeyNo' , \n" +
                "\trc.UPDATE_RULE AS 'UPDATE_RULE', \n" +
                "\trc.DELETE_RULE AS 'DELETE_RULE'\n" +
                "FROM sysforeignkeys \n" +
                "\tJOIN sysobjects AS op ON op.id = rkeyid \n" +
                "\tJOIN sysobjects AS oc ON oc.id = fkeyid \n" +
                schJoin +
                infoJoin + " \n" +
                fkIgnoreSchStr +
                "ORDER BY 'fkNm', keyno \n";

        ResultSet rs;
        try {

            String parTblNm = null;

            Column.getClassName();

            List strArrays = new ArrayList();

            Map fkDelActionMap = new HashMap();
            Map fkUpdActionMap = new HashMap();

            int parTblId;
            int chdTblId;
            int parColId;
            int chdColId;
            rs = ConnectionFactory.doSql(this.conn, sql);
            while (rs.next()) {
                try {
                    String parSchNm = rs.getString("parSchNm");
                    String chdSchNm = rs.getString("chdSchNm");
                    parTblNm = rs.getString("ParTblNm");
                    String chdTblNm = rs.getString("ChdTblNm");
                    parTblId = rs.getInt("ParTblId");
                    chdTblId = rs.getInt("ChdTblId");
                    parColId = rs.getInt("ParColId");
                    chdColId = rs.getInt("ChdColId");
                    String fkNm = rs.getString("fkNm");

                    Schema parSch = db.getSchema(parSchNm);
                    Table parTbl = parSch.getTable(parTblNm);

                    // sysforeignkeys gives only table and column ids. For example, parent table 10
                    // with column 2 becomes "10.2", which is looked up in the map filled by
                    // setColAttNums.
                    String parAttIdKey = Integer.toString(parTblId) + "." + Integer.toString(parColId);
                    String parColNm = (String) colAttNumsMap_.get(parAttIdKey);

                    Schema chdSch = db.getSchema(chdSchNm);
                    Table chdTbl = chdSch.getTable(chdTblNm);

                    String chdAttIdKey = Integer.toString(chdTblId) + "." + Integer.toString(chdColId);
                    String chdColNm = (String) colAttNumsMap_.get(chdAttIdKey);

                    String delActionStr = rs.getString("DELETE_RULE");
                    Integer delActionId = getActionId(delActionStr);

                    String updActionStr = rs.getString("UPDATE_RULE");
                    Integer updActionId = getActionId(updActionStr);

                    // Keyed by key name only, so each column row of a multi-column key writes the
                    // same rule again.
                    fkDelActionMap.put(fkNm, delActionId);
                    fkUpdActionMap.put(fkNm, updActionId);

                    // Array order expected by itemBldr.addFks: key name, parent schema, child
                    // schema, parent table, child table, parent column, child column.
                    String[] strArray = {fkNm, parSchNm, chdSchNm, parTblNm, chdTblNm, parColNm, chdColNm};
                    strArrays.add(strArray);

                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }

            ConnectionFactory.close(rs);

            itemBldr.setFkCommentMap(fkComments_);
            itemBldr.setFkDelActionMap(fkDelActionMap);
            itemBldr.setFkUpdActionMap(fkUpdActionMap);
            itemBldr.addFks(db, strArrays);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }

        long endTime = System.currentTimeMillis();
        long totalTime = endTime - startTime;
    }


    /**
     * Exposes the foreign key comment map filled by setCommentsTopLevel.
     */
    protected Map getFkComments() {
        return this.fkComments_;
    }


    // Maps a referential rule name to its fk action id
    private Integer getActionId(String actionStr) {
        // NO ACTION gives 3, CASCADE 0, RESTRICT 1, SET NULL 2 and SET DEFAULT 4; any other text
        // falls back to 3. A null rule throws here, and the per-row catch in addForeignKeys logs
        // that row and skips it.
        int id = 3;

        if (actionStr.equals("NO ACTION")) {
            id = 3;

        } else if (actionStr.equals("CASCADE")) {
            id = 0;

        } else if (actionStr.equals("RESTRICT")) {
            id = 1;

        } else if (actionStr.equals("SET NULL")) {
            id = 2;

        } else if (actionStr.equals("SET DEFAULT")) {
            id = 4;
        }

        Integer idObj = new Integer(id);
        return idObj;
    }


    //==============================================================
    // Views
    //
    // Makes one call to get all view names (in getViewFirstPass()),
    // and then makes a second call if the first view sql appears
    // to have been cut off (getViewSecondPass()).  The new calls
    // pulls each cut off view at a time using "exec sp_helptext".
    // The sp_helptext usually returns the sql in separate rows of
    // varying length which have to be concatenated.
    //--------------------------------------------------
    protected void addViews(DatabaseMetaData meta, Database db) {
        // Each "schema.view" key is split on the dot into schema and view name. The text is
        // stripped of characters XML cannot hold, and the view is added to its schema.
        notifyObserversDisp("engineer.reverse.status.views");

        long startTime = System.currentTimeMillis();

        // The first pass reads all definitions at once. The second re-reads only those that are
        // null or look cut, and returns a map with the same keys.
        Map firstViews = getViewFirstPass(meta, db); //all views, some possibly have cut off sql
        Map secondViews = getViewsSecondPass(firstViews); //cut off sql fixed

        Iterator it = secondViews.keySet().iterator();
        while (it.hasNext()) {
            try {
                String dotNote = (String) it.next();
                String[] parts = dotNote.split("\\.");
                String schNm = parts[0];
                String vwNm = parts[1];
                String vwSql = (String) secondViews.get(dotNote);
                vwSql = XmlHelper.stripNonValidXMLCharacters(vwSql, "View", vwNm);
                View view = new View(vwNm, vwSql);

                Schema schema = db.getSchema(schNm);
                schema.add(view);
                notifyObserversDisp("engineer.reverse.milestone.view.added", dotNote);

            } catch (Exception e) {
                logError(e, META_CTRL_NM);
                notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
            }
        }

        long endTime = System.currentTimeMillis();
        long totalTime = endTime - startTime;
    }



    // Gathers all views here; returned text may have been cut off;
    // views with cut off sql will be requeried for in getViewSecondPass().
    protected Map getViewFirstPass(DatabaseMetaData meta, Database db) {

        // Maps "schema.view" to its text from INFORMATION_SCHEMA.VIEWS, cut to start at SELECT. A
        // null definition is stored as null so that the second pass requeries it.
        Map viewMap = new HashMap();
        String sql = "SELECT * FROM INFORMATION_SCHEMA.VIEWS WHERE " + 
                getSchemaFilter("TABLE_SCHEMA", true) + 
                "table_name NOT LIKE 'sys%'";
        ResultSet rs;
        try {
            Statement stmt = this.conn.createStatement();
            stmt.execute(sql);
            rs = stmt.getResultSet();
            while (rs.next()) {
                try {
                    String schNm = rs.getString("TABLE_SCHEMA");
                    String vwNm = rs.getString("TABLE_NAME");
                    String dotNote = schNm + "." + vwNm;
                    String fullText = rs.getString("VIEW_DEFINITION");

                    String viewSql = null;
                    if (fullText != null) {
                        viewSql = parseViewSql(fullText);
                    }

                    viewMap.put(dotNote, viewSql);

                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }

            ConnectionFactory.close(rs);
            ConnectionFactory.close(stmt);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }

        return viewMap;
    }



    // Pulls view sql again for views that may have been cut off in the 1st pass.
    private Map getViewsSecondPass(Map firstViews) {
        // All requeries go out as one batch of sp_helptext calls, and the i-th result set belongs
        // to the i-th name in queriedNms. The batch order and this list must therefore stay in
        // step.
        StringBuffer sbSql = new StringBuffer();
        List queriedNms = new ArrayList();

        Iterator it = firstViews.keySet().iterator();
        while (it.hasNext()) {
            String dotNote = (String) it.next();

            Object viewSql = firstViews.get(dotNote);
            boolean requery = false;
            if (viewSql != null) {
                requery = isTextProbablyCut((String) viewSql);
            } else {
                requery = true;
            }

            if (requery) {
                queriedNms.add(dotNote);
                // escapeLiteral doubles quotes, so a name such as dbo.O'Brien stays inside the
                // literal.
                sbSql.append("exec sp_helptext '" + escapeLiteral(dotNote) + "';\n");
            }
        }

        String sql = sbSql.toString();
        // Starting from a copy keeps the first-pass text for views that need no requery.
        Map secondViews = new HashMap(firstViews);

        // When there is nothing to requery, no batch is sent.
        if (queriedNms.isEmpty()) {
            return secondViews;
        }

        ResultSet rs;
        try {
            Statement stmt = this.conn.createStatement();
            int count = 0;
            // execute returns true when the first result is a result set; each later set is
            // reached through getMoreResults in the finally block.
            boolean results = stmt.execute(sql);
            while (results) {
                try {
                    String dotNote = (String) queriedNms.get(count);

                    StringBuffer sbText = new StringBuffer();
                    rs = stmt.getResultSet();
                    int rsRow = 0;
                    // sp_helptext returns the definition as several rows in its Text column, which
                    // are joined in order.
                    while (rs.next()) {
                        String partialText = rs.getString("Text");
                        sbText.append(partialText);
                    }

                    String viewSql = parseViewSql(sbText.toString());
                    viewSql.trim();
                    secondViews.put(dotNote, viewSql);
                    rsRow++;
                    ConnectionFactory.close(rs);

                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                } finally {
                    // count and getMoreResults advance in finally so that the loop always moves to
                    // the next result set and its view name, even after an error. Without this the
                    // loop would spin on the same result forever.
                    count++;
                    results = stmt.getMoreResults();
                }
            }
            ConnectionFactory.close(stmt);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }

        return secondViews;
    }


    /**
     * Only lengths from 3901 to 4099 count as cut: 4000 gives true, while 3900 and 5000 give
     * false. Text longer than this window is taken as complete.
     */
    private boolean isTextProbablyCut(String text) {
        int textLength = text.length();
        return (textLength > 3900 && textLength < 4100);
    }


    // Returns the view text starting at the first "select".
    private String parseViewSql(String fullText) {
        // Finds the first "select" in the lowercased text and cuts the original text there, so
        // "CREATE VIEW v AS SELECT a FROM t" gives "SELECT a FROM t". With no select, indexOf
        // returns -1 and substring throws; the error is logged and an empty string is returned.
        String viewSql = "";
        int selectIdx = -1;
        try {
            selectIdx = fullText.toLowerCase().indexOf("select");
            viewSql = fullText.substring(selectIdx);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }

        return viewSql;
    }



    //==============================================================
    // Stored Procedures
    //--------------------------------------------------
    private void addProcs(Database db) {
        // Reads routines in the current catalog, skips names matching sp_%, dt_% and fn_%,
        // attaches the comment from procComments_, refetches text that looks cut, and adds each
        // procedure to its schema.
        notifyObserversDisp("engineer.reverse.status.procs");

        String sql = "SELECT SPECIFIC_CATALOG, SPECIFIC_SCHEMA, \n" +
                "\tSPECIFIC_NAME, ROUTINE_DEFINITION \n" +
                "FROM INFORMATION_SCHEMA.ROUTINES \n" +
                "WHERE " + getSchemaFilter("SPECIFIC_SCHEMA", true) + 
                "SPECIFIC_CATALOG = ? \n" +
                "\tAND SPECIFIC_NAME NOT LIKE 'sp_%' \n" +
                "\tAND SPECIFIC_NAME NOT LIKE 'dt_%' \n" +
                "\tAND SPECIFIC_NAME NOT LIKE 'fn_%' \n" +
                "ORDER BY SPECIFIC_SCHEMA, SPECIFIC_NAME";

        ResultSet rs;
        try {
            // The database name is bound as the catalog parameter, so routines of other databases
            // on the server are not read. The schema filter is spliced in as text ahead of it.
            PreparedStatement stmt = this.conn.prepareStatement(sql);
            stmt.setString(1, db.getName());
            stmt.execute();
            rs = stmt.getResultSet();
            while (rs.next()) {
                try {
                    String schNm = rs.getString("SPECIFIC_SCHEMA");
                    String procText = rs.getString("ROUTINE_DEFINITION");
                    String procNm = rs.getString("SPECIFIC_NAME");

                    String dotNote = schNm + "." + procNm;
                    Object commentObj = procComments_.get(dotNote);
                    String comment = "";
                    if (commentObj != null) {
                        comment = commentObj.toString();
                    }

                    if (isTextProbablyCut(procText)) {
                        // Truncated procedure text is refetched by its schema-qualified name.
                        procText = getLongText(dotNote);
                    }

                    procText = XmlHelper.stripNonValidXMLCharacters(procText, "Procedure", dotNote);
                    Proc proc = new Proc(procText, comment, "defaultRevEng");

                    Schema schema = db.getSchema(schNm);
                    // When the schema is not in the model, the procedure is not added; its name,
                    // schema and text go to the error log, and an error is reported.
                    if (schema != null) {
                        schema.add(proc);
                        notifyObserversDisp("engineer.reverse.milestone.proc.added", proc.getName());

                    } else {
                        LogUtil.logErr("MsSqlMetaCtrl.Error adding proc to schema. ---------");
                        LogUtil.logErr("MsSqlMetaCtrl.procNm: " + getNullSafe(procNm));
                        LogUtil.logErr("MsSqlMetaCtrl.schemaNm: " + getNullSafe(schNm));
                        LogUtil.logErr("MsSqlMetaCtrl.procText: " + getNullSafe(procText));
                        LogUtil.logErr("MsSqlMetaCtrl --------------------------------------");
                        notifyObserversDisp("engineer.reverse.milestone.err", "Adding proc: " + getNullSafe(procNm));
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
    }



    //==============================================================
    // Instance Utilities
    //--------------------------------------------------
    private String getSchemaFilter(String schFieldFullNm, boolean addTrailingAnd) {
        // Delegates to the ignore control. With addTrailingAnd true, callers place the result
        // right after WHERE and before their own first condition, so it must be empty or end in a
        // joining AND.
        return ignoreCtrl.getIgnoreSchStr(schFieldFullNm, addTrailingAnd);
    }

    private String getNullSafe(String str) {
        return StrHelper.getNullSafeString(str);
    }

    // Doubles single quotes so the value can sit inside a T-SQL string literal
    private String escapeLiteral(String str) {
        // For example, "dbo.O'Brien" becomes "dbo.O''Brien"; null stays null.
        return str != null ? str.replace("'", "''") : null;
    }


    /**
     * Runs sp_helptext for one object and concatenates its Text rows. A row error drops that
     * piece, and a query error returns whatever was gathered, which may be empty.
     */
    private String getLongText(String itemNm) {
        String sql = "exec sp_helptext '" + escapeLiteral(itemNm) + "';\n";
        StringBuffer sbText = new StringBuffer();
        ResultSet rs;

        try {
            Statement stmt = this.conn.createStatement();
            stmt.execute(sql);
            rs = stmt.getResultSet();
            while (rs.next()) {
                try {
                    String partialText = rs.getString("Text");
                    sbText.append(partialText);

                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }


        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }

        return sbText.toString();
    }


    /**
     * Returns the configured user name unless it is blank or equals "sa" in any case, in which
     * case "dbo" is returned.
     */
    private String getUserName() {
        String userName = "";
        String userNameRaw = getConfig().getUserName();
        if (Validator.isStringValid(userNameRaw) && !userNameRaw.equalsIgnoreCase("sa")) {
            userName = userNameRaw;

        } else {
            userName = "dbo";
        }

        return userName;
    }



    //==============================================================
    // Triggers
    //--------------------------------------------------
    private void addTriggers(Database db) {
        notifyObserversDisp("engineer.reverse.status.triggers");
        addTriggersDisp(db);
    }


    /**
     * Makes one sp_helptext call per trigger and joins the rows. parseTriggerText then cuts the
     * text after the first standalone AS, and characters XML cannot hold are removed. Returns null
     * if the query fails.
     */
    private String getTriggerTextSlow(String trgDotNote) {
        String trgSql = null;
        String sql = "sp_helptext '" + escapeLiteral(trgDotNote) + "'";

        ResultSet rs;
        try {
            StringBuilder sb = new StringBuilder();
            Statement stmt = conn.createStatement();
            stmt.execute(sql);
            rs = stmt.getResultSet();
            // The null check covers a statement that yields no result set.
            while (rs != null && rs.next()) {
                sb.append(rs.getString("Text"));
            }

            ConnectionFactory.close(stmt);
            String rawText = sb.toString();

            trgSql = parseTriggerText(rawText);
            trgSql = XmlHelper.stripNonValidXMLCharacters(trgSql, "Trigger", trgDotNote);

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }

        return trgSql;
    }



    /**
     * Loads the version on first call. After a failed parse dbmsVersion_ stays null, so each later
     * call queries the server again.
     */
    public Version getDbmsVersion() throws Exception {

        if (dbmsVersion_ == null) {
            loadVersion();
        }

        return dbmsVersion_;
    }


    private void loadVersion() throws Exception {
        boolean createdOwnConn = false;
        this.dbmsVersionStr_ = "unknown";
        this.dbmsVersion_ = null;

        String sql = "SELECT @@version AS 'version';";
        ResultSet rs;
        try {
            if (conn == null) {
                conn = ConnectionFactory.getConnection(getConfig());
                createdOwnConn = true;
            }

            Statement stmt = this.conn.createStatement();
            stmt.execute(sql);
            rs = stmt.getResultSet();
            if (rs.next()) {
                try {
                    String dbmsVersionStr = rs.getString("version");

                    this.dbmsVersion_ = parseVersion(dbmsVersionStr);
                    getConfig().setVersion(this.dbmsVersion_);

                } catch (Exception e) {
                    String errMsg = "Sql Server version could not be parsed from: " + this.dbmsVersionStr_;
                    logError(errMsg, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", errMsg);
                }
            }

            ConnectionFactory.close(rs);
            ConnectionFactory.close(stmt);

            if (createdOwnConn) {
                ConnectionFactory.close(conn);
            }

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }

    private Version parseVersion(String str) {
        return SqlSvrVersionHelper.parseVersionFromQueryStr(str);
    }


    /**
     * Sends one batch that, for each table in tableNms, first selects the table's name as a
     * one-column result and then runs sp_helptrigger. The result sets are walked in order: a
     * one-column set records the current table, and the following set lists that table's triggers.
     * Each trigger's text is fetched in full by getTriggerTextSlow, and the trigger is added to
     * the table.
     */
    private void addTriggersDisp(Database db) {
        StringBuffer sb = new StringBuffer();

        Iterator it = this.tableNms.iterator();
        while (it.hasNext()) {
            String dotNote = (String) it.next();
            // escapeLiteral keeps a quote in a name such as dbo.O'Brien from ending the literal
            // early.
            sb.append("SELECT '" + escapeLiteral(dotNote) + "' AS 'tblNm';\n");
            sb.append("exec sp_helptrigger '" + escapeLiteral(dotNote) + "';\n");
        }

        String sql = sb.toString();
        // With no tables the batch is empty and is not sent.
        if (sql.length() == 0) {
            return;
        }
        boolean results;

        ResultSet rs;
        try {
            String lastTblNmDotNote = "";
            Statement stmt = this.conn.createStatement();
            results = stmt.execute(sql);
            while (results) {
                rs = stmt.getResultSet();
                int colCount = JdbcUtil.getColumnCount(rs);

                // The column count tells the two kinds of result set apart, since sp_helptrigger
                // output has more than one column.
                if (colCount == 1) {
                    if (rs.next()) {
                        lastTblNmDotNote = rs.getString(1);
                    }

                } else {
                    // Schema and table come from the name captured from the preceding one-column
                    // set.
                    Schema schema = db.getSchemaFromDotNote(lastTblNmDotNote);
                    Table table = db.getTableFromDotNote(lastTblNmDotNote);
                    List trgNms = new java.util.ArrayList();

                    while (rs.next()) {
                        try {
                            String trgName = rs.getString("trigger_name");
                            boolean onDelete = rs.getBoolean("isdelete");
                            boolean onInsert = rs.getBoolean("isinsert");
                            boolean onUpdate = rs.getBoolean("isupdate");
                            // Trigger names are qualified with the table's schema for sp_helptext,
                            // for example "dbo.trgAudit".
                            String dotNote = schema.getName() + "." + trgName;

                            String trgSql = getTriggerTextSlow(dotNote);
                            Trigger newTrg = new Trigger(trgName, onDelete, onInsert, onUpdate, trgSql, false, false);
                            ITestResult result = table.add(newTrg);
                            checkResult(result);

                            notifyObserversDisp("engineer.reverse.milestone.trigger.added", dotNote);

                        } catch (Exception e) {
                            logError(e, META_CTRL_NM);
                            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                        }
                    }
                }
                ConnectionFactory.close(rs);
                // getMoreResults closes the current set and returns false when the next result is
                // an update count or when there are no more results, which ends the loop.
                results = stmt.getMoreResults();
            }

        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }


    // Returns cleaned text if parse worked, returns "Parse Failed" if there is a problem.
    private String parseTriggerText(String fullText) {
        // For example, "CREATE TRIGGER t ON x FOR INSERT AS\nBEGIN ..." matches " AS\n" and yields
        // "BEGIN ...". Text with none of the patterns returns PARSE_FAILED, and so does text whose
        // only match starts at index 0.
        String sqlText = PARSE_FAILED;
        String ucText = fullText.toUpperCase();
        String cleanText = ucText;
        String splitStr = " AS ";

        // The body is taken to start after the first standalone AS. The code looks for a
        // space-delimited AS and line-ended forms, including Windows CRLF, and uses whichever
        // comes first. The search runs on upper-cased text, but the substring is cut from the
        // original text so that case is preserved.
        int splitIndex = -1;
        String[] splitStrs = {" AS ", " AS\n", " AS\r\n", "\nAS\n", "\r\nAS\r\n"};
        for (int i = 0; i < splitStrs.length; i++) {
            int idx = cleanText.indexOf(splitStrs[i]);
            if (idx >= 0 && (splitIndex < 0 || idx < splitIndex)) {
                splitIndex = idx;
                splitStr = splitStrs[i];
            }
        }

        if (splitIndex > 0) {
            sqlText = fullText.substring(splitIndex + splitStr.length());
        }

        return sqlText;
    }


    /**
     * Takes the word after the first " trigger " in the lowercased text. The word ends at the next
     * space, or at the next newline when that comes earlier and its index is positive, and it is
     * cut from the original text. A name in square brackets loses its first and last characters,
     * so "CREATE TRIGGER [trgAudit] ON t" gives "trgAudit".
     */
    private String parseTriggerName(String fullText) {
        String name = "Error - parse failed";
        String createStr = " trigger ";
        String fullTextLc = fullText.toLowerCase();

        LogUtil.logMsg("sqlMeta.fullTextLc: " + fullTextLc);
        int createLength = createStr.length();
        int createEndPos = fullTextLc.indexOf(createStr) + createLength;
        int endSpacePos = fullTextLc.indexOf(" ", createEndPos);
        int endCrPos = fullTextLc.indexOf("\n", createEndPos);

        int nameEndPos = endSpacePos;
        if ((endCrPos > 0) && (endCrPos < endSpacePos)) {
            nameEndPos = endCrPos;
        }

        String rawNm = fullText.substring(createEndPos, nameEndPos).trim();
        LogUtil.logMsg("sqlMeta.createEndPos: " + createEndPos + ", nameEndPos: " + nameEndPos + ", nm: " + rawNm);

        String firstChar = rawNm.substring(0, 1);
        if (firstChar.equals("[")) { //If the name is wrapped in brackets, remove them
            name = rawNm.substring(1, rawNm.length() - 1);
        } else {
            name = rawNm;
        }

        return name;
    }

}
