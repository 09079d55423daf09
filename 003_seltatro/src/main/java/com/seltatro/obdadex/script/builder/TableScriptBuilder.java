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
import com.seltatro.obdadex.jdbc.Dbms;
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
 * Handles scripting of Table changes. Uses other builders
 * to handle sub-items of table.
 */
public final class TableScriptBuilder implements IScriptBuilder {
	private JdbcConfig config_;

	private Database db_;

	private Database svrDb_;

	private Schema schNewTbl_;

	// old version of table, eg. table in server.
	private Table oldTable_;

	// new version of table, eg. table in design
	private Table newTable_;

	// old & new table pair
	private TablePair tablePair_;

	private int dbmsId_;

	private String newTableName_;

	private String className_;

	private String nameSuffix_;

	private IOptionMgr forEngOptMgr_ = null;

	private IAlterColumnCtrl alterColCtrl_ = null;

	private IScriptBuilder triggerScriptBuilder_;
	private IScriptBuilder indexScriptBuilder_;

	private SchemaScriptBldr schemaScriptBldr_ = null;

	private ColumnScriptBuilder columnScriptBldr_ = null;

	private SequenceScriptBldr seqScriptBldr_;

	private CommentScriptBldr commentBldr_;

	private SequenceNameBldr seqNameBldr_;

	// contains rename info (ie. design to dbms)
	private RenameScriptUtil renameScriptUtil_ = new RenameScriptUtil();

	private boolean tblCaseSens_ = true;

	private boolean generalCaseSens_ = true;

	private boolean allowDrop_ = false;

	// set to true when this table was transferred to another schema.
	private boolean wasTransferred_ = false;

	public static final String TMP_SFX = "_old";
	public static final String DROP_OLD_TRAN_TBL_MSG = "Drop Old Transfer Table";
	public static final String INNODB_TYPE_STR = "TYPE=InnoDB";
	public static final String INNODB_ENGINE_STR = "ENGINE=InnoDB";

	public TableScriptBuilder(Database db, JdbcConfig config){
		super();
		db_ = db;
		config_ = config;
		dbmsId_ = config_.getDbms().getId();
		className_ = Table.getClassName();
		tblCaseSens_ = config_.supportsMixedCaseTableName();
		generalCaseSens_ = config_.supportsMixedCase();
		commentBldr_ = new CommentScriptBldr(config_);
		seqScriptBldr_ = new SequenceScriptBldr(db_, config_);
		schemaScriptBldr_ = new SchemaScriptBldr(db_, config_);
		seqNameBldr_ = (SequenceNameBldr)DbwNameBldrSvr.instance().getNameBldr(SequenceNameBldr.class.getSimpleName());
		// svrDb_ is still null here because setSvrDb can only be called after construction, so
		// this control is built without the server database; getAlterColumnDmoScript and
		// checkDataRepopulate fetch a fresh one instead.
		alterColCtrl_ = BasicAlterColumnCtrlFactory.instance().getCtrl(config_, db_, svrDb_);
	}

	public void setSvrDb(Database svrDb){
		svrDb_ = svrDb;
	}

	public Database getSvrDb(){
		return svrDb_;
	}

	public void setSeqScriptBldr(SequenceScriptBldr seqScriptBldr){
		seqScriptBldr_ = seqScriptBldr;
	}

	public SequenceScriptBldr getSeqBldr(){
		return seqScriptBldr_;
	}

	public void setAllowDrop(boolean allow){
		allowDrop_ = allow;
	}

	public boolean getAllowDrop(){
		return allowDrop_;
	}

	public void setRenameScriptUtil(RenameScriptUtil renameScriptUtil){
		renameScriptUtil_ = renameScriptUtil;
		schemaScriptBldr_.setRenamScriptUtil(renameScriptUtil_);
	}

	public void setTableWasTransferred(boolean wasTransferred){
		wasTransferred_ = wasTransferred;
	}

	public IStep getStep(Identifiable oldItem, Identifiable newItem){
		setVars((Table)oldItem, (Table)newItem);

		return buildStepDisp();
	}

	public void clearAutoAddedSeqDotNotes(){
		if(seqScriptBldr_ != null)
			seqScriptBldr_.clearAutoAddedSeqDotNotes();
	}

	/**
	 * Must run before any step builder, since all of them read these fields; with no new table the
	 * name is empty and the suffix ends in ": ".
	 */
	private void setVars(Table oldTbl, Table newTbl){
		oldTable_ = oldTbl;
		newTable_ = newTbl;
		schNewTbl_ = newTable_ != null ? newTable_.getSchema() : null;
		newTableName_ = newTable_ != null ? newTable_.getName() : "";
		nameSuffix_ = " " + db_.getDisplayName(className_) + ": " + newTableName_;
		tablePair_ = new TablePair(oldTable_, newTable_);
		tablePair_.setWasTransferred(wasTransferred_);
	}

	/**
	 * Returns null when both tables are null, when nothing differs, or when a sub-builder yields
	 * no step.
	 */
	private IStep buildStepDisp(){
		IStep retStep = null;

		// Dispatch order matters: add and remove are decided before transfer, and a transfer is
		// scripted even when the definitions match, because the table must still move schema.
		if(oldTable_ == null && newTable_ == null){
			return null;
		}else if(oldTable_ == null){
			retStep = getAddStep(newTable_);
		}else if(newTable_ == null){
			retStep = getRemoveStep();
		}else if(tablePair_.getWasTransferred()){
			retStep = getTransferStep();
		}else if(needsUpdate(oldTable_, newTable_)){
			retStep = getRebuildOrUpdateStep();
		}else if(fkUseChanged()){
			// only the FK use in table changed. do nothing.
		}

		return retStep;
	}

	private IStep getRebuildOrUpdateStep(){
		IStep retStep = null;

		// A rebuild renames the old table, creates the new one and copies the rows back; it is
		// chosen when an update by ALTER statements can't express the change.
		if(checkDataRepopulate()){
			retStep = getRebuildStep();
		}else{
			retStep = getUpdateStep();
		}
		return retStep;
	}

	/**
	 * Sets forward engineer option mgr
	 *
	 * @param optionMgr the forward engineering option manager to check for scripting preferences
	 */
	public void setForEngOptMgr(IOptionMgr optionMgr){
		forEngOptMgr_ = optionMgr;
		seqScriptBldr_.setForEngOptMgr(forEngOptMgr_);
	}

	/**
	 * Returns true if the two tables need updating.
	 * Does this check by script alone.
	 */
	public boolean needsUpdate(Identifiable idfA, Identifiable idfB){
		boolean needsUpdate = false;

		if(idfA == null && idfB == null){
			return false;
		}else if(idfA == null){
			return true;
		}else if(idfB == null){
			return true;
		}

		// Builds each table's CREATE script on a fresh builder with no server database or rename
		// info, so the comparison sees only the table definitions themselves, not this builder's
		// state.
		TableScriptBuilder internalBuilder = new TableScriptBuilder(db_, config_);
		IScript scriptA = (IScript)internalBuilder.getStep(null, (Table)idfA);
		// clear sequence dot notes added while scripting the first table; these statements are only compared.
		internalBuilder.clearAutoAddedSeqDotNotes();
		IScript scriptB = (IScript)internalBuilder.getStep(null, (Table)idfB);
		IScriptCtrl ctrl = new JdbcScriptCtrl();
		String execTextA = ctrl.asRunnableText(scriptA);
		String execTextB = ctrl.asRunnableText(scriptB);
		String nameA, nameB, nameALc, nameBLc;

		// When mixed case is unsupported the scripts are compared ignoring case; when tables alone
		// are case insensitive, only the table names are lowered before an exact compare.
		if(generalCaseSens_){
			if(tblCaseSens_){
				needsUpdate = !execTextA.equals(execTextB);
			}else{
				nameA = idfA.getName();
				nameB = idfB.getName();
				nameALc = new String(nameA).toLowerCase();
				nameBLc = new String(nameB).toLowerCase();

				// treat TIMESTAMP NOT NULL and TIMESTAMP NULL alike so both sides match.
				execTextA = execTextA.replaceAll("TIMESTAMP NOT NULL", "TIMESTAMP NULL");
				execTextB = execTextB.replaceAll("TIMESTAMP NOT NULL", "TIMESTAMP NULL");

				// replaceAll treats the table name as a regular expression, so a name holding
				// regex characters matches by pattern, not literally.
				execTextA = execTextA.replaceAll(nameA, nameALc);
				execTextB = execTextB.replaceAll(nameB, nameBLc);
				needsUpdate = !execTextA.equals(execTextB);
			}
		}else{
			needsUpdate = !execTextA.equalsIgnoreCase(execTextB);
		}
		return needsUpdate;
	}

	private String getSimpleComment(Table table){
		String name = table != null ? table.getName() : "NULL";
		return db_.getDisplayName(className_) + ": " + name;
	}

	private String getForEngNm(Identifiable idf){
		return config_.getForEngNm(idf);
	}

	/**
	 * Returns step that creates this table and all of its
	 * items (columns, indexes, keys)
	 */
	private IStep getAddStep(Table table){
		// The returned comment is not used.
		getSimpleComment(table);
		String name = ResMgr.getRes("add.label") + " Table: " + getForEngNm(table);
		IScript script = new BasicScript(name, StrHelper.getSectionString(name));

		//Must add sequences before the table can be created.
		ScriptUtil.addNotNullStep(script, getCreateSequenceStep());

		//Create table after sequence is created,
		//we want to make sure column defaults which may refer to sequences are valid.
		ScriptUtil.addNotNullStep(script, getCreateStep());

		ScriptUtil.addNotNullStep(script, getItemsScript(true));

		return script;
	}

	/**
	 * Returns null when the old table's schema is no longer in the design database, so no drop is
	 * scripted for tables of a removed schema.
	 */
	private IStep getRemoveStep(){
		String oldSchNm = oldTable_.getSchema().getName();

		if(!db_.contains(Schema.getClassName(), oldSchNm)){
			return null;
		}

		String tblNm = getForEngNm(oldTable_);
		String removeName = FileHelper.getRes("remove.label") + " " + App.getRes("table.label") + ": "
				+ tblNm;
		IScript script = new BasicScript(removeName, removeName);

		// Without drop permission a step with empty SQL is added that only carries a warning
		// comment and log entry, so the removal is still reported.
		if(allowDrop_){
			IStep dropStep = new BasicStep(removeName, "DROP TABLE " + tblNm);
			dropStep.setLogEntry(ResMgr.getRes("dropped.label") + " " + className_ + ": "
					+ tblNm);
			script.add(dropStep);

			//Check for associated auto-drop sequence
			if(dbmsId_ == Dbms.POSTGRESQL_ID && oldTable_.hasAutoNumberColumn()){
				Sequence parsedSeq = oldTable_.getParsedSeq();
				if(parsedSeq == null){

					String seqNameRaw = seqNameBldr_.getFormedName(oldTable_);
					String seqName;
					seqName = config_.getDbms().getFormattedName(seqNameRaw);
					Schema schOld = oldTable_.getSchema();
					// The schema prefix is written only when the database has more than one
					// schema.
					boolean useSchemaNm = (schOld.getDbSchemaCount() > 1);

					if(seqName != null){
						String prefixSch = useSchemaNm ? this.getForEngNm(schOld) + "."
								: "";
						String fullNm = prefixSch + seqName;
						IStep dropSeq = new BasicStep("Drop Sequence", "DROP SEQUENCE "
								+ fullNm);
						script.add(dropSeq);
					}
				}
			}
		}else{
			String comment = App.getRes("remove.table.not.allowed.msg");
			IStep warnStep = new BasicStep(removeName, "");
			warnStep.setComment(comment);
			String logEntry = StrHelper.getEnclosedInSingleDash(warnStep.getComment() + "\n"
					+ ResMgr.getRes("drop.not.label") + App.getRes("table.label") + ": "
					+ tblNm);
			warnStep.setLogEntry(logEntry);
			script.add(warnStep);

		}

		return script;
	}

	private String getCascadeStr(){
		// Only dbms id 1 gets CASCADE, so objects depending on the dropped table are dropped with
		// it.
		String cascadeStr = dbmsId_ == Dbms.POSTGRESQL_ID ? " CASCADE" : "";
		return cascadeStr;
	}

	private IStep getUpdateStep(){
		// Returns null when no item changed, so an unchanged table adds no empty section.
		IScript script = new BasicScript(FileHelper.getResource("update.label") + nameSuffix_);
		ScriptUtil.addNotNullStep(script, getItemsScript(false));
		if(script.hasSubSteps())
			return script;
		else
			return null;
	}

	/**
	 * Order is fixed: rename old to the _old name, create the new table, copy rows from the _old
	 * table, drop it, then add keys, comments, indexes and triggers to the fresh table.
	 */
	private IStep getRebuildStep(){
		String oldForEngSuffix = "Table: " + config_.getForEngNm(oldTable_);
		IScript script = new BasicScript(FileHelper.getResource("rebuild.label") + " " + oldForEngSuffix, "\n"
				+ StrHelper.getSectionStringShort(FileHelper.getResource("rebuild.label") + " "
						+ oldForEngSuffix));

		// The rename target is a bare name because the rename keeps the table in its schema;
		// srcForEngNmFull adds the schema prefix for the later copy and drop.
		String simpleTmpTblNm = this.chkEnquoteSimple(oldTable_.getName() + TMP_SFX);
		String srcForEngNm = chkEnquoteDotNote(getTempTblSrcNm());
		String srcForEngNmFull = chkEnquoteDotNote(getTempTblSrcNm() + TMP_SFX);

		ScriptUtil.addNotNullStep(script, getRenameStep(srcForEngNm, simpleTmpTblNm));
		ScriptUtil.addNotNullStep(script, getCreateStep());

		// column pairs by design names
		List colPairs = renameScriptUtil_.getColumnPairs(newTable_, false);
		ScriptUtil.addNotNullStep(script, getRepopulateComplete(colPairs, srcForEngNmFull));

		// drop temp table. will always be there since the old table was just renamed to it.
		ScriptUtil.addNotNullStep(script, getDropTempTableStep(srcForEngNmFull));

		ScriptUtil.addNotNullStep(script, getItemsScript(true));

		return script;
	}

	private String chkEnquoteSimple(String str){
		String retStr = str;

		// only put double quotes around the name when the dbms requires it.
		if(this.isEnquoteOn(str)){
			retStr = StrHelper.encloseDblQuotes(str);
		}

		return retStr;
	}

	private String chkEnquoteDotNote(String probDotNote){
		String retStr = probDotNote;

		// only put double quotes around the name when the dbms requires it.
		if(this.isEnquoteOn(probDotNote)){
			//place double quotes around each portion of a dot note separately.
			if(probDotNote.indexOf(".") > 0){
				retStr = StrHelper.encloseDblQuotesDotNote(probDotNote);
			}else{
				retStr = StrHelper.encloseDblQuotes(probDotNote);
			}
		}

		return retStr;
	}

	private boolean isEnquoteOn(String str){
		//delegate to dbms object. 
		return config_.getDbms().checkDblQuotePsqlNm(str);
	}

	/**
	 * Returns the old table name, prefixed with a schema when the config uses schema prefixes,
	 * e.g. "sales.orders".
	 */
	private String getTempTblSrcNm(){
		String oldTblForEngNm = oldTable_.getName();

		// must handle old design schema table with new schema name as well as new design schema with old schema name
		String oldSchNm = oldTable_.getSchema().getName();
		String schNm = oldSchNm;

		if(config_.getUseSchemaPrefix(oldTable_.getSchema())){
			// Scenario: old design table (using old schema) was transferred to a new schema. If the old
			// schema is no longer there, the old schema name can not be used. Must transfer from the new schema.
			if(this.getUseNewSchOldTblNm()){
				Collection transferredSchemaPairs = renameScriptUtil_.getSchemaPairs(false);
				Iterator itSch = transferredSchemaPairs.iterator();

				SchemaPair schPair;
				String oldSchRename = null;
				while(oldSchRename == null && itSch.hasNext()){
					schPair = (SchemaPair)itSch.next();

					if(schPair.getSvrSchema().getName().equalsIgnoreCase(oldSchNm)){
						oldSchRename = schPair.getDesignSchema().getName();
					}
				}

				// If no pair matches, schNm stays null and the result starts with "null.".
				schNm = oldSchRename;
			}

			oldTblForEngNm = schNm + "." + oldTable_.getName();
		}

		return oldTblForEngNm;
	}

	private boolean getUseNewSchOldTblNm(){
		boolean shouldUse = false;

		Schema schOld = oldTable_.getSchema();

		if(config_.getUseSchemaPrefix(schOld)){
			String oldSchNm = schOld.getName();
			// True only when schema prefixes are used and the old schema is absent from the design
			// database.
			boolean oldSchExists = db_.contains(schOld.getMapName(), oldSchNm);
			shouldUse = (!oldSchExists);
		}

		return shouldUse;
	}

	/**
	 * Builds a transfer for the given pair; the transferred flag is set first because setVars
	 * copies it into the new table pair.
	 */
	public IStep getSql2000TransferStep(TablePair tblPair, List colPairs){
		IScript script;
		// mark the table as transferred before the table pair is built.
		setTableWasTransferred(true);

		setVars(tblPair.getSvrTable(), tblPair.getDesignTable());

		String fromTblNm = oldTable_.getDotNote();
		String scriptNm = "Transfer Renamed Schema Table" + fromTblNm;
		script = new BasicScript(scriptNm, scriptNm);
		addSqlSvrTransferSteps(script, colPairs, fromTblNm);

		return script;
	}

	/**
	 * Create, copy, add items, then drop the source table; the drop comes last so the data is
	 * copied before the source goes away.
	 */
	private void addSqlSvrTransferSteps(IScript script, List colPairs, String fromTblNm){
		ScriptUtil.addNotNullStep(script, getCreateStep());
		ScriptUtil.addNotNullStep(script, getRepopulateComplete(colPairs, fromTblNm));
		ScriptUtil.addNotNullStep(script, getItemsScript(true));
		ScriptUtil.addNotNullStep(script, getDropOldTransferStep(fromTblNm));
	}

	private IStep getTransferStep(){
		IScript script;
		String oldForEngSuffix = "Table: " + config_.getForEngNm(oldTable_);

		List colPairs = renameScriptUtil_.getColumnPairs(newTable_, false);

		if(config_.isSqlSvr()){
			script = new BasicScript("Transfer & Update " + oldForEngSuffix, "\n"
					+ StrHelper.getSectionStringShort("Transfer & Update " + oldForEngSuffix));

			// If sqlserver 2005, script schema transfer prior to update.
			// This way we only transfer original object names. After transfer, any renaming will be handled by update step.
			if(config_.isSqlSvr2005() && !checkDataRepopulate()){
				ScriptUtil.addNotNullStep(script, schemaScriptBldr_.getTransferStep(tablePair_));
				ScriptUtil.addNotNullStep(script, getUpdateStep());
			}else{
				String oldTblNm = getTempTblSrcNm();
				addSqlSvrTransferSteps(script, colPairs, oldTblNm);
			}
		}else if(config_.isPsql()){
			script = new BasicScript("Transfer " + oldForEngSuffix, "\n"
					+ StrHelper.getSectionStringShort("Transfer " + oldForEngSuffix));
			String oldTblNm = chkEnquoteDotNote(this.getTempTblSrcNm());
			String oldSeqNm = null;
			String newSeqNm;
			IStep updateSeqStep;
			IStep createSeqStep;
			String oldSeqNmRaw;
			String newSeqNmRaw;

			// An empty default or one holding the formed sequence name marks a generated sequence;
			// a user-defined sequence is left as is.
			if(isSeqScriptingEnabled() && oldTable_.hasAutoNumberColumn() && newTable_.hasAutoNumberColumn()){
				Column autoCol = oldTable_.getAutoNumberColumn();
				// If default contains auto-gen sequence name then the sequence is not user defined, 
				// the user named columns just have auto-gen sequences. 
				// For auto-gen sequences we need to create the new sequence.
				String seqAutoNmLc = seqNameBldr_.getFormedName(oldTable_).toLowerCase();
				String oldDefaultLc = autoCol.getDefault().toLowerCase();
				boolean isAutoAddedSeq = oldDefaultLc.equals("") || (oldDefaultLc.indexOf(seqAutoNmLc) >= 0);

				if(isAutoAddedSeq){
					String autoColNm;
					IScript seqScript = new BasicScript("Transfer Sequence", "\n"
							+ StrHelper.getSectionStringShort("Transfer Sequence"));
					oldSeqNmRaw = oldTable_.getSchema().getName() + "."
							+ seqNameBldr_.getFormedName(oldTable_);
					oldSeqNm = chkEnquoteDotNote(oldSeqNmRaw);
					newSeqNmRaw = schNewTbl_.getName() + "."
							+ seqNameBldr_.getFormedName(newTable_);
					newSeqNm = chkEnquoteDotNote(newSeqNmRaw);
					autoColNm = autoCol.getName();

					createSeqStep = new BasicStep("Create New Sequence ", "CREATE SEQUENCE "
							+ newSeqNm);
					seqScript.add(createSeqStep);
					// SETVAL with the old table's MAX of the auto column makes the new sequence
					// continue after existing rows.
					updateSeqStep = new BasicStep("Set Sequence Value ", "SELECT SETVAL('"
							+ newSeqNm + "', MAX(" + this.chkEnquoteSimple(autoColNm)
							+ ")) FROM " + oldTblNm);
					seqScript.add(updateSeqStep);

					script.add(seqScript);
				}
			}
			ScriptUtil.addNotNullStep(script, getCreateStep());
			ScriptUtil.addNotNullStep(script, getRepopulateComplete(colPairs, oldTblNm));
			ScriptUtil.addNotNullStep(script, getItemsScript(true));
			ScriptUtil.addNotNullStep(script, getDropOldTransferStep(oldTblNm));

			// drop old seq if a new one was created for the transfer
			if(oldSeqNm != null){
				IStep dropSeqStep = new BasicStep("Drop Old Sequence ", "DROP SEQUENCE " + oldSeqNm);
				script.add(dropSeqStep);
			}

		}else{ // not sqlServer or postgresql.
			// Other dbms get no transfer script; buildStepDisp then returns null for this table.
			script = null;
		}

		return script;
	}

	private IStep getDropOldTransferStep(String oldTblForEngNm){
		String oldNm = oldTblForEngNm;
		String stepNm = "Drop Old Transfer Table " + oldNm;
		IStep step = new BasicStep(stepNm, "DROP TABLE " + oldNm + getCascadeStr());
		step.setComment(step.getName());
		step.setLogEntry(step.getComment() + ": " + oldNm);

		return step;
	}

	private IStep getCreateStep(){
		//Don't create the table if the dbms requires columns and there aren't any.
		boolean columnRequired = dbmsId_ == Dbms.MYSQL_ID || dbmsId_ == Dbms.MS_SQL_SERVER_ID;

		if(columnRequired && newTable_.size(Column.getClassName()) == 0){
			return null;
		}

		String tblNm = getForEngNm(newTable_);
		String execText = "CREATE TABLE " + tblNm + "\n(\n" + getColumnDmoCsv(oldTable_, newTable_)
				+ ")" + getTableOptsStr() + getInnoDbStr();

		IStep step = new BasicStep(App.getResource("table.build.structure.label"), execText);
		step.setLogEntry(ResMgr.getRes("added.label") + nameSuffix_);
		step.setComment(App.getRes("table.build.structure.label"));

		return step;
	}

	private String getTableOptsStr(){
		String opts = newTable_.getTableOptions();
		StringBuffer sb = new StringBuffer();

		// Options are separated from the closing parenthesis by one space, added only if the
		// options don't already start with one.
		if(opts.length() > 0){
			if(!opts.substring(0, 1).equals(" ")){
				sb.append(" ");
			}

			sb.append(opts);
		}

		return sb.toString();
	}

	private String getInnoDbStr(){
		String innoStr = "";

		//add InnoDB if MySQL and fk used and if table options does not
		//contain the word "innodb", "type" or "engine".
		if(dbmsId_ == Dbms.MYSQL_ID && isFkScriptingEnabled() && newTable_.getUsedInFk()){
			String newOpts = newTable_.getTableOptions().toLowerCase();

			if(newOpts.indexOf("innodb") < 0 && newOpts.indexOf("type") < 0
					&& newOpts.indexOf("engine") < 0){
				innoStr = " " + this.getInnoEngineNm();
			}
		}

		return innoStr;
	}

	private String getInnoEngineNm(){
		String nm = TableScriptBuilder.INNODB_TYPE_STR;
		Version version = config_.getVersion();

		if(version != null){
			// Major version above 4 gets ENGINE=InnoDB; version 4 and below, or an unknown
			// version, keeps TYPE=InnoDB.
			if(version.getLevel1().intValue() > 4){
				nm = TableScriptBuilder.INNODB_ENGINE_STR;
			}
		}

		return nm;
	}

	private String getColumnDmoCsv(Table oldTable, Table newTable){
		String dmoText = "";

		String className = Column.getClassName();
		ColumnScriptBuilder columnBuilder = this.getColumnScriptBldr(newTable);
		Column oldColumn;
		Column newColumn;
		String newColumnName;
		Object[] array = newTable.values(className).toArray();

		// Every column but the last is followed by a comma, e.g. three columns give "a,", "b,",
		// "c".
		for(int i = 0; i < array.length; i++){
			newColumn = (Column)array[i];
			//assume 'new' columns, ie. column doesn't exist on server.
			oldColumn = null;
			newColumnName = newColumn.getName();

			if(oldTable != null){
				// The old column is passed only when the old table has a column of the same name,
				// so the column builder can keep server details.
				boolean oldTableHasColumn = oldTable.getKeys(className)
						.contains(newColumnName);
				if(oldTableHasColumn)
					oldColumn = oldTable.getColumn(newColumnName);
			}

			String comma = (i < array.length - 1) ? "," : "";
			dmoText += "\t" + columnBuilder.getDmoEmbedded(oldColumn, newColumn) + comma
					+ "\n";
		}

		return dmoText;
	}

	/**
	 * Params set. Use before calling method.
	 * @param tableRebuilt - if table rebuilt, the rename and alter column
	 * steps are not added.
	 */
	private IStep getItemsScript(boolean tableRebuilt){
		IScript script = new BasicScript(App.getRes("table.items"));
		script.setComment("Table Items: " + getForEngNm(newTable_));

		boolean doesTrgs = config_.supportsTrigger();

		Map pkMap = getPkSteps(tableRebuilt);

		Map idxScriptMap = getItemScriptMap(Index.getClassName(), tableRebuilt);
		Map trgScriptMap = (doesTrgs) ? getItemScriptMap(Trigger.getClassName(), tableRebuilt) : null;

		// Removals run before the rename and column alters and additions after, so old keys,
		// indexes and triggers don't block the changes and new ones see the final columns.
		ScriptUtil.addNotNullStep(script, (IStep)idxScriptMap.get("Remove Script"));

		if(doesTrgs){
			ScriptUtil.addNotNullStep(script, (IStep)trgScriptMap.get("Remove Script"));
		}
		ScriptUtil.addNotNullStep(script, (IStep)pkMap.get("Remove Script"));

		// After a rebuild the new table already has the design name and columns, so rename and
		// alter steps are skipped.
		if(!tableRebuilt){
			ScriptUtil.addNotNullStep(script, getRenameTableStep());
			ScriptUtil.addNotNullStep(script, getAlterColumnDmoScript());
		}

		ScriptUtil.addNotNullStep(script, (IStep)pkMap.get("Add Script"));
		ScriptUtil.addNotNullStep(script, getCommentScript(tableRebuilt));
		ScriptUtil.addNotNullStep(script, (IStep)idxScriptMap.get("Add Script"));

		if(doesTrgs){
			ScriptUtil.addNotNullStep(script, (IStep)trgScriptMap.get("Add Script"));
		}

		//script currently empty
		if(!script.hasSubSteps()){
			return null;
		}

		return script;
	}

	/**
	 * Step will be null if not postgresql, there is no auto number column,
	 * or the sequence already exists or was already scripted.
	 */
	private IStep getCreateSequenceStep(){
		IStep step = null;

		if(dbmsId_ == Dbms.POSTGRESQL_ID && newTable_.hasAutoNumberColumn()){
			// determine if table sequence exists already on sever.
			boolean seqExists = false;

			// Without a server database the sequence is taken as absent and scripted.
			if(svrDb_ != null){
				seqExists = seqScriptBldr_.getTblSeqExistsOnSvr(svrDb_, newTable_);
			}

			if(!seqExists){
				Sequence seq = newTable_.getParsedSeq();
				if(seq == null){
					String seqName = newTable_.getParsedSequenceNm();
					if(seqName == null){
						seqName = seqNameBldr_.getFormedName(newTable_);
					}
					String schNm = schNewTbl_.getName();
					Schema schSeq = schNewTbl_;
					StringPair strPair = Schema.getDotNoteParsed(seqName);
					// if parsed sequence name contains a schema prefix, use that for parsed seq.
					if(strPair != null){
						schNm = strPair.getStrA();
						seqName = strPair.getStrB();
						if(db_.contains(Schema.getClassName(), schNm)){
							schSeq = db_.getSchema(schNm);
						}
					}

					List seqNames = new ArrayList(schSeq.getKeys(Sequence.getClassName()));
					if(seqNames.contains(seqName)){
						seq = schSeq.getSequence(seqName);
					}else{

						NotifyMgr notifyMgr = db_.getNotifyMgr();
						// Notifications are off while the temporary schema and sequence are built
						// so they are not reported as design changes; both switches are turned
						// back on after.
						notifyMgr.setDbEnabled(false);
						notifyMgr.setEnabled(false);
						// build a temporary schema and sequence while notifications are off.
						Schema schTemp = new Schema(schNm);
						schTemp.setDb(db_);
						seq = new Sequence(seqName, 1, "");
						schTemp.add(seq);

						notifyMgr.setDbEnabled(true);
						notifyMgr.setEnabled(true);
					}
				}

				// Each sequence is created once per run; its dot note is recorded so later tables
				// using it skip it.
				boolean alreadyScripted = seqScriptBldr_.getSeqAlreadyScripted(seq);
				if(!alreadyScripted){
					step = seqScriptBldr_.getStep(null, seq);
					seqScriptBldr_.addAutoAddedSeqDotNote(seq.getDotNote().toLowerCase());
				}
			}
		}

		return step;
	}

	private IStep getAddViewsScript(){
		String sql;
		String sqlClean;
		IScript script = new BasicScript(App.getRes("view.rebuild.plural.label"));
		ViewScriptBuilder viewBuilder = new ViewScriptBuilder(db_, config_);

		// loop through views looking for any that use this table.
		// if a view is found that uses this table - call view to get add step.
		Iterator it = db_.values(View.getClassName()).iterator();
		while(it.hasNext()){
			View view = (View)it.next();
			sql = view.getSql().toLowerCase();
			sqlClean = StrHelper.removePunctuation(sql);

			// A view matches if its lowered, punctuation-free SQL contains the table name
			// anywhere, so a longer name holding this one also matches.
			if(sqlClean.indexOf(newTableName_.toLowerCase()) >= 0){
				script.add(viewBuilder.getStep(null, view));
			}
		}

		if(script.hasSubSteps())
			return script;
		else
			return null;
	}

	/**
	 * @param tableRebuilt - important to exclude old table when
	 * table rebuilt as such does not contain valid column data.
	 */
	private IScript getCommentScript(boolean tableRebuilt){
		// A rebuilt table is new, so its comments are all scripted as added rather than compared
		// to the old table.
		Table oldTableLocal = tableRebuilt ? null : oldTable_;

		return commentBldr_.getScript(oldTableLocal, newTable_);
	}

	private Map getPkSteps(boolean tableRebuilt){
		PrimaryKeyScriptBuilder pkBuilder = new PrimaryKeyScriptBuilder(newTable_, config_);
		PrimaryKey newPk = newTable_.getPrimaryKey();
		Map map = new HashMap();

		if(tableRebuilt){
			IStep step = pkBuilder.getStep(null, newPk);
			map.put("Add Script", step);
		}else{
			// Dbms id 2 gets no key changes on update; dbms id 0 goes through the auto number key
			// steps.
			if(dbmsId_ == Dbms.MS_ACCESS_ID){
				return new HashMap();
			}
			PrimaryKey oldPk = oldTable_.getPrimaryKey();
			if(dbmsId_ == Dbms.MYSQL_ID){
				map = pkBuilder.getPkAutoNumberSteps(oldTable_, newTable_);
			}else{
				map = pkBuilder.getUpdateSteps(oldTable_, newTable_);
			}
		}

		return map;
	}

	/**
	 * Returns script map for idx/trgs. The map is empty for access db
	 * when the table was not rebuilt.
	 * Map will contain two keys, "Remove Script" and "Add Script". They
	 * will correspond to IStep's.
	 *
	 * @param mapNm trigger or index, used to determine which map to retrieve
	 * from table.
	 */
	private Map getItemScriptMap(String mapNm, boolean tblRebuilt){
		Map scriptMap = new HashMap();

		// Dbms id 2 gets no index or trigger changes unless the table was rebuilt.
		if(!tblRebuilt && dbmsId_ == Dbms.MS_ACCESS_ID){
			return scriptMap;
		}

		IScriptBuilder bldr = getScriptBuilder(mapNm);
		scriptMap = ScriptUtil.getItemScripts(oldTable_, newTable_, bldr, tblRebuilt, mapNm,
				generalCaseSens_);

		return scriptMap;
	}

	/**
	 * Step returns rename script for renamed objects. If there were no renames, the step is
	 * null.
	 */
	private IStep getRenameTableStep(){
		IStep step = null;
		TablePair pair = renameScriptUtil_.getTablePair(newTable_.getSchema(), newTable_
				.getName());

		// A rename is scripted only when the pair reports one under the table case rule.
		if(pair.getWasRenamed(tblCaseSens_)){
			String newName = chkEnquoteSimple(pair.getDesignTable().getName());
			String oldForEngNm = chkEnquoteDotNote(getTempTblSrcNm());

			// If transferred, old item must be prefixed with new schema location.
			if(pair.getWasTransferred()){
				String oldDotNote = schNewTbl_.getName() + "." + oldTable_.getName();
				oldForEngNm = chkEnquoteDotNote(oldDotNote);
			}

			step = this.getRenameStep(oldForEngNm, newName);
		}

		return step;
	}

	private IStep getRenameStep(String oldForEngNm, String newName){
		IStep step;

		// Dbms id 2 has no rename statement, so the table is copied into the new name and the old
		// one dropped.
		if(dbmsId_ != Dbms.MS_ACCESS_ID){
			String execText = config_.getDbms().getRenameTableSql(oldForEngNm, newName);
			step = new BasicStep(FileHelper.getResource("rename.label"), execText);
			step.setComment(ResMgr.getRes("rename.label") + ": " + oldForEngNm);
			step.setLogEntry(step.getComment() + " " + ResMgr.getRes("to") + " " + newName);
		}else{ // access db
			step = this.getAccessRenameStep(oldForEngNm, newName);
		}

		return step;
	}

	/**
	 * Params set. Use before calling method.
	 */
	private IScript getAlterColumnDmoScript(){
		IScript script = new BasicScript("Alter Columns", "Alter Columns");
		IScriptBuilder columnScriptBuilder = getScriptBuilder(Column.getClassName());
		IAlterColumnCtrl alterColumnCtrl = BasicAlterColumnCtrlFactory.instance().getCtrl(
				config_, db_, svrDb_);

		if(alterColumnCtrl instanceof PsqlAlterColumnCtrl){
			((PsqlAlterColumnCtrl)alterColumnCtrl).setSeqScriptBldr(seqScriptBldr_);
		}

		Collection pairs = renameScriptUtil_.getColumnPairs(newTable_, true);
		Iterator it = pairs.iterator();
		ColumnPair pair;
		Column colOld;
		Column colNew;
		boolean needsUpdate;
		boolean canAlter;
		IStep tmpStep;
		String newNm;
		String alterDmo;

		while(it.hasNext()){
			pair = (ColumnPair)it.next();

			colOld = pair.getSvrColumn();
			colNew = pair.getDesignColumn();

			// column only on one side: add or remove step.
			if(colOld == null || colNew == null){
				tmpStep = columnScriptBuilder.getStep(colOld, colNew);
				script.add(tmpStep);
			}else{
				// column exists on both sides.

				needsUpdate = columnScriptBuilder.needsUpdate(colOld, colNew);
				if(!needsUpdate){
					continue;
				}

				// column can't be altered, no alter step is added for it.
				canAlter = alterColumnCtrl.canAlterColumn(newTable_, colOld, colNew);
				if(!canAlter){
					continue;
				}

				newNm = colNew.getName();
				alterDmo = alterColumnCtrl.getAlterColumnDmo(newTable_, colOld, colNew);
				tmpStep = new BasicStep("Alter: " + newNm, alterDmo);

				script.add(tmpStep);
			}
		}

		if(script.hasSubSteps()){
			return script;
		}else{
			return null;
		}
	}

	private IStep getAccessRenameStep(String oldNm, String newNm){
		IStep retScrpt;
		IStep copyStep;
		IStep dropStep;

		IScript script = new BasicScript(FileHelper.getResource("rename.label"),
				FileHelper.getResource("rename.label"));

		copyStep = new BasicStep(App.getResource("table.copy.label"), "SELECT * INTO " + newNm
				+ " FROM " + oldNm);
		copyStep.setLogEntry(App.getRes("table.repopulate.label"));

		dropStep = new BasicStep(App.getResource("remove.table.temp.label"), "DROP TABLE " + oldNm);
		dropStep.setLogEntry(dropStep.getName());

		script.add(copyStep);
		script.add(dropStep);
		retScrpt = script;

		return retScrpt;
	}

	private IStep getDropTempTableStep(String dropTempTblNm){
		IStep step = new BasicStep(App.getResource("remove.table.temp.label"), "DROP TABLE " + dropTempTblNm
				+ getCascadeStr());
		step.setComment(step.getName());
		step.setLogEntry(step.getComment() + ": " + dropTempTblNm);

		return step;
	}

	/**
	 * Returns steps that repopulate the table data.
	 *
	 * @param colPairs - columns, design names, for old and new table
	 * versions.
	 * @param fromTblNm - table the data is copied from.
	 */
	private IStep getRepopulateComplete(List colPairs, String fromTblNm){
		// dbms 3 with an auto number column: wrap the repopulate step in its own script.
		if(dbmsId_ == Dbms.MS_SQL_SERVER_ID && newTable_.hasAutoNumberColumn()){
			IScript script = new BasicScript(App.getRes("table.repopulate.label"), "");

			script.add(getRepopulateStep(colPairs, fromTblNm));

			return script;
		}else{
			return getRepopulateStep(colPairs, fromTblNm);
		}
	}

	private IStep getRepopulateStep(List colPairs, String fromTblNm){
		Column oldAutoNumberCol = null;
		Column newAutoNumberCol = null;
		boolean isPostgreSql = dbmsId_ == Dbms.POSTGRESQL_ID;

		Collection oldNms = StrHelper.checkLowerCaseSet(false, oldTable_.getKeys(Column
				.getClassName()));
		StringBuffer insertSb = new StringBuffer(89);
		StringBuffer selectSb = new StringBuffer(89);
		String tblNm = getForEngNm(newTable_);
		// SQL Server rejects explicit values for an identity column unless IDENTITY_INSERT is on
		// for the table; it is turned off after the copy.
		boolean enableIdInsert = newTable_.hasAutoNumberColumn() && config_.isSqlSvr();

		if(enableIdInsert){
			insertSb.append("SET IDENTITY_INSERT " + tblNm + " ON;\n");
		}

		insertSb.append("INSERT INTO " + tblNm + "\n\t (");
		selectSb.append("SELECT ");

		StringBuffer selectColSb = new StringBuffer(89);
		StringBuffer insertColSb = new StringBuffer(89);
		ColumnPair pair;
		Column oldCol;
		Column newCol;
		Iterator itColPair = colPairs.iterator();

		while(itColPair.hasNext()){
			pair = (ColumnPair)itColPair.next();
			oldCol = pair.getSvrColumn();
			newCol = pair.getDesignColumn();

			// Handle auto number columns
			if(oldCol.getAutoNumber()){
				oldAutoNumberCol = oldCol;
			}

			String formmattedOld = config_.getFormattedName(oldCol.getName());
			// checkComma adds a separator only once the list holds a name, e.g. "a" then "a, b".
			selectColSb.append(StrHelper.checkComma(selectColSb.toString()));
			selectColSb.append(formmattedOld);

			String formmattedNew = config_.getFormattedName(newCol.getName());
			insertColSb.append(StrHelper.checkComma(insertColSb.toString()));
			insertColSb.append(formmattedNew);
		}

		insertSb.append(insertColSb.toString());
		selectSb.append(selectColSb.toString());
		String selectStr = selectSb.toString();

		//replace references to data conversion column names in the select
		//string with the value associated in each data conversion
		Iterator itDataConversions = db_.values(DbDataConversion.getClassName()).iterator();
		while(itDataConversions.hasNext()){
			IDataConversion conversion = (IDataConversion)itDataConversions.next();
			//is this the one that effects this table?		
			String collectorName = conversion.getCollector().getName();
			if(collectorName.equals(newTableName_)){
				String converteeName = conversion.getConvertedObject().getName();
				String conversionValue = conversion.getConversionValue().toString();

				// The convertee name is matched literally and replaced only where it stands as a
				// whole name in the SELECT, not inside other column names or the SELECT keyword.
				Pattern p = Pattern.compile("(?<!\\w)" + Pattern.quote(converteeName) + "(?!\\w)");
				Matcher m = p.matcher(selectStr);
				selectStr = m.replaceAll(conversionValue);
			}
		}

		insertSb.append(")\n");
		selectStr += ("\nFROM " + fromTblNm);

		// copy rows in auto number order.
		if(oldAutoNumberCol != null){
			selectStr += ("\nORDER BY "
					+ config_.getFormattedName(oldAutoNumberCol.getName()));
		}

		String execText = insertSb.toString() + selectStr;

		if(enableIdInsert){
			execText += (";\nSET IDENTITY_INSERT " + tblNm + " OFF");
		}

		IStep step = new BasicStep(App.getResource("table.repopulate.label"), execText);
		step.setComment(App.getRes("table.repopulate.label"));
		step.setLogEntry(step.getComment());

		return step;
	}

	// Returns true when the table must be rebuilt with its data repopulated:
	// the fk use changed, or a changed column can't be altered.
	private boolean checkDataRepopulate(){
		boolean repopulate = false;

		if(oldTable_ == null || newTable_ == null){
			return false;
		}

		//if fk option used by table changed, then repop required.
		if(this.fkUseChanged()){
			return true;
		}

		IAlterColumnCtrl alterColumnCtrl = BasicAlterColumnCtrlFactory.instance().getCtrl(
				config_, db_, svrDb_);
		Column oldCol;
		Column newCol;
		boolean needsUpdate;
		boolean canAlter;
		IScriptBuilder columnScriptBuilder = getScriptBuilder(Column.getClassName());

		Collection pairs = renameScriptUtil_.getColumnPairs(newTable_, false);
		ColumnPair pair;

		// exit the loop and return true if any column changes are invalid
		for(Iterator it = pairs.iterator(); it.hasNext() && !repopulate;){
			pair = (ColumnPair)it.next();

			oldCol = pair.getSvrColumn();
			newCol = pair.getDesignColumn();

			needsUpdate = columnScriptBuilder.needsUpdate(oldCol, newCol);
			if(needsUpdate){
				canAlter = alterColumnCtrl.canAlterColumn(newTable_, oldCol, newCol);

				if(!canAlter){
					return true;
				}
			}
		}

		return repopulate;
	}

	/**
	* Returns the column names common to the old and new table.
	*/
	private Collection getCommonColumnName(){
		String mapName = Column.getClassName();
		Collection oldNames = StrHelper.checkLowerCaseSet(generalCaseSens_, oldTable_
				.getKeys(mapName));
		Collection newNames = StrHelper.checkLowerCaseSet(generalCaseSens_, newTable_
				.getKeys(mapName));
		Collection commonNames = new ArrayList(oldNames);
		commonNames.retainAll(newNames);

		return commonNames;
	}

	/**
	* Returns true if fk scripting is enabled, dbms is mysql, old table options
	* do not contain innodb, and the table was not used in fk before
	* AND is now used in fk.
	*/
	private boolean fkUseChanged(){
		//if mysql AND fk scripting enabled
		if(config_.getDbmsId() == Dbms.MYSQL_ID && isFkScriptingEnabled()){
			//Conditions:
			// 1) old table did not have fk
			// 2) storage engine not set to InnoDB
			// 3) NEW table has fk.
			boolean fkUsedOld = oldTable_.getUsedInFk();
			boolean fkUsedNew = newTable_.getUsedInFk();

			if(!fkUsedOld && fkUsedNew){
				String tableOptsLc = oldTable_.getTableOptions().toLowerCase();

				if(tableOptsLc.indexOf("innodb") < 0){
					return true;
				}
			}
		}

		return false;
	}

	private IScriptBuilder getScriptBuilder(String mapName){
		// Names are compared by reference, so only the strings the getClassName methods return
		// match; any other name throws.
		if(mapName == Index.getClassName()){
			IndexScriptBuilder bldr = new IndexScriptBuilder(newTable_, config_);
			bldr.setForEngOptMgr(forEngOptMgr_);
			bldr.setRenameScriptUtil(renameScriptUtil_);

			return bldr;
		}else if(mapName == Column.getClassName()){
			return getColumnScriptBldr(newTable_);
		}else if(mapName == Trigger.getClassName()){
			TriggerScriptBuilder bldr = new TriggerScriptBuilder(newTable_, config_);
			bldr.setForEngOptMgr(forEngOptMgr_);

			return bldr;
		}

		StrHelper.throwProgrammingException("TableScriptBuilder.getScriptBuild"
				+ " passed unsupported classname of: " + mapName);

		return null;
	}

	/**
	 * One column builder is reused and pointed at the given table each call, so the rename info
	 * and alter control stay current.
	 */
	private ColumnScriptBuilder getColumnScriptBldr(Table table){
		if(columnScriptBldr_ != null){
			columnScriptBldr_.setTable(table);
		}else{
			columnScriptBldr_ = new ColumnScriptBuilder(table, config_);
		}

		columnScriptBldr_.setRenamScriptUtil(renameScriptUtil_);
		columnScriptBldr_.setAlterColumnCtrl(alterColCtrl_);

		return columnScriptBldr_;
	}

	public IScript getRemoveManyScript(Collection tables, Schema schema){
		Table table;
		IStep step;

		String comment = FileHelper.getRes("remove.label") + " " + db_.getDisplayPlural(Table.getClassName());
		IScript script = new BasicScript(comment + " - " + schema.getName(), comment);

		Iterator it = tables.iterator();
		while(it.hasNext()){
			table = (Table)it.next();

			// Each table goes through the remove path, so the drop permission and sequence
			// handling of getRemoveStep apply.
			step = this.getStep(table, null);

			ScriptUtil.addNotNullStep(script, step);
		}

		if(script.hasSubSteps())
			return script;
		else
			return null;
	}

	/**
	 * Fk and sequence scripting default to on when no option manager or option is set.
	 */
	private boolean isFkScriptingEnabled(){
		return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_,
				"forward.engineer.foreignKeys", true);
	}

	private boolean isSeqScriptingEnabled(){
		return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_,
				"forward.engineer.sequences", true);
	}
}
