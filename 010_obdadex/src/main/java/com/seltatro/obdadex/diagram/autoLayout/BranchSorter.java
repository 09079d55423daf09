/*
 * Orders the child tables of one TableBranch for layout and sets each child's direction. It takes
 * the link columns of the branch's table in the order getSortedLinkColumnNms gives. For each
 * column it emits the matching sub-branches, chained by affinity when there are three or more,
 * then the leaves linked through that column in their natural order. directionCtrl_ is shared
 * across calls and reset only when a root branch is sorted, so direction state carries into later
 * calls until the next root.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.coreclasses.element.ILayoutItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BranchSorter {
	public BranchSorter() {
	}
	public List sortSubInfos(TableBranch branch) {
		String tblNm = branch.getTableFkInfo().getName();
		if (branch.isRootTable()) {
			directionCtrl_.reset();
		}
		
		List sortedInfos = new ArrayList();
		List colNms = branch.getTableFkInfo().getSortedLinkColumnNms();
		for (Iterator it = colNms.iterator(); it.hasNext();) {
			String colNm = (String) it.next();
			List subBranches = new ArrayList();
			for (Iterator it2 = branch.getSubBranches().iterator(); it2.hasNext();) {
				TableBranch subBranch = (TableBranch) it2.next();
				if (subBranch.getSrcColumnNm().equals(colNm)) {
					subBranches.add(subBranch);
				}
				// Direction is set for every sub-branch on every column pass, not only for the
				// ones that match colNm.
				setDirection(branch, subBranch);
			}
			sortedInfos.addAll(getSortedBranchesDisp(branch, subBranches));
			
			List leaves = new ArrayList();
			for (Iterator it3 = branch.getLeaves().iterator(); it3.hasNext();) {
				TableFkInfo tblInfo = (TableFkInfo) it3.next();
				// A leaf counts for this column in two cases. It is a child of this table whose
				// first parent key links through colNm, or a parent whose first child key does.
				if (tblInfo.getParTblDotNotes().contains(tblNm)) {
					if (TableFkInfo.getParentLinkColNm(tblInfo.getParentFks().get(0)).equals(colNm)) {
						leaves.add(tblInfo);
					}
				} 
				if (tblInfo.getChdTblDotNotes().contains(tblNm)) {
					if (TableFkInfo.getChildLinkColNm(tblInfo.getChildFks().get(0)).equals(colNm)) {
						leaves.add(tblInfo);
					}
				}
				setDirection(branch, tblInfo);
			}
			Collections.sort(leaves);
			sortedInfos.addAll(leaves);
		}
		return sortedInfos;
	}
	/**
	 * Up to two branches keep their given order, and three or more go through the affinity chain.
	 */
	private List getSortedBranchesDisp(TableBranch branch, List branches) {
		List sortedBranches = null;
		
		
			if (branches.size() == 0) {
				sortedBranches = new ArrayList();
			} else if (branches.size() == 1) {
				sortedBranches = new ArrayList(branches);
			} else if (branches.size() == 2) {
				sortedBranches = new ArrayList(branches);
			} else {
				sortedBranches = sortManyBranches(branch, branches);
			}
		
		return getInfosFromBranches(sortedBranches);
	}
	private List getInfosFromBranches(List branches) {
		List info = new ArrayList();
		for (Iterator it = branches.iterator(); it.hasNext();) {
			info.add(((TableBranch) it.next()).getTableFkInfo());
		}
		return info;
	}
	/**
	 * Starts from the branch that ranks highest by compareTo and grows a chain at both ends. At
	 * each step the head and the tail each name their strongest unplaced neighbour, and the
	 * stronger pick is added at its end, with the tail winning ties. For example, a head strength
	 * of 1 against a tail strength of 2 appends the tail's pick. When affinities tie for the top
	 * rank, HashMap order decides the start.
	 */
	public List sortManyBranches(TableBranch branch, List branches) {
		buildAffinities(branches);
		List affinityList = new ArrayList(affinitiesMap_.values());
		
		Collections.sort(affinityList);

		List unplacedNms = new ArrayList(affinitiesMap_.keySet());
		List subBranchesInOrder = new ArrayList();
		BranchAffinity branchAffinity = (BranchAffinity) affinityList.get(affinityList.size() - 1);
		String startPointTblNm = branchAffinity.getName();
		subBranchesInOrder.add(branch.getSubBranch(startPointTblNm));
		unplacedNms.remove(startPointTblNm);
		
		while (!unplacedNms.isEmpty()) {
			TableBranch subBranch = (TableBranch) subBranchesInOrder.get(0);
			BranchAffinity listStartAffinity = (BranchAffinity) affinitiesMap_.get(subBranch.getName());
			subBranch = (TableBranch) subBranchesInOrder.get(subBranchesInOrder.size() - 1);
			BranchAffinity listEndAffinity = (BranchAffinity) affinitiesMap_.get(subBranch.getName());
			
			AffinityStrength listStartStrength = listStartAffinity.getNeighborStrength(unplacedNms);
			AffinityStrength listEndStrength = listEndAffinity.getNeighborStrength(unplacedNms);
			String placedNm = "";
			if (listEndStrength.getStrength() >= listStartStrength.getStrength()) {
				placedNm = listEndStrength.getBranchNmB();
				subBranchesInOrder.add(branch.getSubBranch(placedNm));
			} else {
				placedNm = listStartStrength.getBranchNmB();
				subBranchesInOrder.add(0, branch.getSubBranch(placedNm));
			}
			unplacedNms.remove(placedNm);
		}
		
		return subBranchesInOrder;
	}
	private void buildAffinities(List peerBranches) {
		// The map is keyed by branch name and rebuilt on each call, so two branches with the same
		// name would keep only the last one.
		affinitiesMap_ = new HashMap();
		for (Iterator it = peerBranches.iterator(); it.hasNext();) {
			TableBranch branch = (TableBranch) it.next();
			BranchAffinity listInfo = new BranchAffinity(branch, peerBranches);
			affinitiesMap_.put(listInfo.getName(), listInfo);
		}
	}
	private void setDirection(TableBranch branch, ILayoutItem linkInfo) {
		String direction = directionCtrl_.calcItemDirection(branch);
		linkInfo.setDirection(direction);
	}
	private Map affinitiesMap_;
	private DirectionCtrl directionCtrl_ = new DirectionCtrl();
}
