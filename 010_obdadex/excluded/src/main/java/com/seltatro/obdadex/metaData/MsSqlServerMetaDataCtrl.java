/*
 * Reverse-engineers a SQL Server database into the model of schemas, tables, columns, indexes,
 * keys, views, procedures and triggers by running its own catalog queries over one JDBC connection
 * held in conn_. reverseEngineer opens that connection and reads the server version, which decides
 * between the 2000-style queries (sysusers, sysproperties) and the 2005-style queries
 * (sys.schemas, sys.extended_properties). It then preloads comment maps and a map from table id
 * plus column id to column name before the base reverse-engineering runs. The overridden add
 * methods in this class read those maps while they build the model. Procedures and triggers are
 * added afterwards while model notifications are switched off. Most queries and rows sit in their
 * own try blocks, so a failure is logged and sent to observers as an error milestone and the run
 * goes on.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.jdbc.JdbcUtil;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.obdadex.script.misc.SqlSvrCmmSwitchMgr;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends JdbcMetaDataCtrl, but every override here reads the catalog through SQL on conn_. The
 * maps below are replaced on each reverseEngineer call and read by the add methods that run after
 * them.
 */
public final class MsSqlServerMetaDataCtrl extends JdbcMetaDataCtrl {
    protected Version dbmsVersion_ = null;
    /**
     * Reset to "unknown" by each loadVersion call and used in its parse-failure message.
     */
    protected String dbmsVersionStr_ = "";
    /**
     * Taken from the JdbcConfig. addColumns uses it to turn INFORMATION_SCHEMA DATA_TYPE names
     * into the JDBC type ids that DataType.instance accepts.
     */
    private IDataTypeConverter dataTypeConverter_;
    /**
     * Records, for each commented schema, object and column, which extended property name the
     * comment came from ('Comment' or 'MS_Description'). It is cleared at the start of
     * setComments.
     */
    private SqlSvrCmmSwitchMgr switchMgr_;
    /**
     * Comment maps keyed by dot notation. Tables, foreign keys and procs use schema.object;
     * columns use schema.table.column. The values are the property values read as strings.
     */
    private Map tblComments_;
    private Map fkComments_;
    private Map procComments_;
    private Map colComments_;
    /**
     * Maps "tableId.colid" from syscolumns to the column name; table id 245 with colid 3 gives the
     * key "245.3". addForeignKeys needs it because sysforeignkeys holds only numeric ids.
     */
    private Map colAttNumsMap_;
    /**
     * The same text parseTriggerText returns when it finds no AS keyword after position zero, so a
     * Trigger built from that result carries this text as its body.
     */
    public static final String PARSE_FAILED = "Parse Failed";
    private static final String META_CTRL_NM = "MsSqlSvrMetaCtrl";
    /**
     * The public SQL constants hold the same text that the methods below embed inline, so editing
     * one copy does not change the other. The 2000 variants read sysusers and sysproperties; the
     * 2005 variants read sys.schemas and sys.extended_properties.
     */
    public static final String SCHEMA_SQL_2000 = "SELECT distinct su.name as 'SchNm' \nFROM sysusers su \njoin sysobjects so on su.uid = so.uid \nwhere so.name not like 'sys%' \nand so.name not like 'sp_%' \nand (so.xtype = 'U' or so.xtype = 'V' or so.xtype = 'P')";
    public static final String SCHEMA_SQL_2005 = "SELECT distinct sch.name as 'SchNm' \nFROM sys.schemas sch \njoin sysobjects so on sch.schema_id = so.uid \nwhere so.name not like 'sys%' \nand so.name not like 'sp_%' \nand (so.xtype = 'U' or so.xtype = 'V' or so.xtype = 'P')";
    public static final String SCHEMA_CMM_SQL_2005 = "SELECT sch.name as 'SchNm', \nep.name as PropNm, \nep.value as 'Cmm' \nFROM sys.extended_properties as ep \njoin sys.schemas as sch on ep.major_id = sch.schema_id \nwhere ((ep.name = 'Comment') OR (ep.name = 'MS_Description'))\nand ep.class_desc = 'SCHEMA'";
    public static final String SCHEMA_CMM_SQL_2000 = "select sp.value as 'Cmm', \nsp.name as PropNm, \nsu.name as 'SchNm' \nfrom sysproperties as sp \njoin sysusers as su on sp.smallid = su.uid \nwhere sp.id = 0 \nand sp.type = 2 \nand ((sp.name = 'Comment') OR (sp.name = 'MS_Description')) ";
    /**
     * Object-level comments. A smallid or minor_id of 0 means the property belongs to the object
     * itself, and ordering by property name puts 'Comment' rows before 'MS_Description' rows.
     */
    public static final String CMM_FIRST_SQL_2000 = "SELECT \nsu.name as SchNm, \nobject_name(sp.id) AS ObjNm, \nsp.value as Cmm, \nsp.name as PropNm, \nso.xtype as xType \nFROM sysproperties sp \njoin sysobjects so on so.id = sp.id \njoin sysusers su on su.uid = so.uid \nwhere ((sp.name = 'Comment') OR (sp.name = 'MS_Description')) \nand smallid = 0 \nORDER BY sp.name";
    public static final String CMM_FIRST_SQL_2005 = "SELECT \nsch.name as SchNm, \nOBJECT_NAME(EXP.major_id) AS ObjNm, \nEXP.value as Cmm, \nEXP.name as PropNm, \no.type as xType \nFROM sys.extended_properties AS EXP \nJOIN sys.objects as o on o.object_id = EXP.major_id \nJOIN sys.schemas as sch on o.schema_id = sch.schema_id \nWHERE EXP.class_desc = 'OBJECT_OR_COLUMN' \nand exp.minor_id = 0 \nAND ((EXP.name = 'Comment') OR (EXP.name = 'MS_Description')) \nORDER BY EXP.name";
    /**
     * Column-level comments. A smallid or minor_id above 0 is matched to the column id within the
     * same object.
     */
    public static final String CMM_SECOND_SQL_2000 = "SELECT \nsu.name as SchNm, \nobject_name(sp.id) as 'Level1Nm', \nsc.name as 'ItemNm', \nsp.value as Cmm, \nsp.name as PropNm, \nsp.id, \nsp.smallid \nFROM sysproperties sp \njoin sysobjects so on so.id = sp.id \njoin sysusers su on su.uid = so.uid \njoin syscolumns sc on ( sp.smallId = sc.colid and sp.id = sc.id) \nwhere ((sp.name = 'Comment') OR (sp.name = 'MS_Description')) \nand smallid > 0 \nORDER BY sp.name";
    public static final String CMM_SECOND_SQL_2005 = "SELECT \nsch.name as SchNm, \no.name as Level1Nm, \nC.name as ItemNm, \nEXP.name as PropNm, \nEXP.value as Cmm \nFROM   sys.extended_properties AS EXP \nJOIN sys.columns AS C \nON    C.object_id = EXP.major_id \nAND   C.column_id = EXP.minor_id \nJOIN sys.objects as o on exp.major_id = o.object_id \nJOIN sys.schemas as sch on o.schema_id = sch.schema_id \nWHERE EXP.class_desc = 'OBJECT_OR_COLUMN' \nAND ((EXP.name = 'Comment') OR (EXP.name = 'MS_Description')) \nORDER BY EXP.name";
    /**
     * Default constraints ('D' objects) with their owning table and column. syscomments supplies
     * the clause text.
     */
    public static final String DEFAULTS_SQL_2005 = "SELECT\tsoo_c.name\tas CONSTRAINT_SCHEMA \n,soo_t.name\tas TABLE_SCHEMA \n,t_obj.name \tas TABLE_NM \n,col.name          as COLUMN_NM \n,c_obj.name\tas CONSTRAINT_NAME \n,com.text          as DEFAULT_CLAUSE \nFROM   sysobjects      AS c_obj \nJOIN   syscomments     AS com ON \tc_obj.id = com.id \nJOIN   sysobjects      AS t_obj ON c_obj.parent_obj = t_obj.id \nJOIN   sysconstraints  AS con ON c_obj.id\t= con.constid \nJOIN   syscolumns\tAS col ON t_obj.id = col.id \nAND con.colid = col.colid \nJOIN sys.schemas AS soo_c ON soo_c.schema_id = c_obj.uid \nJOIN sys.schemas AS soo_t ON soo_t.schema_id = t_obj.uid \nWHERE c_obj.xtype\t= 'D'";
    public static final String DEFAULTS_SQL_2000 = "SELECT\tuser_name(c_obj.uid)\t\tAS CONSTRAINT_SCHEMA \n,user_name(t_obj.uid)\t\tAS TABLE_SCHEMA \n,t_obj.name \t\t\tAS TABLE_NM \n,col.name\t\t\t\tAS COLUMN_NM \n,c_obj.name\t\t\tAS CONSTRAINT_NAME \n,com.text\t\t\t\tAS DEFAULT_CLAUSE \nFROM\tsysobjects\t c_obj \nJOIN \tsyscomments\tAS com ON \tc_obj.id = com.id \nJOIN \tsysobjects \tAS t_obj ON c_obj.parent_obj = t_obj.id  \nJOIN   sysconstraints  AS con ON c_obj.id\t= con.constid \nJOIN \tsyscolumns\tAS col ON t_obj.id = col.id \nAND con.colid = col.colid \nWHERE c_obj.xtype\t= 'D' \n";

    /**
     * Creates empty maps so the getters and add methods work before the first load. The switch
     * manager comes from SqlSvrCmmSwitchMgr.instance() instead of being built per controller.
     */
    public MsSqlServerMetaDataCtrl(JdbcConfig cfg) {
        super(cfg);
        this.switchMgr_ = SqlSvrCmmSwitchMgr.instance();
        this.tblComments_ = new HashMap();
        this.fkComments_ = new HashMap();
        this.procComments_ = new HashMap();
        this.colComments_ = new HashMap();
        this.colAttNumsMap_ = new HashMap();
        this.dataTypeConverter_ = cfg.getDataTypeConverter();
    }

    /**
     * The order of steps matters. The version must be known before any isSql2005 check picks a
     * query. The comment maps and the column-number map must be filled before addTables,
     * addColumns and addForeignKeys read them. Procs and triggers come last because
     * addTriggersDisp walks tableNms_, which addTables fills.
     */
    public Database reverseEngineer() throws Exception {
        long startTime = System.currentTimeMillis();
        // The connection stays in conn_ for the whole run; every query method below uses it, and
        // it is closed once procs and triggers are done.
        this.conn_ = ConnectionFactory.getConnection(this.getConfig());
        this.dbmsVersion_ = null;
        this.loadVersion();
        this.setComments();
        this.setColAttNums();
        Database engineeredDb = super.reverseEngineer();
        // Model notifications stay off while procs and triggers are added, and are switched back
        // on only after the connection is closed.
        engineeredDb.getNotifyMgr().setEnabled(false);
        this.addProcs(engineeredDb);
        this.addTriggers(engineeredDb);
        this.notifyObserversDisp("engineer.reverse.status.completed", "engineer.reverse.milestone.db.completed", this.getCatalog());
        this.conn_.close();
        engineeredDb.getNotifyMgr().setEnabled(true);
        return engineeredDb;
    }

    public Database revEngForSync() throws Exception {
        return null;
    }

    /**
     * Returns null. The overrides here that take a DatabaseMetaData argument do not read it and
     * query conn_ directly.
     */
    protected DatabaseMetaData getDatabaseMetaData() {
        return null;
    }

    /**
     * Schemas are taken from the owners of at least one user table, view or procedure, so a schema
     * owning none of these is not listed. In LIKE the underscore matches any single character, so
     * 'sp_%' filters every object name that starts with 'sp' and has at least one more character.
     */
    protected void addSchemas(Database db) {
        this.notifyObserversDisp("engineer.reverse.status.schemas");
        this.removeDefaultSchema(db);
        String schSql = this.isSql2005() ? "SELECT distinct sch.name as 'SchNm' \nFROM sys.schemas sch \njoin sysobjects so on sch.schema_id = so.uid \nwhere so.name not like 'sys%' \nand so.name not like 'sp_%' \nand (so.xtype = 'U' or so.xtype = 'V' or so.xtype = 'P')" : "SELECT distinct su.name as 'SchNm' \nFROM sysusers su \njoin sysobjects so on su.uid = so.uid \nwhere so.name not like 'sys%' \nand so.name not like 'sp_%' \nand (so.xtype = 'U' or so.xtype = 'V' or so.xtype = 'P')";
        // Schema comments are loaded before the loop. A schema without a comment gets null from
        // the map, and the instanceof check then leaves its comment unset.
        Map schComments = this.getSchemaComments();

        try {
            ResultSet rs = ConnectionFactory.doSql(this.conn_, schSql);

            while(rs.next()) {
                try {
                    String schNm = rs.getString("SchNm");
                    Schema sch = new Schema(schNm);
                    db.add(sch);
                    Object cmmObj = schComments.get(schNm);
                    if (cmmObj instanceof String) {
                        sch.setComment((String)cmmObj);
                    }

                    this.notifyObserversDisp("engineer.reverse.milestone.schema.added", schNm);
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }

            ConnectionFactory.close(rs);
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

    }

    private boolean isSql2005() {
        return isSql2005orNewer(this.dbmsVersion_);
    }

    /**
     * Static form for callers that hold a Version. It follows the same rule, including treating
     * null as 2005.
     */
    public static boolean isSql2005(Version version) {
        return isSql2005orNewer(version);
    }

    /**
     * Returns true only for a null version or a first level of exactly 2005, so 2000 and 7 give
     * false. getVersionFromStr falls back to 2005 when it finds no marker, so a string naming any
     * other release also takes the 2005-style queries.
     */
    private static boolean isSql2005orNewer(Version v) {
        if (v == null) {
            return true;
        } else {
            boolean retVal = false;
            // getLevel1 is cast to Integer, so the Version must hold an Integer as its first
            // element, as getVersionFromStr builds it.
            int lvl = (Integer)v.getLevel1();
            if (lvl == 2005) {
                retVal = true;
            }

            return retVal;
        }
    }

    /**
     * Clearing the switch manager first means it holds only entries from this load. The
     * object-level pass runs before the column-level pass.
     */
    private void setComments() {
        this.switchMgr_.clear();
        this.setCommentsTopLevel();
        this.setCommentsSecondLevel();
    }

    /**
     * Replaces the three object maps with fresh ones, then files each row by object type: 'P' into
     * procComments_, 'F' into fkComments_ and 'U' into tblComments_. Any other type, such as a
     * view, is still registered with the switch manager under an empty item name but is stored in
     * no map.
     */
    private void setCommentsTopLevel() {
        this.procComments_ = new HashMap();
        this.tblComments_ = new HashMap();
        this.fkComments_ = new HashMap();
        String sql = this.isSql2005() ? "SELECT \nsch.name as SchNm, \nOBJECT_NAME(EXP.major_id) AS ObjNm, \nEXP.value as Cmm, \nEXP.name as PropNm, \no.type as xType \nFROM sys.extended_properties AS EXP \nJOIN sys.objects as o on o.object_id = EXP.major_id \nJOIN sys.schemas as sch on o.schema_id = sch.schema_id \nWHERE EXP.class_desc = 'OBJECT_OR_COLUMN' \nand exp.minor_id = 0 \nAND ((EXP.name = 'Comment') OR (EXP.name = 'MS_Description')) \nORDER BY EXP.name" : "SELECT \nsu.name as SchNm, \nobject_name(sp.id) AS ObjNm, \nsp.value as Cmm, \nsp.name as PropNm, \nso.xtype as xType \nFROM sysproperties sp \njoin sysobjects so on so.id = sp.id \njoin sysusers su on su.uid = so.uid \nwhere ((sp.name = 'Comment') OR (sp.name = 'MS_Description')) \nand smallid = 0 \nORDER BY sp.name";

        try {
            ResultSet rs = ConnectionFactory.doSql(this.conn_, sql);

            while(rs.next()) {
                try {
                    String schNm = rs.getString("SchNm");
                    String proNm = rs.getString("objNm");
                    // trim is needed because the type column is fixed-width char padded with
                    // spaces; for example 'U ' must become 'U' for the equals checks below.
                    String xType = rs.getString("xtype").trim();
                    String comment = rs.getString("cmm");
                    String propName = rs.getString("PropNm");

                    String dotNote;
                    String itemName;
                    // addTables and addProcs look these keys up with schema + "." + name, so
                    // getDotNote has to produce that same form.
                    dotNote = StrHelper.getDotNote(schNm, proNm);
                    itemName = "";
                    // Rows arrive ordered by property name. An object with both properties is
                    // therefore put twice, and the later 'MS_Description' value replaces the
                    // 'Comment' value.
                    if (xType.equals("P")) {
                        this.procComments_.put(dotNote, comment);
                        itemName = Proc.getClassName();
                    } else if (xType.equals("F")) {
                        this.fkComments_.put(dotNote, comment);
                        itemName = ForeignKey.getClassName();
                    } else if (xType.equals("U")) {
                        this.tblComments_.put(dotNote, comment);
                        itemName = Table.getClassName();
                    }

                    // The entry is recorded for every row whatever its type, so the switch manager
                    // knows which property each comment came from.
                    this.switchMgr_.addEntry(itemName, dotNote, propName);
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }

            ConnectionFactory.close(rs);
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

        long endTime = System.currentTimeMillis();
    }

    /**
     * Reads column-level comments into a fresh colComments_ keyed schema.table.column (for example
     * dbo.Orders.Total), the same key addColumns builds for its lookup. When a column has both
     * properties, the later 'MS_Description' row wins, as in the object-level pass.
     */
    private void setCommentsSecondLevel() {
        long startTime = System.currentTimeMillis();
        this.colComments_ = new HashMap();
        String sql = this.isSql2005() ? "SELECT \nsch.name as SchNm, \no.name as Level1Nm, \nC.name as ItemNm, \nEXP.name as PropNm, \nEXP.value as Cmm \nFROM   sys.extended_properties AS EXP \nJOIN sys.columns AS C \nON    C.object_id = EXP.major_id \nAND   C.column_id = EXP.minor_id \nJOIN sys.objects as o on exp.major_id = o.object_id \nJOIN sys.schemas as sch on o.schema_id = sch.schema_id \nWHERE EXP.class_desc = 'OBJECT_OR_COLUMN' \nAND ((EXP.name = 'Comment') OR (EXP.name = 'MS_Description')) \nORDER BY EXP.name" : "SELECT \nsu.name as SchNm, \nobject_name(sp.id) as 'Level1Nm', \nsc.name as 'ItemNm', \nsp.value as Cmm, \nsp.name as PropNm, \nsp.id, \nsp.smallid \nFROM sysproperties sp \njoin sysobjects so on so.id = sp.id \njoin sysusers su on su.uid = so.uid \njoin syscolumns sc on ( sp.smallId = sc.colid and sp.id = sc.id) \nwhere ((sp.name = 'Comment') OR (sp.name = 'MS_Description')) \nand smallid > 0 \nORDER BY sp.name";

        try {
            ResultSet rs = ConnectionFactory.doSql(this.conn_, sql);

            while(rs.next()) {
                try {
                    String schNm = rs.getString("SchNm");
                    String tblNm = rs.getString("Level1Nm");
                    String colNm = rs.getString("itemNm");
                    String comment = rs.getString("Cmm");
                    String propName = rs.getString("PropNm");
                    String dotNote = schNm + "." + tblNm + "." + colNm;
                    this.colComments_.put(dotNote, comment);
                    this.switchMgr_.addEntry(Column.getClassName(), dotNote, propName);
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }

            ConnectionFactory.close(rs);
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

        long endTime = System.currentTimeMillis();

        long timeDiffMs = endTime - startTime;
        double timeDiffS = (double)timeDiffMs / (double)1000.0F;
    }

    /**
     * Returns a map from schema name to comment and registers each schema's property name with the
     * switch manager; it does not touch the field maps. The query has no ORDER BY, so if a schema
     * has both properties, the row order decides which value survives.
     */
    private Map getSchemaComments() {
        String sql = this.isSql2005() ? "SELECT sch.name as 'SchNm', \nep.name as PropNm, \nep.value as 'Cmm' \nFROM sys.extended_properties as ep \njoin sys.schemas as sch on ep.major_id = sch.schema_id \nwhere ((ep.name = 'Comment') OR (ep.name = 'MS_Description'))\nand ep.class_desc = 'SCHEMA'" : "select sp.value as 'Cmm', \nsp.name as PropNm, \nsu.name as 'SchNm' \nfrom sysproperties as sp \njoin sysusers as su on sp.smallid = su.uid \nwhere sp.id = 0 \nand sp.type = 2 \nand ((sp.name = 'Comment') OR (sp.name = 'MS_Description')) ";
        Map cmmtsByTbl = new HashMap();

        try {
            ResultSet rs = ConnectionFactory.doSql(this.conn_, sql);

            while(rs.next()) {
                try {
                    String schNm = rs.getString("SchNm");
                    String cmmt = rs.getString("Cmm");
                    String propName = rs.getString("PropNm");
                    cmmtsByTbl.put(schNm, cmmt);
                    this.switchMgr_.addEntry(Schema.getClassName(), schNm, propName);
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }

            ConnectionFactory.close(rs);
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

        return cmmtsByTbl;
    }

    /**
     * Lists base tables from information_schema.tables and keeps those isUserTable accepts. Each
     * is attached to the Schema that addSchemas created, so addSchemas must run first. A row whose
     * schema lookup or add fails is reported by the row catch and skipped.
     */
    protected void addTables(DatabaseMetaData metaData, Database db) {
        this.notifyObserversDisp("engineer.reverse.status.tables");
        long startTime = System.currentTimeMillis();
        String sql = "SELECT * FROM information_schema.tables \nWHERE TABLE_TYPE ='BASE TABLE';";

        try {
            ResultSet rs = ConnectionFactory.doSql(this.conn_, sql);

            while(rs.next()) {
                try {
                    String schNm = rs.getString("TABLE_SCHEMA");
                    String tblNm = rs.getString("TABLE_NAME");
                    if (this.isUserTable(tblNm)) {
                        Schema sch = db.getSchema(schNm);
                        Table tbl = new Table(tblNm);
                        String dotNote = schNm + "." + tblNm;
                        tbl.setUseManualSort(true);
                        Object comment = this.tblComments_.get(dotNote);
                        if (comment != null) {
                            tbl.setComment((String)comment);
                        }

                        // tableNms_ is the list addTriggersDisp later walks. Only tables that pass
                        // isUserTable are recorded, so triggers on other tables are not read.
                        this.tableNms_.add(schNm + "." + tblNm);
                        sch.add(tbl);
                        this.notifyObserversDisp("engineer.reverse.milestone.table.added", tblNm);
                    }
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }

            ConnectionFactory.close(rs);
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

        long endTime = System.currentTimeMillis();

        long timeDiffMs = endTime - startTime;
        double timeDiffS = (double)timeDiffMs / (double)1000.0F;
    }

    /**
     * Loads the id-to-name map for user tables ('U') only. A foreign key touching any other object
     * therefore gets a null column name in addForeignKeys.
     */
    private void setColAttNums() {
        this.colAttNumsMap_ = new HashMap();
        String sql = "SELECT \nobj.name as 'tblNm', \ncol.name as 'colNm', \ncol.colid, \ncol.id as 'tblId' \nFROM syscolumns as col \njoin sysobjects as obj on col.id = obj.id \nwhere obj.xtype = 'U'";

        try {
            Statement stmt = this.conn_.createStatement();
            stmt.execute(sql);
            ResultSet rs = stmt.getResultSet();

            while(rs.next()) {
                try {
                    String tblNm = rs.getString("tblNm");
                    int tblId = rs.getInt("tblId");
                    String colNm = rs.getString("colNm");
                    int colAttNum = rs.getInt("colid");
                    // The key needs both parts because colid numbering restarts at 1 in every
                    // table.
                    String key = Integer.toString(tblId) + "." + Integer.toString(colAttNum);
                    this.colAttNumsMap_.put(key, colNm);
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

    }

    /**
     * Collects index rows as {schema, table, index, column, unique, type} arrays, ordered by table
     * name and then key position, and passes them in one batch to itemBldr_.addIndexes. The SQL
     * drops names starting with 'sys' or 'queue', '_WA_Sys_' names, and two specific status
     * values.
     */
    protected void addIndexes(Database db) {
        this.notifyObserversDisp("engineer.reverse.status.index");
        long startTime = System.currentTimeMillis();
        // The schema join depends on the version: 2005 reads sys.schemas, while older servers use
        // the owning user from sysusers as the schema.
        String joinStr = this.isSql2005() ? "join sys.schemas as soo on soo.schema_id = o.uid" : "join sysusers as soo on soo.uid = o.uid";
        String sql = "select \ni.name as 'indexNm', \ni.status, \nsoo.name as 'schNm', \nobject_name(ik.id) as 'tblNm', \nc.name as 'colNm', \nik.keyno as 'keyNum', \ni.indid, \n(i.status & 2) as 'unique' \nfrom sysindexes i \njoin sysobjects o ON i.id = o.id \n" + joinStr + " \n" + "join sysindexkeys ik on i.id = ik.id \n" + "and i.indid = ik.indid \n" + "join syscolumns c ON ik.id = c.id \n" + "AND ik.colid = c.colid \n" + "where object_name(ik.id) not like 'sys%' \n" + "and object_name(ik.id) not like 'queue%' \n" + "and i.name not like '_WA_Sys_%' \n" + "and i.status != 2066 \n" + "and i.status != 18450 \n" + "order by 'tblNm', ik.keyno";
        List rows = new ArrayList();

        try {
            ResultSet rs = ConnectionFactory.doSql(this.conn_, sql);

            while(rs.next()) {
                try {
                    String schNm = rs.getString("schNm");
                    String tblNm = rs.getString("tblNm");
                    String indexNm = rs.getString("indexNm");
                    String colNm = rs.getString("colNm");
                    // (i.status & 2) yields 2 or 0, so 2 is the only value that marks an index
                    // unique. For example, status 18 gives 2 and true, and status 16 gives 0 and
                    // false.
                    int uniqueInd = rs.getInt("unique");
                    Integer theTypeId = new Integer(0);
                    // indid 1 becomes type id 1 and every other indid becomes type id 0; the
                    // builder receives only this flag, not the raw indid.
                    int theTypeInt = rs.getInt("indid");
                    if (theTypeInt == 1) {
                        theTypeId = new Integer(1);
                    } else {
                        theTypeId = new Integer(0);
                    }

                    Boolean uniqueBool = new Boolean(false);
                    if (uniqueInd == 2) {
                        uniqueBool = new Boolean(true);
                    }

                    rows.add(new Object[]{schNm, tblNm, indexNm, colNm, uniqueBool, theTypeId});
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }

            // Called only after all rows are read, so a failed row is simply missing from the
            // batch instead of stopping the others.
            this.itemBldr_.addIndexes(db, rows);
            ConnectionFactory.close(rs);
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

        long endTime = System.currentTimeMillis();

        long timeDiffMs = endTime - startTime;
        double timeDiffS = (double)timeDiffMs / (double)1000.0F;
    }

    /**
     * Builds an Index from a name, a type text and a column list. Columns are split on comma plus
     * space, so "A, B" gives [A, B]. A type containing "nonclustered" sets isClustered to 1, which
     * passes false as the clustered flag, while "clustered, unique" has no "nonclustered" and
     * passes true. "unique" anywhere in the type makes the index unique.
     */
    private Index parseIndex(String name, String typeStr, String colStr) throws Exception {
        String[] colNms = colStr.split(", ");
        ArrayList cols = new ArrayList(Arrays.asList(colNms));
        int isClustered = 0;
        int clusteredStrInd = typeStr.indexOf("nonclustered");
        if (clusteredStrInd >= 0) {
            isClustered = 1;
        }

        boolean isUnique = false;
        int uniqueStrInd = typeStr.indexOf("unique");
        if (uniqueStrInd >= 0) {
            isUnique = true;
        }

        Index index = new Index(name, cols, isClustered == 0, isUnique);
        return index;
    }

    /**
     * Reads every column outside views, in table and then ordinal order, and adds a Column to the
     * Table that addTables created, so addTables must run first. Identity and default-name data
     * are fetched once beforehand and looked up per row by the schema.table.column key.
     */
    protected void addColumns(Database db) {
        List autoGenCols = this.getAutoNumberColumns(db);
        Map defaultNms = this.getDefaultNms(db);
        // Views are excluded by table name only, so a base table that shares its name with a view
        // in any schema is left out too, as is sysdiagrams.
        String sql = "SELECT TABLE_CATALOG, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, \nORDINAL_POSITION, COLUMN_DEFAULT, IS_NULLABLE, \nDATA_TYPE, CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, \nNUMERIC_SCALE \nFROM INFORMATION_SCHEMA.columns \nwhere table_name not in \n (Select distinct table_name from INFORMATION_SCHEMA.views) and table_name <> 'sysdiagrams' \norder by TABLE_NAME, ORDINAL_POSITION";

        try {
            long startTime = System.currentTimeMillis();
            ResultSet rs = ConnectionFactory.doSql(this.conn_, sql);
            long endTime = System.currentTimeMillis();

            while(rs.next()) {
                try {
                    String schemaNm = rs.getString("TABLE_SCHEMA");
                    String tblNm = rs.getString("TABLE_NAME");
                    String colNm = rs.getString("COLUMN_NAME");
                    String dataType = rs.getString("DATA_TYPE");
                    // The converter maps a name such as "varchar" to a JDBC id; DataType then
                    // tells whether length and scale apply to that type.
                    int jdbcId = this.dataTypeConverter_.getJdbcIdForName(dataType);
                    DataType dataTypeFmwrk = DataType.instance(jdbcId);
                    Integer size = null;
                    String colVal;
                    // Size comes from the character length when present, otherwise from numeric
                    // precision, otherwise 1. For example, varchar(50) gives 50, and a
                    // length-using type with both values null gets size 1.
                    if (dataTypeFmwrk.isLengthUsed()) {
                        colVal = rs.getString("CHARACTER_MAXIMUM_LENGTH");
                        if (colVal != null) {
                            size = new Integer(colVal);
                            // A length of -1 marks a (MAX) column
                            if (colVal.equals("-1")) {
                                // Switches to the type getMaxType picks and clears the size,
                                // because -1 cannot be used as a length.
                                dataTypeFmwrk = this.getMaxType(jdbcId);
                                size = null;
                            }
                        } else {
                            colVal = rs.getString("NUMERIC_PRECISION");
                            if (colVal != null) {
                                size = new Integer(colVal);
                            } else {
                                size = new Integer(1);
                            }
                        }
                    }

                    Integer scale = null;
                    // For scale-using types, both values come from the numeric columns:
                    // decimal(10,2) gives scale 2 and then size 10, overriding any size taken
                    // above. A null NUMERIC_SCALE makes new Integer throw NumberFormatException,
                    // and the row is reported and skipped.
                    if (dataTypeFmwrk.isScaleUsed()) {
                        colVal = rs.getString("NUMERIC_SCALE");
                        scale = new Integer(colVal);
                    }

                    if (dataTypeFmwrk.isScaleUsed()) {
                        colVal = rs.getString("NUMERIC_PRECISION");
                        size = new Integer(colVal);
                    }

                    colVal = rs.getString("COLUMN_DEFAULT");
                    // parseDefault strips SQL Server's wrapping from the stored default text; a
                    // default it does not accept as a valid string becomes an empty string.
                    String defaultVal = this.parseDefault(colVal);
                    String nullGroup = rs.getString("IS_NULLABLE");
                    // Any value other than "YES" counts as not nullable.
                    boolean isNull = nullGroup.equals("YES");
                    String dotNote = schemaNm + "." + tblNm + "." + colNm;
                    boolean isAutoInc = autoGenCols.contains(dotNote);
                    Object comment = this.colComments_.get(dotNote);

                    String comment2;
                    if (comment != null) {
                        comment2 = comment.toString();
                    } else {
                        comment2 = "";
                    }

                    String defaultNm = "";
                    if (defaultNms.containsKey(dotNote)) {
                        defaultNm = (String)defaultNms.get(dotNote);
                    }

                    // A missing comment or default name is passed as an empty string, not null;
                    // checkResult then receives the outcome of the add.
                    Column col = new Column(colNm, dataTypeFmwrk.getId(), size, isNull, isAutoInc, defaultVal, scale, comment2, defaultNm);
                    Schema sch = db.getSchema(schemaNm);
                    Table tbl = sch.getTable(tblNm);
                    this.checkResult(tbl.add(col));
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }

            endTime = System.currentTimeMillis();

            long timeDiffMs = endTime - startTime;
            double timeDiffS = (double)timeDiffMs / (double)1000.0F;
            ConnectionFactory.close(rs);
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

    }

    /**
     * java.sql.Types.VARBINARY (-3) and the 724 id each get their own replacement type; every
     * other id falls back to the 731 type.
     */
    private DataType getMaxType(int jdbcId) {
        DataType newDt = DataType.instance(731);
        if (jdbcId == -3) {
            newDt = DataType.instance(730);
        } else if (jdbcId == 724) {
            newDt = DataType.instance(729);
        }

        return newDt;
    }

    private List getAutoNumberColumns(Database db) {
        String joinStr = this.isSql2005() ? "join sys.schemas as soo on soo.schema_id = o.uid" : "join sysusers as soo on soo.uid = o.uid";
        String sql = "select distinct \nobject_name(sc.id) as 'tblNm', \nsoo.name as 'schNm', \nsc.name as 'colNm', \n(sc.status & 128) as autonumber, \ncolumnproperty(sc.id, sc.[name], 'IsRowGUIDCol') as 'IsRowGuidCol' \nfrom syscolumns as sc \njoin sysobjects as o on sc.id = o.id \n" + joinStr + " \n" + "where (sc.status & 128) = 128 \n" + "or columnproperty(sc.id, sc.[name], 'IsRowGUIDCol') = 1 \n" + "order by tblNm, colNm \n";
        List autoGenCols = new ArrayList();

        try {
            ResultSet rs = ConnectionFactory.doSql(this.conn_, sql);

            while(rs.next()) {
                try {
                    String schemaNm = rs.getString("schNm");
                    String tblNm = rs.getString("tblNm");
                    String colNm = rs.getString("colNm");
                    autoGenCols.add(schemaNm + "." + tblNm + "." + colNm);
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }

            ConnectionFactory.close(rs);
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

        return autoGenCols;
    }

    /**
     * Maps schema.table.column to the name of that column's default constraint, reading only the
     * table schema, table, column and constraint name. On 2000 servers, user_name(uid) supplies
     * the schema name.
     */
    private Map getDefaultNms(Database dB) {
        String sql = this.isSql2005() ? "SELECT\tsoo_c.name\tas CONSTRAINT_SCHEMA \n,soo_t.name\tas TABLE_SCHEMA \n,t_obj.name \tas TABLE_NM \n,col.name          as COLUMN_NM \n,c_obj.name\tas CONSTRAINT_NAME \n,com.text          as DEFAULT_CLAUSE \nFROM   sysobjects      AS c_obj \nJOIN   syscomments     AS com ON \tc_obj.id = com.id \nJOIN   sysobjects      AS t_obj ON c_obj.parent_obj = t_obj.id \nJOIN   sysconstraints  AS con ON c_obj.id\t= con.constid \nJOIN   syscolumns\tAS col ON t_obj.id = col.id \nAND con.colid = col.colid \nJOIN sys.schemas AS soo_c ON soo_c.schema_id = c_obj.uid \nJOIN sys.schemas AS soo_t ON soo_t.schema_id = t_obj.uid \nWHERE c_obj.xtype\t= 'D'" : "SELECT\tuser_name(c_obj.uid)\t\tAS CONSTRAINT_SCHEMA \n,user_name(t_obj.uid)\t\tAS TABLE_SCHEMA \n,t_obj.name \t\t\tAS TABLE_NM \n,col.name\t\t\t\tAS COLUMN_NM \n,c_obj.name\t\t\tAS CONSTRAINT_NAME \n,com.text\t\t\t\tAS DEFAULT_CLAUSE \nFROM\tsysobjects\t c_obj \nJOIN \tsyscomments\tAS com ON \tc_obj.id = com.id \nJOIN \tsysobjects \tAS t_obj ON c_obj.parent_obj = t_obj.id  \nJOIN   sysconstraints  AS con ON c_obj.id\t= con.constid \nJOIN \tsyscolumns\tAS col ON t_obj.id = col.id \nAND con.colid = col.colid \nWHERE c_obj.xtype\t= 'D' \n";
        Map defaultNms = new HashMap();

        try {
            ResultSet rs = ConnectionFactory.doSql(this.conn_, sql);

            while(rs.next()) {
                try {
                    String schNm = rs.getString("TABLE_SCHEMA");
                    String tblNm = rs.getString("TABLE_NM");
                    String colNm = rs.getString("COLUMN_NM");
                    String defaultNm = rs.getString("CONSTRAINT_NAME");
                    String key = schNm + "." + tblNm + "." + colNm;
                    defaultNms.put(key, defaultNm);
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }

            ConnectionFactory.close(rs);
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

        return defaultNms;
    }

    /**
     * Primary key columns come from sysindexes rows whose name and parent table match a 'PK'
     * object, one row per key column, ordered by table and key number. Each row becomes {schema,
     * table, column, key number as text, pk name}, and the whole list goes to itemBldr_.addPks.
     */
    protected void addPks(Database db) {
        long tmStartTime = System.currentTimeMillis();
        long pkStartTime = 0L;
        long pkEndTime = 0L;
        String joinStr = this.isSql2005() ? "join sys.schemas as soo on soo.schema_id = pk.uid" : "join sysusers as soo on soo.uid = pk.uid";
        String sql = "select \nobject_name(pk.id) as 'pkNm', \nsoo.name as 'schNm', \nobject_name(pk.parent_obj) as 'tblNm', \nc.name as 'colNm', \nik.keyno as 'keyNum' \nfrom sysindexes i \njoin sysobjects o ON i.id = o.id \njoin sysobjects pk ON i.name = pk.name \nAND pk.parent_obj = i.id \nAND pk.xtype = 'PK' \njoin sysindexkeys ik on i.id = ik.id \nand i.indid = ik.indid \njoin syscolumns c ON ik.id = c.id \nAND ik.colid = c.colid \n" + joinStr + " \n" + "where object_name(pk.parent_obj) not like 'sys%' \n" + "order by 'tblNm', ik.keyno;";

        try {
            List pkItems = new ArrayList();
            ResultSet rs = ConnectionFactory.doSql(this.conn_, sql);
            pkStartTime = System.currentTimeMillis();

            while(rs.next()) {
                try {
                    String schemaName = rs.getString("schNm");
                    String tblName = rs.getString("tblNm");
                    String colName = rs.getString("colNm");
                    String colKeyNum = rs.getString("keyNum");
                    String pkName = rs.getString("pkNm");
                    pkItems.add(new String[]{schemaName, tblName, colName, colKeyNum, pkName});
                } catch (Exception rowEx) {
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }

            this.itemBldr_.addPks(db, pkItems);
            pkEndTime = System.currentTimeMillis();
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

        long tmEndTime = System.currentTimeMillis();

        long pkTimeDiffMs = pkEndTime - pkStartTime;
        long timeDiffMs = tmEndTime - tmStartTime;
        long diffOfDiffs = timeDiffMs - pkTimeDiffMs;
    }

    /**
     * Turns stored default text into the value form Column expects. The outer character pair is
     * dropped first, so "((0))" becomes "(0)" and "('abc')" becomes "'abc'". A result StrHelper
     * reports as numeric is kept. Text with "()" after its first character, such as "getdate()",
     * is kept as a function call. Otherwise one more pair is dropped, so "'abc'" becomes "abc".
     * Very short inputs can make substring throw, and addColumns then reports that row.
     */
    private String parseDefault(String sqlSvrValStr) {
        String r;
        if (Validator.isStringValid(sqlSvrValStr)) {
            // Strip the enclosing parentheses SQL Server puts around defaults
            String sqlSvrValStr2 = sqlSvrValStr.substring(1, sqlSvrValStr.length() - 1);
            if (StrHelper.isNumeric(sqlSvrValStr2)) {
                r = sqlSvrValStr2;
            } else {
                int startNumInd = sqlSvrValStr2.indexOf("()");
                if (startNumInd > 0) {
                    r = sqlSvrValStr2;
                } else {
                    r = sqlSvrValStr2.substring(1, sqlSvrValStr2.length() - 1);
                }
            }
        } else {
            r = "";
        }

        return r;
    }

    protected void checkAutoIncrementColumns(List columns) {
    }

    /**
     * Reads one sysforeignkeys row per column pair and turns the numeric table and column ids into
     * names through colAttNumsMap_. It joins REFERENTIAL_CONSTRAINTS on child schema and
     * constraint name to get the update and delete rules. The builder receives the comment map and
     * both action maps before addFks takes the list of {fk, parent schema, child schema, parent
     * table, child table, parent column, child column} arrays.
     */
    protected void addForeignKeys(DatabaseMetaData metaData, Database db) {
        this.notifyObserversDisp("engineer.reverse.status.fks");
        long startTime = System.currentTimeMillis();
        String rcJoin = "join INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS as rc \non soc.name = rc.CONSTRAINT_SCHEMA \nand object_name(constid) = rc.CONSTRAINT_NAME";
        String userJoin = this.isSql2005() ? "join sys.schemas as sop on sop.schema_id = op.uid \njoin sys.schemas as soc on soc.schema_id = oc.uid \n" : "join sysusers as sop on sop.uid = op.uid \njoin sysusers as soc on soc.uid = oc.uid \n";
        String selectStr = "select object_name(constid) as 'fkNm', \nobject_name(fkeyid) as 'ChdTblNm', \nobject_name(rkeyid) as 'ParTblNm', \nfkeyid as 'ChdTblId', \nrkeyid as 'ParTblId', \nsop.name as 'parSchNm', \nsoc.name as 'chdSchNm', \nfkey as 'ChdColId', \nrkey as 'ParColId', \nkeyno as 'KeyNo' , \nrc.UPDATE_RULE as 'UPDATE_RULE', \nrc.DELETE_RULE as 'DELETE_RULE'\n";
        String fromStr = "from sysforeignkeys \njoin sysobjects as op on op.id = rkeyid \njoin sysobjects as oc on oc.id = fkeyid \n";
        String sql = selectStr + fromStr + userJoin + rcJoin;

        try {
            String cleanParColNm = Column.getClassName();
            List fkItems = new ArrayList();
            Map deleteActions = new HashMap();
            Map updateActions = new HashMap();
            ResultSet rs = ConnectionFactory.doSql(this.conn_, sql);

            while(rs.next()) {
                try {
                    String parSchNm = rs.getString("parSchNm");
                    String chdSchNm = rs.getString("chdSchNm");
                    String parTblNm = rs.getString("ParTblNm");
                    String chdTblNm = rs.getString("ChdTblNm");
                    int parTblId = rs.getInt("ParTblId");
                    int chdTblId = rs.getInt("ChdTblId");
                    int parColId = rs.getInt("ParColId");
                    int chdColId = rs.getInt("ChdColId");
                    String fkNm = rs.getString("fkNm");
                    // If getSchema returns null for the parent or child schema, this chained call
                    // throws, and the row is reported and skipped.
                    Table parTbl = db.getSchema(parSchNm).getTable(parTblNm);
                    String parTblIdStr = Integer.toString(parTblId);
                    String parColIdStr = Integer.toString(parColId);
                    String parNumKey = parTblIdStr + "." + parColIdStr;
                    String parColNm = (String)this.colAttNumsMap_.get(parNumKey);
                    Table chdTbl = db.getSchema(chdSchNm).getTable(chdTblNm);
                    String chdTblIdStr = Integer.toString(chdTblId);
                    String chdColIdStr = Integer.toString(chdColId);
                    String chdNumKey = chdTblIdStr + "." + chdColIdStr;
                    String chdColNm = (String)this.colAttNumsMap_.get(chdNumKey);
                    String delActionTxt = rs.getString("DELETE_RULE");
                    // Rules are keyed by fk name, so a multi-column key writes the same entry once
                    // per column row, and the last row's value is kept.
                    Integer delActionId = this.getActionId(delActionTxt);
                    String updActionTxt = rs.getString("UPDATE_RULE");
                    Integer updActionId = this.getActionId(updActionTxt);
                    deleteActions.put(fkNm, delActionId);
                    updateActions.put(fkNm, updActionId);
                    String[] fkItem = new String[]{fkNm, parSchNm, chdSchNm, parTblNm, chdTblNm, parColNm, chdColNm};
                    fkItems.add(fkItem);
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }

            ConnectionFactory.close(rs);
            this.itemBldr_.setFkCommentMap(this.fkComments_);
            this.itemBldr_.setFkDelActionMap(deleteActions);
            this.itemBldr_.setFkUpdActionMap(updateActions);
            this.itemBldr_.addFks(db, fkItems);
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

        long endTime = System.currentTimeMillis();

        long timeDiffMs = endTime - startTime;
        double timeDiffS = (double)timeDiffMs / (double)1000.0F;
    }

    /**
     * Returns the live map that setCommentsTopLevel fills, not a copy; that method replaces it
     * with a new map on each load.
     */
    protected Map getFkComments() {
        return this.fkComments_;
    }

    /**
     * Maps referential rule text to the model's action ids: CASCADE 0, RESTRICT 1, SET NULL 2, NO
     * ACTION 3, SET DEFAULT 4. Unknown text also gives 3. Null text throws NullPointerException,
     * which the caller's row catch reports.
     */
    private Integer getActionId(String strVal) {
        int result = 3;
        if (strVal.equals("NO ACTION")) {
            result = 3;
        } else if (strVal.equals("CASCADE")) {
            result = 0;
        } else if (strVal.equals("RESTRICT")) {
            result = 1;
        } else if (strVal.equals("SET NULL")) {
            result = 2;
        } else if (strVal.equals("SET DEFAULT")) {
            result = 4;
        }

        return new Integer(result);
    }

    /**
     * Views are collected by schema.view key in two passes. The first reads INFORMATION_SCHEMA
     * definitions, and the second refetches those that are missing or near the truncation length.
     * Each key is split on the dot, which assumes schema and view names contain no dot.
     */
    protected void addViews(DatabaseMetaData metaData, Database db) {
        this.notifyObserversDisp("engineer.reverse.status.views");
        long startTime = System.currentTimeMillis();
        Map viewsFirstPass = this.getViewFirstPass(metaData, db);
        Map views = this.getViewsSecondPass(viewsFirstPass);
        Iterator it = views.keySet().iterator();

        while(it.hasNext()) {
            try {
                String dotNote = (String)it.next();
                String[] nodes = dotNote.split("\\.");
                String schNm = nodes[0];
                String viewNm = nodes[1];
                String viewText = (String)views.get(dotNote);
                View view = new View(viewNm, viewText);
                db.getSchema(schNm).add(view);
                this.notifyObserversDisp("engineer.reverse.milestone.view.added", dotNote);
            } catch (Exception ex) {
                this.logError(ex, "MsSqlSvrMetaCtrl");
                this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
            }
        }

        long endTime = System.currentTimeMillis();

        long timeDiffMs = endTime - startTime;
        double timeDiffS = (double)timeDiffMs / (double)1000.0F;
    }

    /**
     * Skips names starting with 'sys'. A null definition is stored as null so that the second pass
     * treats that view as cut and refetches it.
     */
    protected Map getViewFirstPass(DatabaseMetaData metaData, Database db) {
        Map views = new HashMap();
        String sql = "select * from Information_Schema.Views where table_name not like 'sys%'";

        try {
            Statement stmt = this.conn_.createStatement();
            stmt.execute(sql);
            ResultSet rs = stmt.getResultSet();

            while(rs.next()) {
                try {
                    String schNm = rs.getString("TABLE_SCHEMA");
                    String viewNm = rs.getString("TABLE_NAME");
                    String dotNote = schNm + "." + viewNm;
                    String viewText = rs.getString("VIEW_DEFINITION");
                    views.put(dotNote, viewText != null ? this.parseViewSql(viewText) : null);
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }

            ConnectionFactory.close(rs);
            ConnectionFactory.close(stmt);
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

        return views;
    }

    /**
     * Queues one sp_helptext call per suspect view into a single batch and reads the result sets
     * in order, matching the i-th set to the i-th name in cutTextViews. The returned map starts as
     * a copy of the first pass, so views that are not refetched keep their text; with nothing to
     * refetch, the copy is returned at once.
     */
    private Map getViewsSecondPass(Map viewsFirstPass) {
        StringBuffer sqlBuf = new StringBuffer();
        List cutTextViews = new ArrayList();
        Iterator it = viewsFirstPass.keySet().iterator();

        while(true) {
            while(it.hasNext()) {
                String viewNm = (String)it.next();
                Object viewObj = viewsFirstPass.get(viewNm);
                boolean probIsCut = false;
                if (viewObj != null) {
                    probIsCut = this.isTextProbablyCut((String)viewObj);
                } else {
                    probIsCut = true;
                }

                if (probIsCut) {
                    cutTextViews.add(viewNm);
                    String textSql = "exec sp_helptext '" + this.escapeSqlLiteral(viewNm) + "';\n";
                    sqlBuf.append(textSql);
                }
            }

            String newSql = sqlBuf.toString();
            Map parsedViews = new HashMap(viewsFirstPass);
            if (cutTextViews.isEmpty()) {
                return parsedViews;
            }

            try {
                Statement stmt = this.conn_.createStatement();
                int i = 0;
                boolean ret = stmt.execute(newSql);

                // Each iteration consumes one result set. Calling getMoreResults in the finally
                // block moves on even when reading this set fails, and the loop ends when it
                // returns false.
                while(ret) {
                    try {
                        String viewTxt = "";
                        // Indexing by i assumes sp_helptext yields exactly one result set per
                        // queued view, in queue order.
                        String viewNm = (String)cutTextViews.get(i);
                        StringBuffer viewBuf = new StringBuffer();
                        ResultSet rs = stmt.getResultSet();
                        int rsInd = 0;

                        while(rs.next()) {
                            String thisFullCol = rs.getString("Text");
                            viewBuf.append(thisFullCol);
                        }

                        viewTxt = viewBuf.toString();
                        viewTxt = this.parseViewSql(viewTxt);
                        viewTxt.trim();
                        // Refetched text is cut at its first "select", like first-pass text,
                        // before it replaces the entry.
                        parsedViews.put(viewNm, viewTxt);
                        ++rsInd;
                        ConnectionFactory.close(rs);
                        ++i;
                    } catch (Exception rowEx) {
                        this.logError(rowEx, "MsSqlSvrMetaCtrl");
                        this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                    } finally {
                        ret = stmt.getMoreResults();
                    }
                }

                ConnectionFactory.close(stmt);
            } catch (Exception ex) {
                this.logError(ex, "MsSqlSvrMetaCtrl");
                this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
            }

            return parsedViews;
        }
    }

    // Definitions close to 4000 characters are likely truncated
    private boolean isTextProbablyCut(String viewSql) {
        // Examples: a length of 4000 gives true, exactly 3900 or 4100 gives false, and 120 gives
        // false.
        int len = viewSql.length();
        return len > 3900 && len < 4100;
    }

    /**
     * Keeps everything from the first "select" in any letter case, so "CREATE VIEW v AS SELECT a
     * FROM t" becomes "SELECT a FROM t". Text with no "select" makes substring(-1) throw; the
     * error is logged and reported, and an empty string is returned.
     */
    private String parseViewSql(String fullCode) {
        int selectInd = -1;
        String viewCode = "";

        try {
            String codeLc = fullCode.toLowerCase();
            selectInd = codeLc.indexOf("select");
            viewCode = fullCode.substring(selectInd);
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

        return viewCode;
    }

    /**
     * Reads routines of the catalog named by db.getName(), skipping names matched by 'sp_%',
     * 'dt_%' and 'fn_%', and adds each as a Proc to its schema. Comments come from procComments_
     * by schema.name key. Text near the 4000-character cut is replaced by the full sp_helptext
     * output.
     */
    private void addProcs(Database db) {
        this.notifyObserversDisp("engineer.reverse.status.procs");
        String procSql = "select SPECIFIC_CATALOG, SPECIFIC_SCHEMA, SPECIFIC_NAME, ROUTINE_DEFINITION \nfrom Information_Schema.routines \nWHERE SPECIFIC_CATALOG ='" + this.escapeSqlLiteral(db.getName()) + "' \n" + "AND SPECIFIC_NAME NOT LIKE 'sp_%' \n" + "AND SPECIFIC_NAME NOT LIKE 'dt_%' \n" + "AND SPECIFIC_NAME NOT LIKE 'fn_%' \n" + "ORDER BY SPECIFIC_SCHEMA, SPECIFIC_NAME";

        try {
            Statement stmt = this.conn_.createStatement();
            stmt.execute(procSql);
            ResultSet rs = stmt.getResultSet();

            while(rs.next()) {
                String procNm;
                try {
                    String schemaNm = rs.getString("SPECIFIC_SCHEMA");
                    String procText = rs.getString("ROUTINE_DEFINITION");
                    procNm = rs.getString("SPECIFIC_NAME");
                    String dotNote = schemaNm + "." + procNm;
                    Object fkCmmtObj = this.procComments_.get(dotNote);
                    String comment;
                    if (fkCmmtObj != null) {
                        comment = fkCmmtObj.toString();
                    } else {
                        comment = "";
                    }

                    // A null definition makes isTextProbablyCut throw, so such a routine is
                    // reported by the row catch and not added.
                    if (this.isTextProbablyCut(procText)) {
                        procText = this.getLongText(dotNote);
                    }

                    // The Proc receives only the text, the comment and a fixed tag; the name in
                    // the notification is read back from the Proc, not taken from SPECIFIC_NAME.
                    Proc proc = new Proc(procText, comment, "defaultRevEng");
                    Schema sch = db.getSchema(schemaNm);
                    // A routine whose schema is not in the model is not added. Its name, schema
                    // and text are logged, and an error milestone is sent instead.
                    if (sch != null) {
                        sch.add(proc);
                        this.notifyObserversDisp("engineer.reverse.milestone.proc.added", proc.getName());
                    } else {
                        LogUtil.logErr("MsSqlMetaCtrl.Error adding proc to schema. ---------");
                        LogUtil.logErr("MsSqlMetaCtrl.procNm: " + this.getNullSafe(procNm));
                        LogUtil.logErr("MsSqlMetaCtrl.schemaNm: " + this.getNullSafe(schemaNm));
                        LogUtil.logErr("MsSqlMetaCtrl.procText: " + this.getNullSafe(procText));
                        LogUtil.logErr("MsSqlMetaCtrl --------------------------------------");
                        this.notifyObserversDisp("engineer.reverse.milestone.err", "Adding proc: " + this.getNullSafe(procNm));
                    }
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

    }

    private String getNullSafe(String str) {
        return StrHelper.getNullSafeString(str);
    }

    // Doubles single quotes so a name can be placed inside a SQL string literal
    private String escapeSqlLiteral(String str) {
        return str == null ? null : str.replace("'", "''");
    }

    /**
     * Concatenates the "Text" rows that sp_helptext returns for a schema.name key, in result
     * order. Unlike trigger text, the result is not cut to a body, so it keeps its CREATE header.
     * On failure, the text gathered so far is returned, possibly empty.
     */
    private String getLongText(String procNm) {
        String getTextSql = "exec sp_helptext '" + this.escapeSqlLiteral(procNm) + "';\n";
        StringBuffer textBuf = new StringBuffer();

        try {
            Statement stmt = this.conn_.createStatement();
            stmt.execute(getTextSql);
            ResultSet rs = stmt.getResultSet();

            while(rs.next()) {
                try {
                    String paraChunk = rs.getString("Text");
                    textBuf.append(paraChunk);
                } catch (Exception rowEx) {
                    this.logError(rowEx, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                }
            }
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

        return textBuf.toString();
    }

    /**
     * Uses the configured user name unless Validator rejects it or it equals "sa" in any letter
     * case; in those cases it returns "dbo".
     */
    private String getUserName() {
        String userNm = "";
        String cfgUserNm = this.getConfig().getUserName();
        if (Validator.isStringValid(cfgUserNm) && !cfgUserNm.equalsIgnoreCase("sa")) {
            userNm = cfgUserNm;
        } else {
            userNm = "dbo";
        }

        return userNm;
    }

    private void addTriggers(Database db) {
        this.notifyObserversDisp("engineer.reverse.status.triggers");
        this.addTriggersDisp(db);
    }

    /**
     * Reads the full definition of one trigger through sp_helptext, joining its "Text" rows, then
     * keeps only the body after the AS keyword. Returns null if the call fails and "Parse Failed"
     * if no AS is found.
     */
    private String getTriggerTextSlow(String trigNm) {
        String trigCode = null;
        String getTextSql = "sp_helptext '" + this.escapeSqlLiteral(trigNm) + "'";

        try {
            StringBuffer fullTxtBuf = new StringBuffer();
            Statement stmt = this.conn_.createStatement();
            stmt.execute(getTextSql);
            ResultSet rs = stmt.getResultSet();

            while(rs != null && rs.next()) {
                String txtChunk = rs.getString("Text");
                fullTxtBuf.append(txtChunk);
            }

            ConnectionFactory.close(stmt);
            String fullText = fullTxtBuf.toString();
            trigCode = this.parseTriggerText(fullText);
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

        return trigCode;
    }

    /**
     * Loads lazily. loadVersion leaves dbmsVersion_ null when it cannot parse, so each later call
     * with a null version queries the server again.
     */
    public Version getDbmsVersion() throws Exception {
        if (this.dbmsVersion_ == null) {
            this.loadVersion();
        }

        return this.dbmsVersion_;
    }

    private void loadVersion() throws Exception {
        boolean conIsNull = false;
        this.dbmsVersionStr_ = "unknown";
        this.dbmsVersion_ = null;
        String versionSql = "SELECT @@version as 'version';";

        try {
            if (this.conn_ == null) {
                this.conn_ = ConnectionFactory.getConnection(this.getConfig());
                conIsNull = true;
            }

            Statement stmt = this.conn_.createStatement();
            stmt.execute(versionSql);
            ResultSet rs = stmt.getResultSet();
            if (rs.next()) {
                try {
                    String verStr = rs.getString("version");
                    Version v = this.getVersionFromStr(verStr);
                    this.dbmsVersion_ = v;
                } catch (Exception parseEx) {
                    String errMsg = "Sql Server version could not be parsed from: " + this.dbmsVersionStr_;
                    this.logError(errMsg, "MsSqlSvrMetaCtrl");
                    this.notifyObserversDisp("engineer.reverse.milestone.err", errMsg);
                }
            }

            ConnectionFactory.close(rs);
            ConnectionFactory.close(stmt);
            if (conIsNull) {
                ConnectionFactory.close(this.conn_);
            }
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

    }

    /**
     * For "SQL Server 2000 - <build>", the product part contains "2000" and gives 2000. A product
     * part with none of the markers keeps the default 2005. The markers are tested in the order
     * 2005, 2000, 7.0, so the first match wins.
     */
    private Version getVersionFromStr(String verStr) {
        int major = 2005;
        // Only the product part before the build number is searched for the markers.
        int dashInd = verStr.indexOf(" - ");
        String prodStr = dashInd >= 0 ? verStr.substring(0, dashInd) : verStr;
        if (prodStr.indexOf("2005") >= 0) {
            major = 2005;
        } else if (prodStr.indexOf("2000") >= 0) {
            major = 2000;
        } else if (prodStr.indexOf("7.0") >= 0) {
            major = 7;
        }

        List nmbrs = new ArrayList();
        nmbrs.add(new Integer(major));
        Version v = new Version(nmbrs);
        return v;
    }

    /**
     * Sends one batch that holds, for each name in tableNms_, a one-column select of the
     * schema.table name followed by exec sp_helptrigger for it. Result sets are read in order: a
     * one-column set updates the current table name, and any other set lists that table's
     * triggers, whose text is fetched one by one with getTriggerTextSlow. With no tables recorded,
     * nothing is sent.
     */
    private void addTriggersDisp(Database db) {
        StringBuffer sqlBuf = new StringBuffer();
        Iterator tblIt = this.tableNms_.iterator();

        // Each table name is selected before its trigger list so the results can be matched up
        while(tblIt.hasNext()) {
            String tblDotNote = (String)tblIt.next();
            // escapeSqlLiteral doubles quotes, so dbo.O'Hara becomes dbo.O''Hara and the name
            // stays inside the literal.
            String tblSql = "select '" + this.escapeSqlLiteral(tblDotNote) + "' as 'tblNm';\n";
            String trigSql = "exec sp_helptrigger '" + this.escapeSqlLiteral(tblDotNote) + "';\n";
            sqlBuf.append(tblSql);
            sqlBuf.append(trigSql);
        }

        String sql = sqlBuf.toString();
        if (sql.length() == 0) {
            return;
        }

        try {
            String tblDotNote = "";
            Statement stmt = this.conn_.createStatement();
            boolean ret = stmt.execute(sql);

            while(ret) {
                ResultSet rs = stmt.getResultSet();
                // The column count alone tells the two kinds of result set apart, so the tblNm
                // select must keep exactly one column, and sp_helptrigger output must have more.
                if (JdbcUtil.getColumnCount(rs) == 1) {
                    if (rs.next()) {
                        tblDotNote = rs.getString(1);
                    }
                } else {
                    // Schema and table are resolved from the name seen in the preceding one-column
                    // set. If either lookup yields null, each trigger row for that table fails
                    // inside the row catch and is reported and skipped.
                    Schema sch = db.getSchemaFromDotNote(tblDotNote);
                    Table tbl = db.getTableFromDotNote(tblDotNote);
                    List trigs = new ArrayList();

                    while(rs.next()) {
                        try {
                            String trigNm = rs.getString("trigger_name");
                            boolean isDel = rs.getBoolean("isdelete");
                            boolean isIns = rs.getBoolean("isinsert");
                            boolean isUpd = rs.getBoolean("isupdate");
                            String trigDotNote = sch.getName() + "." + trigNm;
                            // The trigger text is requested as schema.trigger, using the schema of
                            // the table that owns it.
                            String fullTxt = this.getTriggerTextSlow(trigDotNote);
                            Trigger trig = new Trigger(trigNm, isDel, isIns, isUpd, fullTxt, false, false);
                            this.checkResult(tbl.add(trig));
                            this.notifyObserversDisp("engineer.reverse.milestone.trigger.added", trigDotNote);
                        } catch (Exception rowEx) {
                            this.logError(rowEx, "MsSqlSvrMetaCtrl");
                            this.notifyObserversDisp("engineer.reverse.milestone.err", rowEx.getMessage());
                        }
                    }
                }

                ConnectionFactory.close(rs);
                ret = stmt.getMoreResults();
            }
        } catch (Exception ex) {
            this.logError(ex, "MsSqlSvrMetaCtrl");
            this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
        }

    }

    /**
     * Returns the text after the first AS keyword. It tries " AS ", then " AS\n", then "\nAS\n" on
     * an upper-cased copy, but cuts the original text. For "CREATE TRIGGER t ON x FOR INSERT
     * AS\nBEGIN ...", the first form is absent, the second matches, and "BEGIN ..." is returned. A
     * match at index 0 or no match leaves "Parse Failed".
     */
    private String parseTriggerText(String fullText) {
        String triggerText = "Parse Failed";
        String fullTxtUC = fullText.toUpperCase();
        String asStr = " AS ";
        int asStartInd = fullTxtUC.indexOf(asStr);
        if (asStartInd < 0) {
            asStr = " AS\n";
            asStartInd = fullTxtUC.indexOf(asStr);
        }

        if (asStartInd < 0) {
            asStr = "\nAS\n";
            asStartInd = fullTxtUC.indexOf(asStr);
        }

        if (asStartInd > 0) {
            triggerText = fullText.substring(asStartInd + asStr.length());
        }

        return triggerText;
    }

    /**
     * Takes the word after " trigger " in the lower-cased text, ending at the next space, or at
     * the next newline if that comes first, and drops an enclosing bracket pair. For "create
     * trigger [trg_a] on t" the raw name is "[trg_a]", which becomes "trg_a". The lower-cased text
     * and the computed positions are logged.
     */
    private String parseTriggerName(String fullText) {
        String trigNm = "Error - parse failed";
        String trigStr = " trigger ";
        String fullTextLc = fullText.toLowerCase();
        LogUtil.logMsg("sqlMeta.fullTextLc: " + fullTextLc);
        int trigLen = trigStr.length();
        int trigStartInd = fullTextLc.indexOf(trigStr);
        int trigEndPos = trigStartInd + trigLen;
        int trigEndClsPos = fullTextLc.indexOf(" ", trigEndPos);
        int trigEndAltPos = fullTextLc.indexOf("\n", trigEndPos);
        int trigNameEndPos = trigEndClsPos;
        // The newline end is used only when a newline exists after the name start and lies before
        // the space end.
        if (trigEndAltPos > 0 && trigEndAltPos < trigEndClsPos) {
            trigNameEndPos = trigEndAltPos;
        }

        trigNm = fullText.substring(trigEndPos, trigNameEndPos).trim();
        LogUtil.logMsg("sqlMeta.createEndPos: " + trigEndPos + ", nameEndPos: " + trigNameEndPos + ", nm: " + trigNm);
        // Only the first character is checked; when it is '[', the last character is dropped as
        // well, whatever it is.
        String startChar = trigNm.substring(0, 1);
        if (startChar.equals("[")) {
            trigNm = trigNm.substring(1, trigNm.length() - 1);
        }

        return trigNm;
    }
}
