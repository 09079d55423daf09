/*
 * Lays out the tables of one TableCluster as a tree of TableBranch objects, using a breadth-first
 * walk from the cluster's root table. Branches wait in branchQueue_ and are handled from the
 * front. For each branch, connected tables still in tableNmsNotPlaced_ become leaves or new
 * sub-branches, and the sub-branches join the queue one level deeper. Connected tables that are
 * already placed are recorded on the branch as conflicts. A name leaves tableNmsNotPlaced_ as soon
 * as it is attached, so no table is attached twice.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BranchBldr {
	public TableBranch getRootBranch(TableCluster cluster) {
		cluster_ = cluster;
		tableNmsNotPlaced_ = cluster_.getTableNms();
		
		int rootCount = 0;
		TableFkInfo tableFkInfo = cluster_.getRootTableFkInfo();
		
		// The root sits at depth 0, and each sub-branch is one level deeper than the branch that
		// queued it.
		int rootDepth = rootCount;
		
		TableBranch rootBranch = new TableBranch(tableFkInfo, null, null, rootDepth);
		branchQueue_.add(rootBranch);
		beenPlaced(rootBranch.getName());
		
		while (branchQueue_.size() > 0) { 
			TableBranch branch = (TableBranch) branchQueue_.get(0);
			int subBranchDepth = branch.getDepth() + 1;
			
			TableFkInfo branchTblFkInfo = branch.getTableFkInfo();
			List connectedTblNms = branchTblFkInfo.getConnectedTblDotNotes();
			List unplacedNms = new ArrayList(connectedTblNms);
			unplacedNms.retainAll(tableNmsNotPlaced_);
			
			List conflictedTblNms = new ArrayList(connectedTblNms);
			conflictedTblNms.removeAll(tableNmsNotPlaced_);
			// Connected tables that were already placed are kept as conflicts, and BranchAffinity
			// later reads them to find related peer branches.
			branch.addConflictedTblNms(conflictedTblNms);

			addLeaves(branch, unplacedNms);
			
			addSubBranches(branch, unplacedNms, subBranchDepth);
			
			// The head is removed only after its children are queued, so the loop ends once a pass
			// queues nothing new.
			branchQueue_.remove(0);
		}
		
		return rootBranch;
	}
	private void beenPlaced(String tblNm) {
		tableNmsNotPlaced_.remove(tblNm);
	}
	private void addLeaves(TableBranch branch, List leaves) {
		for (Iterator it2 = leaves.iterator(); it2.hasNext(); ) {
			String nm = (String) it2.next();
			TableFkInfo tableFkInfo = cluster_.getTableFkInfo(nm);
			if (tableFkInfo.isLeaf()) {
				tableFkInfo.setDirection(branch.getDirection());
				branch.addLeaf(tableFkInfo);
				beenPlaced(nm);
			}
		}
	}
	private void addSubBranches(TableBranch branch, List subTables, int depth) {
		for (Iterator it = subTables.iterator(); it.hasNext(); ) {
			String nm = (String) it.next();
			TableFkInfo tableFkInfo = cluster_.getTableFkInfo(nm);
			// Names that addLeaves already took are still in this list, because it is a separate
			// copy. Only tables that report isBranchTable and are not already under this branch
			// become sub-branches here.
			if (tableFkInfo.isBranchTable()
					&& (!branch.getSubBranchNms().contains(nm))) {
				String srcColNm = branch.getSubsSrcColumnNm(nm);
				TableBranch subBranch = new TableBranch(tableFkInfo, branch.getName(), 
						srcColNm, depth);
				
				
				branch.addSubBranch(subBranch);
				beenPlaced(nm);
				branchQueue_.add(subBranch);
			}
		}
	}
	
	private List branchQueue_ = new ArrayList();
	
	private TableCluster cluster_;
	private List tableNmsNotPlaced_;
}
