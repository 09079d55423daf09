/*
 * Finds indexes that exist on a MySQL server but not in a design database, and can copy them into
 * the design. refreshSvrDb reverse-engineers the server through the metadata controller and makes
 * that result the difference database. isDbInSync and syncAll then match its tables to the design
 * tables through RenameScriptUtil and drop each index whose name the paired design table also has.
 * After that they either report the remaining indexes or add them to the design tables.
 * refreshSvrDb must run first, since both later calls read differenceDb_.
 */
package com.seltatro.obdadex.script.svrSync;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.metaData.MySqlMetaDataCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.builder.RenameScriptUtil;
import com.seltatro.obdadex.script.pair.TablePair;

import java.util.ArrayList;
import java.util.List;

public final class MySqlSvrSyncCtrl implements ISvrSyncCtrl {
	private JdbcConfig config_ = null;
	private Database svrDb_ = null; // the server db.
	private Database designDb_ = null; // the original design db.
	/**
	 * refreshSvrDb sets this to the same object as svrDb_, not a copy, so each index removed from
	 * it is also gone from svrDb_.
	 */
	private Database differenceDb_ = null; // the difference between the server db and the design db.
	private IMetaDataCtrl metaDataCtrl_ = null;
	private RenameScriptUtil renameScriptUtil_ = null;
	
	private String tableClazz_ = Table.getClassName();
	/**
	 * Type key used to list, look up and remove indexes in a table's collections.
	 */
	private String indexClazz_ = Index.getClassName();
	
	public MySqlSvrSyncCtrl(JdbcConfig jdbcConfig) {
		config_ = jdbcConfig;
		metaDataCtrl_ = new MySqlMetaDataCtrl(config_);
		renameScriptUtil_ = new RenameScriptUtil();
	}
	/**
	 * On success both server fields are replaced. If revEngForSync throws, the old values stay and
	 * the exception message goes back in a failed result.
	 */
	public ITestResult refreshSvrDb() {
		DataEntryResult result = new DataEntryResult(true);
		try {
			svrDb_ = metaDataCtrl_.revEngForSync();
			differenceDb_ = svrDb_; // the difference is the server (start with all).
		} catch(Exception exc) {
			result = new DataEntryResult(false, exc.getMessage());
		}
		return result;
	}
	
	/**
	 * Returns success when no server-only index remains after matching. Otherwise it returns a
	 * failed result titled "Database Differences" with the listing message. The name list is built
	 * twice: once here and again inside getIndexDiffMsg.
	 */
	public ITestResult isDbInSync(Database designDb) {
		designDb_ = designDb;
		// refresh differences.
		refreshDifferenceDb(designDb); 
		
		DataEntryResult result = new DataEntryResult(true);
		List diffTableIndexes = getDiffTableIndexNames();
		if (!diffTableIndexes.isEmpty()) {
			result = new DataEntryResult(false, "Database Differences", getIndexDiffMsg());
		}
		return result;
	}
	
	public void syncAll(Database designDb) {
		designDb_= designDb;
		// Matching and removal must come first, because syncIndexes copies every index still left
		// on each matched server table.
		refreshDifferenceDb(designDb);
		syncIndexes(designDb);
	}
	
	/**
	 * The parameter has the same name as the designDb_ field and hides it inside this method.
	 */
	private void refreshDifferenceDb(Database designDb_) {
		// Matches the tables of differenceDb_ with the design tables using the connection config.
		// Later steps read these pairs back through getTablePairs(false).
		renameScriptUtil_.refreshMatches(differenceDb_, designDb_, config_);
		
		removeCommonIndexes(designDb_);		
	}
	// Called from refreshDifferenceDb().
	// Side-effect: differenceDb_ is updated to be what is on the server but not in the design database.
	private ITestResult removeCommonIndexes(Database designDb) {
		List tablePairs = renameScriptUtil_.getTablePairs(false);
		for (int y = 0; y < tablePairs.size(); y++) {
			TablePair tablePair = (TablePair)tablePairs.get(y);
			Table svrTbl = tablePair.getSvrTable();
			Table designTbl = tablePair.getDesignTable();

			// ensure doesnt have any indexes that designTbl has.
			List svrTblIndexNames = new ArrayList(svrTbl.getKeys(indexClazz_));
			List designTblIndexes = designTbl.values(indexClazz_);
			for (int t = 0; t < designTblIndexes.size(); t++) {
				Index designIndex = (Index)designTblIndexes.get(t);
				String designIndexName = designIndex.getName();
				// Matching is by exact name only, so a same-named index with different columns
				// still counts as common and is removed.
				if (svrTblIndexNames.contains(designIndexName)) {
					svrTbl.remove(indexClazz_, designIndexName);
				}
			}
		}	
		
		DataEntryResult result = new DataEntryResult(true);
		return result;
	}
	// Precondition: refreshDifferenceDb() must already have matched the server tables with the design tables.
	private void syncIndexes(Database designDb) {
		List tablePairs = renameScriptUtil_.getTablePairs(false);
		
		for (int y = 0; y < tablePairs.size(); y++) {
			TablePair tablePair = (TablePair)tablePairs.get(y);
			Table svrTbl = tablePair.getSvrTable();
			Table designTbl = tablePair.getDesignTable();

			List svrTblIndexes = svrTbl.values(indexClazz_);
			for (int t = 0; t < svrTblIndexes.size(); t++) {
				Index svrIndex = (Index)svrTblIndexes.get(t);
				designTbl.add(svrIndex);
			}
		}
	}
	/**
	 * Builds one entry per remaining server index as getForEngNm of the table, a dot, then the
	 * index name. An empty list means the design already has every index.
	 */
	private List getDiffTableIndexNames() {
		List diffTableIndexNames = new ArrayList();
		List tablePairs = renameScriptUtil_.getTablePairs(false);
		
		for (int y = 0; y < tablePairs.size(); y++) {
			TablePair tablePair = (TablePair)tablePairs.get(y);
			Table svrTbl = tablePair.getSvrTable();
			Table designTbl = tablePair.getDesignTable();

			List svrTblIndexes = svrTbl.values(indexClazz_);
			for (int t = 0; t < svrTblIndexes.size(); t++) {
				Index svrIndex = (Index)svrTblIndexes.get(t);
				String indexName = config_.getForEngNm(svrTbl) + "." + svrIndex.getName();
				diffTableIndexNames.add(indexName);
			}
		}
		return diffTableIndexNames;
	}
	/**
	 * Puts each name on its own line, indented four spaces, after the heading and before the
	 * closing question.
	 */
	private String getIndexDiffMsg() {
		StringBuffer msg = new StringBuffer("The following indexes were automatically added to the server database, probably to accommodate foreign keys:");
		List diffIndexNames = getDiffTableIndexNames();
		for (int i = 0; i < diffIndexNames.size(); i++) {
			String indexName = (String)diffIndexNames.get(i);
			String indexMsg = "\n    " + indexName;
			msg.append(indexMsg);
		}
		msg.append("\nDo you wish to add these indexes to your ObdaDex design database?");
		return msg.toString();
	}
}
