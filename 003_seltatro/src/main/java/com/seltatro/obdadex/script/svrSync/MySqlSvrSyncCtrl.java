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
import java.util.Iterator;
import java.util.List;

/**
 * MySQL server sync. Reports indexes that exist on the server but not in the design
 * (for example indexes created automatically for foreign keys or unique constraints)
 * and can add them to the design database.
 **/
public final class MySqlSvrSyncCtrl implements ISvrSyncCtrl
{
	/*******************************************************************************
	 * INSTANCE FIELDS
	 *******************************************************************************/
	/** the database configuration object. */
	private JdbcConfig config_;

	/** the current server database object. */
	private Database svrDb_;

	/** the design database object. */
	private Database designDb_;
	
	/** difference db is always presented by the svr db. */
	private Database differenceDb_;
	
	/** the meta data ctrl used for reverse engineering the server. */
	private IMetaDataCtrl metaDataCtrl_;
	
	/** matches the server tables to the design tables. */
	private RenameScriptUtil renameScriptUtil_;
	
	/** the table class name. */
	private String tableClazz_ = Table.getClassName();
	
	/** the index class nm. */
	private String indexClazz_ = Index.getClassName();
	
	/*******************************************************************************
	 * CONSTRUCTORS
	 *******************************************************************************/
	/**
	 * Sets the database configuration and creates the meta data ctrl and the rename util.
	 * @param config the configuration for this database, and the server engine used. 
	 **/
	public MySqlSvrSyncCtrl(JdbcConfig config)
	{
		config_ = config;
		metaDataCtrl_ = new MySqlMetaDataCtrl(config_);
		renameScriptUtil_ = new RenameScriptUtil();
	}

	/*******************************************************************************
	 * INSTANCE METHODS
	 *******************************************************************************/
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
			// The difference db is the same object as the server db, not a copy, so removing
			// matches below also removes them from svrDb_.
			differenceDb_ = svrDb_;			
			
		}
		catch(Exception e)
		{
			result = new DataEntryResult(false, e.getMessage());
		}
		
		return result;
	}

	/**
	 * Compares the design database to the server database.
	 * 
	 * @return a passed result, or a failed result listing the server only indexes. 
	 **/
	public ITestResult isDbInSync(Database designDb)
	{
		// Kept in the designDb_ field as well as passed on to the difference refresh.
		designDb_ = designDb;		
		
		/** remove matches from difference. */
		this.refreshDifferenceDb(designDb);

		ITestResult result = new DataEntryResult(true);
		
		/** determine if the test failed or passed. */
		boolean inSync = getDiffTableIndexNames().isEmpty();
		
		if(!inSync)
		{
			result = new DataEntryResult(false, "Database Differences", getIndexDiffMsg());
		}
		
		return result;
	}

	/**
	 * Adds the server only indexes to the design database.
	 **/
	public void syncAll(Database designDb)
	{	
		// Each call removes more from the shared difference db; call refreshSvrDb again to start
		// over from a full server snapshot.
		designDb_ = designDb;
		
		/** remove matches from difference. */
		this.refreshDifferenceDb(designDb);
		
		/** sync all indexes back to the design DB. */
		syncIndexes(designDb);
	}

	/**
	 * Matches the difference tables to the design tables and removes the indexes they share.
	 **/
	private void refreshDifferenceDb(Database designDb)
	{
		// Matching has to run before index removal, since removeCommonIndexes walks the table
		// pairs that this step builds.
		renameScriptUtil_.refreshMatches(differenceDb_, designDb, config_);

		/** need to remove any matching indexes. */
		removeCommonIndexes(designDb);
	}

	/**
	 * This method removes common indexes on the table. It does this by referencing the table pairs for the 
	 * name of the server and the design tables. 
	 **/
	private ITestResult removeCommonIndexes(Database designDb)
	{
		// Only matched table pairs are visited; tables on one side only are never compared and
		// their indexes are never reported.
		List tblPairs = renameScriptUtil_.getTablePairs(false);
		Iterator itPair = tblPairs.iterator();
		
		while(itPair.hasNext())
		{
			TablePair pair = (TablePair)	itPair.next();
			Table tblDiff = pair.getSvrTable();
			Table tblDes = pair.getDesignTable();
			
			/** get the key values. */
			List diffIndexNames = new ArrayList(tblDiff.getKeys(indexClazz_));
			Iterator itIdx = tblDes.values(indexClazz_).iterator();
			
			while(itIdx.hasNext())
			{
				Index idx = (Index)itIdx.next();
				String idxName = idx.getName();
				
				// Matching is by exact index name only; an index with the same columns under a
				// different name stays in the difference.
				if(diffIndexNames.contains(idxName))
				{
					tblDiff.remove(indexClazz_, idxName);
				}
			}
		}
		
		return new DataEntryResult(true);
	}

	/**
	 * Adds the remaining difference indexes to the matching design tables.
	 **/
	private void syncIndexes(Database designDb)
	{
		List tblPairs = renameScriptUtil_.getTablePairs(false);
		Iterator itPair = tblPairs.iterator();
		
		while(itPair.hasNext())
		{
			TablePair pair = (TablePair)itPair.next();
			Table tblDiff = pair.getSvrTable();
			Table tblDes = pair.getDesignTable();
			// Adds the very index objects from the server snapshot into the design table rather
			// than copies.
			Iterator itIdx = tblDiff.values(indexClazz_).iterator();
			
			while(itIdx.hasNext())
			{
				Index idx = (Index)itIdx.next();					
				tblDes.add(idx);
			}
		}
	}

	/*******************************************************************************
	 * MESSAGE CONTROL
	 *******************************************************************************/
	/**
	 * @return the remaining difference indexes as table.index names.
	 **/
	private List getDiffTableIndexNames()
	{
		List diffIndexes = new ArrayList();
		List tblPairs = renameScriptUtil_.getTablePairs(false);
		Iterator itPair = tblPairs.iterator();
		
		while(itPair.hasNext())
		{
			/** get the objects. */
			TablePair pair = (TablePair)itPair.next();
			Table tblDiff = pair.getSvrTable();
			pair.getDesignTable();
			Iterator itIdx = tblDiff.values(indexClazz_).iterator();
			
			while(itIdx.hasNext())
			{
				Index idx = (Index)itIdx.next();

				// The table name is computed once per index; the result is the same for every
				// index of the table.
				String tblDiffForEngNm = config_.getForEngNm(tblDiff);
				
				// For example table orders with index fk_cust gives orders.fk_cust, using the
				// forward engineering name of the table.
				String tabIdxName = tblDiffForEngNm + "." + idx.getName();
				diffIndexes.add(tabIdxName);
			}
		}
		
		return diffIndexes;
	}

	/**
	 * @return message listing the differing indexes
	 **/
	private String getIndexDiffMsg()
	{
		/** open with name message. */
		StringBuffer sb = new StringBuffer(
			"The following indexes were automatically added to the server database. \n" + 
			"Probably to accommodate foreign keys or unique constraints:");

		Iterator it = getDiffTableIndexNames().iterator();

		while(it.hasNext())
		{
			String tabIdxName = (String)it.next();				
			sb.append("\n    " + tabIdxName);
		}

		/** what to do. */
		sb.append("\nDo you wish to add these indexes to your ObdaDex design database?");
		
		return sb.toString();
	}

}
