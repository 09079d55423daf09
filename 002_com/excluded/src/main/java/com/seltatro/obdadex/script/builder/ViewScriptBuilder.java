/*
 * Builds forward-engineering steps that create, drop or replace a database view by comparing an
 * old and a new view definition. getStep stores the pair in fields. buildStepDisp then chooses an
 * add when there is no old view, a remove when there is no new view, or an update when both exist
 * and needsUpdate reports a difference. The step helpers read those fields, so getStep must run
 * before them, and an instance handles one pair at a time. Updates use a single replace statement
 * on MySQL and SQL Server, and a drop followed by a create elsewhere; getRemoveManyScript gathers
 * drop steps for a collection.
 */
package com.seltatro.obdadex.script.builder;

import com.seltatro.obdadex.db.script.IScriptBuilder;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.script.compare.formatter.MySqlViewFormatter;
import com.seltatro.obdadex.script.compare.formatter.PsqlViewFormatter;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.util.Collection;
import java.util.Iterator;

public final class ViewScriptBuilder implements IScriptBuilder {
	private JdbcConfig cfg_;
	private Database db_;
	/**
	 * Set by getStep on every call and read by the step helpers; either one may be null.
	 */
	private View oldView_;
	private View newView_;

	private OptionMgr forEngOptMgr_ = null;

	/**
	 * Empty when the new side is null, as in removals; used in the add and update comments.
	 */
	private String newViewName_;
	private String className_;
	/**
	 * The display name joined with the new view name, used as the label suffix of update steps.
	 */
	private String nameSuffix_;
	private String displayName_;
	/**
	 * Created anew in needsUpdate for each PostgreSQL comparison, then pointed at the second view.
	 */
	private PsqlViewFormatter psqlViewFormatter_;
	private MySqlViewFormatter mySqlViewFormatter_ = new MySqlViewFormatter();

	public ViewScriptBuilder(Database db, JdbcConfig config) {
		super();
		db_ = db;
		cfg_ = config;
		className_ = View.getClassName();
		displayName_ = db_.getDisplayName(className_);		
	}

	@Override
	public void setForEngOptMgr(OptionMgr optionMgr) {
		forEngOptMgr_ = optionMgr;
	}

	@Override
	public IStep getStep(Identifiable old, Identifiable newItem) {
		// When the DBMS has no view support, no step is built at all, not even a removal.
		if (cfg_.supportsView()) {
			oldView_ = (View) old;
			newView_ = (View) newItem;

			newViewName_ = newView_ != null ? newView_.getName() : "";
			nameSuffix_ = displayName_ + ": " + newViewName_;
			return buildStepDisp();

		} else {
			// no views allowed for dbms
			return null;
		}
	} // ..end getStep

	private IStep buildStepDisp() {
		IStep step = null;
		//Has scripting for views been turned off
		if (!isScriptingOn())
			return null;

		if (oldView_ == null && newView_ == null) {
			// no step
			return null;
		}
		else if (oldView_ == null) {
			step = getAddStep(newView_);
		}
		else if (newView_ == null) {
			step = getRemoveStep();
		}
		else if (needsUpdate(oldView_, newView_)) {
			// When both views exist and needsUpdate finds no difference, step stays null, so an
			// unchanged view produces no step.
			step = getUpdateStep();
		}

		return step;
	} // ..end buildStepDisp

	@Override
	public boolean needsUpdate(Identifiable idfA, Identifiable idfB) {
		if (idfA == null && idfB == null)
			return false;
		else if (idfA == null)
			return true;
		else if (idfB == null)
			return true;

		// Both sides start as the full CREATE text from getAddStep, view name included, passed
		// through cleanParameterizedInput.
		String execTextA = StrHelper.cleanParameterizedInput(
				(String) getAddStep((View) idfA).getExecuteObject());
		String execTextB = StrHelper.cleanParameterizedInput(
				(String) getAddStep((View) idfB).getExecuteObject());

		boolean isChanged = false;
		// On MySQL both texts are replaced by the formatted view SQL alone and compared ignoring
		// case, so the view name plays no part in the comparison there.
		if (cfg_.isMySql()) {
			execTextA = mySqlViewFormatter_.getFormattedSql(((View) idfA).getSql());
			execTextB = mySqlViewFormatter_.getFormattedSql(((View) idfB).getSql());
			isChanged = !execTextA.equalsIgnoreCase(execTextB);
			
		} else if (cfg_.isSqlSvr()) {
			// SQL Server compares the CREATE texts case-sensitively.
			isChanged = !execTextA.equals(execTextB);
			
		} else {
			// PostgreSQL swaps in formatter output for each view; every other DBMS keeps the
			// CREATE text.
			if (cfg_.isPsql()) {
				psqlViewFormatter_ = new PsqlViewFormatter((View) idfA);
				execTextA = psqlViewFormatter_.getFormattedSql();

				psqlViewFormatter_.setView((View) idfB);
				execTextB = psqlViewFormatter_.getFormattedSql();
			}

			// Case insensitive for the remaining dbs. 
			isChanged = !execTextA.equalsIgnoreCase(execTextB);
		}

		return isChanged;
	} // ..end needsUpdate

	private String getSimpleComment(View view) {
		String name = (view != null) ? getForEngNm(view) : "NULL";
		return displayName_ + ": " + name;
	} // ..end getSimpleComment

	private String getForEngNm(View view) {
		return cfg_.getForEngNmMaybeDotNoted(view);
	} 

	private IStep getAddStep(View view) {

		// Trimmed, so leading or trailing whitespace in the stored SQL neither reaches the script
		// nor, through needsUpdate, counts as a change.
		String viewSql = view.getSql().trim();
		String createPhrase = "CREATE VIEW ";
		String execText = createPhrase + getForEngNm(view) 
				+ " AS\n"
				+ viewSql;

		// Replaces each pair of spaces with one in a single pass; four spaces become two, so
		// longer runs only shrink. Text inside the view SQL is affected as well.
		execText = execText.replaceAll("  ", " ");
		IStep step = new BasicStep(ResMgr.getCommonValue("add.label") 
				+ " " + getSimpleComment(view), execText);


		//Comment
		StringBuffer sbComment = new StringBuffer();
		// On SQL Server, a " * " in the view SQL puts a warning line before the comment.
		if (cfg_.isSqlSvr() && viewSql.indexOf(" * ") >= 0) {
			//Warning
			sbComment.append(ResMgr.getAppResourceValue("view.warn.sql.svr.wildcard")
					+ "\n");
		}
		// Takes the name from newViewName_, which getStep set, and not from the view argument.
		sbComment.append(ResMgr.getAppResourceValue("view.add.label")
				+ ": " + newViewName_);
		step.setComment(sbComment.toString());

		//Log Label
		step.setLogEntry(ResMgr.getCommonValue("added.label") + " " + getSimpleComment(view));
		return step;
	} 

	private IStep getRemoveStep() {
		// Reads oldView_, so it relies on getStep having stored a non-null old view.
		String viewName = getForEngNm(oldView_);
		String execText = "DROP VIEW " + viewName;
		String name = ResMgr.getAppResourceValue("view.remove") + ": " + viewName;
		IStep step = new BasicStep(name, execText);
		step.setComment(name);

		//Log Label
		step.setLogEntry(ResMgr.getCommonValue("dropped.label") + " " + getSimpleComment(oldView_));

		return step;

	} 

	private IStep getUpdateStep() {
		// MySQL and SQL Server replace the definition in one statement; other DBMSs drop the view
		// and create it again.
		if (cfg_.isMySql() || cfg_.isSqlSvr())
			return getUpdateStepAlter();
		else
			return getUpdateStepDropAdd();
	} 

	private IStep getUpdateStepAlter() {
		String viewSql = newView_.getSql();
		String execText = cfg_.getReplaceStr() + " VIEW " + getForEngNm(newView_) 
				+ " AS\n"
				+ viewSql;
		execText = execText.replaceAll("  ", " ");
		IStep step = new BasicStep(ResMgr.getCommonValue("update.label") 
				+ " " + nameSuffix_, execText);

		//Comment
		StringBuffer sbComment = new StringBuffer();
		if (cfg_.isSqlSvr() && viewSql.indexOf(" * ") >= 0) {
			//Warning
			sbComment.append(ResMgr.getAppResourceValue("view.warn.sql.svr.wildcard")
					+ "\n");
		}
		sbComment.append(ResMgr.getAppResourceValue("view.update.label")
				+ ": " + newViewName_);
		step.setComment(sbComment.toString());


		//Log Label
		step.setLogEntry(ResMgr.getCommonValue("updated.label") + " "
				+ getSimpleComment(newView_));

		return step;
	} 

	private IStep getUpdateStepDropAdd() {

		// The drop and the create are grouped in one script so they run in that order and the view
		// name is free before it is created again.
		IScript script = new BasicScript(FileHelper.getResource("update.label") 
				+ " " + nameSuffix_);

		script.add(getRemoveStep());
		script.add(getAddStep(newView_));

		return script;
	} 

	/**
	 * Each view is passed as the old side with a null new side, so getStep yields its drop step.
	 * getStep may return null when views are unsupported or scripting is off, and every call
	 * overwrites the stored pair.
	 */
	public IScript getRemoveManyScript(Collection views) {

		String comment = FileHelper.getRes("remove.label") + " " 
				+ db_.getDisplayPlural(View.getClassName());

		IScript script = new BasicScript(comment, comment);

		Iterator it = views.iterator();
		while(it.hasNext()) {
			View view = (View) it.next();
			IStep step = getStep(view, null);
			ScriptUtil.addNotNullStep(script, step);
		}

		// Returns null rather than an empty script when no view produced a step, which includes an
		// empty collection.
		if (script.hasSubSteps()) {
			return script;
		} else {
			return null;
		}
	} 

	/*----
	 *  Helpers
	 *- - --
	 */

	private boolean isScriptingOn() {
		// Scripting defaults to on; the manager is passed even when setForEngOptMgr was never
		// called and it is still null.
		return OptionMgr.getBoolValueSafe(forEngOptMgr_, 
				"forward.engineer.views", true);
	}

}
