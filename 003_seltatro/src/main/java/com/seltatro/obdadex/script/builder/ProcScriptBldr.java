package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.element.BasicCollPair;
import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.script.IScriptBuilder;
import com.seltatro.coregui.option.BasicOptionMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.script.compare.BasicDbmsCompareCtrl;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;

import java.util.Collection;
import java.util.Iterator;

public final class ProcScriptBldr implements IScriptBuilder {

	private Database db_;
	private int dbmsId_;
	private JdbcConfig config_;
	private CommentScriptBldr commentBldr_;
	private BasicDbmsCompareCtrl compareCtrl_;
	private Proc oldProc_, newProc_;
	private Schema oldSch_, newSch_;
	private String className_;
	private IOptionMgr forEngOptMgr_ = null;
	private String newProcName_;
	private String displayName_;
	private String nameSuffix_;
	private boolean psqlRebuidProcFlag_ = false;

	public ProcScriptBldr(Database db, JdbcConfig config) {
		db_ = db;
		config_ = config;
		dbmsId_ = config_.getDbmsId();
		commentBldr_ = new CommentScriptBldr(config_);
		compareCtrl_ = (BasicDbmsCompareCtrl) config_.getDbmsCompareCtrl();
		// This sets the compare controller from the config to forward-engineering mode before any
		// comparison runs.
		compareCtrl_.setForForwardEngineer(true);
		className_ = Proc.getClassName();
		className_ = Proc.getClassName();
		displayName_ = db_.getDisplayName(className_);
	}

	@Override
	public void setForEngOptMgr(IOptionMgr optionMgr) {
		this.forEngOptMgr_ = optionMgr;
	}

	/**
	 * @return Like procName, except Double-quoted if needed.
	 */
	private String getForEngNm(Proc proc) {
		String nm = proc.getName();
		// Oracle always uses dot notation, and the quoting check is skipped.
		if (config_.isOracle()) {
			return proc.getDotNote();
		}
		boolean doDblQuote = config_.getDbms().checkDblQuotePsqlNm(nm);
		if (doDblQuote) {
			return StrHelper.getDblEnquotedBracketNm(nm);
		}
		return nm;
	}

	@Override
	public IStep getStep(Identifiable oldItem, Identifiable newItem) {
		// When stored procedures are not supported, nothing is scripted for any input.
		if (!config_.supportsStoredProcedure()) {
			return null;
		}
		this.initProcObjs(oldItem, newItem);
		return this.buildStepDisp();
	}

	@Override
	public boolean needsUpdate(Identifiable idfA, Identifiable idfB) {
		if (!config_.supportsStoredProcedure()) {
			return false;
		}
		// With neither proc present, there is nothing to script.
		if (idfA == null && idfB == null) {
			return false;
		}
		// When only one side exists, the proc is being added or removed, so an update is always
		// reported.
		if (idfA == null) {
			return true;
		}
		if (idfB == null) {
			return true;
		}
		// This overwrites the current old and new procs, their schemas and the name suffix.
		// buildStepDisp calls this method with the same pair, so its later getUpdateStep still
		// sees the same objects and the PostgreSQL rebuild flag set here.
		this.initProcObjs(idfA, idfB);
		if (this.config_.isPsql()) {
			return this.getNeedsUpdatePsql();
		}
		IStep updStep = this.getUpdateStep();
		return updStep != null;
	}

	/**
	 * If isScriptingOn().
	 *
	 * @return Step of type create, NULL if IScript has no subSteps, or a
	 * subClass of IStep with subSteps, being script with required steps.
	 */
	private IStep buildStepDisp() {
		IStep step = null;
		// When the forward-engineer option for procs is off, no step is built, even for adds or
		// removes.
		if (!isScriptingOn()) {
			return null;
		}
		if (this.oldProc_ == null && this.newProc_ == null) {
			return null;
		} else if (this.oldProc_ == null) {
			// Old null, new not null
			step = this.getAddStep(this.newProc_);
		} else if (this.newProc_ == null) {
			// New null, old not null
			step = this.getRemoveStep();
		} else {
			// Both not null
			if (this.needsUpdate(this.oldProc_, this.newProc_)) {
				step = this.getUpdateStep();
			}
		}
		return step;
	}

	/**
	 *
	 * @param newSrc source
	 * @return IStep safely replacing existing procedure.
	 */
	private IStep getReplaceProcStep(String newSrc) {
		String execText = this.getReplaceProcText(newSrc);
		String comment = this.getSimpleComment(this.newProc_);
		IStep step = new BasicStep(ResMgr.getRes("update.label") + " " + comment, execText);
		step.setComment(StrHelper.getSectionStringShort(comment));
		step.setLogEntry(ResMgr.getRes("update.label") + " " + this.nameSuffix_);
		return step;
	}

	/**
	 * @param proc object, may be null
	 * @return Display name of the object type, separator and proc name.
	 */
	private String getSimpleComment(Proc proc) {
		// The literal "NULL" keeps labels readable when no proc is given.
		String name = proc != null ? proc.getName() : "NULL";
		return this.db_.getDisplayName(this.className_) + ": " + name;
	}

	/**
	 * Create proc or function and also do comment if needed.
	 *
	 * @return IScript with done steps, null if no subSteps.
	 */
	private IStep getAddStep(Proc proc) {
		String comment = this.getSimpleComment(proc);
		IScript script = new BasicScript(ResMgr.getRes("add.label") + " " + comment);
		String execText = proc.getSrc();
		IStep procStep = new BasicStep(ResMgr.getRes("add.label") + " " + comment, execText);
		procStep.setComment(StrHelper.getSectionStringShort(comment));
		procStep.setLogEntry(ResMgr.getRes("added.label") + " " + this.nameSuffix_);
		// The comment step comes after the create step because the comment applies to an existing
		// proc.
		ScriptUtil.addNotNullStep(script, procStep);
		ScriptUtil.addNotNullStep(script, this.getCommentStep());
		// The proc step is always present here, so in practice this returns the script.
		if (script.hasSubSteps()) {
			return script;
		}
		return null;
	}

	private IStep getRemoveStep() {
		String oldName = this.oldProc_.getName();
		String procWord = this.config_.getProcWord();
		if (this.config_.isSqlSvr()) {
			String srcLc = this.oldProc_.getSrc().toLowerCase();
			// functions are dropped with DROP FUNCTION
			if (srcLc.matches("(?s).*\\bcreate\\s+(or\\s+alter\\s+)?function\\b.*")) {
				procWord = "FUNCTION";
				// For example, "f(int)" becomes "f". A name without "(" is kept whole.
				String[] parts = oldName.split("\\(");
				// strip the parameter list after the name
				oldName = parts[0];
			}
		}
		// PostgreSQL and Oracle use the forward-engineering name, which is quoted if needed or in
		// dot notation. This replaces any SQL Server adjustment.
		if (this.config_.isPsql()) {
			oldName = this.getForEngNm(this.oldProc_);
		}
		if (this.config_.isOracle()) {
			oldName = this.getForEngNm(this.oldProc_);
		}
		// For MySQL, both the keyword and the name come from the proc itself and override the
		// defaults above.
		if (this.config_.isMySql()) {
			procWord = this.getMySqlProcWord(this.oldProc_);
			oldName = this.getMySqlRemoveNm(this.oldProc_);
		}
		String execText = "DROP " + procWord + " " + oldName;
		IStep step = new BasicStep(ResMgr.getRes("remove.label") + " " + oldName, execText);
		step.setLogEntry(ResMgr.getRes("dropped.label") + " " + this.displayName_ + ": " + this.nameSuffix_);
		return step;
	}

	private String getMySqlRemoveNm(Proc proc) {
		String nm = proc.getName();
		// The check is > 0, so a name that starts with "(" is not split. For example, "`p`(x)"
		// becomes "`p`" here and "p" after backticks are removed.
		if (nm.indexOf("(") > 0) {
			String parts[] = nm.split("\\(");
			nm = parts[0];
		}
		// remove any backtick quotes
		nm = nm.replaceAll("`", "");
		return nm;
	}

	private String getMySqlProcWord(Proc proc) {
		String srcLc = proc.getSrc().toLowerCase();
		return srcLc.matches("(?s).*\\bcreate\\s+(definer\\s*=\\s*\\S+\\s+)?function\\b.*") ? "FUNCTION" : "PROCEDURE";
	}

	/**
	 * Script update of the proc and comment if needed.
	 *
	 * @return IScript with done steps, null if no subSteps.
	 */
	private IStep getUpdateStep() {
		IScript script = new BasicScript(
				ResMgr.getRes("update.label") + " " + this.getSimpleComment(this.newProc_));
		ScriptUtil.addNotNullStep(script, this.getUpdateProcStep());
		ScriptUtil.addNotNullStep(script, this.getCommentStep());
		if (script.hasSubSteps()) {
			return script;
		}
		return null;
	}

	/**
	 *
	 * @return IStep to drop and add new proc, replace for sql server and
	 * postgres, null if needNot.
	 */
	private IStep getUpdateProcStep() {
		boolean srcChanged = false;
		String oldSrc = this.oldProc_.getSrc();
		String newSrc = this.newProc_.getSrc();
		// PostgreSQL relies on the comparison result from getNeedsUpdatePsql instead of raw text
		// equality. Other platforms rebuild on any source difference, including whitespace.
		if (config_.isPsql()) {
			srcChanged = psqlRebuidProcFlag_;
		} else {
			srcChanged = !oldSrc.equals(newSrc);
		}
		if (!srcChanged) {
			return null;
		}
		IStep step = null;
		// SQL Server and PostgreSQL alter the proc in place. Other platforms drop it and then add
		// it back in two steps.
		if (this.config_.isSqlSvr() || this.config_.isPsql()) {
			step = this.getReplaceProcStep(newSrc);
		} else {
			step = this.getRemoveAddStep();
		}
		return step;
	}

	/**
	 * Return new IScript that, when done, drops then adds the proc.
	 *
	 * @return remove & add proc in separate steps.
	 */
	private IStep getRemoveAddStep() {
		// create parent script, has 2 steps, remove & add
		IScript script = new BasicScript(
				FileHelper.getResource("update.label") + this.nameSuffix_);
		script.add(this.getRemoveStep());
		script.add(this.getAddStep(this.newProc_));
		return script;
	}

	/**
	 *
	 * @param newSrc parameter
	 * @return String thus modified to do "create or replace".
	 */
	private String getReplaceProcText(String newSrc) {
		String execText = newSrc;
		// A source that already uses "create or replace", in any case, is used unchanged.
		boolean hasReplace = newSrc.toLowerCase().matches("(?s).*\\bcreate\\s+or\\s+replace\\b.*");
		if (!hasReplace) {
			int createLen = "create".length();
			int createPos = newSrc.toLowerCase().indexOf("create");
			if (createPos < 0) {
				LogUtil.logErr("ProcScriptBldr.createPos.invalid.newsrc:\n" + newSrc);
				// With no "create" found, the first six characters of the source are replaced.
				createPos = 0;
			}
			// Replace create with the configured replace string
			StringBuffer execSb = new StringBuffer(newSrc);
			String replaceWord = config_.getReplaceStr();
			// Only the first six characters from the first "create" are swapped for the configured
			// word. For example, "CREATE PROCEDURE p" becomes that word followed by " PROCEDURE
			// p", and the original case is not kept.
			execSb.replace(createPos, createPos + createLen, replaceWord);
			execText = execSb.toString();
		}
		return execText;
	}

	/**
	 * Compares old and new proc and their comments.
	 *
	 * @return true if the proc must be rebuilt or its comment changed.
	 */
	private boolean getNeedsUpdatePsql() {
		// Cleared first because the flag is instance state. getUpdateProcStep reads it later in
		// place of a source comparison, so a value left over from a previous pair would force or
		// skip a rebuild.
		this.psqlRebuidProcFlag_ = false;
		BasicIdfPair newPair = new BasicIdfPair(this.oldProc_, this.newProc_, oldSch_.getName());
		ICollPair collPair = new BasicCollPair(this.oldSch_, this.newSch_);
		ITestResult result = this.compareCtrl_.isEquivalent(newPair, collPair);
		if (!result.getPassed()) {
			this.psqlRebuidProcFlag_ = true;
			return true;
		}
		// Reached only when the procs compare as equivalent. A comment-only change returns true
		// but leaves the rebuild flag false, so only the comment step is scripted.
		boolean cmmChanged = !this.oldProc_.getComment().equals(this.newProc_.getComment());
		return cmmChanged;
	}

	/**
	 * Checks both old and new for comments.
	 *
	 * @return IStep for the comment change, or null.
	 */
	private IStep getCommentStep() {
		return this.commentBldr_.getStep(this.oldProc_, this.newProc_, null);
	}

	/**
	 * Init old and new proc, their schemas and the name suffix.
	 *
	 * @param oldItem object
	 * @param newItem object
	 */
	private void initProcObjs(Identifiable oldItem, Identifiable newItem) {
		this.oldProc_ = (Proc) oldItem;
		this.newProc_ = (Proc) newItem;
		if (this.oldProc_ != null) {
			this.oldSch_ = this.oldProc_.getSchema();
		} else {
			this.oldSch_ = null;
		}
		if (this.newProc_ != null) {
			this.newSch_ = this.newProc_.getSchema();
		} else {
			this.newSch_ = null;
		}
		this.newProcName_ = this.newProc_ != null ? this.newProc_.getName() : "";
		// With no new proc the suffix ends in an empty name, so remove-step log entries show only
		// the type label.
		this.nameSuffix_ = this.db_.getDisplayName(this.className_) + ": " + this.newProcName_;
	}

	public IScript getRemoveManyScript(Collection procs) {
		String comment = ResMgr.getRes("remove.label") + " " + this.db_.getDisplayPlural(Proc.getClassName());
		IScript script = new BasicScript(comment, comment);
		Iterator it = procs.iterator();
		while (it.hasNext()) {
			Proc proc = (Proc) it.next();
			// Passing null as the new item makes each proc a removal. Procs that yield no step are
			// skipped.
			IStep step = this.getStep(proc, null);
			ScriptUtil.addNotNullStep(script, step);
		}
		// Returns null when the collection is empty or no proc produced a step.
		if (script.hasSubSteps()) {
			return script;
		}
		return null;
	}

	/**
	 * @return true if on, default.
	 */
	private boolean isScriptingOn() {
		// Defaults to true when the option is not set.
		return BasicOptionMgr.getBoolValueSafe(this.forEngOptMgr_, "forward.engineer.procs", true);
	}
}
