/*
 * Builds an update script that brings a server database (old) in line with a design database
 * (new), plus a few static helpers for reset, empty and comparing scripts. getStep stores the
 * pair, resets the cached sub builders and, when the two differ, refreshes rename matching and
 * data truncation data before assembling steps. The update script removes foreign keys first, then
 * applies schema, table, view, proc, trigger and sequence changes, then adds foreign keys back.
 * The sub builders are created lazily by getScriptBuilder and share one RenameScriptUtil, so its
 * matches must be refreshed before any of them run.
 */
package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IScriptCtrl;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.script.IScriptBuilder;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.misc.DataTruncationCtrl;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.obdadex.script.pair.TablePair;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class DatabaseScriptBuilder implements IScriptBuilder{
	/**
	 * dbmsId_ is read from this config once, in the constructor, and later selects the separate
	 * trigger and sequence sections.
	 */
	private JdbcConfig config_;
	private JdbcScriptCtrl scriptCtrl_ = new JdbcScriptCtrl();
	/**
	 * Replaced on every getStep call and read by every private builder method, so those methods
	 * are only valid during a getStep call.
	 */
	private Database oldDatabase_, newDatabase_;
	/**
	 * nameSuffix_ ends the title of the update script; className_ is never assigned in this class.
	 */
	private String newDatabaseName_, className_, nameSuffix_;
	private int dbmsId_;
	/**
	 * One instance shared with dataTruncationCtrl_ and the table, schema and foreign key builders,
	 * so all of them see the same schema and table pairs.
	 */
	private RenameScriptUtil renameScriptUtil_ = new RenameScriptUtil();
	private DataTruncationCtrl dataTruncationCtrl_;
    //initialise sub builders as null to prevent recreation
    private TableScriptBuilder tableScriptBldr_ = null;
    private SchemaScriptBldr schemaScriptBldr_ = null;
    private ForeignKeyScriptBuilder fkScriptBldr_ = null;
    private SequenceScriptBldr seqScriptBldr_ = null;
    private IOptionMgr forEngOptMgr_ = null;
    
    /**
     * Copied into the table builder only when that builder is created, so set it before getStep
     * for it to take effect.
     */
    private boolean allowTableDrop_ = false;

	/**
	 * Passing the same renameScriptUtil_ lets recalculate() in buildStepDisp work from the matches
	 * refreshed just before it.
	 */
	public DatabaseScriptBuilder(JdbcConfig config) {
		config_ = config;
		dbmsId_ = config_.getDbmsId();
        dataTruncationCtrl_ = new DataTruncationCtrl(renameScriptUtil_);
	}

	/**
	 * A non-Database argument fails at the cast; a null new database leaves the name empty and is
	 * then handed to buildStepDisp's null handling.
	 */
	@Override
	public IStep getStep(Identifiable oldDb, Identifiable newDb) {
		oldDatabase_ = (Database)oldDb;
		newDatabase_ = (Database)newDb;
		newDatabaseName_ = (newDatabase_ != null) ? newDatabase_.getName() : "";
		nameSuffix_ = App.getResource("database.label") + ": " +newDatabaseName_;
        //reset sub builders so they are recreated for the new databases
        tableScriptBldr_ = null; //leave creation of table bldr to getSCriptBuilder()
        schemaScriptBldr_ = null;
        fkScriptBldr_ = null;
        seqScriptBldr_ = null;
        return buildStepDisp();
	}

    public void setAllowTableDrop(boolean allowTableDrop) {
        allowTableDrop_ = allowTableDrop;
    }

    public boolean getAllowTableDrop() {
        return allowTableDrop_;
    }

    public void setForEngOptMgr(IOptionMgr forEngOptMgr) {
        forEngOptMgr_ = forEngOptMgr;
    }
	
	public String getDataTruncationWarning() {
		return dataTruncationCtrl_.getWarning();
	}
	
    /**
     * Null old or null new databases go to StrHelper's programming-exception helper and leave step
     * null. Unequal databases get a full update step after matches and truncation data are
     * refreshed, in that order; equal ones get the no-action step.
     */
    private IStep buildStepDisp() {
    	IStep step = null;
        if (oldDatabase_ == null) {
            StrHelper.throwProgrammingException("oldDatabase_ can not be null. \nThis would imply a CREATE Database operation. \nScript can only update databases.");
        } else if (newDatabase_ == null) {
            StrHelper.throwProgrammingException("newDatabase can not be null. \nThis would imply a DROP Database operation, which is too unsafe.");
        }
        else if (!newDatabase_.equals(oldDatabase_)) {
            renameScriptUtil_.refreshMatches(oldDatabase_, newDatabase_, config_);
            dataTruncationCtrl_.recalculate();
            step = getUpdateStep();
        }
        else if (newDatabase_.equals(oldDatabase_)) {
            step = getNoActionStep();
        }
        return step;
    }
    
    /**
     * Decides whether two databases differ in a way that produces different SQL, by scripting each
     * from an empty database of the same name with a fresh builder and comparing the runnable
     * text. A single null side counts as needing an update, and both null counts as none.
     */
    public boolean needsUpdate(Identifiable oldDb, Identifiable newDb) {
    	Boolean value = null;
    	if (oldDb == null && newDb == null) { //same no action nec
    		value = false;
    	}
    	else if (oldDb == null) { //oldDb DNE (to be created) therefore need update
    		value = true;
    	}
    	else if (newDb == null) { //need update to DROP DB
    		value = true;
    	}
    	else {
    		Database oldDatabase = (Database)oldDb;
    		Database newDatabase = (Database)newDb;

    		// Both sides must name the same database, otherwise the empty database built next
    		// would not match one of them.
    		if (!oldDatabase.getName().equals(newDatabase.getName())) {
                StrHelper.throwProgExcept("DbScpBldr.needUpdate(): db names don't match");
            }
            Database emptyDatabase = new Database(oldDatabase.getName());/*empty*/
            IScriptBuilder builder = new DatabaseScriptBuilder(config_);
            //we get the scripts generated by matching empty to old and empty to new, then compare their text.
            IScript oldScript = (IScript)builder.getStep(emptyDatabase, oldDatabase);
            IScript newScript = (IScript)builder.getStep(emptyDatabase, newDatabase);
            IScriptCtrl ctrl = new JdbcScriptCtrl();
            String oldText = ctrl.asRunnableText(oldScript);
            String newText = ctrl.asRunnableText(newScript);
            // When the DBMS folds case, scripts that differ only in letter case, such as "Foo"
            // against "FOO", count as equal.
            if (config_.supportsMixedCase()) {
            	value = !oldText.equals(newText);
            }
            else {
            	value = !oldText.equalsIgnoreCase(newText);	
            }
    	}
        return value;
    }

	private IStep getNoActionStep() {
		return new BasicScript(App.getResource("databases.synced.already"), App.getResource("databases.synced.already"));
	}

	/**
	 * The same foreign key builder supplies both the removal and re-adding scripts. Removals are
	 * placed before the item changes and additions after them, and the use-database step is
	 * prepended last. If nothing was added the no-action step is returned instead.
	 */
	private IStep getUpdateStep() {
		TableScriptBuilder scriptBuilder = (TableScriptBuilder)getScriptBuilder(Table.getClassName());
		scriptBuilder.clearAutoAddedSeqDotNotes();
		scriptBuilder.setSvrDb(oldDatabase_);
		ForeignKeyScriptBuilder scriptBuilder2 = (ForeignKeyScriptBuilder)getScriptBuilder(ForeignKey.getClassName());
		scriptBuilder2.setForEngOptMgr(forEngOptMgr_);
		scriptBuilder2.setRenameScriptUtil(renameScriptUtil_);
		Map<String, BasicScript> fkScripts = scriptBuilder2.getUpdateScripts(oldDatabase_, newDatabase_);
		IScript script = new BasicScript(FileHelper.getResource("update.label") + " " + nameSuffix_);
		ScriptUtil.addNotNullStep(script, fkScripts.get("Remove Script"));
		ScriptUtil.addNotNullStep(script, getItemsScript());	
		ScriptUtil.addNotNullStep(script, fkScripts.get("Add Script"));
		addUseDbStep(script);
		if (script.hasSubSteps()) {
			return script;
		}
		else {
			return getNoActionStep();
		}
    }

	/**
	 * Added only when other steps exist, so an otherwise empty script still has no sub steps and
	 * becomes the no-action step.
	 */
	private void addUseDbStep(IScript script) {
		if (config_.supportsUseDatabase() && script.hasSubSteps()) {
			script.addAtStart(new BasicStep(App.getRes("use.database.label"), config_.getDbms().getUseDatabaseSql(oldDatabase_.getName())));
		}
	}
	
	/**
	 * Sections are appended in this order: schema additions, tables, views, procs, then for
	 * dbmsId_ 1 a separate trigger section and sequences, then dependent rebuilds, with schema
	 * removals last. Empty sub scripts are stripped, and null is returned when nothing remains.
	 */
	private IStep getItemsScript() {
        IScript script = new BasicScript(App.getResource("database.items"));
        Map<String, BasicScript> schemaScriptMap = getSchemaItemScripts();
		ScriptUtil.addNotNullStep(script, schemaScriptMap.get("Add Script")); 
        ScriptUtil.addNotNullStep(script, getTableItemScript());
        ScriptUtil.addNotNullStep(script, getMapItemScript(View.getClassName()));
        ScriptUtil.addNotNullStep(script, getMapItemScript(Proc.getClassName()));
        // moveTriggerScripts must run after tables, views and procs are added, since it only
        // collects trigger steps already in the script.
        if (dbmsId_ == 1) { //triggers and sequences get their own sections for this dbms
        	moveTriggerScripts(script);
        	ScriptUtil.addNotNullStep(script, getMapItemScript(Sequence.getClassName()));
        }
        DependentItemBldr dbldr = new DependentItemBldr(config_);
        dbldr.addRebuildItemsScript(script, newDatabase_);
		ScriptUtil.addNotNullStep(script, schemaScriptMap.get("Remove Script"));
        scriptCtrl_.removeEmptyScripts(script);
        if (script.hasSubSteps()) {
        	return script;
        }
        else {
        	return null;
        }
    }
	
	/**
	 * For each kept schema pair, every key present on either side becomes one getStep call. For
	 * example, server keys {a, b} and design keys {b, c} give (a, null), (b, b) and (null, c),
	 * visited in sorted order because of the TreeSet.
	 */
	private IStep getMapItemScript(String className) {
		//we pass each schema pair to the itemScriptBldr for this schema. we also pass the svrKeys and design keys which may be different. 
		String itemsName = newDatabase_.getDisplayPlural(className);
		String comments = "\n" + StrHelper.getSectionStringShort(ResMgr.getRes("update.label") + ": " + itemsName);
		IScript script = new BasicScript(itemsName, comments);
		// Besides choosing the builder, this call creates seqScriptBldr_ when className is
		// Sequence, which the sequence branch below depends on.
		IScriptBuilder scriptBuilder = getScriptBuilder(className);
		boolean supportsMixedCase = config_.supportsMixedCase(className);
		Collection<SchemaPair> schPairs = renameScriptUtil_.getSchemaPairs(true); 
		for (SchemaPair pair : schPairs) {
			Schema svrSchema = pair.getSvrSchema();
			Schema designSchema = pair.getDesignSchema();
			// A null design schema means the schema is being removed, and a renamed one is handled
			// by the schema builder, so its items are not scripted here.
			if (designSchema == null || pair.getWasRenamed(supportsMixedCase)) { //schema removed or renamed. Schema scriptCtrl has already done this so continue
				continue;
			}
			// Keys are lowered when the DBMS does not support mixed case, so "Emp" and "emp" fall
			// into one key and compare as one item.
			Collection<String> designKeys = StrHelper.checkLowerCaseSet(supportsMixedCase, designSchema.getKeys(className));
			// An absent server schema gives an empty key set, so svrSchema.get is never reached
			// with a null schema below.
			Collection<String> svrKeys = (svrSchema != null) ? StrHelper.checkLowerCaseSet(supportsMixedCase, svrSchema.getKeys(className)) : new ArrayList<String>();
			if (className.equals(Proc.getClassName()) && config_.isPsql()) { //PSql needs to match each procName with oids
				addPsqlProcScripts(script, svrSchema, designSchema);
			}
			else if (className.equals(Sequence.getClassName())) { //sequences req more advanced handling(non-orphan detection) than the others
        		seqScriptBldr_.addSeqStepsDisp(script, svrSchema, designSchema);
			}
			else {
				Collection<String> checkedKeys = new TreeSet<String>(svrKeys);
				checkedKeys.addAll(designKeys);
	            for (String key : checkedKeys) {
	            	Identifiable oldItem = (svrKeys.contains(key)) ? svrSchema.get(className, key) : null;
		            Identifiable newItem = (designKeys.contains(key)) ? designSchema.get(className, key) : null;
	            	IStep step = scriptBuilder.getStep(oldItem, newItem);
		            if (step != null) {
		            	script.add(step);
		            }
	            }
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
	 * Schema steps are split by the design side: a null design schema marks a removal and goes to
	 * the remove script, everything else to the add script. Empty scripts are stored as null under
	 * "Add Script" and "Remove Script" so callers can pass them straight to
	 * ScriptUtil.addNotNullStep.
	 */
	private Map<String, BasicScript> getSchemaItemScripts() {
        String className = Schema.getClassName();
		String itemsName = newDatabase_.getDisplayPlural(className);
		String comments = "\n" + StrHelper.getSectionStringShort(ResMgr.getRes("update.label") + ": " + itemsName);
		IScript script = new BasicScript(itemsName, comments);
		IScript removeScript = new BasicScript("Remove Schemas", "Remove Schemas");
		IScriptBuilder scriptBuilder = getScriptBuilder(className);
		Collection<SchemaPair> schPairs = renameScriptUtil_.getSchemaPairs(true);;
		for (SchemaPair pair : schPairs) {
			Schema svrSchema = pair.getSvrSchema();
			Schema designSchema = pair.getDesignSchema();
			IStep step = scriptBuilder.getStep(svrSchema, designSchema);
			if (step != null) {
				if (designSchema != null) {
					script.add(step);
				}
				else {
					removeScript.add(step);
				}
			}
		}
        Map<String, BasicScript> map = new HashMap<String, BasicScript>();
		BasicScript addScript = script.hasSubSteps() ? (BasicScript)script : null;
		BasicScript removeScript1 = removeScript.hasSubSteps() ? (BasicScript)removeScript : null;
		map.put("Add Script", addScript);
		map.put("Remove Script", removeScript1);
		return map;
	}

	/**
	 * Walks every table pair from renameScriptUtil_ through the single cached table builder and
	 * returns null when no pair produced a step.
	 */
	private IStep getTableItemScript() {
		//we pass each table pair to the table script builder.
		String className = Table.getClassName();
		String itemsName = newDatabase_.getDisplayPlural(className);
		String comments = "\n" + StrHelper.getSectionStringShort(ResMgr.getRes("update.label") + ": " + itemsName);
		IScript script = new BasicScript(itemsName, comments);
		TableScriptBuilder scriptBuilder = (TableScriptBuilder)getScriptBuilder(className);
		Collection<TablePair> pairs =  renameScriptUtil_.getTablePairs(true);
		for (TablePair pair : pairs) {
			Table svrTable = pair.getSvrTable();
			Table designTable = pair.getDesignTable();
			// The table builder is shared across pairs, so the transferred flag must be set for
			// each pair before its getStep call.
			scriptBuilder.setTableWasTransferred(pair.getWasTransferred());
			IStep step = scriptBuilder.getStep(svrTable, designTable);
			if (step != null) {
				script.add(step);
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
	 * Items are paired by designSchema.getPsqlProcPairs rather than by key. A side with no
	 * counterpart reaches getStep as null in that pair.
	 */
	private void addPsqlProcScripts(IScript script, Schema svrSchema, Schema designSchema) {
		IScriptBuilder scriptBuilder = getScriptBuilder(Proc.getClassName());
		Collection<BasicIdfPair> pairs =  designSchema.getPsqlProcPairs(svrSchema);
		for (BasicIdfPair pair : pairs) {
			IStep step = scriptBuilder.getStep(pair.getSvrIdf(), pair.getDesignIdf());
			if (step != null) {
				script.add(step);
			}
		}
	}
	
	/**
	 * Copies every sub step matching "Add Trigger:" into its own section, removes them from the
	 * original script and appends the section at the end. Nothing is appended when no trigger step
	 * matched.
	 */
	private void moveTriggerScripts(IScript script) {
		String triggersName = newDatabase_.getDisplayPlural(Trigger.getClassName());
		String comments = "\n" +StrHelper.getSectionStringShort(ResMgr.getRes("update.label") + ": " + triggersName);
		IScript triggerScript = new BasicScript(triggersName, comments);
		String controlString = "Add Trigger:";
		scriptCtrl_.copyScripts(script, triggerScript, controlString);
		scriptCtrl_.removeScripts(script, controlString);
		if (triggerScript.hasSubSteps()) {
			ScriptUtil.addNotNullStep(script, triggerScript);
		}
	}
	
	/**
	 * Table, schema, foreign key and sequence builders are cached until the next getStep; view and
	 * proc builders are new on each call. Creation can recurse: building the table builder creates
	 * the sequence builder, which asks for the table builder again. Recursion ends only because
	 * each field is assigned before the nested call, so the inner call finds it non-null. Every
	 * returned builder receives the current forEngOptMgr_.
	 */
	private IScriptBuilder getScriptBuilder(String className) {
        IScriptBuilder builder = null;
        if (className == Table.getClassName()) {
            if (tableScriptBldr_ == null) {
                tableScriptBldr_ = new TableScriptBuilder(newDatabase_, config_);
                tableScriptBldr_.setAllowDrop(allowTableDrop_);
                tableScriptBldr_.setRenameScriptUtil(renameScriptUtil_);
                tableScriptBldr_.setSvrDb(oldDatabase_);
                SequenceScriptBldr seqBldr1 = (SequenceScriptBldr)getScriptBuilder(Sequence.getClassName());
                tableScriptBldr_.setSeqScriptBldr(seqBldr1);
            }
            builder = tableScriptBldr_;
        }
        else if (className == Schema.getClassName()) {
            if (schemaScriptBldr_ == null) {
                schemaScriptBldr_ = new SchemaScriptBldr(newDatabase_, config_);
                TableScriptBuilder tableBldr = (TableScriptBuilder)getScriptBuilder(Table.getClassName());
                schemaScriptBldr_.setTableScriptBldr(tableBldr);
                schemaScriptBldr_.setRenamScriptUtil(renameScriptUtil_);
            }
            builder = schemaScriptBldr_;
        }
        else if (className == ForeignKey.getClassName()) {
            if (fkScriptBldr_ == null) {
                fkScriptBldr_ = new ForeignKeyScriptBuilder(newDatabase_, config_);
                TableScriptBuilder scriptBldr = (TableScriptBuilder)getScriptBuilder(Table.getClassName());
                fkScriptBldr_.setTableScriptBldr(scriptBldr);
            }
            builder = fkScriptBldr_;
        }
        else if (className == View.getClassName()) {
            builder = new ViewScriptBuilder(newDatabase_, config_);
        }
        else if (className == Proc.getClassName()) {
            builder = new ProcScriptBldr(newDatabase_, config_);
        }
        else if (className == Sequence.getClassName()) {
        	if (seqScriptBldr_ == null) {
            	seqScriptBldr_ = new SequenceScriptBldr(newDatabase_, config_);
            	TableScriptBuilder tableBldr = (TableScriptBuilder)getScriptBuilder(Table.getClassName());
            	tableBldr.setSeqScriptBldr(seqScriptBldr_);
        	}
        	builder = seqScriptBldr_;
        }
        else {
        	StrHelper.throwProgrammingException("getScriptBuilder() passed unsupported classname of: " + className);
        }
        if (builder != null) {
        	builder.setForEngOptMgr(forEngOptMgr_);
        }
    	return builder;
    }
    
	/**
	 * Produces a script that drops the contents of a whole database, using fresh builders outside
	 * any update pairing. Foreign keys go first, then views, then per schema sequences, triggers
	 * for PostgreSQL, procs and tables. SQL Server comments and schemas follow, and some schemas
	 * are dropped depending on the DBMS.
	 */
	public static IScript getResetScript(Database database, JdbcConfig config) {
		String name = database.getName();
		IScript script = new BasicScript(name + " Reset Script", name + " Reset Script");
		ForeignKeyScriptBuilder scriptBldrFk = new ForeignKeyScriptBuilder(database, config);
		List fks = (database.getFkUtil()).getAllFks();
		// Foreign keys are dropped when dbmsId is not 0, or when a non-null version is at least
		// the one built from 0, 4, 1; dbmsId 0 with a null version skips them.
		if (config.getDbmsId() != 0 || ((config.getVersion() != null) && (config.getVersion().getVersionValue() >= new Version(0, 4, 1, null, null, null, null).getVersionValue()))) {
			ScriptUtil.addNotNullStep(script, scriptBldrFk.getRemoveManyScript(fks));
		}
		SchemaScriptBldr schBldr = new SchemaScriptBldr(database, config);
		SequenceScriptBldr seqBldr = new SequenceScriptBldr(database, config);
		ViewScriptBuilder viewBldr = new ViewScriptBuilder(database, config);
		TableScriptBuilder tableBldr = new TableScriptBuilder(database, config);
    	ProcScriptBldr procBldr = new ProcScriptBldr(database, config);
		if (config.isSqlSvr()) {
			// A fresh Schema named "Research" is scripted against null, giving a removal step,
			// before views are dropped.
			script.add(schBldr.getStep(new Schema("Research"), null));
		}
		ScriptUtil.addNotNullStep(script, viewBldr.getRemoveManyScript(database.getAllViews()));
		List<Schema> schemas = (List<Schema>)database.values(Schema.getClassName());
    	for (Schema schema : schemas) {
			ScriptUtil.addNotNullStep(script, seqBldr.getRemoveManyScript(schema.values(Sequence.getClassName()), schema));
			if (config.isPsql()) {
				//triggers
				String triggersSectionName = "Drop Triggers: " + schema.getName();
				IScript triggersScript = new BasicScript(triggersSectionName, triggersSectionName);
				List<Table> tables = (List<Table>)schema.values(Table.getClassName());
				for (Table table : tables) {
					TriggerScriptBuilder triggerBldr = new TriggerScriptBuilder(table, config);
					List<Trigger> triggers = (List<Trigger>)table.values(Trigger.getClassName());
	    			for (Trigger trigger : triggers) {
						triggersScript.add(triggerBldr.getStep(trigger, null));
	    			}
				}
				ScriptUtil.addNotNullStep(script, triggersScript);
			}

			ScriptUtil.addNotNullStep(script, procBldr.getRemoveManyScript(schema.values(Proc.getClassName())));
			// Table drops are enabled here because the builder would otherwise not remove tables.
			tableBldr.setAllowDrop(true);
			ScriptUtil.addNotNullStep(script, tableBldr.getRemoveManyScript(schema.values(Table.getClassName()), schema));
			if (config.isSqlSvr()) { //remove comments
				ScriptUtil.addNotNullStep(script, (new CommentScriptBldr(config)).getStep(schema, new Schema(schema.getName()), null));
			}
			// On SQL Server every schema except one named "Internal" (any case) is dropped; on
			// PostgreSQL only one named "Website" is.
			if (config.isSqlSvr() && !(schema.getName()).equalsIgnoreCase("Internal")) {
				ScriptUtil.addNotNullStep(script, schBldr.getStep(schema, null));
			}
			if (config.isPsql() && (schema.getName().equalsIgnoreCase("Website"))) {
				ScriptUtil.addNotNullStep(script, schBldr.getStep(schema, null));
			}
		}
		return script;
	}
	
	/**
	 * Name and comment both come from ResMgr resources.
	 */
	public static IScript getEmptyScript() {
		return new BasicScript(ResMgr.getRes("script.empty.label"), ResMgr.getRes("script.empty.comment"));
	}

    /**
     * Uses COMPARING_DBS as both the name and the comment of the script.
     */
    public static IScript getComparingScript() {
        return new BasicScript(COMPARING_DBS, COMPARING_DBS);
    }

    /**
     * Names are compared ignoring case, so "Sales" and "SALES" pass. When they match, title and
     * message hold the fixed placeholder texts; otherwise the message quotes both names.
     */
    public static ITestResult checkDbNamesMatch(Database db1, Database db2) {
        String name1 = db1.getName();
        String name2 = db2.getName();
        boolean isOk = name1.equalsIgnoreCase(name2);
        String title = (isOk) ? "no title" : App.getResource("database.name.mismatch.title");
        String message = (isOk) ? "no message" : App.getResource("database.name.mismatch.msg") + "\n['" + name1 + "' " + FileHelper.getResource("not.equal.to") + " '" + name2 + "']";
        return new DataEntryResult(isOk, title, message);
    }
	
	public static final String COMPARING_DBS = "Comparing Databases...";
}
