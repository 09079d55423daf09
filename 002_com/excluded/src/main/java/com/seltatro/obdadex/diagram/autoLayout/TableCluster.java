/*
 * Groups the foreign-key info of a set of linked tables, picks the most connected table as root,
 * and has a branch builder grow a tree of branches from that root when the cluster is constructed.
 * To place the tables, a caller passes an origin to getTablePositionsAbsolute. The cluster stores
 * that origin, refreshes the branch tree, then shifts each relative position by the origin plus
 * whatever brings a negative left bound back to zero. Clusters compare by table count, so a sort
 * puts the largest cluster first.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Dimension;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.naming.INamed;
import com.seltatro.obdadex.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableCluster implements INamed, Comparable {
	/**
	 * Keyed by table dot note and filled once in the constructor; the lookup by name, the table
	 * count and the name list all read it.
	 */
	private Map<String, TableFkInfo> tableFkInfosMap;
	private TableFkInfo rootTableFkInfo;

	private final TableBranch rootBranch;
	private final BranchBuilder branchBldr = new BranchBuilder();

	private Point origin = new Point(0, 0);

	/**
	 * The flag reaches the builder, and the map and root are set, before the root branch is built,
	 * because the builder is handed this partly built cluster.
	 */
	public TableCluster(List<TableFkInfo> tableFkInfos, boolean fkNmsShownFlag) {
		this.setFkNmsShownFlag(fkNmsShownFlag);
		this.buildInfosMap(tableFkInfos);
		this.findRootTable();

		this.rootBranch = this.branchBldr.buildRootBranch(this);
	}

	private void setFkNmsShownFlag(boolean fkNmsShownFlag) {
		this.branchBldr.setFkNmsShownFlag(fkNmsShownFlag);
	}

	public TableFkInfo getRootTableFkInfo() {
		return this.rootTableFkInfo;
	}

	public TableBranch getRootBranch() {
		return this.rootBranch;
	}

	@Override
	public int compareTo(Object obj) {
		if (obj == null)
			return 0;
		if (!(obj instanceof TableCluster))
			return 0;

		TableCluster other = (TableCluster) obj;

		// Example: a cluster of 5 tables against one of 3 gives a raw compare of 1, returned as
		// -1, so the larger cluster sorts first.
		Integer thisTableCount = this.getTableCount();
		Integer otherTableCount = other.getTableCount();
		int rawCompare = thisTableCount.compareTo(otherTableCount);
		// NOTE sorts in descending order of table count
		return (-1 * rawCompare);
	}

	public TableFkInfo getTableFkInfo(String name) {
		return this.tableFkInfosMap.get(name);
	}

	public int getTableCount() {
		return this.tableFkInfosMap.size();
	}

	public Map<Table, Point> getTablePositionsAbsolute(Point clusterOrigin) {
		// The origin is stored before the branch refresh, and positions are read only after it.
		this.setOrigin(clusterOrigin);
		this.rootBranch.refreshSubInfoOrigins();

		Map<Table, Point> relativeOrigins = this.rootBranch.getTablePositions();
		Map<Table, Point> absOrigins = translateToAbsolute(relativeOrigins);
		return absOrigins;
	}

	private Map<Table, Point> translateToAbsolute(Map<Table, Point> relativeOrigins) {
		Dimension compensates = getNegativeCompensate();

		Map<Table, Point> absOrigins = new HashMap<>();
		for (Table table : relativeOrigins.keySet()) {
			Point itemOrigin = relativeOrigins.get(table);
			// Example: origin (50, 50) and cluster bounds starting at x = -40 move every table by
			// (90, 50); y never gets a compensation.
			Point absOrigin = itemOrigin.move((this.origin.getX() + compensates.getWidth()),
					(this.origin.getY() + compensates.getHeight()));
			absOrigins.put(table, absOrigin);
		}
		return absOrigins;
	}

	/**
	 * Only a negative left edge is compensated; the height part is always 0.
	 */
	private Dimension getNegativeCompensate() {
		int minX = this.getBounds().getX();
		int xComp = 0;
		if (minX < 0)
			xComp = Math.abs(minX);
		return new Dimension(xComp, 0);
	}

	private void buildInfosMap(List<TableFkInfo> tableFkInfos) {
		this.tableFkInfosMap = new HashMap<>();
		// An info whose name repeats replaces the earlier one, so the table count is the number of
		// distinct names.
		for (TableFkInfo info : tableFkInfos) {
			this.tableFkInfosMap.put(info.getName(), info);
		}
	}

	private void findRootTable() {
		int maxLinkCount = 0;
		int maxParentCount = 0;
		TableFkInfo tempRoot = null;
		// The table with the most foreign keys wins, and a tie goes to the one with more child dot
		// notes. Example: A has 3 keys and 1 child note, B has 3 keys and 2; B becomes root
		// whichever comes first. A table with no keys never becomes root.
		for (TableFkInfo tableFkInfo : this.tableFkInfosMap.values()) {
			int foreignKeyCount = tableFkInfo.getForeignKeys().size();
			int parentCount = tableFkInfo.getChdTblDotNotes().size();
			if (foreignKeyCount > maxLinkCount) {
				maxLinkCount = foreignKeyCount;
				maxParentCount = parentCount;
				tempRoot = tableFkInfo;
			}
			if (foreignKeyCount == maxLinkCount && parentCount > maxParentCount) {
				tempRoot = tableFkInfo;
				maxParentCount = parentCount;
			}
		}
		this.rootTableFkInfo = tempRoot;
	}

	@Override
	public String toString() {
		return "TableCluster{ rootBranch=" + this.rootBranch.getName() + ", rootTableFkInfo=" + this.rootTableFkInfo.getName()
				+ ", tableFkInfosMap.size=" + this.tableFkInfosMap.size() + ", origin=" + this.origin + "}";
	}

	@Override
	public String getName() {
		return this.rootTableFkInfo.getName();
	}

	public List<String> getTableNames() {
		return new ArrayList<String>(this.tableFkInfosMap.keySet());
	}

	@Override
	public void setName(String name) {
		// The name cannot be set; it always comes from the root table.
		LogUtil.logErr("TableCluster.setName() not supported");
	}

	public Rectangle getBounds() {
		return this.rootBranch.getBounds();
	}

	public Point getOrigin() {
		return this.origin;
	}

	public void setOrigin(Point origin) {
		this.origin = origin;
	}

}
