/*
 * Walks two database models, a server side and a design side, and collects a CompareResult for
 * each object pair that the given IDbmsCompareCtrl reports as not passing. getDiffResults first
 * lets RenameScriptUtil work out the matching schemas, tables and columns. getDiffResultsDisp then
 * descends from schema pairs into their tables, and from each table into columns, foreign keys,
 * primary key, indexes and triggers. Procs, views and sequences are paired within each schema by
 * name alone. The collected list is then reordered so that one-sided index and foreign-key results
 * sit at the front or the end, and it is numbered from 1. compareCtrl_ and rnmScriptUtil_ are
 * per-call state shared by all the helpers, so comparisons on one instance must not overlap.
 */
package com.seltatro.obdadex.script.compare;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.BasicCollPair;
import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coreclasses.option.IOptionMgr;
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
import com.seltatro.obdadex.option.OptMgrHelper;
import com.seltatro.obdadex.script.builder.RenameScriptUtil;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.obdadex.script.pair.TablePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/*
** Internal Class: Controls the comparison between two databases.
*/
public class DbCompareCtrl {
	/**
	 * Assigned at the start of each getDiffResults call and read by every add* helper, so those
	 * helpers only work inside that call.
	 */
	private IDbmsCompareCtrl compareCtrl_;
	private boolean caseSens_ = false;
	/**
	 * Holds the matches computed by refreshMatches; getSchemaPairs, getTablePairs and
	 * getColumnPairs later read from that state.
	 */
	private RenameScriptUtil rnmScriptUtil_;

	private String dbDescA_ = "dbA";
	private String dbDescB_ = "dbB";
	
	public DbCompareCtrl() {
		dbDescA_ = "Server DB";
		dbDescB_ = "Design DB";		
		rnmScriptUtil_ = new RenameScriptUtil();
	}

	/*
	** Main diff routine
	*/
	public NamedList getDiffResults(IDbmsCompareCtrl compareCtrl, Database dbSvr, Database dbDesign, JdbcConfig jdbcCfg) {
		
		compareCtrl_ = compareCtrl;
		caseSens_ = jdbcCfg.isSqlSvr();
		
		/* Use the util to work out the matching schemas and tables */
		rnmScriptUtil_.refreshMatches(dbSvr, dbDesign, jdbcCfg);
		
		List diffResults = new ArrayList();

		/* Find our diffs in the Schemas hierarchy */
		ICollPair dbPair = new BasicCollPair(dbSvr, dbDesign);
		// Only schema pairs are passed in here; table pairs are reached through addTblDiffs, which
		// calls this method again with the schema pair as the collection.
		diffResults = getDiffResultsDisp(rnmScriptUtil_.getSchemaPairs(true), dbPair);

		/* Re-order our differences so that indexes and foreign keys found on only one side
		** are moved to the front or the end of the list
		*/
		List sortedResults = prioritizeDiffsDisp(diffResults);
		// Ids are given after sorting so that they follow the final order: 1, 2, 3 and so on down
		// the list.
		this.setResultIds(sortedResults);
		
		NamedList nameds = new NamedList();
		nameds.addAll(sortedResults);
		return nameds;
	}

	/**
	 * Serves both levels: schema pairs and table pairs, and any other pair class is ignored.
	 * Results are appended in traversal order: the schema, then each of its tables followed by
	 * that table's columns, FKs, PK, indexes and triggers, then the schema's procs, views and
	 * sequences.
	 */
	private List getDiffResultsDisp(List pairs, ICollPair collPair) {
		List diffResults = new ArrayList();
		Iterator it = pairs.iterator();
		while (it.hasNext()) {
			IIdfPair pair = (IIdfPair)it.next();
			String clz = pair.getClz();
			if (clz.equals(Schema.getClassName())) {
				Schema schA = (Schema)pair.getSvrIdf();
				Schema schB = (Schema)pair.getDesignIdf();
				
				/* Compare Schema */
				addIfDiff(diffResults, compareCtrl_.isEquivalent(pair, collPair));				
				// A pair with a missing side is reported by its own result only, and its children
				// are not visited, because the helpers below read both schemas.
				if (!pair.getHasNull()) {
					/* Compare all tables */
					addTblDiffs((SchemaPair)pair, diffResults);
					
					/* Compare Schema sub-collections */
					addSchemaSubDiffs(pair, Proc.getClassName(), diffResults);
					addSchemaSubDiffs(pair, View.getClassName(), diffResults);
					addSchemaSubDiffs(pair, Sequence.getClassName(), diffResults);
				}
			} else if (clz.equals(Table.getClassName())) {
				TablePair tblPair = (TablePair)pair;
				Table tblA = (Table)tblPair.getSvrIdf();
				Table tblB = (Table)tblPair.getDesignIdf();
				
				/* Compare Table */
				addIfDiff(diffResults, compareCtrl_.isEquivalent(pair, collPair));

				// As for schemas, a one-sided table is not descended into, since addPkDiff and
				// getNonRenamablePair dereference both tables.
				if (!pair.getHasNull()) {
					/* Compare Table sub-collections */
					addColumnDiffs(tblPair, diffResults);
					addTableSubDiffs(tblPair, ForeignKey.getClassName(), diffResults);

					/* Primary Key */
					addPkDiff(tblPair, diffResults);
					
					addTableSubDiffs(tblPair, Index.getClassName(), diffResults);
					addTableSubDiffs(tblPair, Trigger.getClassName(), diffResults);
				}
			}
		}
		return diffResults;
	}

	/**
	 * Procs, views, sequences, foreign keys, indexes and triggers are skipped when this returns
	 * false; columns and the primary key are not gated by it.
	 */
	private boolean isOptEnabled(String classNm) {
		boolean isEnabled = true; 

		/* Read the forward-engineer option for this object class */
		OptMgrHelper optMgrHelper = OptMgrHelper.getIntance();
		IOptionMgr forEngOptMgr = optMgrHelper.getOptionMgr("forward.engineer.option.mgr");
		String optNm = optMgrHelper.getForEngOptionNm(classNm);
		isEnabled = forEngOptMgr.getBoolValue(optNm);
		
		return isEnabled;		
	}
	
	/**
	 * Keeps the table pairs that belong to this schema pair: a pair is kept if its server table is
	 * in the server schema or its design table is in the design schema. A one-sided table is
	 * therefore kept through the schema of the side it has.
	 */
	private void addTblDiffs(SchemaPair schPair, List diffResults) {
		
		Schema schSvr = schPair.getSvrSchema();
		Schema schDesign = schPair.getDesignSchema();
		
		List currentTblPairs = new ArrayList();
		List allTblPairs = rnmScriptUtil_.getTablePairs(true);
		Iterator itAll = allTblPairs.iterator();
		while (itAll.hasNext()) {
			TablePair tblPair = (TablePair)itAll.next();
			Table svrTbl = tblPair.getSvrTable();
			Table designTbl = tblPair.getDesignTable();			
			String svrTblSchNm = svrTbl != null ? svrTbl.getSchema().getName() : "";
			String designTblSchNm = designTbl != null ? designTbl.getSchema().getName() : "";
			
			if (schSvr.getName().equals(svrTblSchNm) || schDesign.getName().equals(designTblSchNm))
				currentTblPairs.add(tblPair);
		}
		
		List tblDiffs = getDiffResultsDisp(currentTblPairs, schPair);
		diffResults.addAll(tblDiffs);
	}
	
	/**
	 * Column pairs come from the rename-aware matches, keyed by the design table, unlike the
	 * name-only pairing used for the other table children.
	 */
	private void addColumnDiffs(TablePair tblPair, List diffs) {
		Table tblDesign = (Table)tblPair.getDesignIdf();
		List colPairs = rnmScriptUtil_.getColumnPairs(tblDesign, true);	
		Iterator it = colPairs.iterator();
		while (it.hasNext()) {
			IIdfPair colPair = (IIdfPair)it.next();
			CompareResult result = compareCtrl_.isEquivalent(colPair, tblPair);
			if (!result.getPassed()) {
				diffs.add(result);
			}
		}		
	}
	
	private void addTableSubDiffs(TablePair tblPair, String clzNm, List diffs) {
		if (!isOptEnabled(clzNm)) return;
		
		Table tblSvr = tblPair.getSvrTable();
		Table tblDesign = tblPair.getDesignTable();
		List subPairs = getNonRenamablePair(tblSvr, tblDesign, clzNm);
		Iterator it = subPairs.iterator();
		while (it.hasNext()) {
			IIdfPair subPair = (IIdfPair)it.next();
			CompareResult result = compareCtrl_.isEquivalent(subPair, tblPair);
			if (!result.getPassed()) {
				diffs.add(result);
			}
		}				
	}
	
	/**
	 * Runs only when at least one table has a primary key. A one-sided key gives a pair with a
	 * null side, named under the design table's dot-note.
	 */
	private void addPkDiff(TablePair tblPair, List diffs) {
		Table tblSvr = tblPair.getSvrTable();
		Table tblDesign = tblPair.getDesignTable();
		
		PrimaryKey pkSvr = tblSvr.getPrimaryKey();
		PrimaryKey pkDesign = tblDesign.getPrimaryKey();
		
		if (pkSvr != null || pkDesign != null) {
			IIdfPair pkPair = new BasicIdfPair(tblSvr.getPrimaryKey(), tblDesign.getPrimaryKey(), tblDesign.getDotNote());
			CompareResult result = compareCtrl_.isEquivalent(pkPair, tblPair);
			if (!result.getPassed()) {
				diffs.add(result);
			}
		}
	}

	/**
	 * Like addTableSubDiffs, but at schema level, with the schema pair as the collection passed to
	 * isEquivalent.
	 */
	private void addSchemaSubDiffs(IIdfPair idfSchPair, String clzNm, List diffs) {
		if (!isOptEnabled(clzNm)) return;

		Schema schA = (Schema)idfSchPair.getSvrIdf();
		Schema schB = (Schema)idfSchPair.getDesignIdf();
		SchemaPair schPair = (SchemaPair)idfSchPair;		

		List subPairs = getNonRenamablePair(schA, schB, clzNm);
		Iterator it = subPairs.iterator();
		while (it.hasNext()) {
			IIdfPair subPair = (IIdfPair)it.next();
			CompareResult result = compareCtrl_.isEquivalent(subPair, schPair);
			if (!result.getPassed()) {
				diffs.add(result);
			}
		}		
	}
	
	/**
	 * Pairs children of class clzNm by key, with no rename detection: first keys only in A (design
	 * side null), then keys only in B (server side null), then keys in both. For example, keys A
	 * {x,y} and B {y,z} give (x,null), (null,z), (y,y). Every pair takes its name prefix from
	 * collB, using a table's dot-note in place of its plain name.
	 */
	private List getNonRenamablePair(Collector collA, Collector collB, String clzNm) {
		List pairs = new ArrayList();
		Set keysA = collA.getKeys(clzNm);
		Set keysB = collB.getKeys(clzNm);
		
		String nmPrefix = collB.getName();
		if (collB instanceof Table)
			nmPrefix = ((Table)collB).getDotNote();
		
		/* Found in A */
		List onlyAKeys = new ArrayList(keysA);
		onlyAKeys.removeAll(keysB);
		Iterator it = onlyAKeys.iterator();
		while (it.hasNext()) {
			String nm = (String)it.next();
			IIdfPair pair = new BasicIdfPair(collA.get(clzNm, nm), null, nmPrefix);
			pairs.add(pair);
		}
		
		/* Found in B */
		List onlyBKeys = new ArrayList(keysB);
		onlyBKeys.removeAll(keysA);
		it = onlyBKeys.iterator();
		while (it.hasNext()) {
			String nm = (String)it.next();
			IIdfPair pair = new BasicIdfPair(null, collB.get(clzNm, nm), nmPrefix);
			pairs.add(pair);
		}		
		
		/* Found in both */
		List bothKeys = new ArrayList(keysA);
		bothKeys.retainAll(keysB);
		it = bothKeys.iterator();
		while (it.hasNext()) {
			String nm = (String)it.next();
			IIdfPair pair = new BasicIdfPair(collA.get(clzNm, nm), collB.get(clzNm, nm), nmPrefix);
			pairs.add(pair);
		}		
		return pairs;
	}
	
	private void addIfDiff(List diffResults, CompareResult result) {
		if (!result.getPassed()) {
			diffResults.add(result);
		}
	}
	
	/* To jump the queue to the top of the alter scripts */
	private List prioritizeDiffsDisp(List diffResults) {
		List diffResultsA = prioritizeDiffs("Index", diffResults);
		return prioritizeDiffs("ForeignKey", diffResultsA);
	}
	
	/* Move design-only differences of clz to the top and server-only ones to the end */
	private List prioritizeDiffs(String clz, List diffResults) {

		List sortedDiffs = new ArrayList();		
		List addClzResults = new ArrayList();
		List removeClzResults = new ArrayList();
		Iterator itFind = diffResults.iterator();		
		while (itFind.hasNext()) {
			CompareResult diffResult = (CompareResult)itFind.next();
			Identifiable srvIdf = diffResult.getIdfPair().getSvrIdf();
			Identifiable desIdf = diffResult.getIdfPair().getDesignIdf();
			if (srvIdf != null && srvIdf.getMapName().equals(clz) && desIdf == null) {
				addClzResults.add(diffResult);
			} else if (desIdf != null && desIdf.getMapName().equals(clz) && srvIdf == null) {
				removeClzResults.add(diffResult);
			} else {
				sortedDiffs.add(diffResult);
			}
		}
		
		// Inserting at index i puts the design-only results at positions 0, 1, ... while keeping
		// their relative order.
		for (int i = 0; i < removeClzResults.size(); i++) {
			CompareResult diffResult = (CompareResult)removeClzResults.get(i);
			sortedDiffs.add(i, diffResult);
		}
		
		Iterator itAdds = addClzResults.iterator();
		while (itAdds.hasNext()) {
			CompareResult diffResult = (CompareResult)itAdds.next();
			sortedDiffs.add(diffResult);
		}
		
		return sortedDiffs;
	}
	
	private void setResultIds(List results) {
		int nextId = 1;
		Iterator it = results.iterator();
		while (it.hasNext()) {
			CompareResult result = (CompareResult)it.next();  
			result.setId(new Integer(nextId));
			nextId++;
		}
	}
	
}
