/*
 * Builds the DDL script that turns a server table (the "old" side) into its design counterpart
 * (the "new" side) for MySQL, SQL Server, PostgreSQL and MS Access. getStep is the entry point: it
 * loads the pair into shared instance fields through setVars, and buildStepDisp then chooses an
 * add, remove, transfer, rebuild or in-place update script. Most private helpers read oldTable_,
 * newTable_, tablePair_ and nameSuffix_ rather than taking arguments, so setVars must run first,
 * and each call overwrites the state of the previous one. A rebuild renames the old table with
 * TMP_SFX, creates the new one, copies the rows with INSERT ... SELECT and drops the copy. Every
 * path ends in addItemsSteps, which places unique constraint, index, trigger, primary key, column
 * and comment steps around the table change in a fixed order.
 */
package com.seltatro.obdadex.script.builder;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.dataentry.dataConversion.DbDataConversion;
import com.seltatro.coreclasses.dataConversion.abstractions.IDataConversion;
import com.seltatro.obdadex.db.script.IScriptBuilder;
import com.seltatro.obdadex.db.script.bldr.IdfStepsBldr;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.SequenceNameBldr;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.alterColumnCtrl.BasicAlterColumnCtrlFactory;
import com.seltatro.obdadex.script.alterColumnCtrl.IAlterColumnCtrl;
import com.seltatro.obdadex.script.alterColumnCtrl.PsqlAlterColumnCtrl;
import com.seltatro.obdadex.script.pair.ColumnPair;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.obdadex.script.pair.TablePair;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TableScriptBuilder. From a pair of Table objects. Will build db script steps from differences between Tables.
 */
public final class TableScriptBuilder implements IScriptBuilder{
    //Fields
    private final JdbcConfig config_;
    /**
     * Design-side database, used for display names, schema presence checks and the data
     * conversions applied while repopulating.
     */
    private Database designDb_;
    /**
     * Server-side database, passed only to the alter-column controller factory; it stays null
     * until setSvrDb is called.
     */
    private Database svrDb_;
    /**
     * Schema of the new table, or null on removal; read only when a renamed table was also
     * transferred between schemas.
     */
    private Schema schNewTbl_;
    /**
     * Server-side table from the current getStep call; null means the table is being added.
     */
    private Table oldTable_;
    /**
     * Design-side table from the current getStep call; null means the table is being removed.
     */
    private Table newTable_;
    /**
     * Rebuilt on every setVars; its transferred flag comes from wasTransferred_ and sends
     * buildStepDisp to the transfer branch.
     */
    private TablePair tablePair_;
    /**
     * Empty string when the new table is null; also compared exactly against data conversion
     * collector names in getRepopulateStep.
     */
    private String newTableName_;
    private String className_;
    /**
     * Label suffix of the form " <display name>: <new table name>", shared by the update script
     * name and the create step's log entry.
     */
    private String nameSuffix_;
    /**
     * Index step builder, recreated by createStepBldrs on each addItemsSteps call so that it is
     * bound to the current new table.
     */
    private IdfStepsBldr idxStepBldr;
    private IdfStepsBldr trgStepBldr;
    private IdfStepsBldr ucStepBldr;
    private OptionMgr forEngOptMgr_;
    private SchemaScriptBldr schemaScriptBldr_;
    /**
     * Created lazily and then reused; getColumnScriptBldr retargets it at the requested table on
     * each call.
     */
    private ColumnScriptBuilder columnScriptBldr_;
    private CommentScriptBldr commentBldr_;
    private SequenceScriptBldr seqScriptBldr_;
    private SequenceNameBldr seqNameBldr_;
    /**
     * Defaults to a fresh instance; the setter replaces it and hands the same instance to the
     * schema builder so both see the same rename pairs.
     */
    private RenameScriptUtil renameScriptUtil_;
    /**
     * Whether table names may differ only by case; it decides rename detection and how needsUpdate
     * compares the generated SQL.
     */
    private boolean tblCaseSens_;
    private boolean generalCaseSens_;
    /**
     * False by default, which makes a remove step carry only a comment and no DROP statement.
     */
    private boolean allowDrop_;
    /**
     * Copied into each new TablePair by setVars; once set to true it stays true for later getStep
     * calls until the setter clears it.
     */
    private boolean wasTransferred_;

    /**
     * The InnoDB strings are appended to a MySQL CREATE TABLE; getInnoEngineNm picks the ENGINE
     * form for servers above major version 4 and the TYPE form otherwise.
     */
    public static final String
        DROP_OLD_TRAN_TBL_MSG = "Drop Old Transfer Table",
        INNODB_TYPE_STR = "TYPE=InnoDB",
        INNODB_ENGINE_STR = "ENGINE=InnoDB";

    /**
     * Case sensitivity is read from the config here, overwriting the true defaults set a few lines
     * earlier. The index, trigger and unique constraint step builders are not created until a
     * script is assembled.
     */
    public TableScriptBuilder(final Database db, final JdbcConfig config) {
        forEngOptMgr_ = null;
        schemaScriptBldr_ = null;
        columnScriptBldr_ = null;
        renameScriptUtil_ = new RenameScriptUtil();
        tblCaseSens_ = true;
        generalCaseSens_ = true;
        allowDrop_ = false;
        wasTransferred_ = false;
        designDb_ = db;
        config_ = config;
        className_ = Table.getClassName();
        tblCaseSens_ = config_.supportsMixedCaseTableName();
        generalCaseSens_ = config_.supportsMixedCase();
        commentBldr_ = new CommentScriptBldr(config_);
        schemaScriptBldr_ = new SchemaScriptBldr(designDb_, config_);
        seqScriptBldr_ = new SequenceScriptBldr(config);
        // The sequence name builder is looked up by its registry key and cast to its concrete
        // type.
        seqNameBldr_ = (SequenceNameBldr)DbwNameBldrSvr.instance().getNameBldr("SequenceNameBldr");
    }

    /**
     * Each builder wraps a script builder that getScriptBuilder binds to newTable_, so this must
     * run after setVars for the current pair.
     */
    private void createStepBldrs() {
        final String idxMapNm = Index.getClassName();
        this.idxStepBldr = new IdfStepsBldr(this.getScriptBuilder(idxMapNm), idxMapNm, this.generalCaseSens_);
        final String trgMapNm = Trigger.getClassName();
        this.trgStepBldr = new IdfStepsBldr(this.getScriptBuilder(trgMapNm), trgMapNm, this.generalCaseSens_);
        final String ucMapNm = UniqueConstraint.getClassName();
        this.ucStepBldr = new IdfStepsBldr(this.getScriptBuilder(ucMapNm), ucMapNm, this.generalCaseSens_);
    }

    /**
     * Needed before getStep whenever column alterations are checked, because the alter-column
     * controller is created from both databases.
     */
    public void setSvrDb(final Database svrDb) {
        this.svrDb_ = svrDb;
    }

    public Database getSvrDb() {
        return this.svrDb_;
    }

    /**
     * setForEngOptMgr pushes the option manager into whatever sequence builder is set at that
     * moment, so replacing it afterwards drops that setting.
     */
    public void setSeqScriptBldr(final SequenceScriptBldr seqScriptBldr) {
        this.seqScriptBldr_ = seqScriptBldr;
    }

    public SequenceScriptBldr getSeqBldr() {
        return this.seqScriptBldr_;
    }

    public void setAllowDrop(final boolean allow) {
        this.allowDrop_ = allow;
    }

    public boolean getAllowDrop() {
        return this.allowDrop_;
    }

    /**
     * schemaScriptBldr_ is always created in the constructor, so the forwarding call here has a
     * target.
     */
    public void setRenameScriptUtil(final RenameScriptUtil renameScriptUtil) {
        this.renameScriptUtil_ = renameScriptUtil;
        this.schemaScriptBldr_.setRenamScriptUtil(this.renameScriptUtil_);
    }

    /**
     * Takes effect at the next setVars, which copies it into the new TablePair.
     */
    public void setTableWasTransferred(final boolean wasTransferred) {
        this.wasTransferred_ = wasTransferred;
    }

    /**
     * Both items are cast to Table, so any other Identifiable fails with a ClassCastException. The
     * result is null when both are null or when nothing differs.
     */
    @Override
    public IStep getStep(final Identifiable oldItem, final Identifiable newItem) {
        this.setVars((Table)oldItem, (Table)newItem);
        return this.buildStepDisp();
    }

    /**
     * Delegates only when a sequence builder is present, so a null set through setSeqScriptBldr is
     * tolerated here.
     */
    public void clearAutoAddedSeqDotNotes() {
        if (this.seqScriptBldr_ != null) {
            this.seqScriptBldr_.clearAutoAddedSeqDotNotes();
        }
    }

    /**
     * Example: a new table named ORDERS gives newTableName_ "ORDERS" and a suffix ending in ":
     * ORDERS". On removal the name is "" and the suffix ends in ": ".
     */
    private void setVars(final Table oldTbl, final Table newTbl) {
        this.oldTable_ = oldTbl;
        this.newTable_ = newTbl;
        this.schNewTbl_ = ((this.newTable_ != null) ? this.newTable_.getSchema() : null);
        this.newTableName_ = ((this.newTable_ != null) ? this.newTable_.getName() : "");
        this.nameSuffix_ = " " + this.designDb_.getDisplayName(this.className_) + ": " + this.newTableName_;
        this.tablePair_ = new TablePair(this.oldTable_, this.newTable_);
        this.tablePair_.setWasTransferred(this.wasTransferred_);
    }

    /**
     * The branches are tried in order: add, remove, transfer, then rebuild or update. Transfer
     * comes before needsUpdate, so a transferred table gets a script even when its definition is
     * unchanged. If needsUpdate finds no difference, the result is null.
     */
    private IStep buildStepDisp() {
        IStep step = null;
        if (this.oldTable_ == null && this.newTable_ == null) {
            return null;
        }
        if (this.oldTable_ == null) {
            step = this.getAddStep(this.newTable_);
        }
        else if (this.newTable_ == null) {
            step = this.getRemoveStep();
        }
        else if (this.tablePair_.getWasTransferred()) {
            step = this.getTransferStep();
        }
        else if (this.needsUpdate(this.oldTable_, this.newTable_)) {
            step = this.getRebuildOrUpdateStep();
        }
        return step;
    }

    /**
     * When the rebuild test passes, its detail text, which lists the reasons, goes into the
     * rebuild script's header comment.
     */
    private IStep getRebuildOrUpdateStep() {
        IStep step = null;
        final ITestResult rebuildRequiredRslt = this.isRebuildRequired();
        if (rebuildRequiredRslt.getPassed()) {
            step = this.getRebuildStep(rebuildRequiredRslt);
        }
        else {
            step = this.getUpdateStep();
        }
        return step;
    }

    /**
     * Besides the sequence builder, this manager is passed to the index, trigger and unique
     * constraint builders created later, and it is read by isFkScriptingEnabled.
     */
    @Override
    public void setForEngOptMgr(final OptionMgr optionMgr) {
        this.forEngOptMgr_ = optionMgr;
        this.seqScriptBldr_.setForEngOptMgr(this.forEngOptMgr_);
    }

    /**
     * Compares by generating a full CREATE script for each table and comparing the runnable text.
     * A separate internal builder is used so that this instance's per-call fields are not
     * overwritten. One null side counts as a change; two null sides do not.
     */
    @Override
    public boolean needsUpdate(final Identifiable idfA, final Identifiable idfB) {
        boolean needsUpdate = false;
        if (idfA == null && idfB == null) {
            return false;
        }
        if (idfA == null) {
            return true;
        }
        if (idfB == null) {
            return true;
        }
        final TableScriptBuilder internalBuilder = new TableScriptBuilder(this.designDb_, this.config_);
        final IScript scriptA = (IScript)internalBuilder.getStep(null, (Table)idfA);
        final IScript scriptB = (IScript)internalBuilder.getStep(null, (Table)idfB);
        final JdbcScriptCtrl ctrl = new JdbcScriptCtrl();
        String execTextA = ctrl.asRunnableText(scriptA);
        String execTextB = ctrl.asRunnableText(scriptB);
        // When table names are case-insensitive but other names are not, both texts are normalised
        // first: "TIMESTAMP NOT NULL" becomes "TIMESTAMP NULL", and each table's name is
        // lowercased. For example, old "orders" and new "Orders" with the same columns then
        // compare equal.
        if (this.generalCaseSens_) {
            if (this.tblCaseSens_) {
                needsUpdate = !execTextA.equals(execTextB);
            }
            else {
                final String nameA = idfA.getName();
                final String nameB = idfB.getName();
                final String nameALc = new String(nameA).toLowerCase();
                final String nameBLc = new String(nameB).toLowerCase();
                execTextA = execTextA.replaceAll("TIMESTAMP NOT NULL", "TIMESTAMP NULL");
                execTextB = execTextB.replaceAll("TIMESTAMP NOT NULL", "TIMESTAMP NULL");
                execTextA = execTextA.replaceAll(nameA, nameALc);
                execTextB = execTextB.replaceAll(nameB, nameBLc);
                needsUpdate = !execTextA.equals(execTextB);
            }
        }
        else {
            // With no case sensitivity at all, the whole texts are compared ignoring case.
            needsUpdate = !execTextA.equalsIgnoreCase(execTextB);
        }
        return needsUpdate;
    }

    /**
     * Yields "<display name>: NULL" when no table is given.
     */
    private String getSimpleComment(final Table table) {
        final String name = (table != null) ? table.getName() : "NULL";
        return this.designDb_.getDisplayName(this.className_) + ": " + name;
    }

    private String getForEngNm(final Identifiable idf) {
        return this.config_.getForEngNm(idf);
    }

    /**
     * Scripts are added in order: optional sequence, CREATE TABLE, then every dependent item with
     * tableRebuilt true, so all keys, constraints, indexes, triggers and comments are treated as
     * new. The script is returned even if the create step was skipped because there are no
     * columns.
     */
    private IStep getAddStep(final Table table) {
        this.getSimpleComment(table);
        final String name = ResMgr.getCommonValue("add.label") + " Table: " + this.getForEngNm(table);
        final IScript script = new BasicScript(name, StrHelper.getSectionString(name));
        ScriptUtil.addNotNullStep(script, this.getCreateAutoSequenceStep());
        ScriptUtil.addNotNullStep(script, this.getCreateStep());
        this.addItemsSteps(script, true);
        return script;
    }

    /**
     * No step is produced for a table whose schema is no longer in the design. Otherwise
     * allowDrop_ decides between a real DROP and a step with empty SQL, whose comment and log
     * entry say the drop was not allowed.
     */
    private IStep getRemoveStep() {
        final String oldSchNm = this.oldTable_.getSchema().getName();
        if (!this.designDb_.contains(Schema.getClassName(), oldSchNm)) {
            return null;
        }
        final String tblNm = this.getForEngNm(this.oldTable_);
        final String removeName = FileHelper.getRes("remove.label") + " " + ResMgr.getAppResourceValue("table.label") + ": " + tblNm;
        IStep step;
        if (this.allowDrop_) {
            step = new BasicStep(removeName, this.getDropTableText() + tblNm);
            step.setComment(StrHelper.getSectionString(removeName));
            step.setLogEntry(ResMgr.getCommonValue("dropped.label") + " " + this.className_ + ": " + tblNm);
        }
        else {
            final String comment = ResMgr.getAppResourceValue("remove.table.not.allowed.msg");
            step = new BasicStep(removeName, "");
            step.setComment(comment);
            final String logEntry = StrHelper.getEnclosedInSingleDash(step.getComment() + "\n" + ResMgr.getCommonValue("drop.not.label") + ResMgr.getAppResourceValue("table.label") + ": " + tblNm);
            step.setLogEntry(logEntry);
        }
        return step;
    }

    /**
     * The trailing space matters because the table name is appended directly to this text.
     */
    private String getDropTableText() {
        if (this.config_.getDbms().supportDropTableIfExists()) {
            return "DROP TABLE IF EXISTS ";
        }
        return "DROP TABLE ";
    }

    /**
     * Applies only to PostgreSQL. It is used for the temporary and old transfer table drops, not
     * for the ordinary remove step.
     */
    private String getCascadeStr() {
        final String cascadeStr = (this.config_.isPsql()) ? " CASCADE" : "";
        return cascadeStr;
    }
    /**
     * Scripts the changes in place, with tableRebuilt false, so renames, column alterations and
     * primary key differences are included. It returns null when no sub-step was added.
     */
    private IStep getUpdateStep() {
        final String nm = FileHelper.getResource("update.label") + this.nameSuffix_;
        final String cmm = StrHelper.getSectionString(nm);
        final IScript script = new BasicScript(nm, cmm);
        this.addItemsSteps(script, false);
        if (script.hasSubSteps()) {
            return script;
        }
        return null;
    }

    /**
     * Step order matters: rename the old table to its TMP_SFX name, create the new table, copy the
     * rows from the renamed table, drop it, then add the dependent items. Example: old
     * "sales.orders" with the schema prefix on is renamed to "orders_old", and the rows are read
     * from "sales.orders_old", quoted where the DBMS needs it.
     */
    private IStep getRebuildStep(final ITestResult rebuildRequireRslt) {
        final String oldForEngSuffix = "Table: " + this.config_.getForEngNm(this.oldTable_);
        final String rebuildLabel = FileHelper.getResource("rebuild.label") + " " + oldForEngSuffix;
        // The trailing literal closes the block comment, with the reasons from isRebuildRequired
        // placed inside it.
        final String rebuiltMsg = StrHelper.getSectionStringNoTermination(rebuildLabel) + "\nReasons:\n" + rebuildRequireRslt.getDetail() + "\n*****************************************************************************/";
        final IScript script = new BasicScript(rebuildLabel, rebuiltMsg);
        final String basicTmpTblNm = this.chkEnquoteSimple(this.oldTable_.getName() + TableScriptBuilder.TMP_SFX);
        final String tempTblSrcDotNote = this.getTempTblSrcDotNote();
        final String tblForEngNm = this.escapeIfReserved(tempTblSrcDotNote);
        final String tempTblForEngNm = this.chkEnquoteDotNote(tempTblSrcDotNote + TableScriptBuilder.TMP_SFX);

        ScriptUtil.addNotNullStep(script, this.getRenameStep(tblForEngNm, basicTmpTblNm));

        ScriptUtil.addNotNullStep(script, this.getCreateStep());
        // getRepopulateStep reads both columns of every pair, so each pair here must carry a
        // server and a design column.
        @SuppressWarnings({"UnnecessaryLocalVariable"})
        final List colPairs = this.renameScriptUtil_.getColumnPairs(this.newTable_, false);
        ScriptUtil.addNotNullStep(script, this.getRepopulateComplete(colPairs, tempTblForEngNm));
        ScriptUtil.addNotNullStep(script, this.getDropTempTableStep(tempTblForEngNm));
        this.addItemsSteps(script, true);
        return script;
    }

    /**
     * Wraps the whole string in double quotes only when the DBMS check says this name needs
     * quoting.
     */
    private String chkEnquoteSimple(final String str) {
        String retStr = str;
        if (this.isEnquoteOn(str)) {
            retStr = StrHelper.encloseDblQuotes(str);
        }
        return retStr;
    }

    /**
     * A dot after the first character marks a schema-qualified name, which goes to the
     * dot-notation quoting helper. A name with no dot, or one that starts with a dot, is quoted as
     * a whole.
     */
    private String chkEnquoteDotNote(final String probDotNote) {
        String retStr = probDotNote;
        if (this.isEnquoteOn(probDotNote)) {
            if (probDotNote.indexOf(".") > 0) {
                retStr = StrHelper.encloseDblQuotesDotNote(probDotNote);
            }
            else {
                retStr = StrHelper.encloseDblQuotes(probDotNote);
            }
        }
        return retStr;
    }

    private boolean isEnquoteOn(final String str) {
        final boolean onFlag = this.config_.getDbms().checkDblQuotePsqlNm(str);
        return onFlag;
    }

    /**
     * Returns the old table's bare name when no schema prefix is used, and otherwise
     * "schema.table". If the old schema was dropped from the design, the schema name is taken from
     * the rename pair whose server schema matches, ignoring case. Example: server schema "hr"
     * renamed to "people" gives "people.staff".
     */
    private String getTempTblSrcDotNote() {
        String oldTblForEngNm = oldTable_.getName();
        final String oldSchNm = oldTable_.getSchema().getName();
        String schNm = oldSchNm;
        if (config_.getUseSchemaPrefix(oldTable_.getSchema())) {
            if (getUseNewSchOldTblNm()) {
                // old schema no longer in the design: look up the name it was renamed to
                String oldSchRename = null;
                @SuppressWarnings({"UnnecessaryLocalVariable"})
                final List schemaPairs = renameScriptUtil_.getSchemaPairs(false);
                for (final Iterator itSch = schemaPairs.iterator(); oldSchRename == null && itSch.hasNext();) {
                    final SchemaPair schPair = (SchemaPair)itSch.next();
                    if (schPair.getSvrSchema().getName().equalsIgnoreCase(oldSchNm)) {
                        oldSchRename = schPair.getDesignSchema().getName();
                    }
                }
                schNm = oldSchRename;
            }
            oldTblForEngNm = schNm + "." + oldTable_.getName();
        }
        return oldTblForEngNm;
    }

    /**
     * True only when a schema prefix is in use and the old table's schema name is no longer
     * present in the design.
     */
    private boolean getUseNewSchOldTblNm() {
        boolean shouldUse = false;
        final Schema schOld = oldTable_.getSchema();
        if (config_.getUseSchemaPrefix(schOld)) {
            final String oldSchNm = schOld.getName();
            final boolean oldSchExists = this.designDb_.contains(schOld.getMapName(), oldSchNm);
            shouldUse = !oldSchExists;
        }
        return shouldUse;
    }

    /**
     * Public entry for copying a table whose schema was renamed. It sets the transferred flag,
     * which stays set for later getStep calls, and then loads the server table as old and the
     * design table as new. The script name is joined without a space, e.g. "Transfer Renamed
     * Schema Tablehr.staff".
     */
    public IStep getSql2000TransferStep(final TablePair tblPair, final List colPairs) {
        this.setTableWasTransferred(true);
        this.setVars(tblPair.getSvrTable(), tblPair.getDesignTable());
        final String fromTblNm = this.oldTable_.getDotNote();
        final String scriptNm = "Transfer Renamed Schema Table" + fromTblNm;
        final IScript script = new BasicScript(scriptNm, scriptNm);
        this.addSqlSvrTransferSteps(script, colPairs, fromTblNm);
        return script;
    }

    /**
     * The old table is dropped last, only after the new table has been created, filled and given
     * its dependent items.
     */
    private void addSqlSvrTransferSteps(final IScript script, final List colPairs, final String fromTblNm) {
        ScriptUtil.addNotNullStep(script, this.getCreateStep());
        ScriptUtil.addNotNullStep(script, this.getRepopulateComplete(colPairs, fromTblNm));
        this.addItemsSteps(script, true);
        ScriptUtil.addNotNullStep(script, this.getDropOldTransferStep(fromTblNm));
    }

    /**
     * SQL Server 2005 without a needed rebuild moves the table with a schema transfer and then
     * updates it in place. Other SQL Server versions, and PostgreSQL, create, copy and drop
     * instead. On any other DBMS no script is built, so buildStepDisp returns null for a
     * transferred table.
     */
    private IStep getTransferStep() {
        final String oldForEngSuffix = "Table: " + this.config_.getForEngNm(this.oldTable_);
        IScript script = null;
        @SuppressWarnings({"UnnecessaryLocalVariable"})
        final List colPairs = this.renameScriptUtil_.getColumnPairs(this.newTable_, false);
        if (this.config_.isSqlSvr()) {
            script = new BasicScript("Transfer & Update " + oldForEngSuffix, "\n" + StrHelper.getSectionStringShort("Transfer & Update" + oldForEngSuffix));
            if (this.config_.isSqlSvr2005() && !this.isRebuildRequired().getPassed()) {
                ScriptUtil.addNotNullStep(script, this.schemaScriptBldr_.getTransferStep(this.tablePair_));
                ScriptUtil.addNotNullStep(script, this.getUpdateStep());
            }
            else {
                @SuppressWarnings({"UnnecessaryLocalVariable"})
                final String oldTblNm = this.getTempTblSrcDotNote();
                this.addSqlSvrTransferSteps(script, colPairs, oldTblNm);
            }
        }
        else if (this.config_.isPsql()) {
            script = new BasicScript("Transfer " + oldForEngSuffix, "\n" + StrHelper.getSectionStringShort("Transfer " + oldForEngSuffix));
            @SuppressWarnings({"UnnecessaryLocalVariable"})
            final String oldTblNm = this.chkEnquoteDotNote(this.getTempTblSrcDotNote());
            ScriptUtil.addNotNullStep(script, this.getCreateStep());
            ScriptUtil.addNotNullStep(script, this.getRepopulateComplete(colPairs, oldTblNm));
            this.addItemsSteps(script, true);
            ScriptUtil.addNotNullStep(script, this.getDropOldTransferStep(oldTblNm));
        }
        else {
            script = null;
        }
        return script;
    }

    /**
     * Example: for "hr.staff" the step is named "Drop Old Transfer Table hr.staff", and its log
     * entry repeats the name after a colon.
     */
    private IStep getDropOldTransferStep(final String oldTblForEngNm) {
        @SuppressWarnings({"UnnecessaryLocalVariable"})
        final IStep step = new BasicStep(TableScriptBuilder.DROP_OLD_TRAN_TBL_MSG + " " + oldTblForEngNm, "DROP TABLE " + oldTblForEngNm + this.getCascadeStr());
        step.setComment(step.getName());
        step.setLogEntry(step.getComment() + ": " + oldTblForEngNm);
        return step;
    }

    /**
     * On MySQL and SQL Server a table with no columns gets no create step, and callers skip the
     * null. The text has the form "CREATE TABLE name", then each column on its own line inside
     * parentheses, then the table options and any InnoDB clause.
     */
    private IStep getCreateStep() {
        final boolean columnRequired = this.config_.isMySql() || this.config_.isSqlSvr();
        if (columnRequired && this.newTable_.size(Column.getClassName()) == 0) {
            return null;
        }
        final String tblNm = this.getForEngNm(this.newTable_);
        final String execText = "CREATE TABLE " + tblNm + "\n(\n" + this.getColumnDmoCsv(this.oldTable_, this.newTable_) + ")" + this.getTableOptsStr() + this.getInnoDbStr();
        final IStep step = new BasicStep(ResMgr.getAppResourceValue("table.build.structure.label"), execText);
        step.setLogEntry(ResMgr.getCommonValue("added.label") + this.nameSuffix_);
        step.setComment(ResMgr.getAppResourceValue("table.build.structure.label"));
        return step;
    }

    /**
     * Makes sure exactly one separating space comes before the options. For example
     * "ENGINE=MyISAM" becomes " ENGINE=MyISAM", and empty options give "".
     */
    private String getTableOptsStr() {
        final String opts = this.newTable_.getTableOptions();
        final StringBuffer sb = new StringBuffer();
        if (opts.length() > 0) {
            if (!opts.substring(0, 1).equals(" ")) {
                sb.append(" ");
            }
            sb.append(opts);
        }
        return sb.toString();
    }

    /**
     * Adds the InnoDB clause only for a MySQL table used in a foreign key while foreign key
     * scripting is on. It is also skipped when the table options already mention innodb, type or
     * engine in any case, so an explicit engine choice is kept.
     */
    private String getInnoDbStr() {
        String innoStr = "";
        if (this.config_.getDbms().isMySql() && this.isFkScriptingEnabled() && this.newTable_.getUsedInFk()) {
            final String newOpts = this.newTable_.getTableOptions().toLowerCase();
            if (newOpts.indexOf("innodb") < 0 && newOpts.indexOf("type") < 0 && newOpts.indexOf("engine") < 0) {
                innoStr = " " + this.getInnoEngineNm();
            }
        }
        return innoStr;
    }

    /**
     * Example: version 5.x gives "ENGINE=InnoDB", while 4.x or an unknown version gives
     * "TYPE=InnoDB".
     */
    private String getInnoEngineNm() {
        String nm = TableScriptBuilder.INNODB_TYPE_STR;
        final Version version = this.config_.getVersion();
        if (version != null && version.getLevel1().intValue() > 4) {
            nm = TableScriptBuilder.INNODB_ENGINE_STR;
        }
        return nm;
    }

    /**
     * Columns come in the order returned by the new table's values. The old column is matched by
     * exact key name and stays null when the column is new. Every line is tab-indented, and every
     * line except the last ends with a comma, e.g. "\tid ...,\n\tname ...\n".
     */
    private String getColumnDmoCsv(final Table oldTable, final Table newTable) {
        String dmoText = "";
        final String className = Column.getClassName();
        final ColumnScriptBuilder columnBuilder = this.getColumnScriptBldr(newTable);
        final Object[] array = newTable.values(className).toArray();
        for (int i = 0; i < array.length; ++i) {
            final Column newColumn = (Column)array[i];
            @SuppressWarnings({"UnusedAssignment"})
            Column oldColumn = null;
            final String newColumnName = newColumn.getName();
            if (oldTable != null) {
                final boolean oldTableHasColumn = oldTable.getKeys(className).contains(newColumnName);
                if (oldTableHasColumn) {
                    oldColumn = oldTable.getColumn(newColumnName);
                }
            }
            final String comma = (i < array.length - 1) ? "," : "";
            dmoText = dmoText + "\t" + columnBuilder.getDmoEmbedded(oldColumn, newColumn) + comma + "\n";
        }
        return dmoText;
    }

    /**
     * Dependents are removed before the table changes and re-added afterwards: unique constraints,
     * indexes and triggers are dropped first, then the primary key, then (in-place update only)
     * the table rename and column alterations, then the primary key is added, followed by comments
     * and the new unique constraints, indexes and triggers. Trigger steps appear only when the
     * DBMS supports triggers.
     */
    @SuppressWarnings("unchecked")
    private void addItemsSteps(final IScript script, final boolean tableRebuilt) {
        this.createStepBldrs();
        final boolean supportsTrgs = this.config_.supportsTrigger();
        this.idxStepBldr.refreshSteps(this.oldTable_, this.newTable_, tableRebuilt);
        this.trgStepBldr.refreshSteps(this.oldTable_, this.newTable_, tableRebuilt);
        this.ucStepBldr.refreshSteps(this.oldTable_, this.newTable_, tableRebuilt);
        script.addAll(this.ucStepBldr.getRemoveSteps());
        script.addAll(this.idxStepBldr.getRemoveSteps());
        if (supportsTrgs) {
            script.addAll(this.trgStepBldr.getRemoveSteps());
        }

        // The keys "Remove Script" and "Add Script" must match those filled by the primary key
        // builder. A missing key gives null, which addNotNullStep skips.
        final Map pkMap = this.getPkSteps(tableRebuilt);
        ScriptUtil.addNotNullStep(script, (IStep)pkMap.get("Remove Script"));
        if (!tableRebuilt) {
            ScriptUtil.addNotNullStep(script, this.getRenameTableStep());
            script.addAll(this.getAlterColumnSteps());
        }
        ScriptUtil.addNotNullStep(script, (IStep)pkMap.get("Add Script"));
        script.addAll(this.getCmmSteps(tableRebuilt));
        script.addAll(this.ucStepBldr.getAddSteps());
        script.addAll(this.idxStepBldr.getAddSteps());
        if (supportsTrgs) {
            script.addAll(this.trgStepBldr.getAddSteps());
        }
    }

    private IStep getCreateAutoSequenceStep() {
        IStep step = null;
        return step;
    }

    /**
     * After a rebuild the old table is passed as null, so every comment of the new table is
     * scripted again on the newly created table.
     */
    private List<IStep> getCmmSteps(final boolean tableRebuilt) {
        final Table oldTableLocal = (tableRebuilt) ? null : this.oldTable_;
        final List<IStep> steps = this.commentBldr_.getSteps(oldTableLocal, this.newTable_);
        ScriptUtil.addCmmToFirst(steps, "Add Comments");
        return steps;
    }

    /**
     * A rebuild needs only the add step for the new key. MS Access gets an empty map and therefore
     * no key steps; MySQL uses the auto-number variant, and other DBMSs use the general update
     * steps.
     */
    private Map getPkSteps(final boolean tableRebuilt) {
        final PrimaryKeyScriptBuilder pkBuilder = new PrimaryKeyScriptBuilder(this.newTable_, this.config_);
        final PrimaryKey newPk = this.newTable_.getPrimaryKey();
        Map map = new HashMap();
        if (tableRebuilt) {
            final IStep step = pkBuilder.getStep(null, newPk);
            map.put("Add Script", step);
        }
        else {
            if (this.config_.isMsAccess()) {
                return new HashMap();
            }
            if (this.config_.isMySql()) {
                map = pkBuilder.getPkAutoNumberSteps(this.oldTable_, this.newTable_);
            }
            else {
                map = pkBuilder.getUpdateSteps(this.oldTable_, this.newTable_);
            }
        }
        return map;
    }

    /**
     * The rename pair is looked up by the new table's schema and name, and rename detection
     * follows tblCaseSens_. When the table was also transferred, the source name is the new schema
     * plus the old table name, because the schema transfer step earlier in the same script has
     * already moved the table.
     */
    private IStep getRenameTableStep() {
        IStep step = null;
        final Schema schema = this.newTable_.getSchema();
        final TablePair pair = this.renameScriptUtil_.getTablePair(schema, this.newTable_.getName());
        if (pair.getWasRenamed(this.tblCaseSens_)) {
            final String newName = this.chkEnquoteSimple(pair.getDesignTable().getName());
            String oldForEngNm = this.chkEnquoteDotNote(this.getTempTblSrcDotNote());
            if (pair.getWasTransferred()) {
                final String oldDotNote = this.schNewTbl_.getName() + "." + this.oldTable_.getName();
                oldForEngNm = this.chkEnquoteDotNote(oldDotNote);
            }
            step = this.getRenameStep(oldForEngNm, newName);
        }
        return step;
    }

    /**
     * MS Access is handled by copying and dropping; all other DBMSs get their own rename SQL from
     * the Dbms object.
     */
    private IStep getRenameStep(final String oldForEngNm, final String newName) {
        IStep step;
        if (!this.config_.isMsAccess()) {
            final String execText = this.config_.getDbms().getRenameTableSql(oldForEngNm, newName);
            step = new BasicStep(FileHelper.getResource("rename.label"), execText);
            step.setComment(ResMgr.getCommonValue("rename.label") + ": " + oldForEngNm);
            step.setLogEntry(step.getComment() + " " + ResMgr.getCommonValue("to") + " " + newName);
        }
        else {
            step = this.getAccessRenameStep(oldForEngNm, newName);
        }
        return step;
    }

    /**
     * For pairs with both columns present, a step is added only when the columns differ and the
     * controller can alter the column; a difference that cannot be altered adds nothing here. A
     * pair with one side missing becomes the column builder's add or drop step. The PostgreSQL
     * controller is given the sequence builder.
     */
    private List<IStep> getAlterColumnSteps() {
        final List<IStep> steps = new ArrayList<>();
        final IScriptBuilder columnScriptBuilder = this.getScriptBuilder(Column.getClassName());
        final IAlterColumnCtrl alterColumnCtrl = BasicAlterColumnCtrlFactory.instance().getCtrl(this.config_, this.designDb_,
                this.svrDb_);
        if (alterColumnCtrl instanceof PsqlAlterColumnCtrl) {
            ((PsqlAlterColumnCtrl)alterColumnCtrl).setSeqScriptBldr(this.seqScriptBldr_);
        }
        final List pairs = this.renameScriptUtil_.getColumnPairs(this.newTable_, true);
        for (final Iterator it = pairs.iterator(); it.hasNext();) {
            final ColumnPair pair = (ColumnPair)it.next();
            final Column colOld = pair.getSvrColumn();
            final Column colNew = pair.getDesignColumn();
            if (colOld != null && colNew != null) {
                final boolean needsUpdate = columnScriptBuilder.needsUpdate(colOld, colNew);
                if (needsUpdate) {
                    final ITestResult alterableResult = alterColumnCtrl.canAlterColumn(this.oldTable_, this.newTable_, colOld, colNew);
                    if (alterableResult.getPassed()) {
                        final String newNm = colNew.getName();
                        final String alterDmo = alterColumnCtrl.getAlterColumnDmo(this.newTable_, colOld, colNew);
                        final IStep alterStep = new BasicStep("Alter: " + newNm, alterDmo);
                        steps.add(alterStep);
                    }
                }
            }
            else {
                @SuppressWarnings({"UnnecessaryLocalVariable"})
                final IStep addRemoveStep = columnScriptBuilder.getStep(colOld, colNew);
                steps.add(addRemoveStep);
            }
        }
        return steps;
    }

    /**
     * Emulates a rename as a script of two steps: SELECT * INTO the new name from the old table,
     * then DROP TABLE of the old table.
     */
    private IStep getAccessRenameStep(final String oldNm, final String newNm) {
        final IScript script = new BasicScript(FileHelper.getResource("rename.label"), FileHelper.getResource("rename.label"));
        @SuppressWarnings({"SpellCheckingInspection"})
        final IStep copyStep = new BasicStep(ResMgr.getAppResourceValue("table.copy.label"), "SELECT * INTO " + newNm + " FROM " + oldNm);
        copyStep.setLogEntry(ResMgr.getAppResourceValue("table.repopulate.label"));
        final IStep dropStep = new BasicStep(ResMgr.getAppResourceValue("remove.table.temp.label"), "DROP TABLE " + oldNm);
        dropStep.setLogEntry(dropStep.getName());
        script.add(copyStep);
        script.add(dropStep);
        return script;
    }

    /**
     * The name here is the already quoted temporary table name; PostgreSQL adds CASCADE.
     */
    private IStep getDropTempTableStep(final String tempTblnm) {
        final IStep step = new BasicStep(ResMgr.getAppResourceValue("remove.table.temp.label"), "DROP TABLE " + tempTblnm + this.getCascadeStr());
        step.setComment(step.getName());
        step.setLogEntry(step.getComment() + ": " + tempTblnm);
        return step;
    }

    /**
     * For SQL Server tables with an auto-number column, the copy step is wrapped in a script with
     * an empty comment; otherwise the bare step is returned.
     */
    private IStep getRepopulateComplete(final List colPairs, final String fromTblNm) {
        if (this.config_.isSqlSvr() && this.newTable_.hasAutoNumberColumn()) {
            final IScript script = new BasicScript(ResMgr.getAppResourceValue("table.repopulate.label"), "");
            script.add(this.getRepopulateStep(colPairs, fromTblNm));
            return script;
        }
        return this.getRepopulateStep(colPairs, fromTblNm);
    }

    /**
     * Builds "INSERT INTO new (new column names) SELECT old column names FROM source", with the
     * two lists in the same pair order so that values line up by position. On SQL Server with an
     * auto-number column, SET IDENTITY_INSERT ON and OFF surround the statement so that the copied
     * key values are kept. If the old table has an auto-number column, the last one found orders
     * the SELECT.
     */
    private IStep getRepopulateStep(final List colPairs, final String fromTblNm) {
        Column oldAutoNumberCol = null;
        final StringBuffer insertSb = new StringBuffer(89);
        final StringBuffer selectSb = new StringBuffer(89);
        final String tblNm = this.getForEngNm(this.newTable_);
        final boolean enableIdInsert = this.newTable_.hasAutoNumberColumn() && this.config_.isSqlSvr();
        if (enableIdInsert) {
            insertSb.append("SET IDENTITY_INSERT " + tblNm + " ON;\n");
        }
        insertSb.append("INSERT INTO " + tblNm + "\n\t (");
        selectSb.append("SELECT ");
        final StringBuffer selectColSb = new StringBuffer(89);
        final StringBuffer insertColSb = new StringBuffer(89);
        for (final Iterator it = colPairs.iterator(); it.hasNext();) {
            final ColumnPair pair = (ColumnPair)it.next();
            final Column oldCol = pair.getSvrColumn();
            final Column newCol = pair.getDesignColumn();
            if (oldCol.getAutoNumber()) {
                oldAutoNumberCol = oldCol;
            }
            final String formmattedOld = this.config_.getFormattedName(oldCol.getName());
            selectColSb.append(StrHelper.checkComma(selectColSb.toString()));
            selectColSb.append(formmattedOld);
            final String formmattedNew = this.config_.getFormattedName(newCol.getName());
            insertColSb.append(StrHelper.checkComma(insertColSb.toString()));
            insertColSb.append(formmattedNew);
        }
        insertSb.append(insertColSb.toString());
        selectSb.append(selectColSb.toString());
        // apply the design's data conversions for this table to the select list
        String selectStr = selectSb.toString();
        // Only conversions whose collector name exactly equals the new table's name apply.
        // Example: a conversion on "price" with value "price * 100" turns "SELECT id, price" into
        // "SELECT id, price * 100".
        for (final Iterator it = this.designDb_.values(DbDataConversion.getClassName()).iterator(); it.hasNext();) {
            final IDataConversion conversion = (IDataConversion)it.next();
            final String collectorName = conversion.getCollector().getName();
            if (collectorName.equals(this.newTableName_)) {
                final String converteeName = conversion.getConvertedObject().getName();
                final String conversionValue = conversion.getConversionValue().toString();
                // The converted object's name is matched as literal text and replaced where it
                // stands as a whole name in the select list, not inside another column name.
                final Pattern p = Pattern.compile("(?<!\\w)" + Pattern.quote(converteeName) + "(?!\\w)");
                final Matcher m = p.matcher(selectStr);
                selectStr = m.replaceAll(conversionValue);
            }
        }
        // The closing parenthesis goes on the insert column list, which is kept in a separate
        // buffer from the select text.
        insertSb.append(")\n");
        selectStr += "\nFROM " + fromTblNm;
        if (oldAutoNumberCol != null) {
            selectStr += "\nORDER BY " + this.config_.getFormattedName(oldAutoNumberCol.getName());
        }
        String execText = insertSb.toString() + selectStr;
        if (enableIdInsert) {
            execText += ";\nSET IDENTITY_INSERT " + tblNm + " OFF";
        }
        final IStep step = new BasicStep(ResMgr.getAppResourceValue("table.repopulate.label"), execText);
        step.setComment(ResMgr.getAppResourceValue("table.repopulate.label"));
        step.setLogEntry(step.getComment());
        return step;
    }

    /**
     * A rebuild is never required when either table is null. A MySQL InnoDB change decides first.
     * Otherwise every column pair that differs and cannot be altered marks the result as passed,
     * and its reasons are joined with newlines into the detail text.
     */
    private ITestResult isRebuildRequired() {
        final ITestResult notRequiredRslt = new DataEntryResult(false);
        if (this.oldTable_ == null || this.newTable_ == null) {
            return notRequiredRslt;
        }
        final ITestResult mySqlInnoRslt = this.mySqlInnoChanged();
        if (mySqlInnoRslt.getPassed()) {
            return mySqlInnoRslt;
        }
        final IAlterColumnCtrl alterColumnCtrl = BasicAlterColumnCtrlFactory.instance().getCtrl(this.config_, this.designDb_, this.svrDb_);
        final IScriptBuilder columnScriptBuilder = this.getScriptBuilder(Column.getClassName());
        @SuppressWarnings({"UnnecessaryLocalVariable"})
        final List pairs = this.renameScriptUtil_.getColumnPairs(this.newTable_, false);
        boolean repopulateFlag = false;
        final StringBuilder noAlterAllowedSb = new StringBuilder();
        for (final Iterator it = pairs.iterator(); it.hasNext();) {
            final ColumnPair pair = (ColumnPair)it.next();
            final Column oldCol = pair.getSvrColumn();
            final Column newCol = pair.getDesignColumn();
            final boolean needsUpdate = columnScriptBuilder.needsUpdate(oldCol, newCol);
            if (needsUpdate) {
                final ITestResult alterableResult = alterColumnCtrl.canAlterColumn(this.oldTable_, this.newTable_, oldCol, newCol);
                if (!alterableResult.getPassed()) {
                    if (!noAlterAllowedSb.toString().isEmpty()) {
                        noAlterAllowedSb.append("\n");
                    }
                    noAlterAllowedSb.append(alterableResult.getDetail());
                    repopulateFlag = true;
                }
            }
        }
        final ITestResult rslt = new DataEntryResult(repopulateFlag, "Alter Column Check Title", noAlterAllowedSb.toString());
        return rslt;
    }

    /**
     * Triggers only on MySQL with foreign key scripting on, when the table becomes used in a
     * foreign key and its old options do not mention innodb. The recreated table then gets the
     * InnoDB clause from getInnoDbStr.
     */
    private ITestResult mySqlInnoChanged() {
        if (this.config_.isMySql() && this.isFkScriptingEnabled()) {
            final boolean fkUsedOld = this.oldTable_.getUsedInFk();
            final boolean fkUsedNew = this.newTable_.getUsedInFk();
            if (!fkUsedOld && fkUsedNew) {
                final String tableOptsLc = this.oldTable_.getTableOptions().toLowerCase();
                if (tableOptsLc.indexOf("innodb") < 0) {
                    return new DataEntryResult(true, "Table Rebuilt Required", "MySQL InnoDb foreign key changed.");
                }
            }
        }
        return new DataEntryResult(false);
    }

    /**
     * Index, trigger and unique constraint builders are created fresh on each call and bound to
     * newTable_, while the column builder is shared. Any other map name is reported through
     * StrHelper.throwProgrammingException.
     */
    private IScriptBuilder getScriptBuilder(final String mapName) {
        if (mapName.equals(Index.getClassName())) {
            final IndexScriptBuilder bldr = new IndexScriptBuilder(this.newTable_, this.config_);
            bldr.setForEngOptMgr(this.forEngOptMgr_);
            bldr.setRenameScriptUtil(this.renameScriptUtil_);
            return bldr;
        }
        if (mapName.equals(Column.getClassName())) {
            return this.getColumnScriptBldr(this.newTable_);
        }
        if (mapName.equals(Trigger.getClassName())) {
            final TriggerScriptBuilder bldr = new TriggerScriptBuilder(this.newTable_, this.config_);
            bldr.setForEngOptMgr(this.forEngOptMgr_);
            return bldr;
        }
        if (mapName.equals(UniqueConstraint.getClassName())) {
            return this.getUniqueConstraintScriptBldr(this.newTable_);
        }
        StrHelper.throwProgrammingException("TableScriptBuilder.getScriptBuild passed unsupported classname of: " + mapName);
        return null;
    }

    /**
     * Reuses one instance, so later callers all hold the same builder, now bound to the given
     * table.
     */
    private ColumnScriptBuilder getColumnScriptBldr(final Table table) {
        if (this.columnScriptBldr_ != null) {
            this.columnScriptBldr_.setTable(table);
        }
        else {
            this.columnScriptBldr_ = new ColumnScriptBuilder(table, this.config_);
        }
        return this.columnScriptBldr_;
    }

    private IScriptBuilder getUniqueConstraintScriptBldr(final Table newTbl) {
        final UniqueConstaintScriptBldr bldr = new UniqueConstaintScriptBldr(newTbl, this.config_);
        bldr.setForEngOptMgr(this.forEngOptMgr_);
        return bldr;
    }

    /**
     * Each table goes through getStep with a null new side, so the allowDrop_ and schema presence
     * rules apply to each one, and this instance's per-call fields end up holding the last table.
     * It returns null when no step was produced.
     */
    public IScript getRemoveManyScript(final Collection tables, final Schema schema) {
        final String comment = FileHelper.getRes("remove.label") + " " + this.designDb_.getDisplayPlural(Table.getClassName()) + " in Schema: " + schema.getName();
        final IScript script = new BasicScript(comment + " - " + schema.getName(), comment);
        for (final Iterator it = tables.iterator(); it.hasNext();) {
            final Table table = (Table)it.next();
            final IStep step = this.getStep(table, null);
            ScriptUtil.addNotNullStep(script, step);
        }
        if (script.hasSubSteps()) {
            return script;
        }
        return null;
    }

    /**
     * Reads the foreign key scripting option, falling back to true.
     */
    private boolean isFkScriptingEnabled() {
        return OptionMgr.getBoolValueSafe(this.forEngOptMgr_, "forward.engineer.foreignKeys", true);
    }

    /**
     * Returns its argument unchanged.
     */
    private String escapeIfReserved(final String nmIn) {
        final String nmOut = nmIn;
        return nmOut;
    }

    /**
     * Appended to the old table name to form the rebuild's temporary name, e.g. "orders" becomes
     * "orders_old".
     */
    static public final String TMP_SFX = "_old";

}
