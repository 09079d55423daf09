/*
 * Generates the SQL scripts that add, drop, rebuild, alter or move one database table, given an
 * old (server) table and a new (designed) table. Each getStep call first stores both tables and
 * the names derived from them in instance fields through setVars, then buildStepDisp picks a path;
 * every helper reads those fields, so a builder works on one table at a time. Paths are assembled
 * from smaller steps: the CREATE TABLE text, a data copy out of a renamed or transferred old
 * table, and an items script of primary key, column, comment, index and trigger changes delegated
 * to other script builders. needsUpdate decides whether a table changed by scripting both tables
 * as fresh creates and comparing the text, and many branches depend on the numeric DBMS id read
 * from the JDBC configuration.
 */
package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.dataConversion.abstractions.IDataConversion;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IScriptCtrl;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.script.IScriptBuilder;
import com.seltatro.coregui.option.BasicOptionMgr;
import com.seltatro.obdadex.dataConversion.DbDataConversion;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.SequenceNameBldr;
import com.seltatro.obdadex.notification.NotifyMgr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.alterColumnCtrl.BasicAlterColumnCtrlFactory;
import com.seltatro.obdadex.script.alterColumnCtrl.IAlterColumnCtrl;
import com.seltatro.obdadex.script.alterColumnCtrl.PsqlAlterColumnCtrl;
import com.seltatro.obdadex.script.pair.ColumnPair;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.obdadex.script.pair.TablePair;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds table scripts for both add/ alter.
 */
public final class TableScriptBuilder implements IScriptBuilder{

	// Instance Attributes.

	private JdbcConfig config_;
	/**
	 * db_ is searched for schemas, views, sequences and data conversions; svrDb_ is consulted only
	 * to see whether a table's sequence already exists on the server.
	 */
	private Database db_;
    private Database svrDb_;
	/**
	 * schNewTbl_, newTableName_, nameSuffix_ and tablePair_ are all derived from the two tables in
	 * setVars and are overwritten on every getStep call.
	 */
	private Schema schNewTbl_;
	private Table oldTable_, newTable_;
    private TablePair tablePair_;
	private int dbmsId_;
	private String newTableName_, className_, nameSuffix_;
	private IOptionMgr forEngOptMgr_ = null;
    private IAlterColumnCtrl alterColCtrl_ = null;
	private IScriptBuilder triggerScriptBuilder_, indexScriptBuilder_;
	private SchemaScriptBldr schemaScriptBldr_ = null;
    private ColumnScriptBuilder columnScriptBldr_ = null;
    private SequenceScriptBldr seqScriptBldr_;
	private CommentScriptBldr commentBldr_;
    private SequenceNameBldr seqNameBldr_;
    private RenameScriptUtil renameScriptUtil_ = new RenameScriptUtil();
	/**
	 * The two case flags come from the JDBC configuration and steer how needsUpdate compares
	 * scripts; wasTransferred_ is copied into each new TablePair, so once set it applies to every
	 * later getStep call until it is set back to false.
	 */
	private boolean tblCaseSens_ = true, generalCaseSens_ = true, allowDrop_ = false,
			wasTransferred_ = false;

	// Statics.

	/**
	 * The suffix appended to the old table's name
	 * while transitioning to the new table's data.
	 */
	public static final String TMP_SFX = "_old";

	/**
	 * Name prefix of the step that drops the old table after a transfer.
	 */
	public static final String DROP_OLD_TRAN_TBL_MSG = "Drop Old Transfer Table";

	/**
	 * MySQL InnoDB table type option (older servers) <i>const</i>.
	 */
	public static final String INNODB_TYPE_STR = "TYPE=InnoDB";

	/**
	 * MySQL InnoDB engine option (servers above version 4) <i>const</i>.
	 */
	public static final String INNODB_ENGINE_STR = "ENGINE=InnoDB";

	// Instance Interface.

	/**
	 * constructor
	 * @param db -database
	 * @param config - jdbc configuration <tt>JdbcConfig</tt>
	 */
	public TableScriptBuilder(final Database db, final JdbcConfig config){
		db_ = db;
		config_ = config;
		// The DBMS id is read once here; most branches below compare dbmsId_ against fixed ids
		// rather than asking the configuration again.
		dbmsId_ = config_.getDbms().getId();
		className_ = Table.getClassName();
		tblCaseSens_ = config_.supportsMixedCaseTableName();
		generalCaseSens_ = config_.supportsMixedCase();
		commentBldr_ = new CommentScriptBldr(config_);
		seqScriptBldr_ = new SequenceScriptBldr(db_, config_); 
		schemaScriptBldr_ = new SchemaScriptBldr(db_, config_);
		seqNameBldr_ = (SequenceNameBldr)DbwNameBldrSvr.instance().getNameBldr("SequenceNameBldr");
        // svrDb_ has not been assigned yet at this point, so this controller is created with a
        // null server database; getAlterColumnDmoScript and checkDataRepopulate ask the factory
        // again and pass the current svrDb_.
        alterColCtrl_ = BasicAlterColumnCtrlFactory.instance().getCtrl(config_, db_, svrDb_);
	}

    public void setSvrDb(final Database svrDb){
        // While svrDb_ is null, getCreateSequenceStep does not check the server and treats the
        // table's sequence as not yet present there.
        svrDb_ = svrDb;
    }

    public Database getSvrDb(){
        return svrDb_;
    }

	public void setSeqScriptBldr(SequenceScriptBldr seqBldr) {
		// The replacement builder does not receive an option manager passed earlier, so call this
		// before setForEngOptMgr.
		seqScriptBldr_ = seqBldr;
	}

	public SequenceScriptBldr getSeqBldr(){
		return seqScriptBldr_;
	}

	public void setAllowDrop(boolean drop){
		allowDrop_ = drop;
	}
	
	public boolean getAllowDrop(){
		return allowDrop_;
	}

    public void setRenameScriptUtil(RenameScriptUtil renUtil) {
        renameScriptUtil_ = renUtil;
        // The schema builder gets the new utility at once; the column builder picks it up the next
        // time getColumnScriptBldr runs.
        schemaScriptBldr_.setRenamScriptUtil(renameScriptUtil_);
    }

    public void setTableWasTransferred(boolean transferred) {
		wasTransferred_ = transferred;
    }    

	/**
     * Returns the step for the Table that is specified by
     * the objects passed.
     * <p/>
     * If both the oldItem and the newItem passed are both null then
     * the method will return null.
     * If the oldItem is null and the newItem is not, then an add step
     * will be returned.
     * If the oldItem is not null and the newItem is null then a remove
     * series of steps will be built.
     * If neither is null then a transfer, rebuild or update series of
     * steps will be built when needed.
     *
     * @param oldItem the old object
     * @param newItem the new object
     * @return IStep containing the step for the object given or null if
     *         no work needs to be done.
     */
	public IStep getStep(Identifiable oldItem, Identifiable newItem){
		// The casts require Table instances (or null); setVars must run before buildStepDisp
		// because the dispatcher and every helper read the fields it sets.
		setVars((Table)oldItem, (Table)newItem);
		return buildStepDisp();		
	}

	public void clearAutoAddedSeqDotNotes(){
		if (seqScriptBldr_ != null) {
			// Forgets the sequence dot notes recorded by getCreateSequenceStep, which feeds them
			// to the sequence builder after each sequence it scripts.
			seqScriptBldr_.clearAutoAddedSeqDotNotes();
		} 			
	}
	
    /*
     * Sets the instance variables from the oldItem and newItem.
     *
     * @see TableScriptBuilder#getStep(Identifiable, Identifiable)
     */
	private void setVars(Table oldItem, Table newItem) {
		oldTable_ = oldItem; 
		newTable_ = newItem;
		schNewTbl_ = (newTable_ != null) ? newTable_.getSchema() : null;
		newTableName_ = (newTable_ != null) ? newTable_.getName() : "";
		// For example, if the display name of the table class is "Table" and the new table is
		// "orders", the suffix is " Table: orders"; on a remove the new name is "" and the suffix
		// ends with ": ".
		nameSuffix_ = " " + db_.getDisplayName(className_) + ": " + newTableName_;
		tablePair_ = new TablePair(oldTable_, newTable_);
		// The transfer flag must be copied before buildStepDisp, which reads it from the pair.
		tablePair_.setWasTransferred(wasTransferred_);
	}

		
    /*
     * Returns the IStep that correctly matches the current
     * old/new table combination.
     *
     * @see TableScriptBuilder#getStep(Identifiable, Identifiable)
     */
	private IStep buildStepDisp() {
		IStep step = null;
		if (oldTable_ == null && newTable_ == null) {
			step = null;
		}
		else if (oldTable_ == null) {
			step = getAddStep(newTable_);
		}
		else if (newTable_ == null) {
			step = getRemoveStep();
		}
		else if (tablePair_.getWasTransferred()) {
            step = getTransferStep();
		}
		else if (needsUpdate(oldTable_, newTable_)) {
			step = getRebuildOrUpdateStep();
		}
        else if (fkUseChanged()) {
        }

		return step;
	}

	private IStep getRebuildOrUpdateStep() {
		IStep retStep = null;
		// A rebuild copies the data through a renamed table; it is chosen when a column change
		// cannot be done in place or, for DBMS id 0, when the table starts to be used in a foreign
		// key.
		if (checkDataRepopulate()){
			retStep = getRebuildStep();
		} 
		else {
			retStep = getUpdateStep();			
		}
		return retStep;
	}

	public void setForEngOptMgr(IOptionMgr forEngOptMgr){
		forEngOptMgr_ = forEngOptMgr;
		// The sequence builder receives the same option manager, so both builders read the same
		// forward-engineering options.
		seqScriptBldr_.setForEngOptMgr(forEngOptMgr_);		
	}
	
    /**
     * @return true if the create scripts of the two tables differ, or
     * if only one of them is given. False is returned if both are null
     * or their create scripts match.
     */
	public boolean needsUpdate(Identifiable oldItem, Identifiable newItem) {

		// A null old item means an add and a null new item means a remove; both count as changed.
		if (oldItem == null && newItem == null){
			return false;
		}
		
		// Its an add.		
		if (oldItem == null){
			return true;
		}

		// Its a remove.
		if (newItem == null){
			return true;
		}
			
		// Both 			
		Table oldTable = (Table)oldItem;
		Table newTable = (Table)newItem;

		// A separate builder is used so this comparison does not overwrite the fields of the table
		// being scripted; it has no server database or option manager of its own.
		TableScriptBuilder scriptBldr = new TableScriptBuilder(
			db_, config_);
		// Both tables are scripted as if newly added, so the comparison covers the full create
		// text, including sequence, keys, comments, indexes and triggers.
		IScript oldScript = (IScript)scriptBldr.getStep(null, oldTable);
		// Clears what the first call recorded so the second call starts from the same state and
		// both texts stay comparable.
		scriptBldr.clearAutoAddedSeqDotNotes();
		IScript newScript = (IScript)scriptBldr.getStep(null, newTable);

		IScriptCtrl scriptCtrl = new JdbcScriptCtrl();
		String oldText = scriptCtrl.asRunnableText(oldScript);
		String newText = scriptCtrl.asRunnableText(newScript);
		
		boolean updateNeeded = false;
		
		// On a DBMS without mixed case, "CREATE TABLE Orders" and "CREATE TABLE orders" compare
		// equal and need no update.
		if (!generalCaseSens_) { // Not case sensitive dbms.
			updateNeeded = !oldText.equalsIgnoreCase(newText);
		}
		else {
			if (tblCaseSens_) {
				updateNeeded = !oldText.equals(newText);
			}
			else {
				
				String oldName = oldTable.getName();
				String newName = newTable.getName();
				String oldLower = new String(oldName).toLowerCase();
				String newLower = new String(newName).toLowerCase();
				
				// When only table names ignore case, this pair of rewrites makes a TIMESTAMP NOT
				// NULL column compare equal to TIMESTAMP NULL in both texts.
				oldText = oldText.replaceAll("TIMESTAMP NOT NULL", "TIMESTAMP NULL");
				newText = newText.replaceAll("TIMESTAMP NOT NULL", "TIMESTAMP NULL");
				
				// Each table's name is lowered in its own text, so old "Orders" and new "orders"
				// both read "orders" and only the rest of the script decides.
				oldText = oldText.replaceAll(oldName, oldLower);
				newText = newText.replaceAll(newName, newLower);

				// Match except for case of the table names
				updateNeeded = !oldText.equals(newText);
				
			}
		}
		return updateNeeded;
	}
	
	private String getSimpleComment(Table table){
		// A null table is shown as "NULL" rather than failing.
		String tableName = (table != null) ? table.getName() : "NULL";
		return db_.getDisplayName(className_) + ": " + tableName;
	}

	private String getForEngNm(Identifiable dbObj){
		return config_.getForEngNm(dbObj);
	}
	
    /*
     * Creates an add table IStep for the newTable passed
     */
	private IStep getAddStep(Table table) {
		
		String dotComment = getSimpleComment(table);
		String msg = ResMgr.getRes("add.label") + " Table: "
			+ getForEngNm(table);
		
		// The section string built from the message becomes the script's comment text.
		IScript addStep = new BasicScript(msg, StrHelper.getSectionString(msg));
					
		// AutoNumber Sequence.
		IStep seqStep = getCreateSequenceStep();
		// The sequence step is added ahead of the CREATE TABLE step, so it runs first.
		ScriptUtil.addNotNullStep(addStep, seqStep);
		
		// Build.
		IStep step = getCreateStep();
		ScriptUtil.addNotNullStep(addStep, step);
		// Passing true marks the table as newly created, so the items script builds only add
		// scripts for keys, comments, indexes and triggers and skips rename and column alters.
		ScriptUtil.addNotNullStep(addStep, getItemsScript(true));		
		
		return addStep;
	}

    /*
     * Creates a remove table IStep for the old table
     */
	private IStep getRemoveStep() {

		String oldSchemaName = oldTable_.getSchema().getName();
		// If the old table's schema is no longer in db_, no drop of its tables is scripted here
		// and null is returned.
		if (!db_.contains(Schema.getClassName(), oldSchemaName)){
			// Owning schema no longer exists; nothing to script.
			return null;
		}

		String forEngName = getForEngNm(oldTable_);
		String dotComment = 
			FileHelper.getRes("remove.label") + " " + 
			App.getRes("table.label") + ": " + forEngName;

		IScript removeStep = new BasicScript(dotComment, dotComment);

		// Without permission to drop, a step with empty SQL is added instead; its comment and log
		// entry report that the table was not dropped.
		if (allowDrop_ == false){
            String msg = App.getRes("remove.table.not.allowed.msg");
			IStep errStep = new BasicStep(dotComment, "");
			errStep.setComment(msg);
			
			errStep.setLogEntry(
				StrHelper.getEnclosedInSingleDash(
					errStep.getComment() + "\n" +
					ResMgr.getRes("drop.not.label") + App.getRes("table.label") + ": " + forEngName
				)
			);

			removeStep.add(errStep);
		}
		else {
			IStep removeCurStep = new BasicStep(
				dotComment, "DROP TABLE " + forEngName);
			
			removeCurStep.setLogEntry(
				ResMgr.getRes("dropped.label") + " " + className_ + ": " + forEngName);
			removeStep.add(removeCurStep);

			// Drop redundant sequence if there is one.
			if (dbmsId_ == 1){
				
				if (oldTable_.hasAutoNumberColumn()){
					Sequence oldTblSeq = oldTable_.getParsedSeq();

					if (oldTblSeq == null){
						String oldSeqName = seqNameBldr_.getFormedName(oldTable_);
						String forEngSeqNm = config_.getDbms().getFormattedName(oldSeqName);
						Schema tblSchema = oldTable_.getSchema();
						// A schema prefix is added only when the table's schema reports more than
						// one database schema.
						boolean useSchPrefix = tblSchema.getDbSchemaCount() > 1;
						if (forEngSeqNm != null){
							String prefix = (useSchPrefix) ? getForEngNm(tblSchema) + "." : "";
							removeStep.add(new BasicStep(
								"Drop Sequence", "DROP SEQUENCE " + prefix + forEngSeqNm));
						}	
					}
				}						
			}
		}

		return removeStep;
	}

	private String getCascadeStr(){
		// Only DBMS id 1 gets CASCADE, used by both drop-table helpers that follow a copy.
		return (dbmsId_ == 1) ? " CASCADE" : "";
	}

    /*
     * Creates an update table IStep, or null if nothing changed
     */
	private IStep getUpdateStep() {
		IScript updateStep = 
			new BasicScript(FileHelper.getResource("update.label") + nameSuffix_);

		// items (column/index/trigger).
		IStep ist = getItemsScript(false);
		// Passing false builds removals, a table rename and column alters as well as additions.
		ScriptUtil.addNotNullStep(updateStep, ist);						

		// Null means nothing changed, which callers treat as no step.
		return (updateStep.hasSubSteps()) ? updateStep : null;
	}

	private IStep getRebuildStep() {		
		
		String dotComment = "Table: " + config_.getForEngNm(oldTable_);		
		String msg = FileHelper.getResource("rebuild.label") + " " + dotComment;
		
		IScript backup = new BasicScript(
			msg,
			"\n" + StrHelper.getSectionStringShort(msg)
		);
			
		// For example, table "orders" in schema "sales" with schema prefixes on gives origName
		// "sales.orders", tempTblName "orders_old" and origNameRenamed "sales.orders_old"; the
		// rename target has no schema, as the table stays in its schema.
		String tempTblName = chkEnquoteSimple(oldTable_.getName() + TMP_SFX);
		String origName = chkEnquoteDotNote(getTempTblSrcNm());
		String origNameRenamed = chkEnquoteDotNote(getTempTblSrcNm() + TMP_SFX);

		// Backup Old Table
		IStep step = getRenameStep(origName, tempTblName);
		// The old table must be renamed before the new one is created, since both share a name.
		ScriptUtil.addNotNullStep(backup, step);

		// Create New Table
		step = getCreateStep();
		ScriptUtil.addNotNullStep(backup, step);

		// Repopulate
		List colPairs = renameScriptUtil_.getColumnPairs(newTable_, false);
		// The copy reads from the renamed table, so it has to follow both the rename and the
		// create.
		step = getRepopulateComplete(colPairs, origNameRenamed);
		ScriptUtil.addNotNullStep(backup, step);

		// Drop Temp Table
		step = getDropTempTableStep(origNameRenamed);
		// The temporary table is dropped only after its rows have been copied.
		ScriptUtil.addNotNullStep(backup, step);

		// item update (column/index/trigger).
		IStep ist = getItemsScript(true);
		// True is passed because the rebuilt table is created fresh and carries none of the old
		// items.
		ScriptUtil.addNotNullStep(backup, ist);						

		return backup;
	}

	private String chkEnquoteSimple(String objName){
		String rtrn = objName;
		// The DBMS configuration decides per name whether double quotes are needed.
		if (isEnquoteOn(objName)){
			rtrn = StrHelper.encloseDblQuotes(objName);
		}
		return rtrn;
	}

	private String chkEnquoteDotNote(String dotNote){
		String rtrn = dotNote;
		if (isEnquoteOn(dotNote)){
			// A dot after the first character marks a schema-qualified name, which is quoted part
			// by part; a name starting with a dot is quoted whole.
			if (dotNote.indexOf(".") > 0){
				rtrn = StrHelper.encloseDblQuotesDotNote(dotNote);
			}
			else {
				rtrn = StrHelper.encloseDblQuotes(dotNote);
			}
		}
		return rtrn;
	}

	private boolean isEnquoteOn(String objName){
		return config_.getDbms().checkDblQuotePsqlNm(objName);
	}

	private String getTempTblSrcNm(){
		// Without schema prefixes the bare table name is returned; with them the schema name is
		// put in front.
		String tblName = oldTable_.getName();
		String schName = oldTable_.getSchema().getName();
		String retStr = schName;

		if (config_.getUseSchemaPrefix(oldTable_.getSchema())){
			// When the old schema is missing from db_, the design schema paired with it is used;
			// for example, a server schema "Sales" paired with design schema "sales2" gives
			// "sales2.orders".
			if (getUseNewSchOldTblNm()){
				Collection sch2schTbls = renameScriptUtil_.getSchemaPairs(false);
				SchemaPair pair = null;
				String newSchName = null;

				// The loop stops at the first pair whose server schema name matches ignoring case.
				for (Iterator iter = sch2schTbls.iterator(); newSchName == null &&
					iter.hasNext();){
					pair = (SchemaPair)iter.next();
					if (pair.getSvrSchema().getName().equalsIgnoreCase(schName)){
						newSchName = pair.getDesignSchema().getName();
					}
				}
				retStr = newSchName;
			}
			tblName = retStr + "." + oldTable_.getName();
		}
		return tblName;
	}

	private boolean getUseNewSchOldTblNm(){
		boolean rtrn = false;
		Schema sch = oldTable_.getSchema();
		if (config_.getUseSchemaPrefix(sch)){
			String schName = sch.getName();
			String mapName = sch.getMapName();
			// The schema's map name is passed as the class key of the lookup in db_.
			rtrn = !db_.contains(mapName, schName);
		}
		return rtrn;
	}	
	
    public IStep getSql2000TransferStep(TablePair pair, List colPairs) {

		// The transfer flag is set before setVars so the new TablePair carries it; it stays set
		// for later getStep calls on this builder.
		setTableWasTransferred(true);
        setVars(pair.getSvrTable(), pair.getDesignTable());

        // The old table's dot note serves both as the message suffix and as the source that data
        // is copied from.
        String dotNote = oldTable_.getDotNote();
        String msg = "Transfer Renamed Schema Table" + dotNote;
        IScript colScript = new BasicScript(msg, msg);

        addSqlSvrTransferSteps(colScript, colPairs, dotNote);

        return colScript;
	}

	private void addSqlSvrTransferSteps(IScript colScript, List colPairs, 
		String dotNote) {
		IStep step;

		// Create New Table.
		step = getCreateStep();
		// Order matters: the new table is created, filled from the old one, given its items, and
		// only then is the old table dropped.
		ScriptUtil.addNotNullStep(colScript, step);

		// Transfer Data.
		step = getRepopulateComplete(colPairs, dotNote);
		ScriptUtil.addNotNullStep(colScript, step);

		// items update (column/index/trigger).
		step = getItemsScript(true);
		ScriptUtil.addNotNullStep(colScript, step);

		// Drop Old Table.
		ScriptUtil.addNotNullStep(
			colScript, getDropOldTransferStep(dotNote));
	}
	
    /*
     * Builds the step that moves the table into another schema
     * (SQL Server and PostgreSQL only, null otherwise).
     */
	private IStep getTransferStep() {
		// Only SQL Server and PostgreSQL configurations produce a script; for any other DBMS
		// colScript stays null and null is returned.
		String tblDisplayName = "Table: " + config_.getForEngNm(oldTable_);
		String msg = null;
		IScript colScript = null;

		List colPairs = renameScriptUtil_.getColumnPairs(newTable_, false);

		if (config_.isSqlSvr()){						
			msg = "Transfer & Update " + tblDisplayName;
			colScript = new BasicScript(msg,
				"\n" + StrHelper.getSectionStringShort(msg));
			
			// Outside SQL Server 2005, or when columns force a data copy, the table is recreated
			// and filled; otherwise the table is moved into the new schema and then updated in
			// place.
			if (!config_.isSqlSvr2005() || checkDataRepopulate()){

				addSqlSvrTransferSteps(
					colScript, colPairs, getTempTblSrcNm());
			}
			else {

				IStep step = null;
				
				// SQL Server 2005 transfers the table to the new schema directly.
				step = schemaScriptBldr_.getTransferStep(tablePair_);
                // The schema builder produces the statement that moves the table; getUpdateStep
                // then adds renames, alters and item changes, or nothing when it returns null.
                ScriptUtil.addNotNullStep(colScript, step);

				// items update (column/index/trigger).
				step = getUpdateStep();
				ScriptUtil.addNotNullStep(colScript, step);
			}
		}
		else if (config_.isPsql()){
			msg = "Transfer " + tblDisplayName;			
			colScript = new BasicScript(msg,
				"\n" + StrHelper.getSectionStringShort(msg));
			IStep step = null;

			// Repopulate
			String origNameRenamed = chkEnquoteDotNote(getTempTblSrcNm());
			String newSchTblName = null;
            String oldSeqToDrop = null;

			// Transfer old sequence (only if attached to transfered table)
			if (isSeqScriptingEnabled()){
				// The old sequence is only moved when both tables have an auto-number column.
				if (oldTable_.hasAutoNumberColumn() && newTable_.hasAutoNumberColumn()){
					Column autoColumn = oldTable_.getAutoNumberColumn();

					// See if seq was present in old by looking at control sequence name.
					String oldTblDoFormedSeqName =
						seqNameBldr_.getFormedName(oldTable_).toLowerCase();
					String defaultVal =
						autoColumn.getDefault().toLowerCase();
					// The old sequence is taken as the column's own when the default is empty or
					// mentions the name the sequence name builder forms for the old table,
					// compared in lower case.
					boolean useOldSeq = defaultVal.equals("") ||
						defaultVal.indexOf(oldTblDoFormedSeqName) >= 0;

					if (useOldSeq){

						IScript seqScript = new BasicScript("Transfer Sequence",
							"\n" + StrHelper.getSectionStringShort(
								"Transfer Sequence"));

						oldSeqToDrop =
							oldTable_.getSchema().getName() + "." +
							seqNameBldr_.getFormedName(oldTable_);
						oldSeqToDrop = chkEnquoteDotNote(oldSeqToDrop);
						newSchTblName =
							schNewTbl_.getName() + "." +
							seqNameBldr_.getFormedName(newTable_);
						newSchTblName = chkEnquoteDotNote(newSchTblName);


						String colName = autoColumn.getName();

						seqScript.add(new BasicStep(
							"Create New Sequence ",
							"CREATE SEQUENCE " +
							newSchTblName));
						// SETVAL reads MAX of the auto-number column from the old table, so this
						// must run while the old table still exists; it is added before the create
						// and copy steps.
						String val =
							"SELECT SETVAL('" + newSchTblName + "', " +
							"MAX(" + chkEnquoteSimple(colName) + ")) FROM " + origNameRenamed;
						seqScript.add(new BasicStep(
							"Set Sequence Value ", val));

						colScript.add(seqScript);
					}
				}
			}

			// General Table Create/ Despatch steps.
			step = getCreateStep();
			ScriptUtil.addNotNullStep(colScript, step);
			// The copy inserts explicit values into the auto-number column as well, as
			// getRepopulateStep lists every column pair.
			step = getRepopulateComplete(colPairs, origNameRenamed);
			ScriptUtil.addNotNullStep(colScript, step);

			step = getItemsScript(true);
			ScriptUtil.addNotNullStep(colScript, step);

			// Drop Old Table
			ScriptUtil.addNotNullStep(
				colScript, getDropOldTransferStep(origNameRenamed));

            // The old sequence is dropped last, after the old table that used it.
            if (oldSeqToDrop != null){
				colScript.add(
					new BasicStep("Drop Old Sequence ",
						"DROP SEQUENCE " + oldSeqToDrop));
			}
			
		}

		return colScript;
	}

	private IStep getDropOldTransferStep(String tblToDrop) {
		// The message starts with DROP_OLD_TRAN_TBL_MSG followed by the dropped table's name; the
		// step comment is that message and the log entry repeats the table name.
		String msg = DROP_OLD_TRAN_TBL_MSG + " " + tblToDrop;
		String sql = "DROP TABLE " + tblToDrop + getCascadeStr();
		IStep step = new BasicStep(msg, sql);
		step.setComment(step.getName());
		step.setLogEntry(step.getComment() + ": " + tblToDrop);
		return step;
	}
	
    /*
     * Creates an create table DMO limited to the newTable_
     * instance attribute.
     */
	private IStep getCreateStep() {

		// Ensure there's columns!
		if ((dbmsId_ == 0 || dbmsId_ == 3) && 
			newTable_.size(Column.getClassName()) == 0){
			
			// For DBMS ids 0 and 3 a table with no columns gets no create step, and callers skip
			// the null.
			return null;
		}		
		
		String forEngNm = getForEngNm(newTable_);
		
		// For example, columns id and name with options "ENGINE=MyISAM" give "CREATE TABLE
		// orders\n(\n\tid ...,\n\tname ...\n) ENGINE=MyISAM".
		String msg = 
			"CREATE TABLE " + forEngNm + "\n(\n" +			
			getColumnDmoCsv(oldTable_, newTable_) + ")" +
			getTableOptsStr() + getInnoDbStr();

		IStep addTableStep = new BasicStep(
			App.getResource("table.build.structure.label"),
			msg);
		
		addTableStep.setLogEntry(ResMgr.getRes("added.label") + nameSuffix_);
		addTableStep.setComment(App.getRes("table.build.structure.label"));

		return addTableStep;
	}

	private String getTableOptsStr(){
		String tableOpts = newTable_.getTableOptions();
		StringBuffer rtrn = new StringBuffer();
		// Options are assumed non-null; an empty string adds nothing.
		if (tableOpts.length() > 0){
			// A leading space is added only if missing, so "ENGINE=MyISAM" becomes "
			// ENGINE=MyISAM" and " ENGINE=MyISAM" is kept as is.
			if (!tableOpts.substring(0, 1).equals(" ")){
				rtrn.append(" ");
			}
			rtrn.append(tableOpts);	
		}
		return rtrn.toString();
	}

	private String getInnoDbStr(){
		String rtrn = "";
		// The engine clause is added only for DBMS id 0 with foreign key scripting on, and only
		// when the new table is used in a foreign key.
		if (dbmsId_ == 0 && isFkScriptingEnabled()){
			if (newTable_.getUsedInFk()){
				// Check table options don't already contain innodb
				String tableOpts = newTable_.getTableOptions().toLowerCase();
				int innoIdx = tableOpts.indexOf("innodb");
				int typeIdx = tableOpts.indexOf("type");
				int engIdx = tableOpts.indexOf("engine");
				// Any option text containing "innodb", "type" or "engine", in any case, is taken
				// to name an engine already, and no clause is added.
				boolean hasInnoEngType = 
					innoIdx >= 0 || typeIdx >= 0 || engIdx >= 0;
				if (!hasInnoEngType){
					rtrn = " " + getInnoEngineNm();
				}
			} 
		}
		return rtrn;
	}

	private String getInnoEngineNm(){
		String rtrn = INNODB_TYPE_STR;		
		Version mysqlVersion = config_.getVersion();
		// A server whose first version number is above 4 gets ENGINE=InnoDB; version 4.x or an
		// unknown version gets TYPE=InnoDB.
		if (mysqlVersion != null && mysqlVersion.getLevel1().intValue() > 4){
			rtrn = INNODB_ENGINE_STR;
		}
		return rtrn;
	}
	
    /*
     * Iterates across the columns in the table and builds
     * each column's DMO.
     *
     * @return the Comma separated list of column DMOs.
     */
	private String getColumnDmoCsv(Table oldTable, Table newTable) {
		String delim = "";
		ColumnScriptBuilder columnScriptBldr =
			getColumnScriptBldr(newTable);
        Column oldCol, newCol;
        String name;
        
		String className = Column.getClassName();
		// Columns are emitted in the order the new table returns them.
		Object[] columns = newTable.values(className).toArray();
		for (int count = 0; count < columns.length; count++){

            newCol = (Column)columns[count];
            oldCol = null;
            name = newCol.getName();
			// The old column is matched by exact name in the old table's column keys; for an add
			// the old table is null and every column is new.
			if (oldTable != null && oldTable.getKeys(className).contains(name)){
                oldCol = oldTable.getColumn(name);
			}
			// Every column line but the last ends with a comma, so three columns produce two
			// commas.
			String lastStr = (count < columns.length - 1) ? "," : "";
			delim += "\t" + columnScriptBldr.getDmoEmbedded(oldCol, newCol) + 
			lastStr + "\n";
		}
		return delim;
	}

    /*
     * Builds the items script - i.e primary key, column, comment, index
     * and trigger DMOs - and returns it, or null if it is empty.
     */
	private IStep getItemsScript(boolean newlyCreated) {
		IScript itemsScript = new BasicScript(App.getRes("table.items"));
		IStep step;
		
		itemsScript.setComment("Table Items: " + getForEngNm(newTable_));
		
        // Trigger scripts are built only when the configuration supports triggers; otherwise their
        // map stays null and is never read.
        boolean trgPresent = config_.supportsTrigger();

		// Each map holds an optional "Remove Script" and "Add Script" entry; a missing key gives
		// null.
		Map pkScripts = getPkSteps(newlyCreated);
		Map dropIndexScripts = getItemScriptMap(Index.getClassName(), newlyCreated);
        Map dropTriggerScripts = null;

        if (trgPresent){
			dropTriggerScripts = getItemScriptMap(Trigger.getClassName(), newlyCreated);
        }
	
		// Remove
		ScriptUtil.addNotNullStep(
			itemsScript, (IStep)dropIndexScripts.get("Remove Script"));
		if (trgPresent){	
			ScriptUtil.addNotNullStep(
				itemsScript, (IStep)dropTriggerScripts.get("Remove Script"));
		}					
		ScriptUtil.addNotNullStep(
			itemsScript, (IStep)pkScripts.get("Remove Script"));

		if (!newlyCreated){
			// Rename
			step = getRenameTableStep();
			ScriptUtil.addNotNullStep(itemsScript, step); 	

			step = getAlterColumnDmoScript();
			ScriptUtil.addNotNullStep(itemsScript, step);
		}
		
		// Add		
		ScriptUtil.addNotNullStep(
			itemsScript, (IStep)pkScripts.get("Add Script")); 
		ScriptUtil.addNotNullStep(
			itemsScript, getCommentScript(newlyCreated));
		ScriptUtil.addNotNullStep(
			itemsScript, (IStep)dropIndexScripts.get("Add Script")); 
		if (trgPresent){	
			ScriptUtil.addNotNullStep(
				itemsScript, (IStep)dropTriggerScripts.get("Add Script"));
		}
					
		// Null when no step was added, so an unchanged table yields no items script.
		return (itemsScript.hasSubSteps()) ? itemsScript : null;
	}

	private IStep getCreateSequenceStep(){
		IStep retStep = null;
		// Sequences are only created for DBMS id 1 and tables with an auto-number column.
		if (dbmsId_ == 1 && newTable_.hasAutoNumberColumn()){
			boolean seqExistsOnSvr = false;
			if (svrDb_ != null){ 
				seqExistsOnSvr = seqScriptBldr_.getTblSeqExistsOnSvr(svrDb_, newTable_);
			}
			
			if (!seqExistsOnSvr){			
				// A sequence parsed from the table is used directly; otherwise one is found or
				// built from its name.
				Sequence tblSeq = newTable_.getParsedSeq();
				if (tblSeq == null){
					String seqName = newTable_.getParsedSequenceNm();
					if (seqName == null){
						// The parsed sequence name is preferred; the name builder's formed name is
						// the fallback.
						seqName = seqNameBldr_.getFormedName(newTable_);
					}

					// Name may be in dot notation (schema.name). If the sequence
					// isn't present in the designer, a stand-in is built below.
				
					String schNm = schNewTbl_.getName();
					Schema toSch = schNewTbl_;
					
					// For example, "billing.orders_seq" splits into schema "billing" and name
					// "orders_seq"; if db_ has no schema "billing", the new table's schema is
					// still searched.
					StringPair tokens = Schema.getDotNoteParsed(seqName);
					if (tokens != null){
						schNm = tokens.getStrA();
						seqName = tokens.getStrB();
						if (db_.contains(Schema.getClassName(), schNm)){
							toSch = db_.getSchema(schNm);
						}
					}
					
					List presentNames = new ArrayList(toSch.getKeys(Sequence.getClassName()));					
					// The name check is exact, so the case must match the stored key.
					if (presentNames.contains(seqName)){
						// The lookup uses toSch, the schema in which the name was found.
						tblSeq = toSch.getSequence(seqName);
					}
					else {
						// Build a stand-in sequence with notifications switched off.
						NotifyMgr notifyMgr = db_.getNotifyMgr();																  
						// Notifications are switched off while a new Schema is attached to db_ and
						// given the Sequence, and switched back on once it is built.
						notifyMgr.setDbEnabled(false);								
						notifyMgr.setEnabled(false);								

						Schema newSch = new Schema(schNm);
						newSch.setDb(db_);					
						// The built sequence has the parsed name and schema and passes 1 and an
						// empty string to the Sequence constructor.
						tblSeq = new Sequence(seqName, 1, "");
						newSch.add(tblSeq);

						notifyMgr.setDbEnabled(true);								
						notifyMgr.setEnabled(true);
					}
				}
				
				// Each sequence is scripted once; its lower-case dot note is then recorded until
				// clearAutoAddedSeqDotNotes is called.
				if (seqScriptBldr_.getSeqAlreadyScripted(tblSeq) == false){
					retStep = seqScriptBldr_.getStep(null, tblSeq);
					seqScriptBldr_.addAutoAddedSeqDotNote(tblSeq.getDotNote().toLowerCase());
				}
			}
		} 
		
		return retStep;
	}
	
    /*
     * Builds a view rebuild IScript for every view that references
     * the table supplied.
     */
	private IStep getAddViewsScript() {
		IScript viewsScript = new BasicScript(
			App.getRes("view.rebuild.plural.label"));

		ViewScriptBuilder bldr = new ViewScriptBuilder(db_, config_);
		Collection views =
			db_.values(View.getClassName());
		// Every view in db_ is checked; its SQL is lower-cased and stripped of punctuation, then
		// searched for the new table's name as a substring.
		for (Iterator iter = views.iterator(); iter.hasNext();){
			View curView = (View)iter.next();
			String viewSql = curView.getSql();
			viewSql = StrHelper.removePunctuation(viewSql.toLowerCase());
			if (viewSql.indexOf(newTableName_.toLowerCase()) >= 0){
				viewsScript.add(bldr.getStep(null, curView));
			}
		}
		
		// Null when no view mentions the table.
		return (viewsScript.hasSubSteps()) ? viewsScript : null;
	}

	private IScript getCommentScript(boolean newlyCreated) {
        // For a new table the old table is withheld, so every comment is scripted as an addition.
        Table oldTable = (newlyCreated) ? null : oldTable_;
		return commentBldr_.getScript(oldTable, newTable_);
	}

	private Map getPkSteps(boolean newlyCreated){
		PrimaryKeyScriptBuilder pkBldr = 
			new PrimaryKeyScriptBuilder(newTable_, config_);
		PrimaryKey oldPk = null, newPk = newTable_.getPrimaryKey();
		
		Map retPair = new HashMap();
		if (newlyCreated){
			// A new table only needs its primary key added, with no old key to remove.
			retPair.put("Add Script", pkBldr.getStep(null, newPk));
		}
		else {
			// No pk updates for access.
			if (dbmsId_ == 2){ // Access
				// On an update for DBMS id 2 the empty map yields no key steps at all.
				return new HashMap();
			}

			oldPk = oldTable_.getPrimaryKey();
			// DBMS id 0 uses the auto-number-aware key steps; every other id compares the old and
			// new keys generally.
			if (dbmsId_ == 0){
				retPair = pkBldr.getPkAutoNumberSteps(oldTable_, newTable_);
			}
			else {
				retPair = pkBldr.getUpdateSteps(oldTable_, newTable_);
			}
		} 
		
		return retPair;
	}
	
    /*
     * Returns the add/ remove scripts for the table's items of the
     * given class (index or trigger).
     *
     * @param className the class name of the items to script.
     */
	private Map getItemScriptMap(String className, boolean newlyCreated){
		Map scriptMap = new HashMap();
		
		// Updates on DBMS id 2 get an empty map, so no index or trigger is removed or added.
		if (!newlyCreated && dbmsId_ == 2) { // On update and access don't build indexes.
			return scriptMap;
		}

		IScriptBuilder scriptBuilder = getScriptBuilder(className);

		// The general case flag decides how item names are matched between old and new tables.
		scriptMap = ScriptUtil.getItemScripts(
			oldTable_, newTable_, scriptBuilder,
			newlyCreated, className, generalCaseSens_);

		return scriptMap;
	}
	
	private IStep getRenameTableStep() {
		IStep step = null;

		// Check if table needs Renaming.
		TablePair pair = 
            (TablePair)renameScriptUtil_.getTablePair(newTable_.getSchema(), newTable_.getName());
		// Renames are detected with the table case flag, so a change only of case counts as a
		// rename only where table names are case sensitive.
		if (pair.getWasRenamed(tblCaseSens_)){
			String newTblName = chkEnquoteSimple(pair.getDesignTable().getName());
			String oldTblName = chkEnquoteDotNote(getTempTblSrcNm());

			// A transferred table already sits in the new schema, so the rename source is the new
			// schema with the old table name.
			if (pair.getWasTransferred()){
				oldTblName = chkEnquoteDotNote(
					schNewTbl_.getName() + "." + oldTable_.getName());
			}

			step = getRenameStep(oldTblName, newTblName);
		}
		return step;
	}

	private IStep getRenameStep(String oldName, String newName){
		IStep step;
		
		if (dbmsId_ != 2) { // Not access
			// The DBMS object supplies the rename statement; ids other than 2 share this form.
			String sStatement = config_.getDbms().getRenameTableSql(oldName, newName);
			step = new BasicStep(FileHelper.getResource("rename.label"), sStatement);
			step.setComment(ResMgr.getRes("rename.label") + ": " + oldName);
			step.setLogEntry(step.getComment() + " " + ResMgr.getRes("to") + " " + newName);			
		}
		else {
			// DBMS id 2 renames by copying into a new table and dropping the old one.
			step = getAccessRenameStep(oldName, newName);
		}
		
		return step;
	}
	
	private IScript getAlterColumnDmoScript(){

		IScript tmpScript = new BasicScript("Alter Columns", "Alter Columns");		
		IScriptBuilder columnBldr = getScriptBuilder(Column.getClassName());
		// A fresh controller is taken here with the current svrDb_, rather than the one made in
		// the constructor.
		IAlterColumnCtrl alterColCtrl =
			BasicAlterColumnCtrlFactory.instance().getCtrl(config_, db_, svrDb_);
        PsqlAlterColumnCtrl psqlAlterColCtrl = null;
		Column oldCol, newCol;
        String dmo, colName;

        if (alterColCtrl instanceof PsqlAlterColumnCtrl){
            psqlAlterColCtrl = (PsqlAlterColumnCtrl)alterColCtrl;
            // The PostgreSQL controller needs the sequence builder to script sequence changes for
            // altered columns.
            psqlAlterColCtrl.setSeqScriptBldr(seqScriptBldr_);
        }
		
		// Passing true asks for the column pairs including one-sided ones; a null on either side
		// marks a column add or removal.
		for (Iterator iter = renameScriptUtil_.getColumnPairs(newTable_, true).iterator();
			iter.hasNext();){

			ColumnPair pair = (ColumnPair)iter.next();
			oldCol = pair.getSvrColumn();
			newCol = pair.getDesignColumn();

			// Check for removes/ adds.
			if (oldCol == null || newCol == null){
				// The column builder scripts whole adds and drops itself.
				tmpScript.add(columnBldr.getStep(oldCol, newCol));
			}
			// Check for updates.
			else if (columnBldr.needsUpdate(oldCol, newCol) &&
				alterColCtrl.canAlterColumn(newTable_, oldCol, newCol)){
				
				colName = newCol.getName();
				dmo = alterColCtrl.getAlterColumnDmo(newTable_, oldCol, newCol);

				IStep retStep = new BasicStep(
					"Alter: " + colName, dmo);
				retStep.setLogEntry("Altered Column: " + colName);
				tmpScript.add(retStep);
			}
		}

		return (tmpScript.hasSubSteps()) ? tmpScript : null;
	}

	private IStep getAccessRenameStep(String oldName, String newName){
		String msg = FileHelper.getResource("rename.label");
		IScript script = new BasicScript(msg, msg);
		IStep step;

		// Copy new table from old one.
		String dmo = "SELECT * INTO " + newName + " FROM " + oldName;
		// The copy and drop together act as the rename, so the drop must follow the copy.
		step = new BasicStep(App.getResource("table.copy.label"), dmo);
		step.setLogEntry(App.getRes("table.repopulate.label"));
		script.add(step);

		// Drop old table.
		msg = App.getResource("remove.table.temp.label");
		dmo = "DROP TABLE " + oldName;
		step = new BasicStep(msg, dmo);
		step.setLogEntry(step.getName());
		script.add(step);

		return script;
	}
	
	private IStep getDropTempTableStep(String tblName) {
		String msg = App.getResource("remove.table.temp.label");
		// CASCADE is added for DBMS id 1 as in the transfer drop.
		String sql = "DROP TABLE " + tblName + getCascadeStr();
		IStep step = new BasicStep(msg, sql);
		step.setComment(step.getName());
		step.setLogEntry(step.getComment() + ": " + tblName);
		return step;
	}
	
	private IStep getRepopulateComplete(List colPairs, String origName){
		IStep repTblStep = null;		

		// Tables with an auto number get the repopulate step wrapped in its own script.
		if (dbmsId_ == 3 && newTable_.hasAutoNumberColumn()) {
			// For DBMS id 3 with an auto-number column, the single copy step is wrapped in its own
			// named script.
			IScript repTblScript = new BasicScript(
				App.getRes("table.repopulate.label"),
				"");
			IStep tmpStep = getRepopulateStep(colPairs, origName);			
			repTblScript.add(tmpStep);
			repTblStep = repTblScript;
		}
		else {
			repTblStep = getRepopulateStep(colPairs, origName);  
		}
		return repTblStep;
	}
	
	private IStep getRepopulateStep(List colPairs, String origName) {

        Column pkCol = null, svrCol, newCol;
        String newTableColName, colNameStr, newColCsv, svrColCsv;

		StrHelper.checkLowerCaseSet(false,
			oldTable_.getKeys(Column.getClassName()));

		// Both buffers start with room for 89 characters and grow as needed.
		StringBuffer insertBuffer = new StringBuffer(89); 
		StringBuffer valuesBuffer = new StringBuffer(89);

		// On SQL Server, tables with an auto number are surrounded with identity_insert.
		String forEngTblName = getForEngNm(newTable_);
		// On SQL Server explicit values go into the identity column, so IDENTITY_INSERT is turned
		// on before the insert and off after it.
		boolean insertIdentityInfo = 
			(newTable_.hasAutoNumberColumn() && config_.isSqlSvr()); 
		if (insertIdentityInfo){			
			insertBuffer.append(
				"SET IDENTITY_INSERT " + forEngTblName + " ON;\n");
		}
		
		insertBuffer.append("INSERT INTO " + forEngTblName + "\n\t (");

		valuesBuffer.append("SELECT ");

        StringBuffer newColumnNames = new StringBuffer(89);
        StringBuffer svrColumnNames = new StringBuffer(89);
		// Each pair must hold both columns, since both are read; server names feed the SELECT list
		// and design names the INSERT list, so a rename from "qty" to "quantity" copies qty into
		// quantity.
		for (Iterator iter = colPairs.iterator(); iter.hasNext();){

			ColumnPair renameObj = (ColumnPair)iter.next();
			svrCol = renameObj.getSvrColumn();
			newCol = renameObj.getDesignColumn();

			// The last auto-number server column seen orders the copied rows.
			if (svrCol.getAutoNumber()){
				pkCol = svrCol;
			}

            colNameStr = svrCol.getName();
            newTableColName = config_.getFormattedName(colNameStr);            

            svrColumnNames.append(StrHelper.checkComma(svrColumnNames.toString()));
            svrColumnNames.append(newTableColName);

            colNameStr = newCol.getName();
            newTableColName = config_.getFormattedName(colNameStr);

            newColumnNames.append(StrHelper.checkComma(newColumnNames.toString()));
            newColumnNames.append(newTableColName);
		}

        newColCsv = newColumnNames.toString();
        svrColCsv = svrColumnNames.toString();

        insertBuffer.append(newColCsv);
        valuesBuffer.append(svrColCsv);

        String selectStmt = valuesBuffer.toString();

        // Check for data conversions on the table.
		IDataConversion conversion;

		// Only conversions whose collector is named exactly like the new table apply.
		for (Iterator recIter = db_.values(
				DbDataConversion.getClassName()).iterator(); recIter.hasNext();){

			conversion = (IDataConversion)recIter.next();
		    if (conversion.getCollector().getName().equals(newTableName_)){

                String convColName = conversion.getConvertedObject().getName();
                String rep = conversion.getConversionValue().toString();

                // The converted column name is matched as literal text and replaced everywhere in
                // the SELECT list where it stands as a whole name, not inside another column name.
                Pattern pat = Pattern.compile(
                    "(?<!\\w)" + Pattern.quote(convColName) + "(?!\\w)");
                // The match is whole-name only: converting "qty" rewrites "qty" in the SELECT list
                // but leaves "qty_old" alone, as the underscore counts as a word character.
                Matcher matcher = pat.matcher(selectStmt);

               // Conversions apply in turn, so a later one sees the text left by earlier ones.
               selectStmt = matcher.replaceAll(rep);
			}         
        }

		insertBuffer.append(")\n");

		StringBuffer fromBldr = new StringBuffer(89);

        fromBldr.append(selectStmt);
        fromBldr.append("\nFROM " + origName);
        // For example, an auto-number column id gives "INSERT INTO orders\n\t (id,
        // quantity)\nSELECT id, qty\nFROM sales.orders_old\nORDER BY id".
        if (pkCol != null){
			fromBldr.append(
				"\nORDER BY " + config_.getFormattedName(pkCol.getName()));
		}

        String insertSql = insertBuffer.toString();
        insertSql += fromBldr.toString();

		// The OFF statement is joined with a semicolon so both statements sit in one step.
		if (insertIdentityInfo){		
			insertSql += ";\nSET IDENTITY_INSERT " + forEngTblName + " OFF";
		}

		String unique = App.getResource("table.repopulate.label");
		IStep repStep = new BasicStep(unique, insertSql);
		repStep.setComment(App.getRes("table.repopulate.label"));
		repStep.setLogEntry(repStep.getComment());

		return repStep;
	}

    /*
     * @return true if the table has to be rebuilt and its data
     * repopulated (foreign key use changed or a column can't be
     * altered in place).  False otherwise.
     */
	private boolean checkDataRepopulate(){
		// With either table missing there is nothing to copy, so false is returned.
		if (oldTable_ == null || newTable_ == null){
			return false;
		}
		
		if (fkUseChanged()){
			return true;
		}
		else {
			
			IAlterColumnCtrl alterColCtrl =
				BasicAlterColumnCtrlFactory.instance().getCtrl(config_, db_, svrDb_);
			boolean repopulate = false;
			IScriptBuilder columnBldr = getScriptBuilder(Column.getClassName());
			Column oldCol, newCol;
			// Uses the column pairs without the one-sided ones and stops at the first column that
			// changed but cannot be altered in place.
			for (Iterator iter = renameScriptUtil_.getColumnPairs(newTable_, false).iterator();
				iter.hasNext() && !repopulate;){

				ColumnPair pair = (ColumnPair)iter.next();
				oldCol = pair.getSvrColumn();
				newCol = pair.getDesignColumn();

				// Check for updates.
				if (columnBldr.needsUpdate(oldCol, newCol) && 
					!alterColCtrl.canAlterColumn(newTable_, oldCol, newCol)){
					repopulate = true;
				}
			}
			return repopulate;
		}
	}

	private Collection getCommonColumnName(){
		
		// Both key lists pass through checkLowerCaseSet with the general case flag before being
		// intersected.
		List oldCols = StrHelper.checkLowerCaseSet(generalCaseSens_,
			oldTable_.getKeys(Column.getClassName()));

		List newCols = StrHelper.checkLowerCaseSet(generalCaseSens_,
			newTable_.getKeys(Column.getClassName()));

		Collection common = new ArrayList(oldCols);
		// Only names present in both tables are kept.
		common.retainAll(newCols);
		return common;		
	}
	
	private boolean fkUseChanged(){
		boolean rtrn = false;
		// The id comes from the configuration here rather than the cached dbmsId_; both are read
		// from the same configuration.
		if (config_.getDbmsId() == 0 && isFkScriptingEnabled()){
			boolean usedInFkOld = oldTable_.getUsedInFk();
			boolean usedInFkNew = newTable_.getUsedInFk();
			// True only when the table becomes used in a foreign key and its old options did not
			// mention innodb in any case.
			if (!usedInFkOld && usedInFkNew &&
				oldTable_.getTableOptions().toLowerCase().indexOf("innodb") < 0){
				rtrn = true;
			}
		}
		return rtrn;
	}
	
    /*
     * Obtains the script builder for the the type specified
     * by the class name parameter.  For example if the classname
     * passed is "Column" then a <tt>ColumnScriptBuilder</tt> could
     * be returned
     *
     * @throws ProgrammingException if the className parameter isnt
     *         any of the following Index|Column|Trigger.  Any other
     *         strings are unsupported and this is regarded as a
     *         runtime programming exception.
     */
	private IScriptBuilder getScriptBuilder(String className){
		IScriptBuilder scriptBuilder = null;

		// Names are compared by reference, so callers must pass the value returned by getClassName
		// itself, as every caller here does.
		if (className == Index.getClassName()){
			// Index and trigger builders are created anew each call and bound to the new table and
			// the current option manager.
			IndexScriptBuilder indexBldr = new IndexScriptBuilder(newTable_, config_);
			indexBldr.setForEngOptMgr(forEngOptMgr_);
			scriptBuilder = indexBldr;
		}
		else if (className == Column.getClassName()){
			scriptBuilder = getColumnScriptBldr(newTable_);
		}
		else if (className == Trigger.getClassName()){
			TriggerScriptBuilder triggerBldr = new TriggerScriptBuilder(newTable_, config_);
			triggerBldr.setForEngOptMgr(forEngOptMgr_);
			scriptBuilder = triggerBldr;
		}
		else {
			// Any other class name raises a programming exception through StrHelper.
			StrHelper.throwProgrammingException(
				"TableScriptBuilder.getScriptBuild passed unsupported classname" +
				" of: " + className);
		}
		
		return scriptBuilder;
	}

    private ColumnScriptBuilder getColumnScriptBldr(final Table table) {
        // A single column builder is reused and pointed at the given table, so a builder returned
        // earlier now works on this table too.
        if (columnScriptBldr_ != null){
            columnScriptBldr_.setTable(table);
        }
        else {
            columnScriptBldr_ = new ColumnScriptBuilder(table, config_);
        }
        // The rename utility and alter controller are applied again on each call, so later
        // setRenameScriptUtil calls reach the column builder.
        columnScriptBldr_.setRenamScriptUtil(renameScriptUtil_); 
		columnScriptBldr_.setAlterColumnCtrl(alterColCtrl_);
        return columnScriptBldr_;
	}

	public IScript getRemoveManyScript(Collection items, Schema schema) {

		String msg = FileHelper.getRes("remove.label") + " " 
		+ db_.getDisplayPlural(Table.getClassName());
					
		IScript removeStep = new BasicScript(
			msg + " - " + schema.getName(), msg
		);

		Table cur;
		for (Iterator iter = items.iterator(); iter.hasNext();){
			cur = (Table)iter.next();
			// Each getStep call resets the instance fields for the current table, so removal
			// scripts are built one table after another.
			IStep step = getStep(cur, null);
			ScriptUtil.addNotNullStep(removeStep, step);
		}

		// Null when none of the tables produced a step.
		return (removeStep.hasSubSteps()) ? removeStep : null;
	}

	private boolean isFkScriptingEnabled(){
		// Foreign key scripting defaults to true when the option manager does not decide it.
		return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, 
			"forward.engineer.foreignKeys", true);
	}	
	
	private boolean isSeqScriptingEnabled(){
		// Sequence scripting defaults to true in the same way.
		return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, 
			"forward.engineer.sequences", true);
	}
}
