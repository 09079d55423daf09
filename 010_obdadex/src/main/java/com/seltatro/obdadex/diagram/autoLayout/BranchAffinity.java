/*
 * Scores how one TableBranch relates to its sibling branches, so that BranchSorter can chain them.
 * The constructor drops the branch from its own peer list. It then records direct links, which are
 * peers whose conflicted table names include this branch's name. It also records sub-branch links,
 * which are peers whose sub-branch conflicts overlap this branch's sub-branch names. compareTo
 * ranks branches on these counts, and getNeighborStrength picks the best remaining neighbour.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BranchAffinity implements Comparable {
	public BranchAffinity(TableBranch branch, List peerBranches) {
		branch_ = branch;
		peerBranches_ = new ArrayList(peerBranches);
		peerBranches_.remove(branch_);
		buildDirectLinks();
		buildSubBranchLinks();
	}
	/**
	 * Anything that is not a BranchAffinity compares as equal. For example, 2 direct links against
	 * 1 gives 1, and equal direct counts fall back to the sub-branch link counts.
	 */
	public int compareTo(Object compareTo) {
		int retVal = 0;
		
		if (compareTo == null) {
			retVal = 0;
		} else if (!(compareTo instanceof BranchAffinity)) {
			retVal = 0;
		} else { 
			BranchAffinity info = (BranchAffinity) compareTo;
			
			int directCount = info.getDirectLinkNms().size();
			
			if (getDirectLinkNms().size() > directCount) {
				retVal = 1;
			} else if (getDirectLinkNms().size() < directCount) {
				retVal = -1;
			} else {
				Integer subInfoCount = new Integer(info.getSubBranchLinkNms().size());
				retVal = new Integer(getSubBranchLinkNms().size()).compareTo(subInfoCount);
			}
		}
		
		return retVal;
	}
	
	/**
	 * The getters return copies, so retainAll here leaves the stored lists unchanged. Strength 3
	 * needs both kinds of link, 2 needs a direct link and 1 a sub-branch link, each taking the
	 * first match in link order. With no match, the alphabetically first candidate gets 0.
	 * neighborCandidates must not be empty, or the fallback's get(0) throws.
	 */
	public AffinityStrength getNeighborStrength(List neighborCandidates) {
		List directNms = getDirectLinkNms();
		directNms.retainAll(neighborCandidates);
		
		List subBranchNms = getSubBranchLinkNms();
		subBranchNms.retainAll(neighborCandidates);
		
		List strongestNms = null;
		AffinityStrength strength = null;
		
		List orderedIntersection = new ArrayList(directNms);
		orderedIntersection.retainAll(subBranchNms);
		
		if (!orderedIntersection.isEmpty()) {
			strength = new AffinityStrength(getName(), (String) orderedIntersection.get(0), 3);
		} else if (!directNms.isEmpty()) {
			strength = new AffinityStrength(getName(), (String) directNms.get(0), 2);
		} else if (!subBranchNms.isEmpty()) {
			strength = new AffinityStrength(getName(), (String) subBranchNms.get(0), 1);
		} else {
			List nms = new ArrayList(neighborCandidates);
			Collections.sort(nms);
			strength = new AffinityStrength(getName(), (String) nms.get(0), 0);
		}
		return strength;
	}
	
	public String getName() { return branch_.getName(); }
	public List getDirectLinkNms() { return new ArrayList(directLinkNms_); }
	public List getSubBranchLinkNms() { return new ArrayList(subBranchLinkNms_); }
	
	private void buildDirectLinks() { 
		directLinkNms_ = new ArrayList();
		for (Iterator it = peerBranches_.iterator(); it.hasNext();) {
			TableBranch peerBranch = (TableBranch) it.next();
			if (peerBranch.getConflictedTblNms().contains(getName())) {
				directLinkNms_.add(peerBranch.getName());
			}
		}
	}
	private void buildSubBranchLinks() {
		subBranchLinkNms_ = new ArrayList();
		List subNms = new ArrayList(branch_.getSubBranchNms());
		for (Iterator it = peerBranches_.iterator(); it.hasNext();) {
			TableBranch peerBranch = (TableBranch) it.next();
			List peerSubNms = peerBranch.getSubBranchConflictNms();
			peerSubNms.retainAll(subNms);
			if (!peerSubNms.isEmpty()) {
				subBranchLinkNms_.add(peerBranch.getName());
			}
		}
	}
	
	private List directLinkNms_;
	private List subBranchLinkNms_;
	private List peerBranches_;
	private TableBranch branch_;
}
