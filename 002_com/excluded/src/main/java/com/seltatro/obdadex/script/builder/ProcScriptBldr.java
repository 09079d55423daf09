/*
 * Turns a pair of old and new stored procedures into script steps that add, drop or rebuild them,
 * with dialect branches for SQL Server, PostgreSQL, Oracle and MySQL. getStep and needsUpdate both
 * load the pair through initProcObjs into instance fields, and every private builder reads those
 * fields rather than taking arguments. For PostgreSQL, needsUpdate must run on the current pair
 * before getUpdateProcStep, because the rebuild flag it sets is what decides whether the body is
 * rewritten. Comment changes are handled by a separate comment builder whose step is merged with
 * the procedure step.
 */
package com.seltatro.obdadex.script.builder;

import com.seltatro.obdadex.db.script.IScriptBuilder;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.id.BasicCollPair;
import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.obdadex.element.id.ICollPair;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.script.compare.BasicDbmsCompareCtrl;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

public final class ProcScriptBldr implements IScriptBuilder
{
	public ProcScriptBldr(Database db, JdbcConfig config)
	{
		db_ = db;
		config_ = config;
		commentBldr_ = new CommentScriptBldr(config_);
		// The compare controller comes from the config and is switched to forward-engineering mode
		// here, so the change applies to that shared controller object.
		compareCtrl_ = (BasicDbmsCompareCtrl)config_.getDbmsCompareCtrl();
		compareCtrl_.setForForwardEngineer(true);
		className_ = Proc.getClassName();
		className_ = Proc.getClassName();
		displayName_ = db_.getDisplayName(className_);
	}
	
	@Override
	public void setForEngOptMgr(OptionMgr optionMgr)
	{
		forEngOptMgr_ = optionMgr;
	}

	/**
	 * Uses the config's forward-engineering name, and wraps it through StrHelper only when the
	 * dbms reports that the name needs double quotes.
	 */
	private String getForEngNm(Proc proc)
	{
		String name = proc.getName();
		name = config_.getForEngNm(proc);
		boolean doDblQuote = config_.getDbms().checkDblQuotePsqlNm(name);
		if (doDblQuote)
			return StrHelper.getDblEnquotedBracketNm(name);
		else
			return name;
	}

	@Override
	public IStep getStep(Identifiable oldItem, Identifiable newItem)
	{
		// Returns null when the dbms has no stored procedures, so callers must accept a null step.
		if (!config_.supportsStoredProcedure())
			return null;
		initProcObjs(oldItem, newItem);
		return buildStepDisp();	
	}

	@Override
	public boolean needsUpdate(Identifiable idfA, Identifiable idfB)
	{
		if (!config_.supportsStoredProcedure())
			return false;
		// A missing side means an add or a drop, which always counts as a change.
		if (idfA == null && idfB == null)
			return false;
		if (idfA == null)
			return true;
		if (idfB == null)
			return true;
		// Overwrites the shared procedure, schema and name fields for every later builder call.
		initProcObjs(idfA, idfB);
		if (config_.isPsql())
			return getNeedsUpdatePsql();
		if (config_.isMySql())
		{
			// MySQL compares raw source text exactly, so a whitespace or case difference alone
			// triggers an update.
			String oldSrc = oldProc_.getSource();
			String newSrc = newProc_.getSource();
			return !oldSrc.equals(newSrc);
		}
		// Other dialects build the full update step and treat any non-null result, including one
		// holding only a comment change, as a change.
		IStep updStep = getUpdateStep();
		boolean needsUpd = updStep != null;
		return needsUpd;
	}

	private IStep buildStepDisp()
	{
		IStep step = null;
		// Returns null when the forward-engineer option for procedures is off.
		if (!isScriptingOn())
			return null;
		if (oldProc_ == null && newProc_ == null)
			return null;
		// needsUpdate reloads the same pair and, for PostgreSQL, refreshes the rebuild flag just
		// before getUpdateStep reads it.
		if (oldProc_ == null)
			step = getAddStep(newProc_);
		else if (newProc_ == null)
			step = getRemoveStep();
		else if (needsUpdate(oldProc_, newProc_))
			step = getUpdateStep();
		return step;
	}


	private IStep getReplaceProcStep(String newSrc)
	{
		String execText = getReplaceProcText(newSrc);
		String comment = getSimpleComment(newProc_);
		IStep step = new BasicStep(ResMgr.getCommonValue("update.label") + " " + comment, execText);
		step.setComment(StrHelper.getSectionStringShort(comment));
		// The log entry names the new procedure through nameSuffix_, set in initProcObjs.
		step.setLogEntry(ResMgr.getCommonValue("update.label") + " " + nameSuffix_);
		return step;
	}

	private String getSimpleComment(Proc proc)
	{
		String name = (proc != null ? proc.getName() : "NULL");
		return db_.getDisplayName(className_) + ": " + name;
	}


	private IStep getAddStep(Proc proc)
	{
		String cmdCmm = getSimpleComment(proc);
		String cmdNm = ResMgr.getCommonValue("add.label") + "  " + cmdCmm;
		// The comment step is built from both stored procedures, so on an add it compares against
		// a null old procedure.
		IStep cmmStep = getCommentStep();
		IStep createStep = getCreateStep(proc, cmdNm, cmdCmm);
		return ScriptUtil.getAsScriptIfNeeded(createStep, cmmStep, cmdNm);
	}




	private IStep getCreateStep(Proc proc, String cmdNm, String cmdCmm)
	{
		// The stored source is run unchanged, so it must already be a complete create statement.
		String execText = proc.getSource();
		IStep step = new BasicStep(cmdNm, execText);
		step.setComment(cmdCmm);
		step.setLogEntry(ResMgr.getCommonValue("added.label") + " " + nameSuffix_);
		return step;
	}



	private IStep getRemoveStep()
	{
		String oldName = oldProc_.getName();
		String procWord = config_.getProcWord();
		if (config_.isSqlSvr())
		{
			// A source created with CREATE FUNCTION is dropped as a FUNCTION. The name is cut
			// at the first "(", so "f(int)" becomes "f".
			String srcLc = oldProc_.getSource().toLowerCase();
			// Only SQL Server sources matching "create function" or "create or alter function"
			// switch the word to FUNCTION.
			if (srcLc.matches("(?s).*\\bcreate\\s+(or\\s+alter\\s+)?function\\b.*"))
			{
				procWord = "FUNCTION";
				String[] parts = oldName.split("\\(");
				oldName = parts[0];
			}
		}
		if (config_.isPsql())
		{
			oldName = getForEngNm(oldProc_);
			// PostgreSQL appends IF EXISTS, giving for example "DROP " + procWord + " IF EXISTS "
			// + quoted name.
			procWord = procWord + " IF EXISTS";
		}
		if (config_.isOracle())
			oldName = getForEngNm(oldProc_);
		if (config_.isMySql())
		{
			procWord = getMySqlProcWord(oldProc_);
			// MySQL decides the word from the source and strips the argument list and backticks
			// from the name.
			oldName = getMySqlRemoveNm(oldProc_);
		}
		String execText = "DROP " + procWord + " " + oldName;
		IStep step = new BasicStep(ResMgr.getCommonValue("remove.label") + " " + oldName, execText);
		step.setLogEntry(ResMgr.getCommonValue("dropped.label") + " " + displayName_ + ": " + nameSuffix_);
		return step;
	}

	private String getMySqlRemoveNm(Proc proc)
	{
		String nm = proc.getName();
		// The check is greater than zero, so a name starting with "(" is left uncut; "`calc`(a
		// int)" becomes "calc".
		if (nm.indexOf("(") > 0)
		{
			String[] parts = nm.split("\\(");
			nm = parts[0];
		}
		nm = nm.replaceAll("`", "");
		return nm;
	}

	private String getMySqlProcWord(Proc proc)
	{
		String srcLc = proc.getSource().toLowerCase();
		// A definer clause is allowed between create and function, so "create definer=`u`@`%`
		// function f()" gives FUNCTION; anything else gives PROCEDURE.
		String procWord = srcLc.matches("(?s).*\\bcreate\\s+(definer\\s*=\\s*\\S+\\s+)?function\\b.*") ? "FUNCTION" : "PROCEDURE";
		return procWord;
	}

	private IStep getUpdateStep()
	{
		String cmdNm = ResMgr.getCommonValue("update.label") + " " + getSimpleComment(newProc_);
		IStep updProcStep = getUpdateProcStep();
		IStep cmmStep = getCommentStep();
		return ScriptUtil.getAsScriptIfNeeded(updProcStep, cmmStep, cmdNm);
	}

	private IStep getUpdateProcStep()
	{
		boolean srcChanged = false;

		String oldSrc = oldProc_.getSource();
		String newSrc = newProc_.getSource();

		if (config_.isPsql())
			srcChanged = psqlRebuidProcFlag_;
		else
			srcChanged = !oldSrc.equals(newSrc);

		if (!srcChanged)
			return null;
		IStep step = null;
		// SQL Server and PostgreSQL rewrite the body in place; other dialects drop and recreate.
		if (config_.isSqlSvr() || config_.isPsql())
			step = getReplaceProcStep(newSrc);
		else
			step = getRemoveAddStep();
		return step;
	}

	private IStep getRemoveAddStep()
	{
		IScript script = new BasicScript(ResMgr.getCommonValue("update.label") + " " + getSimpleComment(newProc_));
		// The drop is added before the create so the name is free when the new source runs.
		script.add(getRemoveStep());
		script.add(getAddStep(newProc_));
		return script;
	}

	// Swaps the first "create" for the dbms's replace keyword unless the source already replaces
	private String getReplaceProcText(String newSrc)
	{
		String execText = newSrc;
		// Only a source that already uses "create or replace", in any case, skips the keyword swap.
		boolean hasReplace = newSrc.toLowerCase().matches("(?s).*\\bcreate\\s+or\\s+replace\\b.*");
		if (!hasReplace)
		{
			int createLen = "create".length();
			// Finds the first "create" anywhere in the source, case-insensitively; with the
			// config's replace string R, "CREATE PROCEDURE p" becomes R + " PROCEDURE p".
			int createPos = newSrc.toLowerCase().indexOf("create");
			if (createPos < 0)
			{
				LogUtil.logErr("ProcScriptBldr.createPos.invalid.newsrc:\n" + newSrc);
				createPos = 0;
			}
			StringBuffer execSb = new StringBuffer(newSrc);
			String replaceWord = config_.getReplaceStr();
			execSb.replace(createPos, createPos + createLen, replaceWord);
			execText = execSb.toString();
		}
		return execText;
	}

	private boolean getNeedsUpdatePsql()
	{
		// Resets the flag so a result from an earlier pair never carries over.
		psqlRebuidProcFlag_ = false;
		BasicIdfPair newPair = new BasicIdfPair(oldProc_, newProc_, oldSch_.getName());
		ICollPair collPair = new BasicCollPair(oldSch_, newSch_);
		ITestResult result = compareCtrl_.isEquivalent(newPair, collPair);
		// Any failed equivalence check marks the body for a rebuild.
		if (!result.getPassed())
		{
			psqlRebuidProcFlag_ = true;
			return true;
		}
		// With an equivalent body, only a changed comment needs an update, and the flag stays
		// false so no body step is built.
		boolean cmmChanged = !Objects.equals(oldProc_.getComment(), newProc_.getComment());
		return cmmChanged;
	}

	private IStep getCommentStep()
	{
		return commentBldr_.getStep(oldProc_, newProc_, null);
	}

	private void initProcObjs(Identifiable oldItem, Identifiable newItem)
	{
		oldProc_ = (Proc)oldItem;
		newProc_ = (Proc)newItem;
		if (oldProc_ != null)
			oldSch_ = oldProc_.getSchema();
		else
			oldSch_ = null;
		if (newProc_ != null)
			newSch_ = newProc_.getSchema();
		else
			newSch_ = null;
		newProcName_ = (newProc_ != null ? newProc_.getName() : "");
		// Uses the new procedure's name, which is empty when the pair is a removal.
		nameSuffix_ = db_.getDisplayName(className_) + ": " + newProcName_;
	}

	public IScript getRemoveManyScript(Collection procs)
	{
		String comment = ResMgr.getCommonValue("remove.label") + " " + db_.getDisplayPlural(Proc.getClassName());
		IScript script = new BasicScript(comment, comment);
		// Each element must be a Proc; it is passed as the old side with a null new side so
		// getStep yields its drop step.
		for (Iterator it = procs.iterator(); it.hasNext();)
		{
			Proc proc = (Proc)it.next();
			IStep step = getStep(proc, null);
			ScriptUtil.addNotNullStep(script, step);
		}
		// Returns null rather than an empty script when no step was produced.
		if (script.hasSubSteps())
			return script;
		return null;
	}

	private boolean isScriptingOn()
	{
		// Passes true as the fallback value for the procedures option.
		return OptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.procs", true);
	}

	private Database db_;
	private JdbcConfig config_;
	private CommentScriptBldr commentBldr_;
	private BasicDbmsCompareCtrl compareCtrl_;
	/**
	 * Reassigned on every initProcObjs call; they hold only the pair being processed now.
	 */
	private Proc oldProc_;
	private Proc newProc_;
	private Schema oldSch_;
	private Schema newSch_;
	private OptionMgr forEngOptMgr_ = null;
	private String newProcName_;
	private String className_;
	private String displayName_;
	private String nameSuffix_;
	// Set when the psql comparison finds the procedure itself must be rebuilt
	private boolean psqlRebuidProcFlag_ = false;
}
