/*
 * Lays out one table and the tables linked to it as a tree. Each branch wraps a TableFkInfo and
 * keeps its leaf tables and sub branches in maps keyed by table name, placing them to its east or
 * west. refreshSubInfoOrigins sorts the subs, gives each one an origin from a stagger amount and a
 * vertical cursor, recurses into sub branches and widens bounds_ to cover them. getTablePositions
 * then walks the same sorted list to collect name-to-origin pairs, so it must run after a refresh
 * has assigned sortedSubInfos_. Origins are written straight into the wrapped TableFkInfo objects.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.coreclasses.element.ILayoutItem;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TableBranch implements INamed, ILayoutItem {
	private TableFkInfo tableFkInfo_; // can be last node for leaf or non-leaf
	/**
	 * The constructor replaces this with the wrapped info's own Rectangle, so until a refresh the
	 * branch and its table share one bounds object.
	 */
	private Rectangle bounds_ = new Rectangle(); // encompasses sub branches
	private BranchSorter sorter_ = new BranchSorter();
	private StaggerCtrl staggerCtrl_ = new StaggerCtrl();
	private String srcTblDotNote_; // null for root table
	private String srcColumnNm_; // null for root table
	/**
	 * Both maps are keyed by table name, so a second entry with the same name replaces the first.
	 */
	private Map subBranchesMap_ = new HashMap();
	private Map leavesMap_ = new HashMap();
	private List conflictedTblNms_ = new ArrayList();
	private List sortedSubInfos_; // stored for getTablePositions
	private int depth_;

	public TableBranch(TableFkInfo tableFkInfo, String srcTblDotNote,
			String srcColumnNm, int depth) {
		tableFkInfo_ = tableFkInfo;
		srcTblDotNote_ = srcTblDotNote;
		srcColumnNm_ = srcColumnNm;
		depth_ = depth;
		bounds_ = tableFkInfo_.getBounds();
	}

	/**
	 * Two branches are equal when their tables have the same dot-notation name, whatever their
	 * depth or source column.
	 */
	public boolean equals(Object o) {
		if (o == null) return false;
		if (o == this) return true;
		if (!(o instanceof TableBranch)) return false;
		TableBranch other = (TableBranch) o;
		if (!other.getName().equals(getName())) return false;
		return true;
	}

	public String getDirection() {
		return tableFkInfo_.getDirection();
	}

	public void setDirection(String direction) {
		tableFkInfo_.setDirection(direction);
	}

	/**
	 * Only the root is built without a source column, so a null column name marks it.
	 */
	public boolean isRootTable() {
		return getSrcColumnNm() == null;
	}

	/**
	 * Collects this table's origin plus every sorted sub table, recursing into sub branches; a
	 * name seen again overwrites the earlier entry. sortedSubInfos_ is assigned only by
	 * refreshSubInfoOrigins, so that must run first or the iterator call throws
	 * NullPointerException.
	 */
	public Map getTablePositions() {
		Map positionsMap = new HashMap();
		positionsMap.put(getName(), tableFkInfo_.getOrigin());
		Iterator it = sortedSubInfos_.iterator();
		while (it.hasNext()) {
			INamed named = (INamed) it.next();
			String name = named.getName();
			ILayoutItem bounded = (ILayoutItem) named;
			Point origin = bounded.getOrigin();
			positionsMap.put(name, origin);
			TableBranch subBranch = getSubBranch(name);
			if (subBranch != null)
				positionsMap.putAll(subBranch.getTablePositions());
		}
		return positionsMap;
	}

	// Positions the sorted sub tables beside this branch and recurses into
	// sub branches, growing the bounds to cover everything placed.
	public void refreshSubInfoOrigins() {
		sortedSubInfos_ = sorter_.sortSubInfos(this);
		Map staggerMap = staggerCtrl_.getStaggerAmounts(this, sortedSubInfos_);
		// Starts from the table's own rectangle and grows with each sub item's bounds.
		Rectangle bounds = tableFkInfo_.getBounds();
		boolean isParentRoot = isRootTable();
		int branchY = tableFkInfo_.getOrigin().y;
		// A fresh cursor per call, so each branch stacks its subs from its own table's y.
		CursorCtrl cursorCtrl = new CursorCtrl();
		Iterator it = sortedSubInfos_.iterator();
		while (it.hasNext()) {
			TableFkInfo subInfo = (TableFkInfo) it.next();
			String subNm = subInfo.getName();
			// The stagger map must hold an entry for every sorted sub, because intValue is called
			// on the lookup result.
			Integer staggerObj = (Integer) staggerMap.get(subNm);
			int staggerValue = staggerObj.intValue();
			TableBranch subBranch = getSubBranch(subNm);
			ILayoutItem subItem = subInfo;
			int yCursor = cursorCtrl.getCursorPos(subItem.getDirection(),
					isParentRoot);
			int subInfoX = getSubInfoX(subInfo, tableFkInfo_, staggerValue);
			Point subOrigin = new Point(subInfoX, branchY + yCursor);
			subItem.setOrigin(subOrigin);
			// Recursing after setOrigin lets the sub branch place its own subs relative to its
			// table's new position.
			if (subBranch != null) { // advance the cursor by the whole sub branch
				subItem = subBranch;
				subBranch.refreshSubInfoOrigins();
			}
			// For a sub branch this is the whole subtree's bounds, so both the merge and the
			// cursor step account for every table under it before the next sibling is placed.
			Rectangle subBounds = subItem.getBounds();
			bounds = MathUtil.getMixMaxRect(bounds, subBounds);
			cursorCtrl.incrementLastCursor(subItem);
		}
		bounds_ = bounds;
	}

	// always on one side or the other -- no merry-go-round
	private int getSubInfoX(TableFkInfo subInfo, TableFkInfo parentInfo,
			int staggerValue) {
		int parentX = parentInfo.getOrigin().x;
		int parentWidth = parentInfo.getBounds().width;
		int horzTblGap = staggerCtrl_.getHorzTblGap(this); 
		// East x is parentX + parentWidth + stagger + gap. West mirrors this by subtracting the
		// gap, the stagger and the sub's own width. Example: a parent at x 100 with width 80,
		// stagger 10 and gap 40 gives east x 230. A west sub of width 60 gets 100 − 50 − 60 = −10,
		// which TableCluster later shifts back into view.
		int miscLengths = staggerValue + horzTblGap;
		int subX = parentX + parentWidth + miscLengths; // east direction default		
		// Any direction other than "East" is treated as west.
		if (!subInfo.isEastDirection()) {
			int subWidth = subInfo.getBounds().width;
			subX = parentX - miscLengths - subWidth;
		}
		return subX;
	}
	
	public String getName() {
		return tableFkInfo_.getName();
	}
	
	public TableFkInfo getTableFkInfo() {
		return tableFkInfo_;
	}

	public int getDepth() {
		return depth_;
	}

	public String getSrcTblDotNote() {
		return srcTblDotNote_;
	}

	public String getSrcColumnNm() {
		return srcColumnNm_;
	}

	public List getConflictedTblNms() {
		return conflictedTblNms_;
	}

	/**
	 * The name comes from the wrapped table, so renaming is only logged as an error.
	 */
	public void setName(String name) {
		LogUtil.logErr("TableFkInfo.setName() not supported");
	}

	/**
	 * Returns a copy of the map values, ordered by HashMap iteration rather than by insertion.
	 */
	public List getLeaves() {
		return new ArrayList(leavesMap_.values());
	}

	public TableFkInfo getLeaf(String name) {
		return (TableFkInfo) leavesMap_.get(name);
	}

	public List getSubBranches() {
		return new ArrayList(subBranchesMap_.values());
	}

	public TableBranch getSubBranch(String name) {
		return (TableBranch) subBranchesMap_.get(name);
	}

	public void addLeaf(TableFkInfo leaf) {
		leavesMap_.put(leaf.getName(), leaf);
	}

	public void addSubBranch(TableBranch branch) {
		subBranchesMap_.put(branch.getName(), branch);
	}

	public void addConflictedTblNms(List conflictedTblNms) {
		// List.remove drops only the first occurrence of the source table name; further duplicates
		// from the added list stay.
		conflictedTblNms_.addAll(conflictedTblNms);
		if (getSrcTblDotNote() != null) { // not root
			conflictedTblNms_.remove(getSrcTblDotNote());
		}
	}

	/**
	 * Depth-first over the whole subtree: each sub branch name is followed by the names of its
	 * descendants.
	 */
	public List getSubBranchNms() {
		List nms = new ArrayList();
		Iterator it = getSubBranches().iterator();
		while (it.hasNext()) {
			TableBranch subBranch = (TableBranch) it.next();
			nms.add(subBranch.getName());
			nms.addAll(subBranch.getSubBranchNms());
		}
		return nms;
	}

	/**
	 * Same depth-first walk as getSubBranchNms, gathering every sub branch's conflict names.
	 */
	public List getSubBranchConflictNms() {
		List subConflictNms = new ArrayList();
		Iterator it = getSubBranches().iterator();
		while (it.hasNext()) {
			TableBranch subBranch = (TableBranch) it.next();
			subConflictNms.addAll(subBranch.getConflictedTblNms());
			subConflictNms.addAll(subBranch.getSubBranchConflictNms());
		}
		return subConflictNms;
	}

	private List getBoundeds() {
		List boundeds = new ArrayList(getLeaves());
		boundeds.addAll(getSubBranches());
		return boundeds;
	}

	public String getSubsSrcColumnNm(String connectedTableNm) {
		return tableFkInfo_.getSrcColumnNm(connectedTableNm);
	}

	public String toString() {
		return toString("");
	}
	
	// Tree dump of leaves (LF) and sub branches (BR)
	public String toString(String prefix) {
		// Each level appends its name to the prefix, and a branch adds "(BR)" before recursing.
		// For example, root A with leaf B and sub branch C holding leaf D yields "A(LF)B" and
		// "A(BR)C(LF)D". A table with no subs prints only its prefixed name.
		String newPrefix = prefix + getName();
		String brPrefix = newPrefix + "(BR)";
		StringBuffer sb = new StringBuffer();
		if (getLeaves().isEmpty() && getSubBranches().isEmpty()) {
			sb.append(newPrefix + "\n");
		}
		Iterator it = getLeaves().iterator();
		while (it.hasNext()) {
			TableFkInfo leaf = (TableFkInfo) it.next();
			sb.append(newPrefix + "(LF)" + leaf.getName() + "\n");
		}
		it = getSubBranches().iterator();
		while (it.hasNext()) {
			TableBranch subBranch = (TableBranch) it.next();
			String subStr = subBranch.toString(brPrefix);
			sb.append(subStr);
		}
		return sb.toString();
	}

	public void setBounds(Rectangle bounds) {
		bounds_ = bounds;
	}

	public Rectangle getBounds() {
		return bounds_;
	}
	
	public Point getOrigin() {
		return tableFkInfo_.getOrigin();
	}
	
	public void setOrigin(Point origin) {
		tableFkInfo_.setOrigin(origin);
	}
	
	/**
	 * "East" is the same text TableFkInfo uses for its default direction and in isEastDirection.
	 */
	public static final String EAST_STR = "East";
	public static final String WEST_STR = "West";
}
