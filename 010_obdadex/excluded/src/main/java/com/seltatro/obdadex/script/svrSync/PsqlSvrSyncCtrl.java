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
import java.util.List;

/**
 * Finds sequences the server created that the design lacks, and can copy them into the design
 * schemas.
 */
public final class PsqlSvrSyncCtrl implements ISvrSyncCtrl {
	private JdbcConfig config_ = null;
	private Database svrDb_ = null; // the server db.
	private Database differenceDb_ = null; // the difference between the server db and the design db.
	private IMetaDataCtrl metaDataCtrl_ = null;
	
	private String tableClazz_ = Table.getClassName();
	private String indexClazz_ = Index.getClassName();
	private String seqClazz_ = Sequence.getClassName();
	private String schClz_ = Schema.getClassName();
	
	public PsqlSvrSyncCtrl(JdbcConfig jdbcConfig) {
		config_ = jdbcConfig;
		metaDataCtrl_ = new PostgreSqlMetaDataCtrl(config_);
	}
	
	/**
	 * The result is false, with a message, when any server-only sequence remains.
	 */
	public ITestResult isDbInSync(Database designDb) {
		// refresh differences.
		refreshDifferenceDb(designDb); 
		
		DataEntryResult result = new DataEntryResult(true);
		List diffSequenceDotNotes = getDiffSequenceDotNotes();
		if (!diffSequenceDotNotes.isEmpty()) {
			result = new DataEntryResult(false, "Database Differences", getSequenceDiffMsg());
		}		
		return result;
	}	
	
	public ITestResult refreshSvrDb() {
		DataEntryResult result = new DataEntryResult(true);
		try {
			svrDb_ = metaDataCtrl_.revEngForSync();
			// The difference starts as the whole server database in its own object, so
			// removals below leave svrDb_ as it is.
			differenceDb_ = metaDataCtrl_.revEngForSync(); // the difference is the server (start with all).
		} catch(Exception exc) {
			result = new DataEntryResult(false, exc.getMessage());
		}
		return result;
	}
	
	// refresh the difference database, then add the server-only sequences to the design database.
	public void syncAll(Database designDb) {
		refreshDifferenceDb(designDb);

		syncSequences(designDb);		
	}
	
	private void refreshDifferenceDb(Database designDb) {
		removeCommonSequences(designDb);		
	}
	// Precondition: differenceDb_ must be populated with the values on the server.
	// Side-effect: differenceDb_ is updated to be what is on the server but not in the design database.
	// We only need to remove common sequences to keep the difference database 'true'.
	private void removeCommonSequences(Database designDb) {
		List differenceSchemas = differenceDb_.values(schClz_);
		for (int y = 0; y < differenceSchemas.size(); y++) {
			Schema differenceSchema = (Schema)differenceSchemas.get(y);
			// The names are copied so that removing items from the schema does not change this
			// lookup list.
			List differenceSeqNames = new ArrayList(differenceSchema.getKeys(seqClazz_));

			if (designDb.contains(schClz_, differenceSchema.getName())) { // if the schema exists
				Schema designSchema = designDb.getSchema(differenceSchema.getName());
				for (Sequence designSeq : (List<Sequence>)designSchema.values(seqClazz_)) {
					String designSeqName = designSeq.getName();
					String testSeqName = designSeqName;
					// Without double quoting, the server stores names in lower case, so the design
					// name is lowered before comparing: "OrderSeq" becomes "orderseq".
					if (!config_.getDbms().getDblEnquoteOn()) {
						testSeqName = testSeqName.toLowerCase();
					}
					if (differenceSeqNames.contains(testSeqName)) {
						// remove this sequence, basically we don't care about the differences in this case.
						differenceSchema.remove(seqClazz_, testSeqName);
					}
				}				
			}
		}		
	}
	// Precondition: refreshDifferenceDb() must already have been called.
	private void syncSequences(Database designDb) {
		// Sequence objects are moved over directly, keeping their original Schema reference.
		List sequences = differenceDb_.getAllSeqs();
		for (int y = 0; y < sequences.size(); y++) {
			Sequence seq = (Sequence)sequences.get(y);
			Schema seqSchema = seq.getSchema();
			// only add to an existing schema.
			if (designDb.contains(schClz_, seqSchema.getName())) {
				designDb.getSchema(seqSchema.getName()).add(seq);
			}
		}
	}
	
	/**
	 * Removes design sequences that no longer exist on the server in the same schema. Requires
	 * refreshSvrDb(), and it reads svrDb_, which a sync does not remove sequences from.
	 */
	public void removeObsoleteDesignSeqs(Database designDb) {
		boolean enQuote = config_.getDbms().getDblEnquoteOn();
		for (Schema designSchema : (List<Schema>)designDb.values(schClz_)) {
			if (svrDb_.contains(schClz_, designSchema.getName())) { // if the schema exists
				Schema svrSchema = svrDb_.getSchema(designSchema.getName());

				// Names are lowered when quoting is off, so they match how the server stores them.
				List designSqNames = StrHelper.checkLowerCaseSet(enQuote, designSchema.getKeys(seqClazz_));
				designSqNames.removeAll(new ArrayList<String>(svrSchema.getKeys(seqClazz_)));
				
				for (String obsoleteSeqName : (List<String>)designSqNames) {
					// A failure on one sequence is logged and the loop moves on to the remaining
					// sequences.
					try {
						designSchema.remove(seqClazz_, obsoleteSeqName);
					} catch (Exception exc) {
						LogUtil.logErr("PsqlSvrSyncCtrl.remove.Sequence.err: " + exc.getMessage());						
					}
				}
			}
		}
	}
	private List getDiffSequenceDotNotes() {
		List diffSequenceDotNotes = new ArrayList();
		List sequences = differenceDb_.getAllSeqs();
		for (int y = 0; y < sequences.size(); y++) {
			Sequence seq = (Sequence)sequences.get(y);
			diffSequenceDotNotes.add(seq.getDotNote());
		}
		return diffSequenceDotNotes;
	}
	private String getSequenceDiffMsg() {
		StringBuffer msg = new StringBuffer("The following sequences were automatically created on the server database:");
		List diffSequenceDotNotes =  getDiffSequenceDotNotes();
		for(int i = 0; i < diffSequenceDotNotes.size(); i++) {
			String sequenceDotNote = (String)diffSequenceDotNotes.get(i);
			String seqMsg = "\n    " + sequenceDotNote;
			msg.append(seqMsg);
		}
		msg.append("\nDo you wish to add these sequences to your ObdaDex design database?");
		return msg.toString();
	}
}
