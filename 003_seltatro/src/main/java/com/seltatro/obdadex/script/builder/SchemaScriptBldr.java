/*
 * Builds DDL steps for adding, dropping and renaming schemas, for updating schema comments, and
 * for moving tables, views and procedures between schemas. getStep and needsUpdate first store the
 * old and new schema in shared fields through initSchemaObjs, and every private step builder then
 * reads those fields, so they must run only after that call. Only the PostgreSQL and SQL Server
 * ids get steps; other ids get null or false. Rename scripts hand the moving of contained items to
 * the view, procedure and sequence builders, and SQL Server 2000 table rebuilds to the table
 * builder. Option keys can switch each kind of scripting off, with true passed as the fallback.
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
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.helper.SqlSvrVersionHelper;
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

public class SchemaScriptBldr implements IScriptBuilder
{
	private Database db_;
	private int dbmsId_;
	private JdbcConfig config_;
	private CommentScriptBldr commentBldr_;
	private ViewScriptBuilder viewBldr_;
	private ProcScriptBldr procBldr_;
	private SequenceScriptBldr seqBldr_;
	/**
	 * Old and new schema of the current comparison; a null side means add or remove. They are
	 * replaced on every getStep or needsUpdate call, so an instance handles one comparison at a
	 * time.
	 */
	private Schema oldSchema_;
	private Schema newSchema_;
	private SchemaPair pair_;
	/**
	 * May stay null; each option check passes it with true as the fallback value.
	 */
	private IOptionMgr forEngOptMgr_ = null;
	private String newSchemaName_;
	private String className_;
	private String displayName_;
	/**
	 * Display name plus new schema name, e.g. "Schema: sales" when the display name is Schema; on
	 * a removal the new name is empty, so it ends in ": ".
	 */
	private String nameSuffix_;
	/**
	 * Supplies the table and schema pairs that the rename scripts and getSrcSchTblDotNote search;
	 * a setter can replace this default instance.
	 */
	private RenameScriptUtil renameScriptUtil_ = new RenameScriptUtil();
	/**
	 * Stays null until setTableScriptBldr is called, and the SQL Server 2000 rename path
	 * dereferences it.
	 */
	private TableScriptBuilder tblScriptBldr_ = null;
	private String tblClz_ = Table.getClassName();
	/**
	 * Passed to the pair's rename check so that letter case is compared only when the
	 * configuration supports mixed case.
	 */
	private boolean caseSens_;

	public SchemaScriptBldr(Database db, JdbcConfig config)
	{
		db_ = db;
		config_ = config;
		// The DBMS id is read once here; getStep and needsUpdate test this copy, not the
		// configuration.
		dbmsId_ = config_.getDbmsId();
		commentBldr_ = new CommentScriptBldr(config_);
		viewBldr_ = new ViewScriptBuilder(db_, config_);
		procBldr_ = new ProcScriptBldr(db_, config_);
		seqBldr_ = new SequenceScriptBldr(db_, config_);
		className_ = Schema.getClassName();
		displayName_ = db_.getDisplayName(className_);
		caseSens_ = config_.supportsMixedCase();
	}

	public void setForEngOptMgr(IOptionMgr optionMgr)
	{
		forEngOptMgr_ = optionMgr;
	}

	public void setRenamScriptUtil(RenameScriptUtil renameScriptUtil)
	{
		this.renameScriptUtil_ = renameScriptUtil;
	}

	/**
	 * The argument must not be null. Its sequence builder replaces the one made in the constructor
	 * only when it is non-null, so sequence steps come from the same builder the table scripts
	 * use.
	 */
	public void setTableScriptBldr(TableScriptBuilder tblScriptBldr)
	{
		tblScriptBldr_ = tblScriptBldr;
		SequenceScriptBldr seqBldr = tblScriptBldr_.getSeqBldr();
		if(seqBldr != null)
		{
			seqBldr_ = seqBldr;
		}
	}

	@Override
	public IStep getStep(Identifiable oldItem, Identifiable newItem)
	{
		// Ids other than PostgreSQL and SQL Server yield no step, before any shared field is
		// touched.
		if(dbmsId_ != Dbms.POSTGRESQL_ID && dbmsId_ != Dbms.MS_SQL_SERVER_ID)
		{
			return null;
		}
		initSchemaObjs(oldItem, newItem);
		return buildStepDisp();
	}

	/**
	 * Both null gives false and exactly one null gives true. With both present it builds the
	 * update step and reports whether it exists, which also overwrites the shared fields with
	 * these two arguments.
	 */
	@Override
	public boolean needsUpdate(Identifiable idfA, Identifiable idfB)
	{
		if(dbmsId_ != Dbms.POSTGRESQL_ID && dbmsId_ != Dbms.MS_SQL_SERVER_ID)
		{
			return false;
		}
		if(idfA == null && idfB == null)
		{
			return false;
		}
		if(idfA == null)
		{
			return true;
		}
		if(idfB == null)
		{
			return true;
		}
		// buildStepDisp calls this with the schemas already stored, so reinitializing here leaves
		// the state unchanged.
		initSchemaObjs(idfA, idfB);
		IStep updStep = getUpdateStep();
		return (updStep != null);
	}

	private IStep buildStepDisp()
	{
		IStep step = null;
		// Checked before the null tests, so the option "forward.engineer.schemas" being false
		// suppresses add, remove and update alike.
		if(!this.isScriptingOn())
		{
			return null;
		}
		if(oldSchema_ == null && newSchema_ == null)
		{
			return null;
		}
		else if(oldSchema_ == null)
		{
			step = getAddStep(newSchema_);
		}
		else if(newSchema_ == null)
		{
			step = getRemoveStep();
		}
		else if(this.needsUpdate(oldSchema_, newSchema_))
		{
			step = getUpdateStep();
		}
		return step;
	}

	private String getSimpleComment(Schema schema)
	{
		// A missing schema is shown as "NULL" rather than throwing.
		String name = (schema != null) ? schema.getName() : "NULL";
		return db_.getDisplayName(className_) + ": " + name;
	}

	private String getForEngNm(Identifiable idf)
	{
		return config_.getForEngNm(idf);
	}

	private IStep getAddStep(Schema schema)
	{
		String comment = this.getSimpleComment(schema);
		IScript script = new BasicScript(ResMgr.getRes("add.label") + " " + comment);
		// In the first branch the create step is always added, so the script is non-null; in the
		// other branch the step has empty exec text and carries only a warning.
		if(config_.isPsql() || SqlSvrVersionHelper.is2005orNewer(config_.getVersion()))
		{
			String execText = "CREATE SCHEMA " + getForEngNm(schema);
			IStep schemaStep = new BasicStep(ResMgr.getRes("add.label") + " " + comment, execText);
			schemaStep.setLogEntry(ResMgr.getRes("added.label") + " " + nameSuffix_);
			ScriptUtil.addNotNullStep(script, schemaStep);
			// The comment step comes after the create step so the schema exists when it is
			// commented.
			ScriptUtil.addNotNullStep(script, getCommentStep());
		}
		else // SQL Server 2000 or Oracle
		{
			IStep step = new BasicStep(ResMgr.getRes("add.label") + comment, "");
			step.setComment(StrHelper.getSectionStringShort("WARNING: In MS SQL Server 2000 or Oracle schemas are added as 'users', \nwhich is outside ObdaDex's functionality, at this time."));
			ScriptUtil.addNotNullStep(script, step);
		}
		if(script.hasSubSteps())
		{
			return script;
		}
		return null;
	}

	private IStep getRemoveStep()
	{
		IStep step = null;
		String comment = this.getSimpleComment(oldSchema_);
		if(config_.isPsql() || SqlSvrVersionHelper.is2005orNewer(config_.getVersion()))
		{
			String execText = "DROP SCHEMA " + getForEngNm(oldSchema_);
			if(config_.isPsql())
			{
				// On PostgreSQL the drop includes contained objects, e.g. "DROP SCHEMA sales
				// CASCADE" when getForEngNm gives sales.
				execText += " CASCADE";
			}
			step = new BasicStep(ResMgr.getRes("remove.label") + " " + comment, execText);
			step.setLogEntry(ResMgr.getRes("dropped.label") + " " + comment);
		}
		else // SQL Server 2000 or Oracle
		{
			step = new BasicStep(ResMgr.getRes("remove.label") + comment, "");
			step.setComment(StrHelper.getSectionStringShort("WARNING: In MS SQL Server 2000 or Oracle schemas are 'users'. \nAdding and dropping users is outside ObdaDex's functionality, at this time."));
		}
		return step;
	}
	
	private IStep getUpdateStep()
	{
		// Rename runs before the comment step; if neither applies this returns null, which is what
		// needsUpdate tests.
		IScript script = new BasicScript(ResMgr.getRes("update.label") + " " + getSimpleComment(newSchema_));
		ScriptUtil.addNotNullStep(script, getRenameStep());
		ScriptUtil.addNotNullStep(script, getCommentStep());
		if(script.hasSubSteps())
		{
			return script;
		}
		return null;
	}

	private IStep getRenameStep()
	{
		IStep step = null;
		// Returns null when the pair shows no rename, or when no DBMS branch matches.
		if(pair_.getWasRenamed(this.caseSens_))
		{
			if(config_.isPsql())
			{
				step = getRenameScriptPsql();
			}
			else if(config_.isSqlSvr())
			{
				if(SqlSvrVersionHelper.is2005orNewer(config_.getVersion()))
				{
					step = getRenameScriptSql2005();
				}
				else // SQL SERVER 2000
				{
					step = getRenameScriptNoSupport("SQL Server 2000");
				}
			}
			else if(config_.isOracle())
			{
				step = new BasicScript("User/Schema Rename", "Oracle does not support user or schema renaming.");
			}
		}
		return step;
	}

	/**
	 * Adds items of the class whose names are in the new schema but not the old one. If old holds
	 * v1 and new holds v1 and v2, only v2 gets an add step from its builder with a null old side.
	 * Needs oldSchema_ non-null.
	 */
	private IScript getAddNewIdfsScript(String clzNm)
	{
		if(!this.isScriptingOnDisp(clzNm))
		{
			return null;
		}
		IScript script = new BasicScript("Add " + newSchema_.getDisplayPlural(clzNm) + " for: " + newSchemaName_);
		Iterator it = newSchema_.values(clzNm).iterator();
		while(it.hasNext())
		{
			Identifiable newIdf = (Identifiable)it.next();
			if(!oldSchema_.contains(clzNm, newIdf.getName()))
			{
				IScriptBuilder bldr = this.getScriptBuilder(clzNm);
				IStep addStep = bldr.getStep(null, newIdf);
				script.add(addStep);
			}
		}
		if(script.hasSubSteps())
		{
			return script;
		}
		return null;
	}


	private IScript getRenameScriptPsql()
	{
		IScript script = new BasicScript("Rename Schema " + newSchemaName_);
		String comment = this.getSimpleComment(pair_.getSvrSchema());
		String oldNm = this.getForEngNm(oldSchema_);
		String newNm = this.getForEngNm(newSchema_);
		// Procedure and view steps come before the rename, while the old schema name still exists;
		// items new under the new name are added after it.
		ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(Proc.getClassName()));
		ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(View.getClassName()));
		String execText = "ALTER SCHEMA " + oldNm + " RENAME TO " + newNm;
		IStep rnmStep = new BasicStep(ResMgr.getRes("rename.label") + comment, execText);
		rnmStep.setLogEntry(ResMgr.getRes("rename.label") + " " + nameSuffix_);
		script.add(rnmStep);
		ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(Proc.getClassName()));
		ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(View.getClassName()));
		return script;
	}

	/**
	 * SQL Server cannot rename a schema, so this creates the new one, moves each table, procedure
	 * and view into it, and drops the old one last, once its objects have been moved out.
	 */
	private IScript getRenameScriptSql2005()
	{
		IScript script = new BasicScript("Rename Schema " + newSchemaName_);
		IStep createStep = new BasicStep("Create New Schema Name", "CREATE SCHEMA " + newSchemaName_);
		script.add(createStep);
		Iterator itTblPairs = renameScriptUtil_.getTablePairs(false).iterator();
		while(itTblPairs.hasNext())
		{
			TablePair tblPair = (TablePair)itTblPairs.next();
			Table svrTbl = tblPair.getSvrTable();
			String svrSchNm = svrTbl.getSchema().getName();
			// Matching ignores case, so a table in SALES is moved when the old schema is named
			// sales.
			if(svrSchNm.equalsIgnoreCase(oldSchema_.getName()))
			{
				tblPair.getDesignTable();
				String srcDotNote = svrTbl.getDotNote();
				String execText = getSchemaTransferTextSqlSvr(newSchemaName_, srcDotNote);
				IStep step = new BasicStep("Transfer " + srcDotNote, execText);
				script.add(step);
			}
		}
		ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(Proc.getClassName()));
		ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(Proc.getClassName()));
		ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(View.getClassName()));
		ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(View.getClassName()));
		IStep dropStep = new BasicStep("Drop Old Schema Name", "DROP SCHEMA " + oldSchema_.getName());
		script.add(dropStep);
		String cmm = "SQL Server doesn't support renaming of schemas, \n"
			+ "therefore a new schema is created with the new name and \n"
			+ "objects are transferred into this new schema.";
		script.setComment(cmm);
		script.setLogEntry("Renamed Schema " + newSchemaName_);
		return script;
	}

	/**
	 * Tables are rebuilt through the table builder rather than moved; the new schema must already
	 * exist before the script runs, as its comment tells the user.
	 */
	private IScript getRenameScriptNoSupport(String dbmsNm)
	{
		String scriptNm = "Rename Schema " + newSchemaName_;
		IScript script = new BasicScript(scriptNm, scriptNm);
		oldSchema_.getName();
		Iterator itTblPairs = renameScriptUtil_.getTablePairs(false).iterator();
		while(itTblPairs.hasNext())
		{
			TablePair tblPair = (TablePair)itTblPairs.next();
			Table svrTbl = tblPair.getSvrTable();
			String svrTblSchNm = svrTbl.getSchema().getName();
			if(oldSchema_.getName().equalsIgnoreCase(svrTblSchNm))
			{
				// The clone differs from the server table only in its schema, so the pair
				// describes a pure schema move.
				Table tblMiddle = svrTbl.getShallowClone();
				tblMiddle.setSchema(newSchema_);
				TablePair middlePair = new TablePair(svrTbl, tblMiddle);
				List colPairs = new ArrayList();
				Iterator itCols = tblMiddle.values(Column.getClassName()).iterator();
				while(itCols.hasNext())
				{
					Column col = (Column)itCols.next();
					// Each column is paired with itself, so the column pairs describe no column
					// change.
					colPairs.add(new ColumnPair(tblMiddle, col, col));
				}
				IStep tblTransferStep = tblScriptBldr_.getSql2000TransferStep(middlePair, colPairs);
				script.add(tblTransferStep);
			}
		}
		ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(Proc.getClassName()));
		ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(Proc.getClassName()));
		ScriptUtil.addNotNullStep(script, getTransferAllItemsSqlScript(View.getClassName()));
		ScriptUtil.addNotNullStep(script, getAddNewIdfsScript(View.getClassName()));
		String cmm = dbmsNm + " doesn't support renaming of schemas, \n"
			+ "so objects are scripted to be rebuilt in a new schema with the new name. \n"
			+ "But this new schema(user) must first be added manually.";
		script.setComment(cmm);
		script.setLogEntry("Renamed Schema " + newSchemaName_);
		return script;
	}

	/**
	 * Builds the script that moves all items of the given class from the old schema into the new schema.
	 * @param itemClz the class name of the items.
	 * @return the script, or null if it has no steps.
	 */
	private IScript getTransferAllItemsSqlScript(String itemClz)
	{
		// The action per item depends on the DBMS. With old views v1 and v2 and new view v1 only:
		// on SQL Server 2005 v1 gets an ALTER SCHEMA TRANSFER and v2 a drop step; on PostgreSQL
		// only v2 is dropped, as v1 moves with the schema rename; on SQL Server 2000 both are
		// dropped and v1 is added again from the new schema.
		if(!this.isScriptingOnDisp(itemClz))
		{
			return null;
		}
		IScript script = new BasicScript("Transfer Schema " + itemClz + "s");
		IScriptBuilder bldr = this.getScriptBuilder(itemClz);
		Iterator it = oldSchema_.values(itemClz).iterator();
		while(it.hasNext())
		{
			Identifiable oldIdf = (Identifiable)it.next();
			String idfOldNm = oldIdf.getName();
			String destSchNm = newSchemaName_;
			// A name that already contains a dot is used as is, e.g. dbo.v1; otherwise it is
			// prefixed, so v1 in sales becomes sales.v1.
			String srcDotNote = (idfOldNm.indexOf(".") >= 0) ? idfOldNm : oldSchema_.getName() + "." + idfOldNm;
			// Membership is by the old name, so an item renamed too is dropped here and added
			// later by getAddNewIdfsScript.
			boolean isInNewSch = newSchema_.contains(itemClz, idfOldNm);
			if(config_.isPsql())
			{
				if(!isInNewSch)
				{
					IStep dropStep = bldr.getStep(oldIdf, null);
					script.add(dropStep);
				}
			}
			if(config_.isSqlSvr2005())
			{
				if(isInNewSch)
				{
					String execText = getSchemaTransferTextSqlSvr(destSchNm, srcDotNote);
					IStep step = new BasicStep("Transfer " + srcDotNote, execText);
					script.add(step);
				}
				else // not in new schema
				{
					IStep dropStep = bldr.getStep(oldIdf, null);
					script.add(dropStep);
				}
			}
			else if(config_.isSqlSvr() && !config_.isSqlSvr2005()) // SQL SERVER 2000
			{
				IStep dropStep = bldr.getStep(oldIdf, null);
				script.add(dropStep);
				if(isInNewSch)
				{
					Identifiable newIdf = newSchema_.get(itemClz, idfOldNm);
					IStep addStep = bldr.getStep(null, newIdf);
					script.add(addStep);
				}
			}
		}
		if(script.hasSubSteps())
		{
			return script;
		}
		return null;
	}

	/**
	 * Only view, procedure and sequence class names map to a builder; any other name goes to
	 * StrHelper.throwProgrammingException, and null is returned if that call returns.
	 */
	private IScriptBuilder getScriptBuilder(String mapName)
	{
		IScriptBuilder bldr = null;
		if(mapName.equals(View.getClassName()))
		{
			bldr = viewBldr_;
		}
		else if(mapName.equals(Proc.getClassName()))
		{
			bldr = procBldr_;
		}
		else if(mapName.equals(Sequence.getClassName()))
		{
			bldr = seqBldr_;
		}
		else
		{
			StrHelper.throwProgrammingException("SchScrptBldr.getScriptBuilder() has unsupported classname of: " + mapName);
		}
		return bldr;
	}

	/**
	 * Reads none of the shared schema fields, so it can be called without getStep. It returns null
	 * unless the table pair was transferred and the configuration supports schemas. For
	 * sales.orders moved to archive it yields "CREATE TABLE archive.orders AS SELECT * FROM
	 * sales.orders;\nDROP TABLE sales.orders" on PostgreSQL, Oracle and SQL Server 2000, and an
	 * ALTER SCHEMA TRANSFER on SQL Server 2005 or newer; other DBMS get empty exec text.
	 */
	public IStep getTransferStep(TablePair tlbPair)
	{
		if(tlbPair.getWasTransferred() && config_.supportsSchemas())
		{
			Table tblDesign = tlbPair.getDesignTable();
			tlbPair.getSvrTable();
			String execText = "";
			String cmm = "";
			String destSchNm = tblDesign.getSchema().getName();
			String srcDotNote = getSrcSchTblDotNote(tlbPair);
			String destDotNote = tblDesign.getDotNote();
			StringBuffer genericDdlSb = new StringBuffer("CREATE TABLE " + destDotNote + " AS SELECT * FROM " + srcDotNote + ";\n");
			genericDdlSb.append("DROP TABLE " + srcDotNote);
			if(config_.isSqlSvr())
			{
				if(SqlSvrVersionHelper.is2005orNewer(config_.getVersion()))
				{
					execText = getSchemaTransferTextSqlSvr(destSchNm, srcDotNote);
				}
				else // SQL Server 2000.
				{

					execText = genericDdlSb.toString();
				}
			}
			else if(config_.isPsql() || config_.isOracle())
			{
				execText = genericDdlSb.toString();
			}
			return new BasicStep("Schema Transfer: " + destDotNote, execText);
		}
		return null;
	}

	private String getSchemaTransferTextSqlSvr(String destSchNm, String srcDotNote)
	{
		// For example, archive and sales.orders give "ALTER SCHEMA archive TRANSFER sales.orders".
		return "ALTER SCHEMA " + destSchNm + " TRANSFER " + srcDotNote;
	}

	/**
	 * This gets the source table dot note in terms of the schema names currently being used by the database.
	 * @param tblPair the table pair.
	 * @return the source table dot note.
	 */
	private String getSrcSchTblDotNote(TablePair tblPair)
	{
		tblPair.getDesignTable();
		Table tblSvr = tblPair.getSvrTable();
		Schema schOld = tblSvr.getSchema();
		String oldSchNm = schOld.getName();
		// If the server schema no longer exists under its old name, the name it was renamed to in
		// the design is used. When no rename matches, the server schema name is kept.
		boolean oldSchExists = db_.contains(schOld.getMapName(), oldSchNm);
		String schNm = oldSchNm;
		if(!oldSchExists)
		{
			String oldSchRename = null;
			Iterator itSch = renameScriptUtil_.getSchemaPairs(false).iterator();
			while(oldSchRename == null && itSch.hasNext())
			{
				SchemaPair schPair = (SchemaPair)itSch.next();
				// The first pair whose server name matches, ignoring case, wins. If db_ holds no
				// schema sales and a pair renames sales to sales2, orders resolves to
				// sales2.orders.
				if(schPair.getSvrSchema().getName().equalsIgnoreCase(oldSchNm))
				{
					oldSchRename = schPair.getDesignSchema().getName();
				}
			}
			if(oldSchRename != null)
			{
				schNm = oldSchRename;
			}
		}
		return schNm + "." + tblSvr.getName();
	}

	private IStep getCommentStep()
	{
		// The third argument passed to the comment builder is null.
		return commentBldr_.getStep(oldSchema_, newSchema_, null);
	}

	private void initSchemaObjs(Identifiable oldItem, Identifiable newItem)
	{
		// Throws ClassCastException if either non-null argument is not a Schema.
		oldSchema_ = (Schema)oldItem;
		newSchema_ = (Schema)newItem;
		newSchemaName_ = (newSchema_ != null) ? newSchema_.getName() : "";
		nameSuffix_ = db_.getDisplayName(className_) + ": " + newSchemaName_;
		pair_ = new SchemaPair(oldSchema_, newSchema_);
	}

	/**
	 * Every element must be a Schema. Each goes through getStep, so schemas that yield no step add
	 * nothing, and an empty result gives null. The shared fields keep the last schema afterwards.
	 */
	public IScript getRemoveManyScript(Collection schemas)
	{
		String comment = ResMgr.getRes("remove.label") + " " + db_.getDisplayPlural(Schema.getClassName());
		IScript script = new BasicScript(comment, comment);
		Iterator it = schemas.iterator();
		while(it.hasNext())
		{
			Schema schema = (Schema)it.next();
			IStep step = this.getStep(schema, null);
			ScriptUtil.addNotNullStep(script, step);
		}
		if(script.hasSubSteps())
		{
			return script;
		}
		return null;
	}

	private boolean isScriptingOn()
	{
		// The option key "forward.engineer.schemas" controls schema scripting.
		return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.schemas", true);
	}

	private boolean isScriptingOnDisp(String clzNm)
	{
		if(clzNm.equals(Proc.getClassName()))
		{
			return this.isProcScriptingOn();
		}
		else if(clzNm.equals(View.getClassName()))
		{
			return this.isViewScriptingOn();
		}
		else if(clzNm.equals(Sequence.getClassName()))
		{
			return this.isSeqScriptingOn();
		}
		LogUtil.logErr("SchScrBldr.unsupported scripting ClzNm: " + clzNm);
		return true;
	}

	private boolean isProcScriptingOn()
	{
		return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.procs", true);
	}

	private boolean isViewScriptingOn()
	{
		return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.views", true);
	}

	private boolean isSeqScriptingOn()
	{
		return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.sequences", true);
	}
}
