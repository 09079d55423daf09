/*
 * Generates scripts that create, drop or replace stored procedures from their stored source text,
 * for dbms ids 1 and 3 only; other ids get no steps and never need an update. getStep and
 * needsUpdate both load the old and new procedure and their schemas into fields through
 * initProcObjs, and buildStepDisp then picks an add, remove or update step. On PSQL connections
 * getNeedsUpdatePsql sets psqlRebuidProcFlag_, which getUpdateProcStep reads later, so needsUpdate
 * must run before an update step is built; buildStepDisp keeps that order. Adds and updates also
 * carry a comment step from CommentScriptBldr.
 */
package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.element.BasicCollPair;
import com.seltatro.coreclasses.element.BasicIdfPair;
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
	private Proc oldProc_;
	private Proc newProc_;
	private Schema oldSch_;
	private Schema newSch_;
	private IOptionMgr forEngOptMgr_ = null;

	private String newProcName_;
	private String className_;
	private String displayName_;
	private String nameSuffix_;
	/**
	 * Written only by getNeedsUpdatePsql and read only by getUpdateProcStep; true when the compare
	 * controller found the two procedures not equivalent.
	 */
	private boolean psqlRebuidProcFlag_ = false;

	public ProcScriptBldr(Database db, JdbcConfig jdbcConfig){
		db_ = db;
		config_ = jdbcConfig;
		dbmsId_ = config_.getDbmsId();
		commentBldr_ = new CommentScriptBldr(config_);
		compareCtrl_ = (BasicDbmsCompareCtrl)config_.getDbmsCompareCtrl();
		compareCtrl_.setForForwardEngineer(true); //compare ctrl used for forward engineering

		//init vars
		className_ = Proc.getClassName();
		className_ = Proc.getClassName();
		displayName_ = db_.getDisplayName(className_);
	}

	public void setForEngOptMgr(IOptionMgr optionMgr){
    forEngOptMgr_ = optionMgr;
  }

	private String getForEngNm(Proc proc){
		String procName = proc.getName()
		, forEngProcName = procName;

		// The dbms decides whether the name needs double quoting; otherwise it is used unchanged.
		if(config_.getDbms().checkDblQuotePsqlNm(procName)){
			forEngProcName = StrHelper.getDblEnquotedBracketNm(procName);
		}

		return forEngProcName;
	}

	/**
   * implement from IScriptBuilder
   * NOTE: oldObject0 and newObject0 is for Proc objs
   */
  public IStep getStep(Identifiable oldObject0, Identifiable newObject0){
		// For other ids this returns before initProcObjs, so the fields keep their previous
		// values.
		IStep retVal = null;

		//procs are only scripted for dbms ids 1 and 3
		if(!(dbmsId_ == 1 || dbmsId_ == 3)){
			return retVal;
		}

		//init object refs
		initProcObjs(oldObject0, newObject0);

		//step
		retVal = buildStepDisp();

		return retVal;
	}

	/**
   * implement from IScriptBuilder
   * NOTE: oldObject0 and newObject0 is for Proc objs
   */
  public boolean needsUpdate(Identifiable oldObject0, Identifiable newObject0){
  	//procs are only scripted for dbms ids 1 and 3
		if(!(dbmsId_ == 1 || dbmsId_ == 3)){
			return false;
		}

    if((oldObject0 == null) && (newObject0 == null)){
      return false;
    }

    if(oldObject0 == null){
      return true;
    }

    if(newObject0 == null){
      return true;
    }

    // needsUpdate can be called on its own, so it loads the fields itself; from buildStepDisp it
    // reloads the same objects.
    initProcObjs(oldObject0, newObject0);

		if(config_.isPsql()){
    	return getNeedsUpdatePsql();
    }else{
    	// Outside PSQL the whole update script is built and discarded, so an update is needed
    	// exactly when the source differs character for character or the comment builder returns a
    	// step.
    	return (getUpdateStep() != null);
    }
	}

	private IStep buildStepDisp(){
		IStep retVal = null;

		//if not scripting on, then return null
    if(!isScriptingOn()){
      return null;
    }

		if((oldProc_ == null) && (newProc_ == null)){
      return null;
    }

		if(oldProc_ == null){
      retVal = getAddStep(newProc_);
    }else if(newProc_ == null){
      retVal = getRemoveStep();
    }else if(needsUpdate(oldProc_, newProc_)){
      retVal = getUpdateStep();
    }

    return retVal;
	}

	private String getSimpleComment(Proc sch){
    String rtnVal = "NULL";
    if(sch != null)
      rtnVal = sch.getName();
    return db_.getDisplayName(className_) + ": " + rtnVal;
  }

  private IStep getAddStep(Proc proc){
  	String simpleComment = getSimpleComment(proc);
		IScript script = new BasicScript(ResMgr.getRes("add.label") + " " + simpleComment);
		//CREATE PROC STEP
		String createSql = proc.getSrc();
		// The source is run exactly as stored, without the REPLACE rewrite that getUpdateProcStep
		// applies.
		IStep createStep = new BasicStep(ResMgr.getRes("add.label") + " " + simpleComment, createSql);
    createStep.setComment(StrHelper.getSectionStringShort(simpleComment));
    createStep.setLogEntry(ResMgr.getRes("added.label") + " " + nameSuffix_);
    //add
    ScriptUtil.addNotNullStep(script, createStep);
		//comment step
		ScriptUtil.addNotNullStep(script, getCommentStep());

		//NOTE: only add if has steps
		return script.hasSubSteps() ? script : null;
  }

  private IStep getRemoveStep(){
    String removeProcName = oldProc_.getName();
    String procWord = config_.getProcWord();

		// A SQL Server source created with CREATE FUNCTION, in any case, is dropped as a
		// FUNCTION, and anything from "(" onward is cut off, e.g. "f(int)" becomes "f".
		if(config_.isSqlSvr() && oldProc_.getSrc().toLowerCase().matches("(?s).*\\bcreate\\s+(or\\s+alter\\s+)?function\\b.*")){
			procWord = "FUNCTION";
			String newRemoveProcName = removeProcName.split("\\(")[0];
			removeProcName = newRemoveProcName;
		}

    // For PSQL the name is replaced by its possibly quoted form from getForEngNm.
    if(config_.isPsql()){
			removeProcName = getForEngNm(oldProc_);
    }

		//expected removeProcSql => DROP PROCEDURE [procName]
		String removeProcSql = "DROP " + procWord + " " + removeProcName;
		//step
    IStep removeStep = new BasicStep(ResMgr.getRes("remove.label") + " " + removeProcName, removeProcSql);
    // The log entry keeps the stored procedure name even when the SQL uses a trimmed or quoted
    // one.
    removeStep.setLogEntry(ResMgr.getRes("dropped.label") + " " + displayName_ + ": " + oldProc_.getName());
    return removeStep;
  }

  /**
   * Either sub-step can be null, e.g. a PSQL comment-only change gives only a comment step; with
   * neither, the method returns null.
   */
  private IStep getUpdateStep(){
		IScript script = new BasicScript(ResMgr.getRes("update.label") + " " + getSimpleComment(newProc_));

		//add update proc step
		ScriptUtil.addNotNullStep(script, getUpdateProcStep());
		//comment step
		ScriptUtil.addNotNullStep(script, getCommentStep());

		//NOTE: only add if has steps
		return script.hasSubSteps() ? script : null;
  }

  private IStep getUpdateProcStep(){
  	IStep updateProcStep = null;
  	int replaceCursor = 0;

  	String  oldCreateSql = oldProc_.getSrc()
    , newCreateSql = newProc_.getSrc();

		//needs update flag check
    boolean needsUpdateFlag = config_.isPsql() ? psqlRebuidProcFlag_ : !oldCreateSql.equals(newCreateSql);
		if(!needsUpdateFlag){
			return updateProcStep;
		}

		//set REPLACE in new src
    String replaceNewCreateSql = newCreateSql;
    // If the source already uses "create or replace", in any case, the text is kept as-is.
    int n = 0;
    // Otherwise the first "create" found case-insensitively, six characters long, is overwritten
    // with config_.getReplaceStr(), e.g. "CREATE PROCEDURE p AS ..." becomes that string followed
    // by " PROCEDURE p AS ..."; with no "create" found, the error is logged and the first six
    // characters are replaced instead.
    if(!newCreateSql.toLowerCase().matches("(?s).*\\bcreate\\s+or\\s+replace\\b.*")){
	    String createStr = "create";
	    n = createStr.length();
	    replaceCursor = newCreateSql.toLowerCase().indexOf("create");
	    int createStrIdx = replaceCursor;
      if(createStrIdx < 0){
        LogUtil.logErr("ProcScriptBldr.createPos.invalid.newsrc:\n" + newCreateSql);
        replaceCursor = 0;
      }
	    StringBuffer strBuff = new StringBuffer(newCreateSql);
	    strBuff.replace(replaceCursor, replaceCursor + n, config_.getReplaceStr());
	    replaceNewCreateSql = strBuff.toString();
	  }

	  //step
	  String simpleComment = getSimpleComment(newProc_);
		updateProcStep = new BasicStep(ResMgr.getRes("update.label") + simpleComment, replaceNewCreateSql);
		updateProcStep.setComment(StrHelper.getSectionStringShort(simpleComment));
		updateProcStep.setLogEntry(ResMgr.getRes("update.label") + " " + nameSuffix_);

		return updateProcStep;
  }

  private boolean getNeedsUpdatePsql(){
    boolean needsUpdate = false;
    //set flag to default value
    psqlRebuidProcFlag_ = false;
    //pair
    BasicIdfPair procPair = new BasicIdfPair(oldProc_, newProc_, oldSch_.getName());
    BasicCollPair schPair = new BasicCollPair(oldSch_, newSch_);
    //using basic compare
    ITestResult compareRes = (ITestResult)compareCtrl_.isEquivalent(procPair, schPair);
    //if not equivalent, the proc has to be rebuilt
    if(!compareRes.getPassed()){
      //set proc flag
      psqlRebuidProcFlag_ = true;
      return true;
    }

    //check if comment different
    needsUpdate = !oldProc_.getComment().equals(newProc_.getComment());

    return needsUpdate;
  }

  private IStep getCommentStep(){
		// Works on oldProc_ and newProc_ as currently loaded, so it must follow initProcObjs.
		return commentBldr_.getStep(oldProc_, newProc_, null);
  }

  private void initProcObjs(Identifiable oldObject0, Identifiable newObject0){
  	oldProc_ = (Proc)oldObject0;
		newProc_ = (Proc)newObject0;
		// A null procedure gives a null schema, and nameSuffix_ always uses the new name, which is
		// empty on a removal.
		oldSch_ = oldProc_ != null ? oldProc_.getSchema() : null;
		newSch_ = newProc_ != null ? newProc_.getSchema() : null;

		newProcName_ = newProc_ != null ? newProc_.getName() : "";
    nameSuffix_ = db_.getDisplayName(className_) + ": " + newProcName_;
  }

  public IScript getRemoveManyScript(Collection procColl){
  	String scriptSectionTitle = ResMgr.getRes("remove.label") + " " + db_.getDisplayPlural(Proc.getClassName());
  	IScript updateScript = new BasicScript(scriptSectionTitle, scriptSectionTitle);

  	Iterator procIter = procColl.iterator();
  	while(procIter.hasNext()){
  		Proc removeProc = (Proc)procIter.next();
  		// Each procedure goes through getStep with no new side, giving a drop step, or null for
  		// other dbms ids or with scripting off, which is skipped; each call also overwrites the
  		// builder's fields, and the method returns null rather than an empty script.
  		IStep removeStep = getStep(removeProc, null);
  		if(removeStep != null){
  			updateScript.add(removeStep);
  		}
  	}

  	if(updateScript.hasSubSteps()){
  		return updateScript;
  	}

    return null;
  }

  private boolean isScriptingOn(){
    // Read on every buildStepDisp call; needsUpdate does not consult it.
    return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.procs", true);
  }

}
