package com.seltatro.obdadex.script.svrSync;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.metaData.PostgreSqlMetaDataCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 * PostgreSQL server sync. Reports sequences that exist on the server but not in the design
 * and can add them to the design database.
 **/
public final class PsqlSvrSyncCtrl implements ISvrSyncCtrl
{
	/*******************************************************************************
	 * INSTANCE FIELDS
	 *******************************************************************************/
	/** the database configuration object. */
	private JdbcConfig config_;
	
	/** the current server database object. */
	private Database svrDb_;

	/** difference db is always presented by the svr db. */
	private Database differenceDb_;
	
	/** the meta data ctrl used for reverse engineering the server. */
	private IMetaDataCtrl metaDataCtrl_;

	/** the table class name. */
	private String tblClazz_ = Table.getClassName();

	/** the index class name. */
	private String idxClazz_ = Index.getClassName();
	
	/** the sequence class name. */
	private String seqClazz_ = Sequence.getClassName();

	/** the schema class name. */
	private String schClz_ = Schema.getClassName();
	
	/*******************************************************************************
	 * CONSTRUCTORS
	 *******************************************************************************/
	/**
	 * Sets the database configuration and creates the meta data ctrl.
	 * @param config the configuration for this database, and the server engine used. 
	 **/
	public PsqlSvrSyncCtrl(JdbcConfig config)
	{
		config_ = config;
		metaDataCtrl_ = new PostgreSqlMetaDataCtrl(config_);
	}
	
	/*******************************************************************************
	 * INSTANCE METHODS
	 *******************************************************************************/
	/**
	 * Compares the design database to the server database.
	 * 
	 * @return a passed result, or a failed result listing the server only sequences. 
	 **/
	public ITestResult isDbInSync(Database designDb)
	{
		// There is no rename matching here; schemas are paired by identical name in
		// removeCommonSequences.
		this.refreshDifferenceDb(designDb);
		
		ITestResult result = new DataEntryResult(true);
		
		// Sequences in server schemas that have no design schema of the same name still count as
		// differences.
		boolean seqInSync = getDiffSequenceDotNotes().isEmpty();
				
		if(!seqInSync)
		{
			result = new DataEntryResult(false, "Database Differences", getSequenceDiffMsg());
		}
		
		return result;
	}
	
	/**
	 * Reverse engineers the server database for sync. The difference db starts out as the server db.
	 * Call this before any other sync methods.
	 * 
	 * @return a passed result, or a failed result with the exception message.
	 **/
	public ITestResult refreshSvrDb()
	{
		ITestResult result = new DataEntryResult(true);
		
		try
		{
			svrDb_ = metaDataCtrl_.revEngForSync();
			differenceDb_ = metaDataCtrl_.revEngForSync();				
		}
		catch(Exception e)
		{
			result = new DataEntryResult(false, e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Adds the server only sequences to the design database.
	 **/
	public void syncAll(Database designDb)
	{	
		/** remove matches from difference. */
		this.refreshDifferenceDb(designDb);
		
		/** sync sequences in design. */
		syncSequences(designDb);
	}
	
	/**
	 * Removes the sequences shared with the design from the difference db.
	 **/
	private void refreshDifferenceDb(Database designDb)
	{
		/** need to remove any matching sequences. */
		removeCommonSequences(designDb);
	}
	
	/**
	 * Removes the sequences that exist in both the difference db and the design db from the difference db.
	 **/
	private void removeCommonSequences(Database designDb)
	{
		Iterator itSvrSch = differenceDb_.values(schClz_).iterator();
		
		while(itSvrSch.hasNext())
		{
			Schema svrSch = (Schema)itSvrSch.next();

			// Copied before any removals, so the contains check uses the names that were present
			// at the start.
			List diffSeqNames = new ArrayList(svrSch.getKeys(seqClazz_));
			
			// A server schema with no design schema of the same name keeps all of its sequences in
			// the difference.
			if(designDb.contains(schClz_, svrSch.getName()))
			{
				Schema desSch = designDb.getSchema(svrSch.getName());

				/** check design seqs. */
				Iterator itSeq = desSch.values(seqClazz_).iterator();
				
				while(itSeq.hasNext()) 
				{
					Sequence designSeq = (Sequence)itSeq.next();
					String seqName = designSeq.getName();
					
					/** server names are lower case for all non-mixed case targets. */
					if(!config_.getDbms().getDblEnquoteOn())
					{
						// For example MySeq becomes myseq, which is how the server reports
						// unquoted names; with double quoting on, names are compared as written.
						seqName = seqName.toLowerCase();
					}					
					
					if(diffSeqNames.contains(seqName))
					{
						svrSch.remove(seqClazz_, seqName);
					}
				}		
			}
		}
	}
	
	/**
	 * Adds each difference sequence to the design schema of the same name, if there is one.
	 **/
	private void syncSequences(Database designDb)
	{
		Iterator it = differenceDb_.getAllSeqs().iterator();
		
		while(it.hasNext())
		{
			Sequence seq = (Sequence)it.next();
			Schema diffSch = seq.getSchema();
			
			if(designDb.contains(schClz_, diffSch.getName()))
			{
				Schema schDes = designDb.getSchema(diffSch.getName());
				// Sequences in server schemas with no matching design schema are skipped, even
				// though isDbInSync reported them.
				schDes.add(seq);
			}
		}
	}

	/**
	 * Removes design sequences that no longer exist in the matching server schema.
	 **/
	public void removeObsoleteDesignSeqs(Database designDb)
	{
		// Reads svrDb_, which is a separate object from the difference db, so a sync does not
		// remove sequences from it.
		boolean supportsMixedCase = config_.getDbms().getDblEnquoteOn();
		Iterator itDesSch = designDb.values(schClz_).iterator();
		
		while(itDesSch.hasNext())
		{
			Schema schDes = (Schema)itDesSch.next();
			
			if(svrDb_.contains(schClz_, schDes.getName()))
			{					
				Schema schSvr = svrDb_.getSchema(schDes.getName());
				// Design names are lower cased here when mixed case is off, so names match the
				// server form. The removal then uses the lower cased name, which may not match a
				// mixed case design key.
				List removeSeqNms = StrHelper.checkLowerCaseSet(supportsMixedCase, 
					schDes.getKeys(seqClazz_));
				
				List svrSeqNms = new ArrayList(schSvr.getKeys(seqClazz_));
				// What remains are design sequence names with no server sequence of the same name
				// in that schema.
				removeSeqNms.removeAll(svrSeqNms);
				Iterator itSeqNms = removeSeqNms.iterator();
				
				while(itSeqNms.hasNext())
				{
					String removeSeqName = (String)itSeqNms.next();
				
					try
					{
						// A failed removal is logged and the loop goes on with the other names.
						schDes.remove(seqClazz_, removeSeqName);
					}
					catch(Exception e)
					{
						LogUtil.logErr("PsqlSvrSyncCtrl.remove.Sequence.err: " + e.getMessage());
					}
				}
			}
		}
	}
	
	/*******************************************************************************
	 * ERROR RETURN
	 *******************************************************************************/
	/**
	 * @return the dot notes of the difference sequences, or an empty list
	 **/
	private List getDiffSequenceDotNotes()
	{
		List diffSeqDotNotes = new ArrayList();
		Iterator it = differenceDb_.getAllSeqs().iterator();
		
		while(it.hasNext())
		{
			Sequence seq = (Sequence)it.next();			
			// One entry per difference sequence in every schema; an empty list means the design
			// has them all.
			diffSeqDotNotes.add(seq.getDotNote());
		}
		
		return diffSeqDotNotes;
	}
	
	/**
	 * @return formatted sequence diff msg
	 **/
	private String getSequenceDiffMsg()
	{
		/** open with name message. */
		StringBuffer sb = new StringBuffer(
			"The following sequences were automatically created on the server database:");

		Iterator it = getDiffSequenceDotNotes().iterator();

		while(it.hasNext())
		{
			String dotNote = (String)it.next();
			sb.append("\n    " + dotNote);
		}

		/** what to do. */
		sb.append("\nDo you wish to add these sequences to your ObdaDex design database?");
		
		return sb.toString();
	}	
}
