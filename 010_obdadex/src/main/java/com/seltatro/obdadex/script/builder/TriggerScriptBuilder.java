/*
 * Builds the SQL steps that create, drop or recreate the triggers of one table for PostgreSQL and
 * SQL Server, producing empty SQL text for other DBMS ids. getStep stores the old and new trigger
 * plus a log suffix in fields, and buildStepDisp then picks the step by which side is null, gated
 * by the trigger scripting option and config support. A change is found by generating the CREATE
 * text for both triggers and comparing the two, and an update is scripted as a drop followed by a
 * fresh create.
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
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

public final class TriggerScriptBuilder implements IScriptBuilder{
	private JdbcConfig config_;
	private Table table_;
	private Trigger oldTrigger_;
	private Trigger newTrigger_;
	private String newTriggerName_;
	private IOptionMgr forEngOptMgr_ = null;
	private String className_;
	private String displayName_;
	private String nameSuffix_;
	
	public TriggerScriptBuilder(Table table, JdbcConfig config){
		table_ = table;
		config_ = config;
		className_ = Trigger.getClassName();
		displayName_ = table_.getDisplayName(className_);
	}
	
	public void setForEngOptMgr(IOptionMgr forEngOptMgr){
		forEngOptMgr_ = forEngOptMgr;
	}

	public IStep getStep(Identifiable oldObj, Identifiable newObj){
		oldTrigger_ = (Trigger)oldObj;
		newTrigger_ = (Trigger)newObj;
		if (newTrigger_ != null){
			newTriggerName_ = newTrigger_.getName();
		}
		// nameSuffix_ built here feeds the log entries of the add and update steps built
		// afterwards.
		nameSuffix_ = table_.getDisplayName(className_) + ": " + newTriggerName_;
		return buildStepDisp();
	}

	/**
	 * Each branch that builds a step also requires config_.supportsTrigger(), so when triggers are
	 * unsupported the result is null rather than a step with empty SQL.
	 */
	private IStep buildStepDisp(){
		IStep step = null;
		
		if (!isScriptingOn()){
			return null;
		}
		
		if (oldTrigger_ == null && newTrigger_ == null){
		}
		else if (oldTrigger_ == null){
			if (config_.supportsTrigger()){
				step = getAddStep(newTrigger_);
			}
		}
		else if (newTrigger_ == null){
			if (config_.supportsTrigger()){
				step = getRemoveStep();
			}
		}
		else if (config_.supportsTrigger() && needsUpdate(oldTrigger_, newTrigger_)){
			step = getUpdateStep();
		}
		
		return step;
	}
	
	/**
	 * Compares the generated CREATE statements after StrHelper.cleanParameterizedInput: exactly
	 * when the DBMS supports mixed case, ignoring case otherwise. Exactly one null side counts as
	 * a change, and two nulls do not.
	 */
	public boolean needsUpdate(Identifiable oldObj, Identifiable newObj){
		boolean needs = false;
		
		if (oldObj == null && newObj == null){
		}
		else if (oldObj == null){
			needs = true;
		}
		else if (newObj == null){
			needs = true;
		}
		else {
			Trigger oldTrigger = (Trigger)oldObj;
			Trigger newTrigger = (Trigger)newObj;
			
			String oldText = (String)getAddStep(oldTrigger).getExecuteObject();
			String newText = (String)getAddStep(newTrigger).getExecuteObject();
			
			oldText = StrHelper.cleanParameterizedInput(oldText);
			newText = StrHelper.cleanParameterizedInput(newText);
			
			if (config_.supportsMixedCase()){
				needs = !oldText.equals(newText);
			}
			else {
				needs = !oldText.equalsIgnoreCase(newText);
			}
		}
			
		return needs;
	}
	
	private String getSimpleComment(Trigger trigger){
		String name = "NULL";
		
		if (trigger != null){
			name = trigger.getName();
		}
		
		return table_.getDisplayName(className_) + ": " + name;
	}
	
	private String getForEngNm(Identifiable obj){
		return config_.getForEngNm(obj);
	}

	private IStep getAddStep(Trigger trigger){
		String sql = getTriggerAddSql(config_.getDbms().getId(), trigger);
		IStep addStep = new BasicStep(ResMgr.getRes("add.label") + " " + getSimpleComment(trigger), sql);

		addStep.setLogEntry(ResMgr.getRes("added.label") + " " + nameSuffix_);
		
		return addStep;
	}
	
	/**
	 * Only PostgreSQL and SQL Server produce text; any other id returns the empty string.
	 */
	private String getTriggerAddSql(int dbmsId, Trigger trigger){
		String sql = "";
		String roughWhenNm = "EXECUTE PROCEDURE";
		
		switch (dbmsId){
			case Dbms.POSTGRESQL_ID:
				// append "()" unless the procedure call already has parentheses
				String p = "()";
				String output = trigger.getSql();
				// For example, a body "audit_fn" becomes "EXECUTE PROCEDURE audit_fn()", while
				// "audit_fn(1)" is kept as it is; a ")" at index 0 does not count.
				if (output.indexOf(")") > 0){
					p ="";
				}
				
				sql =
					"CREATE TRIGGER " + getForEngNm(trigger) + "\n\t" +
					trigger.getExecWhenStr() + " " +  trigger.getFlagsAsOrString() +
					" ON " + getForEngNm(table_) + "\n\t" +
					trigger.getForEachStr() + " " + roughWhenNm + " " + trigger.getSql() + p;
				
				break;
				
			case Dbms.MS_SQL_SERVER_ID:
				sql = getSqlSvrDdl(trigger, true);
				break;
				
			default:
				break;		
		}
		
		return sql;
	}
	
	/**
	 * PostgreSQL needs the owning table in DROP TRIGGER, while SQL Server qualifies the name with
	 * the schema only when the schema reports more than one database schema; other DBMS ids still
	 * get a step whose SQL is empty. oldTrigger_ must have been set to a non-null trigger by
	 * getStep.
	 */
	private IStep getRemoveStep(){
		String sql = "";
		
		switch (config_.getDbms().getId()){
			case Dbms.POSTGRESQL_ID:
				sql = "DROP TRIGGER " + getForEngNm(oldTrigger_) + " ON " + getForEngNm(table_);
				break;
				
			case Dbms.MS_SQL_SERVER_ID:
				Schema schema = table_.getSchema();
				String objNm = oldTrigger_.getName();
				String triggerName = objNm;
				
				if (schema.getDbSchemaCount() > 1){
					triggerName =  StrHelper.getDotNote(schema.getName(), objNm);
				}
				
				sql = "DROP TRIGGER " + triggerName;
				break;
				
			default:
				break;		
		}
		
		String nm = oldTrigger_.getName();
		
		IStep removeStep = new BasicStep(FileHelper.getRes("remove.label") + " " + nm, sql);
		removeStep.setLogEntry(ResMgr.getRes("dropped.label") + " " + displayName_ + ": " + nm);
		
		return removeStep;
	}

	/**
	 * The drop is added before the create so that the new definition can reuse the existing
	 * trigger name.
	 */
	private IStep getUpdateStep(){
		IScript script = new BasicScript(FileHelper.getResource("update.label") + nameSuffix_);
		script.add(getRemoveStep());
		script.add(getAddStep(newTrigger_));
		return script;
	}
	
	/**
	 * With createMode true the statement starts with CREATE, otherwise with the config's replace
	 * string. Double spaces are collapsed in the header only, before the trigger body is appended,
	 * so the body text is passed on unchanged.
	 */
	private String getSqlSvrDdl(Trigger trigger, boolean createMode){
		String createOrAlter = config_.getReplaceStr();
		String objNm = "TRIGGER"; 
		
		if (createMode){
			createOrAlter = "CREATE";
		}
		
		String sql = createOrAlter + " " + 
			objNm + " [" + trigger.getName() + "]" + " ON " + getForEngNm(table_) + " FOR " + trigger.getFlagsCsv() +
			"\n\t AS ";

		sql = sql.replaceAll("  ", " ") + trigger.getSql();
		
		return sql;
	}

	/**
	 * Reads the "forward.engineer.triggers" option, with true passed as the fallback value.
	 */
	private boolean isScriptingOn(){
		return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.triggers", true);
	}
}
