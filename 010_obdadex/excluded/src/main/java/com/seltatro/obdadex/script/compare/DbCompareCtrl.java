package com.seltatro.obdadex.script.compare;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.BasicCollPair;
import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.builder.RenameScriptUtil;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.obdadex.script.pair.TablePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Use this class controls compare db server and designed db as well as build the differ list.
 */
public class DbCompareCtrl {
	
	public DbCompareCtrl() 
	{
		this.dbDescA_ = "Server DB";
		this.dbDescB_ = "Design DB";
		this.rnmScriptUtil_ = new RenameScriptUtil();
	}
	
	/**
	 * @param pCompareCtrl dbms specific comparison control
	 * @param pSvr server db
	 * @param pDb design db
	 * @param pCfgDb db config
	 * @return list of diff results for entries that differ or exist on one side only
	 */
	public NamedList getDiffResults(final IDbmsCompareCtrl pCompareCtrl, final Database pSvr, final Database pDb, final JdbcConfig pCfgDb) {		
		this.compareCtrl_ = pCompareCtrl;
		// Case sensitivity is taken from whether the config is SQL Server.
		this.caseSens_ = pCfgDb.isSqlSvr();
		// map find out which is the same and which already exists or not
		this.rnmScriptUtil_.refreshMatches(pSvr, pDb, pCfgDb);
		List plst = new ArrayList();
		
		BasicCollPair pair = new BasicCollPair(pSvr, pDb);
		
		// The walk starts from the schema pairs. Tables, columns and other sub-objects are reached
		// recursively from each schema.
		List listDiffResults = this.getDiffResultsDisp(this.rnmScriptUtil_.getSchemaPairs(true), pair);
		
		// Reordering must happen before the ids are set, so that the ids follow display order.
		listDiffResults = prioritizeDiffsDisp(listDiffResults);
		
		// Ids are assigned 1, 2, 3 and so on in final list order.
		this.setResultIds(listDiffResults);	
				
		NamedList stCmp = new NamedList();
		stCmp.addAll(listDiffResults);
		
		return stCmp;
	}
		
	/**
	 * @param pListPair pairs of server and design objects
	 * @param pColl parent collection
	 * @return diff results 
	 */
	private List getDiffResultsDisp(final List pListPair, final ICollPair pColl){
		// Handles schema and table pairs. A pair of any other class is skipped silently.
		String type;
		List listDiffResults = new ArrayList();	
		
		for(IIdfPair pair : (List<IIdfPair>) pListPair)
		{			
			type = pair.getClz();
			
			if(type.equals(Schema.getClassName()))
			{
				Schema a = (Schema) pair.getSvrIdf();
				Schema b = (Schema) pair.getDesignIdf();
				
				CompareResult result = compareCtrl_.isEquivalent(pair, pColl);
				
				this.addIfDiff(listDiffResults, result);
				
				// Child objects are compared only when both sides exist, since the child lookups
				// need both the server and design objects.
				if(!pair.getHasNull()){
					this.addTblDiffs(((SchemaPair)pair), listDiffResults);
					this.addSchemaSubDiffs(pair, Proc.getClassName(), listDiffResults);
					this.addSchemaSubDiffs(pair, View.getClassName(), listDiffResults);
					this.addSchemaSubDiffs(pair, Sequence.getClassName(), listDiffResults);
				}
			}
			else if(type.equals(Table.getClassName()))
			{
				TablePair tblPair = (TablePair) pair;
				Table a = (Table) tblPair.getSvrIdf();
				Table b = (Table) tblPair.getDesignIdf();
				
				CompareResult result = compareCtrl_.isEquivalent(pair, pColl);
				
				this.addIfDiff(listDiffResults, result);
				
				if(!pair.getHasNull())
				{
					this.addColumnDiffs(tblPair, listDiffResults);
					this.addTableSubDiffs(tblPair, ForeignKey.getClassName(), listDiffResults);
					// The order here fixes the order of the results: columns, then FKs, then the
					// PK, then indexes, then triggers.
					this.addPkDiff(tblPair, listDiffResults);
					this.addTableSubDiffs(tblPair, Index.getClassName(), listDiffResults);
					this.addTableSubDiffs(tblPair, Trigger.getClassName(), listDiffResults);					
				}
			}
		}
		
		return listDiffResults;
	}
	
	/**
	 * search through the list of table pairs to add diffs only for those that belong to the server schema or the design schema
	 */
	private void addTblDiffs(final SchemaPair pSchemaPair, List listDiffResults){
		
		Schema schemaA = pSchemaPair.getSvrSchema();
		Schema schemaB = pSchemaPair.getDesignSchema();
		
		List listTbPair = this.rnmScriptUtil_.getTablePairs(true);
		List listSchemaTbPair = new ArrayList();
		TablePair prTbl;
		Table tbA, tbB;
		String strSchemaNameA, strSchemaNameB;
		
		//Iterate through tables to find rename candiates that belong to current schema
		for(int i = 0; i < listTbPair.size(); i++)
		{
			prTbl = (TablePair) listTbPair.get(i);
			tbA = prTbl.getSvrTable();
			tbB = prTbl.getDesignTable();
			
			strSchemaNameA = "";
			strSchemaNameB =  "";
			
			if(tbA != null)
				strSchemaNameA = tbA.getSchema().getName();
			
			if(tbB != null)
				strSchemaNameB = tbB.getSchema().getName();
			
			//don't add the pair if it's schemas do not exist in the schemaPair to generate diff sql for
			if(schemaA.getName().equals(strSchemaNameA) || schemaB.getName().equals(strSchemaNameB))
			{
				listSchemaTbPair.add(prTbl);
			}			
		}
		
		// This recurses into getDiffResultsDisp with the table pairs, which reaches the table
		// branch there.
		listDiffResults.addAll(getDiffResultsDisp(listSchemaTbPair, pSchemaPair));
	}
	
	/**
	 * AddColumnDiffs search through the list of columns to add to list
	 */	
	private void addColumnDiffs(final TablePair pTblPair, List listDiffResults){		
		
		
		Table tblB = (Table) pTblPair.getDesignIdf();
		// Column pairs are fetched by the design table.
		List tblPairs = this.rnmScriptUtil_.getColumnPairs(tblB, true);
		
		for(IIdfPair colPair : (List<IIdfPair>) tblPairs)
		{
			CompareResult result = compareCtrl_.isEquivalent(colPair, pTblPair);
			if(!result.getPassed())
				listDiffResults.add(result);
		}
	}
	
	/**
	 * AddTableSubDiffs search through the list of table subfields to add to list
	 */	
	private void addTableSubDiffs(final TablePair pTblPair, final String pClassName,
			final List pListDiffResults){		
		
		Table tblA = pTblPair.getSvrTable();
		Table tblB = pTblPair.getDesignTable();
		
		List lstTbPair = this.getNonRenamablePair(tblA, tblB, pClassName);
		
		for(IIdfPair tblSubPair : (List<IIdfPair>) lstTbPair)
		{
			CompareResult result = compareCtrl_.isEquivalent(tblSubPair, pTblPair);
			if(!result.getPassed())
				pListDiffResults.add(result);
		}
	}
	
	private void addPkDiff(final TablePair pTblPair, List pListDiffResults){		
		
		Table tblA = pTblPair.getSvrTable();
		Table tblB = pTblPair.getDesignTable();
		
		PrimaryKey pkA = tblA.getPrimaryKey();	
		PrimaryKey pkB = tblB.getPrimaryKey();
		
		// A table with no PK on either side yields no result. A PK on one side only becomes a
		// one-sided pair.
		if(pkA == null && pkB == null)
			return;
		
		BasicIdfPair pr = new BasicIdfPair(tblA.getPrimaryKey(), tblB.getPrimaryKey(), tblB.getDotNote());
		
		CompareResult result = compareCtrl_.isEquivalent(pr, pTblPair);
		if(!result.getPassed())
			pListDiffResults.add(result);	
	}	
	
	private void addProcDiffs(final IIdfPair pSchemaPair, List pListDiffResults){		
		
		
		Schema schA = (Schema) pSchemaPair.getSvrIdf();
		Schema schB = (Schema) pSchemaPair.getDesignIdf();
		
		SchemaPair schPr = (SchemaPair) pSchemaPair;
		
		//Iterate thru and add psqlProcedurePairs
		List procPairLst = schB.getPsqlProcPairs(schA);
		
		for(BasicIdfPair procPair : (List<BasicIdfPair>) procPairLst)
		{
			CompareResult result = compareCtrl_.isEquivalent(procPair, schPr);
			if(!result.getPassed())
				pListDiffResults.add(result);
		}
	}
	
	/**
	 * AddSchemaSubDiffs search through the schema sub-objects of the given class to add to list
	 */	
	private void addSchemaSubDiffs(final IIdfPair pPair, final String pClassName,
			final List pListDiffResults){		
		
		
		Schema schA = (Schema) pPair.getSvrIdf();
		Schema schB = (Schema) pPair.getDesignIdf();
		
		SchemaPair schPr = (SchemaPair) pPair;
		
		List lstTbPair = this.getNonRenamablePair(schA, schB, pClassName);
		
		for(IIdfPair pair : (List<IIdfPair>) lstTbPair)
		{
			CompareResult result = compareCtrl_.isEquivalent(pair, schPr);
			if(!result.getPassed())
				pListDiffResults.add(result);
		}
	}
	
	
	/**
	 * pairs the sub-objects of the given class by key: server-only first, then design-only, then those in both
	 */
	private List getNonRenamablePair(Collector pA, Collector pB, String pRefClassName){
		
		List listPairs = new ArrayList();
		BasicIdfPair pair;
		
		Set keysA = pA.getKeys(pRefClassName);
		Set keysB = pB.getKeys(pRefClassName);
		
		String strRef = pB.getName();
		// Tables are referenced by their dot notation, while other collectors use their plain
		// name.
		if(pB instanceof Table)
			strRef = ((Table) pB).getDotNote();
		
		List tmp = new ArrayList(keysA);
		tmp.removeAll(keysB);		
		
		for(String aKey : (List<String>) tmp)
		{
			pair = new BasicIdfPair(pA.get(pRefClassName, aKey),
					null, strRef);
			
			listPairs.add(pair);
		}		
		
		tmp = new ArrayList(keysB);
		tmp.removeAll(keysA);
		
		for(String bKey : (List<String>) tmp)
		{
			pair = new BasicIdfPair(null,
					pB.get(pRefClassName, bKey), strRef);
			
			listPairs.add(pair);
		}
		
		tmp = new ArrayList(keysA);
		tmp.retainAll(keysB);
		
		for(String aKey : (List<String>) tmp)
		{
			pair = new BasicIdfPair(pA.get(pRefClassName, aKey), 
					pB.get(pRefClassName, aKey), strRef);
			listPairs.add(pair);
		}
		
		return listPairs;
	}
	
	private void addIfDiff(List listDiffResults, CompareResult result){		
		if(!result.getPassed())
			listDiffResults.add(result);
	}
	/**
	 * Groups Index and then ForeignKey results that exist on one side only.
	 * @param pDiffResults CompareResults to organize
	 * @return the reordered results
	 */
	private List prioritizeDiffsDisp(List pDiffResults){
		
		// Index runs first and ForeignKey second. As a result, design-only FKs end up at the very
		// front, followed by design-only indexes. Server-only indexes come at the end, and
		// server-only FKs after them.
		return prioritizeDiffs("ForeignKey", prioritizeDiffs("Index", pDiffResults));	
		
	}
	/**
	 * Moves design-only results of the given map name to the front and server-only ones to the end.
	 * @param pDiffResults CompareResults to organize
	 * @return the reordered results
	 */
	private List prioritizeDiffs(String pChildID, List pDiffResults){
		List tempList = new ArrayList();
		List tempList2 = new ArrayList();
		List finalList = new ArrayList();
		for(CompareResult result : (List<CompareResult>) pDiffResults)
		{
			Identifiable svrIdf = result.getIdfPair().getSvrIdf();
			Identifiable designIdf = result.getIdfPair().getDesignIdf();
			
			// The side that is present is checked with a null-check before getMapName is called.
			if(svrIdf != null && svrIdf.getMapName().equals(pChildID) && designIdf == null){
				tempList.add(result);
			}
			else if(designIdf != null && designIdf.getMapName().equals(pChildID) && svrIdf == null){
				tempList2.add(result);
			}
			else
			{
				finalList.add(result);
			}

		}
		for(int i = 0; i < tempList2.size(); i++){
			finalList.add(i, tempList2.get(i));
		}
		for(CompareResult result : (List<CompareResult>) tempList)
		{
			finalList.add(result);
		}
		return finalList;
	}
	
	private void setResultIds(List pDiffResults)
	{
		int i = 1;
		for(CompareResult result : (List<CompareResult>) pDiffResults)
		{
			result.setId(new Integer(i));
			i++;
		}
	}
	
	private IDbmsCompareCtrl compareCtrl_;
	
	private RenameScriptUtil rnmScriptUtil_;

	/**
	 * true if the domain information is case sensitive.
	 */
	private boolean caseSens_ = false;
	/**
	 * Name of first db being compared.
	 */
	private String dbDescA_ = "dbA";
	/**
	 * Name of second db being compared.
	 */
	private String dbDescB_ = "dbB";
}
