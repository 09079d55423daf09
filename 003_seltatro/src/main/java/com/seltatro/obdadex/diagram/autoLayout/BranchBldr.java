/*
 * Builds a tree of TableBranch objects breadth-first from a TableCluster, starting at the
 * cluster's root table at depth 0. Each branch taken from the queue claims its still-unplaced
 * connected tables as leaves or sub-branches, removing them from the unplaced list so later
 * branches skip them; sub-branches are queued one level deeper.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BranchBldr {
	private TableCluster cluster_;
	private List tableNmsNotPlaced_;
	private List branchQueue_ = new ArrayList();
	
	public TableBranch getRootBranch(TableCluster cluster) {
		cluster_ = cluster;
		tableNmsNotPlaced_ = cluster_.getTableNms();
		int depth = 0;
		TableFkInfo rootInfo = cluster_.getRootTableFkInfo();
		TableBranch rootBranch = new TableBranch(rootInfo, null, null, 
				depth);
		branchQueue_.add(rootBranch);
		beenPlaced(rootBranch.getName());
		// The head of the queue is only removed after its pass, and new sub-branches go on the
		// tail, so all branches at one depth are handled before any deeper one.
		while (branchQueue_.size() > 0) {
			TableBranch branch = (TableBranch)branchQueue_.get(0);
			depth = branch.getDepth();
			TableFkInfo tableFkInfo = branch.getTableFkInfo();
			List allTblNms = tableFkInfo.getConnectedTblDotNotes();
			List usableTblNms = new ArrayList(allTblNms);
			usableTblNms.retainAll(tableNmsNotPlaced_);
			// Connected tables already placed, such as the table this branch hangs from, are
			// recorded as conflicts instead of being attached.
			List conflictedNms = new ArrayList(allTblNms);
			conflictedNms.removeAll(tableNmsNotPlaced_);
			branch.addConflictedTblNms(conflictedNms);
			addLeaves(branch, usableTblNms);
			addSubBranches(branch, usableTblNms, depth + 1);
			branchQueue_.remove(0);
		}
		return rootBranch;
	}
	
	private void beenPlaced(String tableNm){
		tableNmsNotPlaced_.remove(tableNm);
	}
	
	private void addLeaves(TableBranch branch, List relatedTblNms){
		Iterator it = relatedTblNms.iterator();
		while (it.hasNext()){
			String tblNm = (String)it.next();
			TableFkInfo tableFkInfo = cluster_.getTableFkInfo(tblNm);
			// Leaves take the direction of the branch they are attached to.
			if (tableFkInfo.isLeaf()) {
				tableFkInfo.setDirection(branch.getDirection());
				branch.addLeaf(tableFkInfo);
				beenPlaced(tblNm);
			}
		}
	}
	
	private void addSubBranches(TableBranch branch, List relatedTblNms,
			int subDepth){
		Iterator it = relatedTblNms.iterator();
		while (it.hasNext()){
			String tblNm = (String)it.next();
			TableFkInfo tableFkInfo = cluster_.getTableFkInfo(tblNm);
			if (tableFkInfo.isBranchTable() && 
					! branch.getSubBranchNms().contains(tblNm)) {
				String srcColumnNm = branch.getSubsSrcColumnNm(tblNm);
				TableBranch subBranch = new TableBranch(tableFkInfo, 
						branch.getName(), srcColumnNm, subDepth);
				branch.addSubBranch(subBranch);
				beenPlaced(tblNm);
				branchQueue_.add(subBranch);
			}
		}
	}
	
}
