/*
 * Builds forward-engineering script steps that add, drop, rename or recomment one database schema,
 * with SQL chosen per dialect: the `isPsql` branch, or a SQL Server branch split by `isSql2005`.
 * `getStep` and `needsUpdate` first load the old/new pair into instance fields through
 * `initSchemaObjs`, and every private builder afterwards reads those fields, so calls on one
 * instance must not interleave. `buildStepDisp` picks add, remove or update from which side is
 * null. Renames hand procs and views to the view/proc builders, and tables to `RenameScriptUtil`
 * and `TableScriptBuilder`. `getTransferStep` separately scripts moving one table into another
 * schema.
 */
package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.script.IScriptBuilder;
import com.seltatro.coregui.option.BasicOptionMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.MsSqlServerMetaDataCtrl;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.pair.ColumnPair;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.obdadex.script.pair.TablePair;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SchemaScriptBldr implements IScriptBuilder {
    /**
     * Database the names and display labels are resolved against; it is also passed to the view,
     * proc and sequence builders.
     */
    private Database db_;
    /**
     * Copied from the config; `getStep` and `needsUpdate` script nothing unless it is 1 or 3.
     */
    private int dbmsId_;
    private JdbcConfig config_;
    private CommentScriptBldr commentBldr_;
    private ViewScriptBuilder viewBldr_;
    private ProcScriptBldr procBldr_;
    private SequenceScriptBldr seqBldr_;
    /**
     * Server-side schema, null when adding; set with `newSchema_` and `pair_` by `initSchemaObjs`
     * on every `getStep` or `needsUpdate` call.
     */
    private Schema oldSchema_;
    /**
     * Design-side schema, null when removing.
     */
    private Schema newSchema_;
    private SchemaPair pair_;
    /**
     * Stays null until `setForEngOptMgr` is called; every option lookup passes it with a default
     * of true.
     */
    private IOptionMgr forEngOptMgr_ = null;

    private String newSchemaName_;
    private String className_;
    private String displayName_;
    /**
     * Display name plus ": " plus the new schema name, used in log entries; for a new schema
     * "sales" it reads "<schema display name>: sales".
     */
    private String nameSuffix_;
    private RenameScriptUtil renameScriptUtil_ = new RenameScriptUtil();
    /**
     * Must be set through `setTableScriptBldr` before a rename runs on the
     * `getRenameScriptSql2000` path, which calls it for each table.
     */
    private TableScriptBuilder tblScriptBldr_ = null;
    private String tblClz_ = Table.getClassName();
    /**
     * From `supportsMixedCase`; passed to `pair_.getWasRenamed` when deciding whether the pair is
     * a rename.
     */
    private boolean caseSens_;

    /**
     * The comment, view, proc and sequence builders all share this builder's database and config.
     */
    public SchemaScriptBldr(Database db, JdbcConfig config) {
        db_ = db;
        config_ = config;
        this.dbmsId_ = this.config_.getDbmsId();
        this.commentBldr_ = new CommentScriptBldr(this.config_);
        this.viewBldr_ = new ViewScriptBuilder(this.db_, this.config_);
        this.procBldr_ = new ProcScriptBldr(this.db_, this.config_);
        this.seqBldr_ = new SequenceScriptBldr(this.db_, this.config_);
        className_ = Schema.getClassName();
        displayName_ = db_.getDisplayName(className_);
        caseSens_ = config_.supportsMixedCase();
    }

    public void setForEngOptMgr(IOptionMgr mgr) {
        forEngOptMgr_ = mgr;
    }

    public void setRenamScriptUtil(RenameScriptUtil util) {
        renameScriptUtil_ = util;
    }

    /**
     * Adopts the table builder's sequence builder when it has one, so both builders work through
     * the same instance.
     */
    public void setTableScriptBldr(TableScriptBuilder bldr) {
        tblScriptBldr_ = bldr;
        SequenceScriptBldr seqBldr = tblScriptBldr_.getSeqBldr();
        if (seqBldr != null) {
            seqBldr_ = seqBldr;
        }

    }

    /**
     * Returns false at once for an unsupported dbms id, and true when exactly one side is null.
     * Otherwise it overwrites the shared schema fields and builds the whole update step only to
     * test whether a rename or comment step comes out.
     */
    public boolean needsUpdate(Identifiable dbObj1, Identifiable dbObj2) {
        boolean result = false;
        if ((dbmsId_ != 1) && (dbmsId_ != 3)) {
            return result;
        }

        if ((dbObj1 == null) && (dbObj2 == null)) {
            result = false;
        } else if (dbObj1 == null) {
            result = true;
        } else if (dbObj2 == null) {
            result = true;

        } else {
            initSchemaObjs(dbObj1, dbObj2);

            IStep step = getUpdateStep();
            if (step != null) {
                result = true;
            }

        }

        return result;
    }

    /**
     * Returns null when the "forward.engineer.schemas" option is off or both sides are null.
     * Otherwise it dispatches to add, remove, or update when `needsUpdate` finds a change.
     */
    private IStep buildStepDisp() {
        IStep step = null;
        if (!isScriptingOn()) {
            return step;
        }

        if ((oldSchema_ == null) && (newSchema_ == null)) {
            step = null;
        } else if (oldSchema_ == null) {
            step = getAddStep(newSchema_);
        } else if (newSchema_ == null) {
            step = getRemoveStep();
        } else if (needsUpdate(oldSchema_, newSchema_)) {
            step = getUpdateStep();
        }
        return step;
    }

    private String getSimpleComment(Schema schema) {
        // A null schema shows as "NULL" in the label.
        String schemaName = schema != null ? schema.getName() : "NULL";
        return db_.getDisplayName(className_) + ": " + schemaName;
    }

    private String getForEngNm(Identifiable idf) {
        return config_.getForEngNm(idf);
    }

    /**
     * On PostgreSQL or a version `isSql2005` accepts, it emits CREATE SCHEMA with the
     * forward-engineered name. On any other version it yields a step with empty SQL that carries
     * only a warning comment.
     */
    private IStep getAddStep(Schema schema) {
        String simpleComment = getSimpleComment(schema);
        IScript script = new BasicScript(ResMgr.getRes("add.label") + simpleComment);

        IStep subStep = null;
        if (config_.isPsql() || MsSqlServerMetaDataCtrl.isSql2005(config_.getVersion())) {
            String sql = "CREATE SCHEMA " + getForEngNm(schema);

            subStep = new BasicStep(ResMgr.getRes("add.label") + " " + simpleComment, sql);
            subStep.setLogEntry(ResMgr.getRes("added.label") + " " + nameSuffix_);
            ScriptUtil.addNotNullStep(script, subStep);
            // The comment step is added after CREATE SCHEMA, so it runs once the schema exists.
            ScriptUtil.addNotNullStep(script, getCommentStep());

        } else {
            String sql = "";
            subStep = new BasicStep(ResMgr.getRes("add.label") + simpleComment, sql);
            subStep.setComment(StrHelper
                    .getSectionStringShort("WARNING: In MS SQL Server 2000 schemas are added as 'users', \nwhich is outside ObdaDex's functionality, at this time."));

            ScriptUtil.addNotNullStep(script, subStep);
        }

        // Both branches add a step, so this returns the script unless `addNotNullStep` skipped
        // them all.
        if (script.hasSubSteps()) {
            return script;
        }
        return null;
    }

    /**
     * Built from `oldSchema_` alone. On PostgreSQL, CASCADE is appended so contained objects drop
     * with the schema, giving for example "DROP SCHEMA s1 CASCADE".
     */
    private IStep getRemoveStep() {
        IStep step = null;
        String simpleComment = getSimpleComment(oldSchema_);

        if (config_.isPsql() || MsSqlServerMetaDataCtrl.isSql2005(config_.getVersion())) {
            String dropTableSql = "DROP SCHEMA " + getForEngNm(oldSchema_);
            if (config_.isPsql()) {
                dropTableSql = dropTableSql + " CASCADE";
            }
            step = new BasicStep(ResMgr.getRes("remove.label") + " " + simpleComment, dropTableSql);
            step.setLogEntry(ResMgr.getRes("dropped.label") + " " + simpleComment);
        } else {
            String sql = "";
            step = new BasicStep(ResMgr.getRes("remove.label") + simpleComment, sql);
            step.setComment(StrHelper
                    .getSectionStringShort("WARNING: In MS SQL Server 2000 schemas are 'users'. \nAdding and dropping users is outside ObdaDex's functionality, at this time."));
        }
        return step;
    }

    /**
     * The rename goes before the comment, so the comment is applied under the schema's new name.
     * Returns null when neither step is produced.
     */
    private IStep getUpdateStep() {
        IScript script = new BasicScript(ResMgr.getRes("update.label") + getSimpleComment(newSchema_));

        ScriptUtil.addNotNullStep(script, getRenameStep());

        ScriptUtil.addNotNullStep(script, getCommentStep());

        if (script.hasSubSteps()) {
            return script;
        }
        return null;
    }

    /**
     * Returns null when the pair is not a rename, or when the config is neither PostgreSQL nor SQL
     * Server.
     */
    private IStep getRenameStep() {
        IScript script = null;
        if (pair_.getWasRenamed(caseSens_)) {
            if (config_.isPsql()) {
                script = getRenameScriptPsql();
            } else if (config_.isSqlSvr()) {
                if (MsSqlServerMetaDataCtrl.isSql2005(config_.getVersion())) {
                    script = getRenameScriptSql2005();
                } else {
                    script = getRenameScriptSql2000();
                }
            }
        }
        return script;
    }

    /**
     * Creates, through the proc or view builder, each item of the given class that exists in the
     * new schema but has no same-named item in the old one. Returns null when that class's option
     * is off or nothing is new.
     */
    private IScript getAddNewIdfsScript(String clzName) {
        if (!isScriptingOnDisp(clzName)) {
            return null;
        }

        IScript script = new BasicScript("Add " + newSchema_.getDisplayPlural(clzName) + " for: " + newSchemaName_);
        Collection schemaIdfs = newSchema_.values(clzName);
        Iterator it = schemaIdfs.iterator();
        while (it.hasNext()) {
            Identifiable newIdf = (Identifiable) it.next();
            if (!oldSchema_.contains(clzName, newIdf.getName())) {
                IScriptBuilder bldr = getScriptBuilder(clzName);
                IStep step = bldr.getStep(null, newIdf);
                script.add(step);
            }
        }
        if (script.hasSubSteps()) {
            return script;
        }
        return null;
    }

    /**
     * The order matters. Procs and views that exist only in the old schema are dropped first,
     * `ALTER SCHEMA ... RENAME` then carries the rest along, and items only in the new schema are
     * created last. Example: old s1 with views v1 and v2, new s2 with v2 and v3, gives drop v1,
     * rename s1 to s2, create v3.
     */
    private IScript getRenameScriptPsql() {
        IScript script = new BasicScript("Rename Schema " + newSchemaName_);
        String simpleComment = getSimpleComment(pair_.getSvrSchema());
        String oldForEngName = getForEngNm(oldSchema_);
        String newForEngName = getForEngNm(newSchema_);

        // 1. transfer Procs, Views
        ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(Proc.getClassName()));
        ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(View.getClassName()));

        // 2. Rename the Schema
        String sql = "ALTER SCHEMA " + oldForEngName + " RENAME TO " + newForEngName;
        IStep step = new BasicStep(ResMgr.getRes("rename.label") + simpleComment, sql);
        step.setLogEntry(ResMgr.getRes("rename.label") + " " + nameSuffix_);
        script.add(step);

        // 3. Add New Schema Procs, Views
        ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(Proc.getClassName()));
        ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(View.getClassName()));

        return script;
    }

    /**
     * Emulates a rename by creating the new schema and transferring tables, procs and views into
     * it before dropping the old one. The drop has to come last, once the transfers have emptied
     * the old schema.
     */
    private IScript getRenameScriptSql2005() {
        IScript script = new BasicScript("Rename Schema " + newSchemaName_);

        // 1. Create New Schema
        script.add(new BasicStep("Create New Schema Name", "CREATE SCHEMA " + newSchemaName_));

        // 2. TABLES
        List tblPairs = renameScriptUtil_.getTablePairs(false);
        Iterator it = tblPairs.iterator();
        while (it.hasNext()) {
            TablePair tblPair = (TablePair) it.next();
            Table oldSvrTbl = tblPair.getSvrTable();
            String svrSch = oldSvrTbl.getSchema().getName();
            // Only tables whose server schema matches the old schema name, ignoring case, are
            // transferred.
            if (svrSch.equalsIgnoreCase(oldSchema_.getName())) {
                Table newDesignTbl = tblPair.getDesignTable();
                String dotNote = oldSvrTbl.getDotNote();
                String sql = getSchemaTransferTextSqlSvr(newSchemaName_, dotNote);
                script.add(new BasicStep("Transfer " + dotNote, sql));
            }
        }

        // 3. PROCEDURES
        ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(Proc.getClassName()));
        ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(Proc.getClassName()));

        // 4. VIEWS
        ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(View.getClassName()));
        ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(View.getClassName()));

        // 5. Drop Old Schema
        script.add(new BasicStep("Drop Old Schema Name", "DROP SCHEMA " + oldSchema_.getName()));

        script.setComment("SQL Server doesn't support renaming of schemas, \ntherefore a new schema is created with the new name and \nobjects are transferred into this new schema.");
        script.setLogEntry("Renamed Schema " + newSchemaName_);
        return script;
    }

    /**
     * For each table of the old schema, a shallow clone moved into the new schema is paired with
     * the server table and handed to the table builder for a rebuild step. Procs and views are
     * then dropped or recreated.
     */
    private IScript getRenameScriptSql2000() {
        String name = "Rename Schema " + newSchemaName_;
        IScript script = new BasicScript(name, name);

        // 1. Create Tables in Schema.
        String oldSchemaNm = oldSchema_.getName();
        List tblPairs = renameScriptUtil_.getTablePairs(false);
        Iterator it = tblPairs.iterator();
        while (it.hasNext()) {
            TablePair curTblPair = (TablePair) it.next();

            Table oldSvrTbl = curTblPair.getSvrTable();
            Schema oldSch = oldSvrTbl.getSchema();
            String oldSvrTblsSchNm = oldSch.getName();
            if (oldSchemaNm.equalsIgnoreCase(oldSvrTblsSchNm)) {
                Table newTbl = oldSvrTbl.getShallowClone();
                newTbl.setSchema(newSchema_);
                TablePair newTblPair = new TablePair(oldSvrTbl, newTbl);

                List colPairs = new ArrayList();
                Collection newCols = newTbl.values(Column.getClassName());
                Iterator it1 = newCols.iterator();
                while (it1.hasNext()) {
                    Column newCol = (Column) it1.next();
                    // Old and new column are the same object, so the table builder sees no column
                    // change, only the move to the new schema.
                    ColumnPair newColPair = new ColumnPair(newTbl, newCol, newCol);
                    colPairs.add(newColPair);
                }
                IStep tblTransferStep = tblScriptBldr_.getSql2000TransferStep(newTblPair, colPairs);
                script.add(tblTransferStep);
            }
        }

        // 2. Transfer procs.
        ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(Proc.getClassName()));
        ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(Proc.getClassName()));

        // 3. Transfer Views
        ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(View.getClassName()));
        ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(View.getClassName()));

        script.setComment("SQL Server 2000 doesn't support renaming of schemas, \nso objects are scripted to be rebuilt in a new schema with the new name. \nBut this new schema(user) must first be added manually.");
        script.setLogEntry("Renamed Schema " + newSchemaName_);
        return script;
    }

    /**
     * Works per item of the old schema, where "transfer local" means the new schema has an item of
     * the same name. PostgreSQL drops only items missing from the new schema. `isSqlSvr2005`
     * transfers kept items and drops the rest. Other SQL Server versions drop every item and
     * recreate the kept ones from the new schema. Returns null when the option is off or no step
     * results.
     */
    private IScript getTransferAllItemsSqlScript(String idfClzNm) {
        if (!isScriptingOnDisp(idfClzNm)) {
            return null;
        }
        IScript mainScript = new BasicScript("Transfer Schema " + idfClzNm + "s");
        IScriptBuilder scriptBldr = getScriptBuilder(idfClzNm);

        Collection oldIdfs = oldSchema_.values(idfClzNm);
        Iterator it = oldIdfs.iterator();
        while (it.hasNext()) {
            Identifiable oldIdf = (Identifiable) it.next();
            String name = oldIdf.getName();
            String newSchNm = newSchemaName_;
            String dotNote = name;
            // Names without a dot get the old schema as prefix, so "v1" in s1 becomes "s1.v1",
            // while "a.v1" is kept as it is.
            if (name.indexOf(".") < 0) { // add schema prefix
                dotNote = oldSchema_.getName() + "." + name;
            }
            boolean isTransferLocal = newSchema_.contains(idfClzNm, name);

            if (config_.isPsql()) {
                if (!isTransferLocal) {
                    IStep step = scriptBldr.getStep(oldIdf, null);
                    mainScript.add(step);
                }
            }
            // This test is separate from the PostgreSQL test above rather than an else branch of
            // it, so the two dialect checks are independent.
            if (config_.isSqlSvr2005()) {
                if (isTransferLocal) {
                    String transferText = getSchemaTransferTextSqlSvr(newSchNm, dotNote);
                    IStep transferStep = new BasicStep("Transfer " + dotNote, transferText);
                    mainScript.add(transferStep);
                } else {
                    IStep step = scriptBldr.getStep(oldIdf, null);
                    mainScript.add(step);
                }
            } else if (config_.isSqlSvr() && !config_.isSqlSvr2005()) {
                IStep step = scriptBldr.getStep(oldIdf, null);
                mainScript.add(step);
                if (isTransferLocal) {
                    step = scriptBldr.getStep(null, newSchema_.get(idfClzNm, name));
                    mainScript.add(step);
                }
            }
        }

        if (mainScript.hasSubSteps()) {
            return mainScript;
        }
        return null;
    }

    /**
     * Maps the view, proc and sequence class names to their builders; any other name raises a
     * programming exception through `StrHelper`.
     */
    private IScriptBuilder getScriptBuilder(String idfClzNm) {
        IScriptBuilder scrptBldr = null;

        if (idfClzNm == View.getClassName()) {
            scrptBldr = viewBldr_;
        } else if (idfClzNm == Proc.getClassName()) {
            scrptBldr = procBldr_;
        } else if (idfClzNm == Sequence.getClassName()) {
            scrptBldr = seqBldr_;
        }

        else {
            StrHelper.throwProgrammingException("SchScrptBldr.getScriptBuilder() has unsupported classname of: "
                    + idfClzNm);
        }
        return scrptBldr;
    }

    /**
     * Returns null unless the pair is flagged as transferred and the config supports schemas.
     * `isSql2005` uses ALTER SCHEMA TRANSFER, and other SQL Server versions and PostgreSQL copy
     * then drop. Example: "CREATE TABLE s2.t AS SELECT * FROM s1.t;\nDROP TABLE s1.t". Any other
     * dbms gets a step with empty SQL.
     */
    public IStep getTransferStep(TablePair tablePair) {
        if (!tablePair.getWasTransferred() || !config_.supportsSchemas()) {
            return null;
        }
        String transferSql = "";
        String simpleSql = "";
        Table newDesignTable = tablePair.getDesignTable();
        Table oldSvrTbl = tablePair.getSvrTable();
        String schemaNm = newDesignTable.getSchema().getName();

        String srcDotNote = getSrcSchTblDotNote(tablePair);
        String newDotNote = newDesignTable.getDotNote();

        StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE " + newDotNote + " AS SELECT * FROM " + srcDotNote
                + ";\n");
        String dropSql = "DROP TABLE " + srcDotNote;
        sqlBuffer.append(dropSql);

        // MsSQL Svr
        if (config_.isSqlSvr()) {
            if (MsSqlServerMetaDataCtrl.isSql2005(config_.getVersion())) {
                transferSql = getSchemaTransferTextSqlSvr(schemaNm, srcDotNote);
            } else {
                transferSql = sqlBuffer.toString();
            }
        }

        // POSTGRES
        else if (config_.isPsql()) {
            transferSql = sqlBuffer.toString();
        }

        return new BasicStep("Schema Transfer: " + newDotNote, transferSql);
    }

    private String getSchemaTransferTextSqlSvr(String newSchNm, String srcDotNote) {
        return "ALTER SCHEMA " + newSchNm + " TRANSFER " + srcDotNote;
    }

    /**
     * When the server table's schema name is no longer in the database, the design name of the
     * first schema pair whose server name matches (ignoring case) is used instead, so the source
     * reference follows a renamed schema.
     */
    private String getSrcSchTblDotNote(TablePair pair) {
        Table newDesignTable = pair.getDesignTable();
        Table oldSvrTbl = pair.getSvrTable();
        Schema oldSchema = oldSvrTbl.getSchema();
        String oldSchemaNm = oldSchema.getName();

        boolean isExistingTblSchema = db_.contains(oldSchema.getMapName(), oldSchemaNm);
        String oldTblsSchemaNm = oldSchemaNm;

        if (!isExistingTblSchema) {
            String newSvrSchNm = null;

            Iterator it = renameScriptUtil_.getSchemaPairs(false).iterator();
            while ((newSvrSchNm == null) && it.hasNext()) {
                SchemaPair curPair = (SchemaPair) it.next();
                String curSvrNm = curPair.getSvrSchema().getName();
                if (curSvrNm.equalsIgnoreCase(oldSchemaNm)) {
                    newSvrSchNm = curPair.getDesignSchema().getName();
                }
            }
            oldTblsSchemaNm = newSvrSchNm;
        }
        String srcTblName = oldSvrTbl.getName();

        return oldTblsSchemaNm + "." + srcTblName;
    }

    private IStep getCommentStep() {
        return commentBldr_.getStep(oldSchema_, newSchema_, null);
    }

    /**
     * Casts both sides to `Schema`, so callers must pass schemas or null. The new name becomes ""
     * when the new side is null.
     */
    private void initSchemaObjs(Identifiable idf1, Identifiable idf2) {
        oldSchema_ = (Schema) idf1;
        newSchema_ = (Schema) idf2;
        newSchemaName_ = newSchema_ != null ? newSchema_.getName() : "";
        nameSuffix_ = db_.getDisplayName(className_) + ": " + newSchemaName_;
        pair_ = new SchemaPair(oldSchema_, newSchema_);
    }

    /**
     * Each schema is passed as the old side with a null new side, so each one dispatches to
     * `getRemoveStep`. Returns null when no step results.
     */
    public IScript getRemoveManyScript(Collection schemas) {
        String label = ResMgr.getRes("remove.label") + " " + db_.getDisplayPlural(Schema.getClassName());
        IScript script = new BasicScript(label, label);

        Iterator it = schemas.iterator();
        while (it.hasNext()) {
            Schema schema = (Schema) it.next();
            IStep step = getStep(schema, null);
            ScriptUtil.addNotNullStep(script, step);
        }

        if (script.hasSubSteps()) {
            return script;
        }
        return null;
    }

    /**
     * Reloads the shared fields on every call before dispatching, so the result depends only on
     * the pair passed in.
     */
    public IStep getStep(Identifiable dbObj1, Identifiable dbObj2) {
        if ((dbmsId_ != 1) && (dbmsId_ != 3)) {
            return null;
        }
        initSchemaObjs(dbObj1, dbObj2);

        return buildStepDisp();
    }

    private boolean isScriptingOn() {
        return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.schemas", true);
    }

    /**
     * Unknown class names are logged and then treated as enabled.
     */
    private boolean isScriptingOnDisp(String idfClzNm) {
        boolean result = false;

        if (idfClzNm.equals(Proc.getClassName())) {
            result = isProcScriptingOn();
        } else if (idfClzNm.equals(View.getClassName())) {
            result = isViewScriptingOn();
        } else {
            LogUtil.logErr("SchScrBldr.unsupported scripting ClzNm: " + idfClzNm);
            result = true;
        }

        return result;
    }

    private boolean isProcScriptingOn() {
        return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.procs", true);
    }

    private boolean isViewScriptingOn() {
        return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.views", true);
    }
}
