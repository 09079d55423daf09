/*
 * Builds the SQL steps that create, drop or change the views of a database, shaped by the DBMS the
 * config describes. getStep stores the old and new view and a log suffix in fields, and
 * buildStepDisp chooses add, drop or update by which side is null, gated by view support and the
 * view scripting option. Changes are found by comparing generated or formatted view SQL; MySQL and
 * SQL Server update a view in one statement, while other DBMSs drop and recreate it.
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
import com.seltatro.obdadex.jdbc.IDbmsFunctionality;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.compare.formatter.MySqlViewFormatter;
import com.seltatro.obdadex.script.compare.formatter.PsqlViewFormatter;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

import java.util.Collection;
import java.util.Iterator;

public final class ViewScriptBuilder implements IScriptBuilder{

	private JdbcConfig cfg_;
	private Database db_;
	private View oldView_;
	private View newView_;
	private IOptionMgr forEngOptMgr_ = null;
	private String newViewName_;
	private String className_;
	private String nameSuffix_;
	private String displayName_;
	private PsqlViewFormatter psqlViewFormatter_;
	private MySqlViewFormatter mySqlViewFormatter_ = new MySqlViewFormatter();

	public ViewScriptBuilder(Database db, IDbmsFunctionality dbmsFunctionality){
		db_ = db;
		// The functionality object is cast to JdbcConfig, so any other IDbmsFunctionality
		// implementation throws ClassCastException.
		cfg_ = (JdbcConfig)dbmsFunctionality;
		className_ = View.getClassName();
		displayName_ = db_.getDisplayName(className_);
	}
	
	public void setForEngOptMgr(IOptionMgr forEngOptMgr){
		forEngOptMgr_ = forEngOptMgr;
	}

	public IStep getStep(Identifiable oldObj, Identifiable newObj){
		if (!cfg_.supportsView()){
			return null;
		}
		oldView_ = (View)oldObj;
		newView_ = (View)newObj;
		newViewName_ = newView_ != null ? newView_.getName() : "";
		nameSuffix_ = displayName_ + ": " + newViewName_;
		return buildStepDisp();
	}
	
	private IStep buildStepDisp(){
		IStep step = null;
		
		if (!isScriptingOn()){
			return null;
		}
		
		if (oldView_ == null && newView_ == null){
		}
		else if (oldView_ == null){
			step = getAddStep(newView_);
		}
		else if (newView_ == null){
			step = getRemoveStep();
		}
		else if (needsUpdate(oldView_, newView_)){
			step = getUpdateStep();
		}
		
		return step;
	}
	
	/**
	 * MySQL compares the raw view SQL after MySqlViewFormatter, ignoring case and the generated
	 * CREATE text; DBMSs with mixed case support compare the cleaned CREATE text exactly; the rest
	 * compare ignoring case, and PostgreSQL first replaces both texts with PsqlViewFormatter
	 * output. Exactly one null side counts as a change, and two nulls do not.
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
			String oldText = (String)getAddStep((View)oldObj).getExecuteObject();
			String newText = (String)getAddStep((View)newObj).getExecuteObject();
			
			oldText = StrHelper.cleanParameterizedInput(oldText);
			newText = StrHelper.cleanParameterizedInput(newText);
			
			if (cfg_.getDbmsId() == Dbms.MYSQL_ID){
				needs = !mySqlViewFormatter_.getFormattedSql(((View)oldObj).getSql()).equalsIgnoreCase(
					mySqlViewFormatter_.getFormattedSql(((View)newObj).getSql()));
			}
			else if (cfg_.supportsMixedCase()){
				needs = !oldText.equals(newText);
			}
			else {
				if (cfg_.getDbmsId() == Dbms.POSTGRESQL_ID){
					// One formatter is reused: it is built on the old view and read, then switched
					// to the new view with setView, so the two reads must stay in this order.
					psqlViewFormatter_ = new PsqlViewFormatter((View)oldObj);
					oldText = psqlViewFormatter_.getFormattedSql();
					psqlViewFormatter_.setView((View)newObj);
					newText = psqlViewFormatter_.getFormattedSql();
				}
				
				needs = !oldText.equalsIgnoreCase(newText);
			}
		}
		
		return needs;
	}
	
	//(non-recursive) Search and replace.
	private String processPostgreSql(String sql){
		// For example, "SELECT a AS b\nFROM t" becomes "select a b from t". Runs of three spaces
		// are collapsed before pairs, each in a single pass, so a run of five spaces still leaves
		// two.
		sql = sql.replaceAll("\n", " ");
		sql = sql.toLowerCase();
		sql = sql.replaceAll("\t", " ");
		sql = sql.replaceAll(" as ", " ");
		sql = sql.replaceAll("   ", " ");
		sql = sql.replaceAll("  ", " ");
		sql = sql.trim();
		
		return sql;
	}
	
	private String getSimpleComment(View view){
		String name = "NULL";
		
		if (view != null){
			name = getForEngNm(view);
		}
		
		return displayName_ + ": " + name;
	}
	
	private String getForEngNm(View view){
		return cfg_.getForEngNmMaybeDotNoted(view);
	}
	
	/**
	 * The view SQL is trimmed before "CREATE VIEW <name> AS\n" is prefixed, and double spaces are
	 * then collapsed once over the whole statement. The step comment gets a SQL Server warning
	 * first when the body contains " * ".
	 */
	private IStep getAddStep(View view){
		String trimSql = view.getSql().trim();
		String sql = "CREATE VIEW " + getForEngNm(view) + 
			" AS\n" + trimSql;
		sql = sql.replaceAll("  ", " ");
			
		IStep addStep = new BasicStep(ResMgr.getRes("add.label") + " " + getSimpleComment(view), sql);
		StringBuffer warnBuf = new StringBuffer();
		
		if (cfg_.getDbmsId() == Dbms.MS_SQL_SERVER_ID && trimSql.indexOf(" * ") >= 0){
			warnBuf.append(App.getRes("view.warn.sql.svr.wildcard") + "\n");
		}
		
		warnBuf.append(App.getRes("view.add.label") + ": " + newViewName_);
		addStep.setComment(warnBuf.toString());
		addStep.setLogEntry(ResMgr.getRes("added.label") + " " + getSimpleComment(view));
		
		return addStep;
	}

	/**
	 * oldView_ must have been set to a non-null view by getStep.
	 */
	private IStep getRemoveStep(){
		String objNm = getForEngNm(oldView_);
		String sql = "DROP VIEW " + objNm;
		
		IStep removeStep = new BasicStep(App.getRes("view.remove") + ": " + objNm, sql);
		removeStep.setLogEntry(ResMgr.getRes("dropped.label") + " " + getSimpleComment(oldView_));
		
		return removeStep;
	}

	/**
	 * MySQL and SQL Server get one statement built with the config's replace string; other DBMSs
	 * get a drop-then-create script.
	 */
	private IStep getUpdateStep(){
		if (cfg_.isMySql() || cfg_.isSqlSvr()){
			return getUpdateStepAlter();
		}
		else {
			return getUpdateStepDropAdd();
		}
	}
	
	private IStep getUpdateStepAlter(){
		// Unlike getAddStep, the body is not trimmed before the double-space collapse, and the SQL
		// Server wildcard check runs on the raw new view SQL.
		String sql = newView_.getSql();
		sql = cfg_.getReplaceStr() + " VIEW " + getForEngNm(newView_) +
			" AS\n" + sql;
		sql = sql.replaceAll("  ", " ");

		IStep step = new BasicStep(ResMgr.getRes("update.label") + " " + nameSuffix_, sql);
		
		StringBuffer warnBuf = new StringBuffer();
		
		if (cfg_.isSqlSvr() && newView_.getSql().indexOf(" * ") >= 0){
			warnBuf.append(App.getRes("view.warn.sql.svr.wildcard") + "\n");
		}
		
		warnBuf.append(App.getRes("view.update.label") + ": " + newViewName_);
		
		step.setComment(warnBuf.toString());
		step.setLogEntry(ResMgr.getRes("updated.label") + " " + getSimpleComment(newView_));
		
		return step;
	}
	
	private IStep getUpdateStepDropAdd(){
		// The drop comes before the create so the recreated view can take the same name.
		IScript script = new BasicScript(FileHelper.getResource("update.label") + " " + nameSuffix_);
		script.add(getRemoveStep());
		script.add(getAddStep(newView_));
		
		return script;
	}
	
	/**
	 * Each view goes through getStep with no new view, which applies the view support and option
	 * checks and overwrites the shared fields. Views that give no step are skipped, and null is
	 * returned when none remain.
	 */
	public IScript getRemoveManyScript(Collection views){
		String baseName = FileHelper.getRes("remove.label") + " " + db_.getDisplayPlural(View.getClassName());
		IScript script = new BasicScript(baseName, baseName);
		
		Iterator i = views.iterator();
		while (i.hasNext()){
			View view = (View)i.next();
			ScriptUtil.addNotNullStep(script, getStep(view, null));
		}
		
		if (script.hasSubSteps()){
			return script;
		}
		else {
			return null;
		}
	}
	
	private boolean isScriptingOn(){
		// Reads the "forward.engineer.views" option, with true passed as the fallback value.
		return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.views", true);
	}
}
