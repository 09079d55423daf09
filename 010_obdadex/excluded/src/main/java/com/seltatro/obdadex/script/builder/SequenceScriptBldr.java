/*
 * Produces forward-engineering script steps that create, drop or re-comment database sequences,
 * but only when the configured DBMS id is 1 and the sequence scripting option is on. Each entry
 * point first loads the old and new sequence into shared fields through initObjs, and the private
 * step builders then read those fields, so no builder may be reached before that setup.
 * addSeqStepsDisp pairs the sequences of an old and a new schema by name and passes each pair
 * through getStep, skipping additions already registered in the auto-added list.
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
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.SequenceNameBldr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public final class SequenceScriptBldr implements IScriptBuilder{
	
	private Database db_;
	private int dbmsId_;
	private JdbcConfig config_;
	private CommentScriptBldr commentBldr_;
	private IOptionMgr forEngOptMgr_ = null;
	
	private Sequence oldSequence_;
	private Sequence newSequence_;
	
	private SequenceNameBldr seqNameBldr_;
	/**
	 * Holds dot-noted names of sequences already scripted elsewhere; entries are stored as given,
	 * but getSeqAlreadyScripted lowercases the name it looks up, so only lowercase entries can
	 * match.
	 */
	private List autoAddedSeqDotNotesLc_ = new ArrayList();	// Lc means lowercase
	
	private String newSequenceName_;
	private String className_;
	private String displayName_;
	private String nameSuffix_;
	
	/**
	 * The DBMS id is read once here, so every later gating check uses the id the config had at
	 * construction time.
	 */
	public SequenceScriptBldr(Database database, JdbcConfig config){
		db_ = database;
		config_ = config;
		dbmsId_ = config_.getDbmsId();
		commentBldr_ = new CommentScriptBldr(config_);
		className_ = Sequence.getClassName();
		className_ = Sequence.getClassName();
		displayName_ = db_.getDisplayName(className_);
		seqNameBldr_ = (SequenceNameBldr)DbwNameBldrSvr.instance().getNameBldr("SequenceNameBldr");
		
	}

	public void setForEngOptMgr(IOptionMgr forEngOptMgr){
		forEngOptMgr_ = forEngOptMgr;
	}

	public IStep getStep(Identifiable oldObj, Identifiable newObj){
		// sequences are only scripted for DBMS id 1
		if (dbmsId_ != 1){
			return null;
		}
		// initObjs must run before buildStepDisp because the step builders read the old and new
		// fields and nameSuffix_ that it sets.
		initObjs(oldObj, newObj);
		return buildStepDisp();
	}
	
	public void addAutoAddedSeqDotNote(String sequenceDotNote){
		autoAddedSeqDotNotesLc_.add(sequenceDotNote);
	}
	
	public void clearAutoAddedSeqDotNotes(){
		autoAddedSeqDotNotesLc_.clear();
	}

	/**
	 * Returns true when exactly one side is null and false when both are null; when both exist it
	 * reloads the shared fields with these objects as a side effect and reports an update only if
	 * the comment builder yields a step.
	 */
	public boolean needsUpdate(Identifiable oldObj, Identifiable newObj){
		if (dbmsId_ != 1){
			return false;
		}
		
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
			initObjs(oldObj, newObj);
			
			if (getUpdateStep() != null){
				needs = true;
			}
		}
		
		return needs;
	}
	
	/**
	 * Chooses by which side is null: only a new sequence gives an add, only an old one a drop, and
	 * both present give a comment update when needsUpdate finds one; both null or the option
	 * switched off give null.
	 */
	private IStep buildStepDisp(){
		IStep step = null;
		
		if (!isScriptingEnabled()){
			return null;
		}
		
		if (oldSequence_ == null && newSequence_ == null){
		}
		else if (oldSequence_ == null){
			step = getAddStep(newSequence_);
		}
		else if (newSequence_ == null){
			step = getRemoveStep();
		}
		else if (needsUpdate(oldSequence_, newSequence_)){
			step = getUpdateStep();
		}
		
		return step;
	}
	
	private String getSimpleComment(Sequence sequence){
		String name = "NULL";
		if (sequence != null){
			name = getForEngNm(sequence);
		}
		
		return db_.getDisplayName(className_) + ": " + name;
	}
	
	private String getForEngNm(Sequence seq){
		return StrHelper.removeDblQuoteDup(config_.getForEngNm(seq));
	}

	/**
	 * The CREATE statement and the comment step go into one script so the sequence exists before
	 * its comment is applied, and null is returned if the script ends with no sub-steps; for
	 * example, an increment of 5 yields " CREATE SEQUENCE <name> INCREMENT 5".
	 */
	private IStep getAddStep(Sequence sequence){
		IScript script = new BasicScript(ResMgr.getRes("add.label") + "  " + getSimpleComment(sequence));
		String sql = " CREATE SEQUENCE " + getForEngNm(sequence) + " INCREMENT " + sequence.getIncrement();
		
		IStep addStep = new BasicStep(ResMgr.getRes("add.label") + " " + getSimpleComment(sequence), sql);
		addStep.setLogEntry(ResMgr.getRes("added.label") + " " + nameSuffix_);
		
		ScriptUtil.addNotNullStep(script, addStep);
		ScriptUtil.addNotNullStep(script, getCommentStep());

		if (script.hasSubSteps()){
			return script;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Drops the sequence held in oldSequence_, which a prior initObjs call must have set to a
	 * non-null sequence.
	 */
	public IStep getRemoveStep(){
		String seqNm = getForEngNm(oldSequence_);
		
		String sql = "DROP SEQUENCE " + seqNm;
		IStep removeStep = new BasicStep(ResMgr.getRes("remove.label") + " " + seqNm, sql);
		removeStep.setLogEntry(ResMgr.getRes("dropped.label") + " " + displayName_ + ": " + nameSuffix_);
		
		return removeStep;
	}

	/**
	 * On update only comments are compared and scripted, so a changed increment alone produces no
	 * step here.
	 */
	private IStep getUpdateStep(){
		return getCommentStep();
	}
	
	private IStep getCommentStep(){
		return commentBldr_.getStep(oldSequence_, newSequence_, null);
	}

	/**
	 * Each sequence is loaded as the old object before getRemoveStep reads it from the shared
	 * field; the schema only supplies the script title, and this path does not consult the
	 * sequence scripting option.
	 */
	public IScript getRemoveManyScript(Collection sequences, Schema schema){
		if (dbmsId_ != 1){
			return null;
		}
		
		String baseName = FileHelper.getRes("remove.label") + " " + db_.getDisplayPlural(Sequence.getClassName());
		IScript script = new BasicScript(baseName + " - " + schema.getName(), baseName);
		
		Iterator i = sequences.iterator();
		while (i.hasNext()){
			Sequence sequence = (Sequence)i.next();
			initObjs(sequence, null);
			ScriptUtil.addNotNullStep(script, getRemoveStep());
		}
		
		if (script.hasSubSteps()){
			return script;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Names from both schemas are merged into a sorted TreeSet so each is visited once: old {a, b}
	 * and new {b, c} give a as a drop, b as a possible update and c as an add. A null old schema
	 * yields an empty old list, so every new sequence is an addition and oldSchema is never
	 * dereferenced.
	 */
	public void addSeqStepsDisp(IScript script, Schema oldSchema, Schema newSchema){
		boolean mixedCase = config_.supportsMixedCase();
		
		List newSequenceNames = StrHelper.checkLowerCaseSet(mixedCase, newSchema.getKeys(className_));
		List oldSequenceNames;
		if (oldSchema != null){
			oldSequenceNames = StrHelper.checkLowerCaseSet(mixedCase, oldSchema.getKeys(className_));
		}
		else {
			oldSequenceNames = new ArrayList();
		}
		
		AbstractSet allSequenceNames = new TreeSet(oldSequenceNames);
		allSequenceNames.addAll(newSequenceNames);
		
		Iterator i = allSequenceNames.iterator();
		while (i.hasNext()){
			String nm = (String)i.next();
			
			Identifiable oldSequence = null;
			Identifiable newSequence = null;
			
		    if (oldSequenceNames.contains(nm)){
		    	oldSequence = oldSchema.get(className_, nm);
		    }
		    
		    if (newSequenceNames.contains(nm)){
		    	newSequence = newSchema.get(className_, nm);
		    }
		    
		    boolean alreadyScripted = false;

		    // Only additions are checked against the auto-added list, so a sequence already
		    // created elsewhere is not created twice; drops and updates still go through getStep.
		    if (oldSequence == null && newSequence != null){
				alreadyScripted = getSeqAlreadyScripted((Sequence)newSequence);
			}
			
		    if (!alreadyScripted){
				IStep step = getStep(oldSequence, newSequence);
		    	if (step != null){
		        	script.add(step);
		    	}
			}
		}
	}
	
	public boolean getSeqAlreadyScripted(Sequence seq){
		boolean flag = false;
		
		String seqNm = seq.getDotNote().toLowerCase();
		if (autoAddedSeqDotNotesLc_.contains(seqNm)){
			flag = true;
		}

		return flag;
	}

	/**
	 * Resolves the schema and sequence name to look up on the server: with no parsed name it uses
	 * the table's schema and the name formed by the sequence name builder; an unqualified parsed
	 * name replaces the formed name; a dotted one such as "sales.order_seq" switches to schema
	 * "sales" and, when the server has that schema, checks for "order_seq".
	 */
	public boolean getTblSeqExistsOnSvr(Database svrDb, Table table){
		String seqNm = table.getParsedSequenceNm();
		String schemaNm = table.getSchema().getName();
		String defaultSchemaNmSeqNm = seqNameBldr_.getFormedName(table);
		boolean exists = false;
		
		if (seqNm != null){
			if (seqNm.indexOf(".") >= 0){
				// The schema name is taken from the first part before the server is checked, so if
				// that schema is absent the final lookup fails and false is returned; only the
				// first two dot-separated parts are used.
				String[] seqNmParts = seqNm.split("\\.");
				schemaNm = seqNmParts[0];
				String parsedSeqNm = seqNmParts[1];
				
				if (svrDb.contains(Schema.getClassName(), schemaNm)){
					svrDb.getSchema(schemaNm);
					defaultSchemaNmSeqNm = parsedSeqNm;
				}
			}
			else {
				defaultSchemaNmSeqNm = seqNm;
			}
		}
		
		if (svrDb.contains(Schema.getClassName(), schemaNm)){
			Schema svrSchema = svrDb.getSchema(schemaNm);
			
			if (svrSchema.contains(Sequence.getClassName(), defaultSchemaNmSeqNm)){
				exists = true;
			}
		}
		
		return exists;
	}

	/**
	 * Casts to Sequence, so any other Identifiable type throws ClassCastException; with no new
	 * sequence the name is empty and nameSuffix_ ends with ": ".
	 */
	private void initObjs(Identifiable oldObj, Identifiable newObj){
		oldSequence_ = (Sequence)oldObj;
		newSequence_ = (Sequence)newObj;

		newSequenceName_ = newSequence_ != null ? newSequence_.getName() : "";
		nameSuffix_ = db_.getDisplayName(className_) + ": " + newSequenceName_;
	}
	
	/**
	 * Reads the "forward.engineer.sequences" option, with true passed as the fallback value.
	 */
	private boolean isScriptingEnabled(){
		return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.sequences", true);
	}
}
