/*
 * Groups the TableFkInfos of linked tables into one cluster, picks the most connected table as its
 * root and builds the branch tree from it. getTablePositionsAbsolute sets the cluster origin,
 * reruns the tree layout and shifts the relative origins by the cluster origin plus a correction
 * for negative x. compareTo orders clusters by size, largest first.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TableCluster implements INamed, Comparable {
	private Map tableFkInfosMap_;
	private TableFkInfo rootTableFkInfo_;
	private TableBranch rootBranch_ = null;
	private BranchBldr branchBldr_ = new BranchBldr();
	private Point origin_ = new Point(0, 0);

	public TableCluster(List tableFkInfos) {
		buildInfosMap(tableFkInfos);
		findRootTable();
		// Built last, so the name map and the root table are already set when the builder receives
		// this cluster.
		rootBranch_ = branchBldr_.getRootBranch(this);
	}

	public TableFkInfo getRootTableFkInfo() {
		return rootTableFkInfo_;
	}

	public TableBranch getRootBranch() {
		return rootBranch_;
	}

	/**
	 * Example: a 5-table cluster against a 3-table one gives a raw compare of 1, reversed to −1,
	 * so the larger sorts first. A null or non-cluster argument compares as equal.
	 */
	public int compareTo(Object obj) { // large cluster first
		if (obj == null) {
			return 0;
		}
		if (!(obj instanceof TableCluster)) {
			return 0;
		}
		TableCluster other = (TableCluster) obj;
		Integer thisTableCount = new Integer(getTableCount());
		Integer otherTableCount = new Integer(other.getTableCount());
		int rawCompare = thisTableCount.compareTo(otherTableCount);
		return -1 * rawCompare; // reverse
	}

	public TableFkInfo getTableFkInfo(String name) {
		return (TableFkInfo) tableFkInfosMap_.get(name);
	}

	public int getTableCount() {
		return tableFkInfosMap_.size();
	}

	public Map<String, Point> getTablePositionsAbsolute(Point clusterOrigin) {
		setOrigin(clusterOrigin);
		// The layout must run before getTablePositions reads the sorted subs and before getBounds
		// feeds the negative-x compensation.
		rootBranch_.refreshSubInfoOrigins(); // tries to line up leaves in sensible way
		Map relativeOrigins = rootBranch_.getTablePositions();
		Map<String, Point> absOrigins = translateToAbsolute(relativeOrigins);
		return absOrigins;
	}

	// shifts the positions by the cluster origin, moving any negative x back into view
	private Map translateToAbsolute(Map relativeOrigins) {
		Dimension compensates = getNegativeCompensate();
		Map absOrigins = new HashMap();
		Iterator it = relativeOrigins.keySet().iterator();
		while (it.hasNext()) {
			String nm = (String) it.next();
			Point itemOrigin = (Point) relativeOrigins.get(nm);
			Point absOrigin = MathUtil.translate(itemOrigin, origin_.x
					+ compensates.width, origin_.y + compensates.height);
			absOrigins.put(nm, absOrigin);
		}
		return absOrigins;
	}

	/**
	 * Reads the root branch bounds from the last refresh. Bounds starting at x −10 give a
	 * compensation of 10, so the leftmost table lands at the cluster origin's x; x of 0 or more
	 * gives 0.
	 */
	private Dimension getNegativeCompensate() {
		int minX = getBounds().x;
		int xComp = 0;
		if (minX < 0) {
			xComp = Math.abs(minX);
		}
		return new Dimension(xComp, 0); // y always 0
	}

	/**
	 * Keyed by dot-notation name, so a later info with the same name replaces the earlier one and
	 * getTableCount counts distinct names.
	 */
	private void buildInfosMap(List tableFkInfos) {
		tableFkInfosMap_ = new HashMap();
		Iterator it = tableFkInfos.iterator();
		while (it.hasNext()) {
			TableFkInfo info = (TableFkInfo) it.next();
			tableFkInfosMap_.put(info.getName(), info);
		}
	}

	/**
	 * Picks the table with the most relations, and breaks ties by the larger number of child
	 * tables; with equal counts the first met in HashMap order stays. Example: A with 3 relations
	 * and 1 child against B with 3 relations and 2 children picks B. Right after a new maximum the
	 * tie check cannot fire, because parentCount then equals maxParentCount.
	 */
	private void findRootTable() {
		int maxLinkCount = 0;
		int maxParentCount = 0;
		TableFkInfo tempRoot = null;
		Iterator it = tableFkInfosMap_.values().iterator();
		while (it.hasNext()) {
			TableFkInfo tableFkInfo = (TableFkInfo) it.next();
			int relationCount = tableFkInfo.getRelations().size();
			int parentCount = tableFkInfo.getChdTblDotNotes().size();
			if (relationCount > maxLinkCount) {
				maxLinkCount = relationCount;
				maxParentCount = parentCount;
				tempRoot = tableFkInfo;
			}
			if (relationCount == maxLinkCount && parentCount > maxParentCount) {
				tempRoot = tableFkInfo;
				maxParentCount = parentCount;
			}
		}
		rootTableFkInfo_ = tempRoot;
	}

	public String getName() {
		return rootTableFkInfo_.getName();
	}

	public String toString() {
		return getName();
	}

	public List getTableNms() {
		return new ArrayList(tableFkInfosMap_.keySet());
	}

	public void setName(String name) {
		LogUtil.logErr("TableCluster.setName() not supported");
	}

	/**
	 * Root branch bounds as left by the last refreshSubInfoOrigins.
	 */
	public Rectangle getBounds() {
		return rootBranch_.getBounds();
	}

	public Point getOrigin() {
		return origin_;
	}

	public void setOrigin(Point origin) {
		origin_ = origin;
	}
}
