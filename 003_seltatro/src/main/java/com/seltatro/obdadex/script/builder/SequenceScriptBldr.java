/*
 * Turns a pair of old and new sequence definitions into executable script steps. When only the new
 * sequence exists it builds a CREATE SEQUENCE step plus a comment step; when only the old one
 * exists it builds a DROP SEQUENCE step; when both exist it builds a comment-only step. Each
 * public entry point first loads the pair into shared fields through initObjs, and the private
 * step builders read those fields, so calls on one instance must not interleave. addSeqStepsDisp
 * walks every sequence name from two schemas and skips new sequences whose dot-notes were
 * registered earlier as auto-added. Nothing is produced when the DBMS lacks sequence support or
 * the forward-engineer option turns sequences off.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/** Builds scripts for sequences. */

public final class SequenceScriptBldr implements IScriptBuilder
{
	private Database db_;
	private int dbmsId_;
	private JdbcConfig config_;
	private CommentScriptBldr commentBldr_;
	/**
	 * Stays null until setForEngOptMgr is called; isScriptingEnabled passes it together with a
	 * default of true.
	 */
	private IOptionMgr forEngOptMgr_ = null;
	/**
	 * Set by initObjs on each getStep, needsUpdate and getRemoveManyScript call; the step builders
	 * read these fields instead of taking parameters, so each later call overwrites what an
	 * earlier one loaded.
	 */
	private Sequence oldSequence_;
	private Sequence newSequence_;
	private SequenceNameBldr seqNameBldr_;
	/**
	 * Holds the dot-notes of sequences already scripted elsewhere; entries are stored exactly as
	 * given, so callers must lowercase them for getSeqAlreadyScripted to match.
	 */
	private List autoAddedSeqDotNotesLc_ = new ArrayList();
	private String newSequenceName_;
	private String className_;
	private String displayName_;
	/**
	 * Display name plus the new sequence's name, with an empty name when there is no new sequence;
	 * used in log entries.
	 */
	private String nameSuffix_;
	
	public SequenceScriptBldr(Database db, JdbcConfig config)
	{
		this.db_ = db;
		this.config_ = config;
		this.dbmsId_ = config_.getDbmsId();
		this.commentBldr_ = new CommentScriptBldr(config_);
		this.className_ = Sequence.getClassName();
		this.className_ = Sequence.getClassName();
		this.displayName_ = db_.getDisplayName(className_);
		// Looked up by key and cast, so a ClassCastException is thrown here if the registry holds
		// another type under that key.
		this.seqNameBldr_ = (SequenceNameBldr)DbwNameBldrSvr.instance().getNameBldr("SequenceNameBldr");
	}
	public void setForEngOptMgr(IOptionMgr optionMgr){this.forEngOptMgr_ = optionMgr;}
	public IStep getStep(Identifiable oldItem, Identifiable newItem)
	{
		IStep step = null;
		if( ! this.config_.supportsSequences() ){return null;}// dbms doesn't support sequences
		this.initObjs(oldItem,newItem);// keep the objects available to all methods
		step = this.buildStepDisp();
		return step;
	}
	public void addAutoAddedSeqDotNote(String dotNoteLc)
	{
		this.autoAddedSeqDotNotesLc_.add(dotNoteLc);
		return;
	}
	public void clearAutoAddedSeqDotNotes(){this.autoAddedSeqDotNotesLc_.clear();}
	/**
	 * Reports a change when exactly one side is null; when both exist, the answer depends only on
	 * whether the comment builder yields a step, since getUpdateStep scripts nothing else. Calling
	 * it reloads the shared fields with the given pair.
	 */
	public boolean needsUpdate(Identifiable idfA, Identifiable idfB)
	{
		boolean needsUpd = false;
		if(! this.config_.supportsSequences() ){needsUpd = false;}
		else if (idfA == null && idfB == null){needsUpd = false;}
		else if (idfA == null){needsUpd = true;}
		else if (idfB == null){needsUpd = true;}
		else // true if an update step is produced for both
		{
			this.initObjs(idfA,idfB);
			IStep updStep = this.getUpdateStep();
			if (updStep != null){needsUpd = true;}
		}
		return needsUpd;
	}
	private IStep buildStepDisp()
	{
		IStep step = null;
		if( ! this.isScriptingEnabled() ){return null;}
		// Chooses by which side exists: old missing gives an add, new missing gives a remove, and
		// both present give a comment update only if needsUpdate finds one.
		if ( this.oldSequence_ == null && this.newSequence_ == null ) {return null;}
		else if (this.oldSequence_ == null){step = this.getAddStep(this.newSequence_);}
		else if (this.newSequence_ == null) {step = this.getRemoveStep();}
		else
		{
			// needsUpdate reloads the same pair, so the shared fields are unchanged when
			// getUpdateStep runs afterwards.
			if (this.needsUpdate(this.oldSequence_, this.newSequence_)) {step = this.getUpdateStep();}
		}
		return step;
	}
	private String getSimpleComment(Sequence seq)
	{
		// For a null sequence the label ends in ": NULL".
		String name = seq != null ? this.getForEngNm(seq) : "NULL";
		return (this.db_.getDisplayName(this.className_) + ": " + name);
	}
	private String getForEngNm(Sequence seq)
	{
		String forEngSeqNm = this.config_.getForEngNm(seq);
		forEngSeqNm = StrHelper.removeDblQuoteDup(forEngSeqNm);
		return forEngSeqNm;
	}
	private IStep getAddStep(Sequence seq)
	{
		String execText;
		IStep seqStep = null;
		IScript script = new BasicScript(ResMgr.getRes("add.label") + "  " + this.getSimpleComment(seq));
		// Only the increment is scripted; for example, a sequence named s1 with increment 5 gives
		// CREATE SEQUENCE s1 INCREMENT BY 5.
		execText = "CREATE SEQUENCE " + this.getForEngNm(seq) + " INCREMENT BY " + seq.getIncrement();
		seqStep = new BasicStep(ResMgr.getRes("add.label") + " " + this.getSimpleComment(seq), execText);
		
		// nameSuffix_ comes from initObjs, so it names the new sequence that getStep loaded.
		seqStep.setLogEntry(ResMgr.getRes("added.label") + " " + this.nameSuffix_);
		ScriptUtil.addNotNullStep(script, seqStep);
		// The comment step is added after the create step, so the comment is applied to a sequence
		// that already exists.
		ScriptUtil.addNotNullStep(script, this.getCommentStep());
		// Returns null rather than an empty script.
		if( script.hasSubSteps() ){return script;}
		else{return null;}
	}
	/**
	 * Reads oldSequence_, so initObjs must have loaded a non-null old sequence first;
	 * getRemoveManyScript does this for each item.
	 */
	public IStep getRemoveStep()
	{
		String execText;
		IStep step;
		String oldName = this.getForEngNm(this.oldSequence_);
		execText = "DROP SEQUENCE " + oldName;
		step = new BasicStep(ResMgr.getRes("remove.label") + " " + oldName, execText);
		step.setLogEntry(ResMgr.getRes("dropped.label") + " " + this.displayName_ + ": " + this.nameSuffix_);
		return step;
	}
	private IStep getUpdateStep()
	{
		// only comment changes are scripted for an existing sequence
		return this.getCommentStep();
	}
	private IStep getCommentStep()
	{
		IStep commentStep = null;
		commentStep = this.commentBldr_.getStep(this.oldSequence_,this.newSequence_, null);
		return commentStep;
	}
	/**
	 * Returns null when sequences are unsupported or no steps result; each sequence is loaded as
	 * the old side with no new side before its drop step is built.
	 */
	public IScript getRemoveManyScript(Collection seqs, Schema schema)
	{
		if( ! this.config_.supportsSequences() ){return null;}
		String comment = FileHelper.getRes("remove.label") + " " + this.db_.getDisplayPlural(Sequence.getClassName());
		IScript script = new BasicScript(comment + " - " + schema.getName(), comment);
		IStep step;
		Sequence sequence;
		for(Iterator it = seqs.iterator(); it.hasNext();)
		{
			sequence = (Sequence)it.next();
			this.initObjs(sequence, null);
			step = this.getRemoveStep();
			ScriptUtil.addNotNullStep(script, step);
		}
		if( script.hasSubSteps() ){return script;}
		else{return null;}
	}
	public void addSeqStepsDisp(IScript script, Schema schOld, Schema schNew)// combines old and new names so every sequence is compared
	{
		Identifiable oldIdf;
		Identifiable newIdf;
		String name;
		IStep subStep;
		boolean alreadyScripted;
		boolean isNewSeq;
		// Names from both schemas are normalised by StrHelper.checkLowerCaseSet according to
		// mixed-case support, then merged into a sorted TreeSet so each name is visited once. A
		// null old schema gives an empty list, which turns every sequence into an add.
		boolean caseSens = this.config_.supportsMixedCase();
		List newNames = StrHelper.checkLowerCaseSet(caseSens,schNew.getKeys(this.className_));
		List oldNames = schOld != null ? StrHelper.checkLowerCaseSet(caseSens,schOld.getKeys(this.className_)) : new ArrayList();
		Collection allNames = new TreeSet(oldNames);
		allNames.addAll(newNames);
		for (Iterator itItems = allNames.iterator(); itItems.hasNext();)
		{
			name = (String)itItems.next();
			// Example: old names {a, b} and new names {b, c} give a remove step for a, an update
			// check for b and an add step for c.
			oldIdf = oldNames.contains(name) ? schOld.get(this.className_, name) : null;
			newIdf = newNames.contains(name) ? schNew.get(this.className_, name) : null;
			alreadyScripted = false;
			isNewSeq = (oldIdf == null && newIdf != null);
			// Only additions are checked against the auto-added list; removals and updates always
			// go to getStep.
			if (isNewSeq) {alreadyScripted = this.getSeqAlreadyScripted((Sequence)newIdf);}
			if (! alreadyScripted)
			{
				subStep = this.getStep(oldIdf,newIdf);
				if(subStep != null){script.add(subStep);}
			}
		}
	}
	public boolean getSeqAlreadyScripted(Sequence seq)
	{
		boolean alreadyScripted = false;
		// Lowercasing the dot-note makes the lookup case-insensitive, provided the stored entries
		// are lowercase.
		String seqDotNoteLc = seq.getDotNote().toLowerCase();
		if(this.autoAddedSeqDotNotesLc_.contains(seqDotNoteLc)){alreadyScripted = true;}
		return alreadyScripted;
	}
	public boolean getTblSeqExistsOnSvr(Database svrDb, Table newTbl)// handles sequences in other schemas
	{
		String parsedSeqNm = newTbl.getParsedSequenceNm();
		Schema schDesign = newTbl.getSchema();
		String schNm = schDesign.getName();
		String seqName = this.seqNameBldr_.getFormedName(newTbl);// name formed by the naming rules
		boolean seqExists = false;
		// A parsed name overrides the formed one. Example: "sales.order_seq" sets schNm to sales
		// and, only if the server has that schema, sets seqName to order_seq; a name without a
		// dot, such as order_seq, keeps the table's own schema.
		if( parsedSeqNm != null)
		{
			if (parsedSeqNm.indexOf(".") >= 0)
			{
				// Only the first two dot-separated parts are used.
				String[] parts = parsedSeqNm.split("\\.");
				schNm = parts[0];
				// If the named schema is absent on the server, schNm still holds it, so the check
				// below fails and false is returned.
				if(svrDb.contains(Schema.getClassName(), schNm)){schDesign = svrDb.getSchema(schNm); seqName = parts[1];}
			}
			else
			{
				seqName = parsedSeqNm;
			}
		}
		// Returns false whenever the schema is missing on the server.
		if (svrDb.contains(Schema.getClassName(), schNm))
		{
			Schema schSvr = svrDb.getSchema(schNm);
			seqExists = schSvr.contains(Sequence.getClassName(), seqName);
		}
		return seqExists;
	}
	private void initObjs(Identifiable oldItem, Identifiable newItem)
	{
		this.oldSequence_ = (Sequence)oldItem;
		this.newSequence_ = (Sequence)newItem;
		// Empty when there is no new sequence, so removal log entries carry no sequence name in
		// the suffix.
		this.newSequenceName_ = this.newSequence_ != null ? this.newSequence_.getName() : "";
		this.nameSuffix_ = (this.db_.getDisplayName(this.className_) + ": " + this.newSequenceName_);
	}
	/**
	 * Reads the forward.engineer.sequences option, passing true as the default.
	 */
	private boolean isScriptingEnabled(){return BasicOptionMgr.getBoolValueSafe(this.forEngOptMgr_, "forward.engineer.sequences" ,true );}
}
