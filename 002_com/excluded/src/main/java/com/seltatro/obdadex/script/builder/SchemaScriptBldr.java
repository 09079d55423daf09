package com.seltatro.obdadex.script.builder;

import com.seltatro.obdadex.db.script.IScriptBuilder;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.helper.SqlSvrVersionHelper;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.script.pair.ColumnPair;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.obdadex.script.pair.TablePair;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Builds Schema script Steps for DB forward engineering.
 */
public class SchemaScriptBldr implements IScriptBuilder {

	private Database db_;

	private JdbcConfig config_;

	private CommentScriptBldr commentBldr_;

	private ViewScriptBuilder viewBldr_;

	private ProcScriptBldr procBldr_;

	private SequenceScriptBldr seqBldr_;

	private Schema oldSchema_;

	private Schema newSchema_;

	private SchemaPair pair_;

	private OptionMgr forEngOptMgr_ = null;
	
	private String newSchemaName_;

	private String className_;
	
	private String nameSuffix_;

	private RenameScriptUtil renameScriptUtil_ = new RenameScriptUtil();

	/**
	 * Optional; only the SQL Server 2000 path of a rename dereferences it, so it must be set
	 * before a rename can reach that path.
	 */
	private TableScriptBuilder tblScriptBldr_ = null;

	private String tblClz_ = Table.getClassName();

	/**
	 * Passed to SchemaPair.getWasRenamed, so with mixed-case support a change of letter case alone
	 * counts as a rename.
	 */
	private boolean caseSens_;

	public SchemaScriptBldr(Database db, JdbcConfig config) {
		db_ = db;
		this.config_ = config;
		this.commentBldr_ = new CommentScriptBldr(config_);
		this.viewBldr_ = new ViewScriptBuilder(db_, this.config_);
		this.procBldr_ = new ProcScriptBldr(db_, this.config_);
		this.seqBldr_ = new SequenceScriptBldr(this.config_);
		className_ = Schema.getClassName();
		caseSens_ = this.config_.supportsMixedCase();
	}

	@Override
	public void setForEngOptMgr(OptionMgr optionMgr) {
		forEngOptMgr_ = optionMgr;
	}

	/**
	 * @param renameScriptUtil
	 */
	public void setRenamScriptUtil(RenameScriptUtil renameScriptUtil) {
		renameScriptUtil_ = renameScriptUtil;
	}

	/**
	 * If the TblScrptBldr is set, then the SeqScriptBldr should be too.
	 * @param tblScriptBldr
	 */
	public void setTableScriptBldr(TableScriptBuilder tblScriptBldr) {
		tblScriptBldr_ = tblScriptBldr;
		// The table builder's sequence builder replaces the one made in the constructor, but only
		// when it is non-null; otherwise the current one is kept.
		SequenceScriptBldr seqBldr = tblScriptBldr_.getSeqBldr();
		if (seqBldr != null) {
			this.seqBldr_ = seqBldr;
		}
	}

	public void setSeqScriptBldr(SequenceScriptBldr seqBldr) {
		seqBldr_ = seqBldr;
	}

	/**
	 * Returns the add, remove or update Step for the schemas; null unless Postgres or SQL Server.
	 */
	@Override
	public IStep getStep(Identifiable oldItem, Identifiable newItem) {

		// Schemas are scripted only for Postgres and SQL Server; every other DBMS gets no step,
		// even though later branches check for Oracle.
		if (!config_.isPsql() && !config_.isSqlSvr()) {
			return null;
		}
		// Every call overwrites the shared per-call state (schemas, names, pair), so one builder
		// must not serve two schema pairs at once.
		initSchemaObjs(oldItem, newItem);
		return buildStepDisp();
	}

	/**
	 * See if we need to build an Update Step.
	 * <p>
	 * If exactly one of the items is null, an update is needed.
	 */
	@Override
	public boolean needsUpdate(Identifiable idfA, Identifiable idfB) {
		if (!config_.isPsql() && !config_.isSqlSvr()) {
			return false;
		}

		// Both null means there is nothing to compare; exactly one null means an add or a remove,
		// which this method reports as an update.
		if ((idfA == null) && (idfB == null)) {
			return false;
		} else if ((idfA == null) || (idfB == null)) {
			return true;
		}
		// The update script is built in full just to test whether it is empty, so this check costs
		// as much as building the step.
		initSchemaObjs(idfA, idfB);

		IStep updStep = getUpdateStep();
		return updStep != null;
	}

	private IStep buildStepDisp() {

		IStep step = null;

		// With the "forward.engineer.schemas" option off, no add, remove or update step is
		// produced at all.
		if (!isScriptingOn()) {
			return null;

		}

		if ((oldSchema_ == null) && (newSchema_ == null)) {
			return null;
		} else if (oldSchema_ == null) {
			step = getAddStep(newSchema_);
		} else if (newSchema_ == null) {
			step = getRemoveStep();
		} else if (needsUpdate(oldSchema_, newSchema_)) {
			step = getUpdateStep();
		}

		return step;
	}

	/**
	 * Builds the "CREATE SCHEMA" step for the schema.
	 */
	private IStep getPsqlCreateStep(Schema schema, String cmdNm) {

		String execText = "CREATE SCHEMA " + getForEngNm(schema);
		IStep createStep = new BasicStep(cmdNm, execText);
		createStep.setComment(cmdNm);
		createStep.setLogEntry(ResMgr.getCommonValue("added.label") + " " + nameSuffix_);
		return createStep;
	}
	
	private String getSimpleComment(Schema schema) {
		
		// "NULL" keeps the label readable when a side is missing, e.g. "Schema: NULL".
		String name = (schema != null) ? schema.getName() : "NULL";
		return db_.getDisplayName(className_) + ": " + name;
	}
	
	private String getForEngNm (Identifiable idf) {
		return config_.getForEngNm(idf);
	}

	/**
	 * Create the step for adding a new Schema that does not exist on the server.
	 * <p>
	 * For SQL Server 2000 the step is empty and only carries a warning comment.
	 */
	private IStep getAddStep(Schema schema) {

		String cmdSuffix = getSimpleComment(schema);
		String cmdNm = ResMgr.getCommonValue("add.label") + " " + cmdSuffix;

		// Postgres and SQL Server 2005 and newer get real DDL. Any other server that reaches here
		// gets an empty step that only carries a warning.
		if (config_.isPsql() || 
				(SqlSvrVersionHelper.is2005orNewer(config_.getVersion()))) {		
			
			IStep createStep = getPsqlCreateStep(schema, cmdNm);
			IStep cmmStep = getCommentStep();
			// When there is no comment step, the bare CREATE step is returned; otherwise both are
			// wrapped in one script.
			return ScriptUtil.getAsScriptIfNeeded(createStep, cmmStep, cmdNm);
		} else {
			IStep step = new BasicStep(cmdNm, "");
			step.setComment(StrHelper.getSectionStringShort("WARNING: In MS SQL Server 2000 or Oracle schemas are added as 'users', \nwhich is outside ObdaDex's functionality, at this time."));
			return step;
		}
	}


	/**
	 * Create the step for removing an old Schema that no longer exists on the server/source.
	 * <p>
	 * For SQL Server 2000 an empty step with a warning comment is returned rather than null.
	 */
	private IStep getRemoveStep() {

		IStep step = null;

		String comment = getSimpleComment(this.oldSchema_);

		if (!config_.isPsql() && !SqlSvrVersionHelper.is2005orNewer(config_.getVersion())) {
			step = new BasicStep(ResMgr.getCommonValue("remove.label") + " " + comment, "");
			step.setComment(StrHelper.getSectionStringShort("WARNING: In MS SQL Server 2000 or Oracle schemas are 'users'. \nAdding and dropping users is outside ObdaDex's functionality, at this time."));
		} else {
			String execText = "DROP SCHEMA " + getForEngNm(this.oldSchema_);
			// Only Postgres gets CASCADE, so contained objects are dropped along with the schema.
			// On SQL Server the DROP fails while the schema still holds objects.
			if (config_.isPsql()) {
				execText += " CASCADE";
			}
			
			step = new BasicStep(ResMgr.getCommonValue("remove.label") + " " + comment, execText);
			step.setLogEntry(ResMgr.getCommonValue("dropped.label") + " " + comment);
		}

		return step;
	}

	/**
	 * Returns Null if no steps are added.
	 */
	private IStep getUpdateStep() {
		IScript script = new BasicScript(ResMgr.getCommonValue("update.label") + " " + getSimpleComment(this.newSchema_));

		// The rename must come before the comment step, because the comment is written against the
		// new schema name.
		ScriptUtil.addNotNullStep(script, getRenameStep());

		ScriptUtil.addNotNullStep(script, getCommentStep());
		
		if (script.hasSubSteps()) {
			return script;
		} else {
			return null;
		}
	}

	/**
	 * Create the necessary steps for renaming the old schema on the server
	 * to the new schema.
	 * This is a process that is dependent upon the DBMS.
	 * <p>
	 * postgres syntax is "ALTER SCHEMA x RENAME TO y;"
	 */
	private IStep getRenameStep() {

		IStep step = null;
		// Oracle never reaches here, since getStep returns null for it first.
		if (pair_.getWasRenamed(caseSens_)) {
			if (config_.isPsql()) {
				step = getRenameScriptPsql();
			} else if (config_.isSqlSvr()) {
				if (SqlSvrVersionHelper.is2005orNewer(config_.getVersion())) {
					step = getRenameScriptSql2005();
				} else {
					step = getRenameScriptNoSupport("SQL Server 2000");
				}
			} else if (config_.isOracle()) {
				step = new BasicScript("User/Schema Rename", "Oracle does not support user or schema renaming.");
			}
		}

		return step;
	}

	/**
	 * Adds the items of the given class that are in the new schema but not in the old one.
	 * <p>
	 * Returns null if there is nothing to add.
	 */
	private IScript getAddNewIdfsScript(String clzNm) {
		if (!isScriptingOnDisp(clzNm)) {
			return null;
		}

		IScript script = new BasicScript("Add " + newSchema_.getDisplayPlural(clzNm) + " for: " + newSchemaName_);
		Iterator it = newSchema_.values(clzNm).iterator();
		while (it.hasNext()) {
			Identifiable newIdf =  (Identifiable) it.next();

			//if this item is not in the old Schema
			if (!this.oldSchema_.contains(clzNm, newIdf.getName())) {
				// Only View, Proc and Sequence are accepted here; any other class throws through
				// getScriptBuilder.
				IScriptBuilder bldr = getScriptBuilder(clzNm);
				IStep addStep = bldr.getStep(null, newIdf);
				//add the step
				script.add(addStep);
			}
		}
		
		if (script.hasSubSteps()) {
			return script;
		} 
		else {
			return null;
		}
	}

	/**
	 * Postgres schema rename: transfers procs and views, renames the schema,
	 * then adds the procs and views that are new in the renamed schema.
	 * @return
	 */
	private IScript getRenameScriptPsql() {

		IScript script = new BasicScript("Rename Schema " + newSchemaName_);

		String comment = getSimpleComment(pair_.getSvrSchema());
		
		String oldNm = getForEngNm(this.oldSchema_);
		String newNm = getForEngNm(this.newSchema_);

		// Procs and views are handled before the schema is renamed, while their old qualified
		// names still resolve. New ones are added after, once the new name exists.
		ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(Proc.getClassName()));
		ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(View.getClassName()));
		
		String execText = "ALTER SCHEMA " + oldNm + " RENAME TO " + newNm;
		IStep rnmStep = new BasicStep(ResMgr.getCommonValue("rename.label") + " " + comment, execText);
		rnmStep.setLogEntry(ResMgr.getCommonValue("rename.label") + " " + nameSuffix_);

		script.add(rnmStep);

		ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(Proc.getClassName()));
		ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(View.getClassName()));
		
		return script;
	}


	/**
	 * Since 2005 doesn't support the renaming of Schemas, a new schema is created,
	 * the objects (tables, views, procs) are transferred into it and the old schema is dropped.
	 */
	private IScript getRenameScriptSql2005() {

		IScript script = new BasicScript("Rename Schema " + newSchemaName_);

		//create the scheme
		IStep createStep = new BasicStep("Create New Schema Name", "CREATE SCHEMA " + newSchemaName_);
		script.add(createStep);

		//transfer the tables of the old schema
		Iterator itTblPairs = renameScriptUtil_.getTablePairs(false).iterator();
		while(itTblPairs.hasNext()) {
			TablePair tblPair = (TablePair)itTblPairs.next();
			Table svrTbl = tblPair.getSvrTable();
			String svrSchNm = svrTbl.getSchema().getName();

			// Only tables whose server schema matches the old schema name, ignoring case, are
			// moved; tables from other schemas in the pairs are skipped.
			if (svrSchNm.equalsIgnoreCase(this.oldSchema_.getName())) {

				tblPair.getDesignTable();

				String srcDotNote = svrTbl.getDotNote();
				String destSchNm = newSchemaName_;

				String execText = getSchemaTransferTextSqlSvr(destSchNm, srcDotNote);
				IStep step = new BasicStep("Transfer " + srcDotNote, execText);
				script.add(step);
			}
		}

		// Transfers run before the adds of the same class, so a new object never collides with one
		// still waiting to be moved.
		ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(Proc.getClassName()));
		ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(Proc.getClassName()));

		ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(View.getClassName()));
		ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(View.getClassName()));

		// The drop comes last, after every object has been moved out, because SQL Server refuses
		// to drop a schema that is not empty.
		IStep dropStep = new BasicStep("Drop Old Schema Name", "DROP SCHEMA " + oldSchema_.getName());
		script.add(dropStep);

		String cmm = "SQL Server doesn't support renaming of schemas, \n" +
		"therefore a new schema is created with the new name and \n" +
		"objects are transferred into this new schema.";
		script.setComment(cmm);

		script.setLogEntry("Renamed Schema " + newSchemaName_);
		return script;
	}

	/**
	 * Schema rename for a DBMS without schema rename support: the tables of the old schema
	 * are rebuilt in the new schema, and procs and views are dropped and re-added.
	 * The new schema (user) must be added manually first.
	 * @param dbmsNm
	 * @return
	 */
	private IScript getRenameScriptNoSupport(String dbmsNm) {

		String scriptNm = "Rename Schema " + newSchemaName_;
		IScript script = new BasicScript(scriptNm, scriptNm);

		this.oldSchema_.getName();

		Iterator itTblPairs = renameScriptUtil_.getTablePairs(false).iterator();
		while(itTblPairs.hasNext()) {
			TablePair tblPair = (TablePair)itTblPairs.next();
			Table svrTbl = tblPair.getSvrTable();
			String svrTblSchNm = svrTbl.getSchema().getName();

			//if any of these tbls are still in the oldSchema, they need to be rebuilt in the newSch
			if (this.oldSchema_.getName().equalsIgnoreCase(svrTblSchNm)) {

				// The clone gets the new schema, and each column is paired with itself, so only
				// the schema differs between server and design.
				Table tblMiddle = svrTbl.getShallowClone();
				Schema modelNewSch = this.newSchema_;
				tblMiddle.setSchema(modelNewSch);

				//build a new TblPair out of the old svrTbl and the new one that we just made
				TablePair middlePair = new TablePair(svrTbl, tblMiddle);

				//each column is paired with itself, so the columns are carried over unchanged
				List colPairs = new ArrayList();
				Iterator itCols = tblMiddle.values(Column.getClassName()).iterator();
				while (itCols.hasNext()) {
					Column col = (Column)itCols.next();
					colPairs.add(new ColumnPair(tblMiddle, col, col));
				}
				// Fails with a NullPointerException unless setTableScriptBldr was called first.
				IStep tblTransferStep = tblScriptBldr_.getSql2000TransferStep(middlePair, colPairs);
				script.add(tblTransferStep);
			}
		}

		ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(Proc.getClassName()));
		ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(Proc.getClassName()));

		ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(View.getClassName()));
		ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(View.getClassName()));

		String cmm = dbmsNm + " doesn't support renaming of schemas, \n" + 
		"so objects are scripted to be rebuilt in a new schema with the new name. \n" +
		"But this new schema(user) must first be added manually.";
		script.setComment(cmm);
		
		script.setLogEntry("Renamed Schema " + newSchemaName_);

		return script;
	}

	/**
	 * Moves the items of the given class from the old schema into the new one.
	 * <br> Items not in the new schema are dropped; on SQL Server 2005 the remaining ones are transferred,
	 * <br> on older SQL Server they are dropped and re-added.
	 * <p>
	 * Returns null if there are no steps.
	 */
	private IScript getTransferAllItemsSqlScript(String itemClz) {

		if (!isScriptingOnDisp(itemClz)) {
			return null;
		}
		
		IScript script = new BasicScript("Transfer Schema " + itemClz + "s");
		IScriptBuilder bldr = getScriptBuilder(itemClz);


		//figure out which ones need a transfer and which ones need to be dropped and then added
		Iterator it = oldSchema_.values(itemClz).iterator();
		while (it.hasNext()) {

			Identifiable oldIdf = (Identifiable)it.next();
			String idfOldNm = oldIdf.getName();
			String destSchNm = newSchemaName_;
			// Names that already contain a dot are taken as qualified. Otherwise the old schema is
			// prefixed, e.g. "sales" + "." + "getTotals" gives "sales.getTotals".
			String srcDotNote = (idfOldNm.indexOf(".") >= 0) ? idfOldNm : oldSchema_.getName() + "." + idfOldNm;

			boolean isInNewSch =  newSchema_.contains(itemClz, idfOldNm);
			//If the one in the server isn't in the new design, then just regularly drop it
			if (this.config_.isPsql()) {
				if (!isInNewSch) {
					IStep dropStep = bldr.getStep(oldIdf, null);
					script.add(dropStep);
				}
			}

			// SQL Server 2005 can move objects with TRANSFER; earlier versions cannot, so every
			// old object is dropped and re-added if still present.
			if (config_.isSqlSvr2005()) {
				if (isInNewSch) {
					String execText = getSchemaTransferTextSqlSvr(destSchNm, srcDotNote);
					IStep step = new BasicStep("Transfer " + srcDotNote, execText);
					script.add(step);
				} else {
					IStep dropStep = bldr.getStep(oldIdf, null);
					script.add(dropStep);
				}
			} else if (this.config_.isSqlSvr() && !this.config_.isSqlSvr2005()) {	
				//objects cannot be transferred via a ddl call, so they are dropped and added

				IStep dropStep = bldr.getStep(oldIdf, null);
				script.add(dropStep);

				//if present in new schema, add a new object to reflect this
				if (isInNewSch) {				
					Identifiable newIdf = newSchema_.get(itemClz, idfOldNm);
					IStep addStep = bldr.getStep(null, newIdf);
					script.add(addStep);
				}
			}
		}
		if (script.hasSubSteps()) {
			return script;
		}
		return null;
	}

	private IScriptBuilder getScriptBuilder(String mapName) {

		IScriptBuilder bldr = null;
		if (mapName.equals(View.getClassName())) {
			bldr = viewBldr_;
		} else if (mapName.equals(Proc.getClassName())) {
			bldr = procBldr_;
		} else if (mapName.equals(Sequence.getClassName())) {
			bldr = seqBldr_;
		} else {
			// Presumably this call throws; if it ever returned, null would be returned and callers
			// would fail when they use it.
			StrHelper.throwProgrammingException("SchScrptBldr.getScriptBuilder() has unsupported classname of: " + mapName);
		}

		return bldr;
	}

	/**
	 * Builds the step that moves a table into another schema.
	 * <br> SQL Server 2005 and newer use "ALTER SCHEMA ... TRANSFER", the others copy the table
	 * <br> into the new schema and drop the old one.
	 * <p>
	 * Returns null if the table was not transferred or schemas are not supported.
	 */
	public IStep getTransferStep(TablePair tlbPair) {

		// A table that was not moved, or a DBMS without schemas, gives no step.
		if (!tlbPair.getWasTransferred() || !config_.supportsSchemas()) {
			return null;
		}
		Table tblDesign = tlbPair.getDesignTable();
		tlbPair.getSvrTable();

		String execText = "";
		String cmm = "";

		String destSchNm = tblDesign.getSchema().getName();
		String srcDotNote = this.getSrcSchTblDotNote(tlbPair);
		String destDotNote = tblDesign.getDotNote();

		// Fallback copy-and-drop: the data is copied, but indexes, constraints and grants of the
		// source table are not carried over.
		StringBuffer genericDdlSb = new StringBuffer("CREATE TABLE " + destDotNote + " AS SELECT * FROM " + srcDotNote + ";\n");
		genericDdlSb.append("DROP TABLE " + srcDotNote);

		if (config_.isSqlSvr()) {
			if (SqlSvrVersionHelper.is2005orNewer(config_.getVersion())) {
				execText = getSchemaTransferTextSqlSvr(destSchNm, srcDotNote);
			} else {
				//copy into the new table and drop the old one
				execText = genericDdlSb.toString();
			}
		} else if (config_.isPsql() || (config_.isOracle())) {
			execText = genericDdlSb.toString();
		}

		IStep step = new BasicStep("Schema Transfer: " + destDotNote, execText);
		return step;
	}

	private String getSchemaTransferTextSqlSvr(String destSchNm, String srcDotNote) {
		String execText = "ALTER SCHEMA " + destSchNm + " TRANSFER " + srcDotNote;
		return execText;
	}

	/**
	 * From the server table, get the old schema, but if it's not in the db maybe the rename already took place.
	 * So if that's the case, then the renamed schema pairs are used to find the new name.
	 * @param tblPair
	 * @return
	 */
	private String getSrcSchTblDotNote(TablePair tblPair) {
		tblPair.getDesignTable();
		Table tblSvr = tblPair.getSvrTable();
		
		Schema schOld = tblSvr.getSchema();
		String oldSchNm = schOld.getName();
		boolean oldSchExists = db_.contains(schOld.getMapName(), oldSchNm);
		// When the old schema is gone, it may already have been renamed in this run, so its design
		// name is looked up among the renamed pairs instead.
		String schNm = (oldSchExists) ? oldSchNm : "";
		if (!oldSchExists) {
			String oldSchRename = null;
			//go through all the schemas that were renamed, looking for one whose old name matches

			Iterator itSch = renameScriptUtil_.getSchemaPairs(false).iterator();
			while (oldSchRename == null && itSch.hasNext()) {
				SchemaPair schPair = (SchemaPair)itSch.next();
				if (schPair.getSvrSchema().getName().equalsIgnoreCase(oldSchNm)) {
					oldSchRename = schPair.getDesignSchema().getName();
				}
			}
			// If no renamed pair matches, the old schema name is kept.
			schNm = (oldSchRename != null) ? oldSchRename : oldSchNm;
		}
		String oldTblForEngNm = schNm + "." + tblSvr.getName();

		return oldTblForEngNm;
	}
	
	private IStep getCommentStep() {
		return this.commentBldr_.getStep(oldSchema_, newSchema_, null);
	}

	private void initSchemaObjs(Identifiable oldItem, Identifiable newItem) {

		oldSchema_= (Schema)oldItem;
		newSchema_= (Schema)newItem;
		newSchemaName_ = (newSchema_ != null) ? newSchema_.getName() : "";
		nameSuffix_ = db_.getDisplayName(className_) + ": " + newSchemaName_;
		pair_ = new SchemaPair(this.oldSchema_, this.newSchema_);
	}

	public IScript getRemoveManyScript(Collection schemas) {
		String comment = ResMgr.getCommonValue("remove.label") + " " + db_.getDisplayPlural(Schema.getClassName());
		IScript script = new BasicScript(comment, comment);

		Iterator it = schemas.iterator();
		while (it.hasNext()) {
			Schema schema = (Schema)it.next();
			IStep step = getStep(schema, null);
			ScriptUtil.addNotNullStep(script, step);
		}

		if (script.hasSubSteps()) {
			return script;
		}

		return null;
	}
	
	private boolean isScriptingOn() {
		return OptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.schemas", true);
	}
	
	private boolean isScriptingOnDisp(String clzNm) {
		
		if (clzNm.equals(Proc.getClassName())) {
			return isProcScriptingOn();
		} else if (clzNm.equals(View.getClassName())) {
			return isViewScriptingOn();
		} else if (clzNm.equals(Sequence.getClassName())) {
			return isSeqScriptingOn();
		}
		
		// An unknown class is logged but still treated as enabled, so scripting continues.
		LogUtil.logErr("SchScrBldr.unsupported scripting ClzNm: " + clzNm);
		return true;
	}

	private boolean isProcScriptingOn() {
		return OptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.procs", true);
	}

	private boolean isViewScriptingOn() {
		return OptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.views", true);
	}
	
	private boolean isSeqScriptingOn() {
		return OptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.sequences", true);
	}
}
