/*
 * A tree node for auto layout: each branch wraps one TableFkInfo and holds sub-branches and leaves
 * keyed by table name. refreshSubInfoOrigins sorts the children with BranchSorter and takes
 * stagger offsets from StaggerCtrl. It then stacks the children vertically with a CursorCtrl,
 * places each one east or west of this table, and recurses into the sub-branches. Origin and
 * direction live on the wrapped info, so setting them on the branch moves the table itself.
 * getTablePositions reads sortedSubInfos_, which only refreshSubInfoOrigins sets, so a refresh
 * must come first.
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
    // Attributes
    private TableFkInfo tableFkInfo_;
    /**
     * Starts as the table's own bounds; after a refresh it is the rectangle combined over the
     * whole subtree.
     */
    private Rectangle bounds_;
    private BranchSorter sorter_;
    private StaggerCtrl staggerCtrl_;
    /**
     * Table and column this branch was reached from; a null column marks the root branch.
     */
    private String srcTblDotNote_;
    private String srcColumnNm_;
    private Map subBranchesMap_;
    private Map leavesMap_;
    private List conflictedTblNms_;
    private int depth_;
    /**
     * Child order chosen by the last refresh; getTablePositions walks the same order.
     */
    private List sortedSubInfos_;

    /**
     * @param tableFkInfo
     * @param srcTblDotNote
     * @param srcColumnNm
     * 
     */
   public TableBranch(TableFkInfo tableFkInfo, String srcTblDotNote, String srcColumnNm, int depth) {
        bounds_ = new Rectangle();
        sorter_ = new BranchSorter();
        staggerCtrl_ = new StaggerCtrl();
        subBranchesMap_ = new HashMap();
        leavesMap_ = new HashMap();
        conflictedTblNms_ = new ArrayList();

        tableFkInfo_ = tableFkInfo;
        srcTblDotNote_ = srcTblDotNote;
        srcColumnNm_ = srcColumnNm;
        depth_ = depth;
        bounds_ = tableFkInfo_.getBounds();
    }


    /**
     * @param obj
     * @return boolean
     *
     */
    public boolean equals(Object obj) {

        /*
            null check
        */

        if (obj == null) {
            return false;
        }

        /*
            identity check
        */

        if (obj == this) {
            return true;
        }

        /*
            type check
        */

        if (!(obj instanceof TableBranch)) {
            return false;
        }

        /*
            field int check
        */

        TableBranch branchObj = (TableBranch) obj;

        /*
            Table Name
        */

        if (!branchObj.getName().equals(getName())) {
            // Equality depends only on the table name, so branches for one table at different
            // depths or sources compare equal.
            return false;
        }


        return true;
    }
    /**
     * @return java.lang.String
     *
     */
    public String getDirection() {
        return tableFkInfo_.getDirection();
    }
    
    /**
     * @param iDir
     *
     */
    public void setDirection(String iDir) {
        tableFkInfo_.setDirection(iDir);
    }

    /**
     * @return boolean
     *
     */
    public boolean isRootTable() {
        // The root is recognised only by having no source column, not by depth.
        return (getSrcColumnNm() == null);
    }

    /**
     * Returns map of table names and their origins.
     * 
     * @return java.util.Map
     *
     */
    public Map getTablePositions() {
        // Collects this table's origin, then each sorted child's origin, recursing into any child
        // that is also a sub-branch.
        Map positions = new HashMap();
        positions.put(getName(), tableFkInfo_.getOrigin());

        for (Iterator iter = sortedSubInfos_.iterator(); iter.hasNext();) {
            INamed namedItem = (INamed) iter.next();
            String tblDotNote = namedItem.getName();
            positions.put(tblDotNote, ((ILayoutItem)namedItem).getOrigin());
            TableBranch subBranch = getSubBranch(tblDotNote);

            if (subBranch != null) {
                positions.putAll(subBranch.getTablePositions());
            }
        }
        return positions;
    }

    public void refreshSubInfoOrigins() {
        // Stagger amounts are computed on this same sorted list, so every child has a stagger
        // entry.
        sortedSubInfos_ = sorter_.sortSubInfos(this);

        Map iStaggerMap = staggerCtrl_.getStaggerAmounts(this, sortedSubInfos_);

        // Initial positioning values

        Rectangle maxRect = tableFkInfo_.getBounds();
        boolean isRootTable = isRootTable();
        int parOriginY = tableFkInfo_.getOrigin().y;

        // A new CursorCtrl per call, so this branch's children are stacked from offset 0 below the
        // parent's y.
        CursorCtrl cursorCtrl = new CursorCtrl();
        
        TableFkInfo iFkInfo;
        String tblDotNote;
        String iDir;
        int cursorY;
        int newOrigX;
        int staggerAmount; 
        TableBranch subBranch;

        // Position sub infos

        for (Iterator iter = sortedSubInfos_.iterator(); iter.hasNext();) {
            iFkInfo = (TableFkInfo) iter.next();
            tblDotNote = iFkInfo.getName();
            // Unboxed directly, which relies on getStaggerAmounts having keyed every sorted child.
            staggerAmount = ((Integer) iStaggerMap.get(tblDotNote)).intValue();  // Get stagger amount
            subBranch = getSubBranch(tblDotNote);

            // cursor posit

            ILayoutItem iLayoutItem = iFkInfo;
            iDir = iLayoutItem.getDirection();
            // Root children use the east or west cursor by direction and others share the center
            // one; e.g. root children East(80 high), West, East land at offsets 0, 0 and 95.
            cursorY = cursorCtrl.getCursorPos(iDir, isRootTable);
            newOrigX = getSubInfoX(iFkInfo, tableFkInfo_, staggerAmount);

            // set the origin of the current sub info

            iLayoutItem.setOrigin(new Point(newOrigX, parOriginY + cursorY));

            // if leaf is branch, update branches leafs

            if (subBranch != null) {
                // After the recursion the sub-branch's subtree bounds drive the size and cursor
                // step, and the larger branch gap applies.
                iLayoutItem = subBranch;
                subBranch.refreshSubInfoOrigins();
            }

            // calculate panel size

            maxRect = MathUtil.getMixMaxRect(maxRect, iLayoutItem.getBounds());

            // update cursor pos for next sub info

            cursorCtrl.incrementLastCursor(iLayoutItem);
        }
        bounds_ = maxRect;
    }


    /**
     * @param tableFkInfo
     * @param parentInfo
     * @param staggerAmount
     * @return int
     *
     */
    private int getSubInfoX(TableFkInfo tableFkInfo, TableFkInfo parentInfo, int staggerAmount) {
        // East places the child past the parent's right edge; west puts its right edge the gap
        // left of the parent, e.g. parent x 100, width 200, stagger 10, gap 60: east 370; west
        // with width 150 is -120.
        int parentOrigX = parentInfo.getOrigin().x;
        int nodeWidth = parentInfo.getBounds().width;
        // The gap is the stagger offset plus StaggerCtrl's horizontal gap, which is at least 60.
        int gap = staggerAmount + staggerCtrl_.getHorzTblGap(this);
        int infoX = parentOrigX + nodeWidth + gap;

        if (tableFkInfo.isEastDirection() == false) {
            infoX = parentOrigX - gap - tableFkInfo.getBounds().width;
        }
        return infoX;
    }

    /**
     * @return java.lang.String
     *
     */
    public String getName() {
        return tableFkInfo_.getName();
    }

    /**
     * @return TableFkInfo
     *
     */
    public TableFkInfo getTableFkInfo() {
        return tableFkInfo_;
    }

    /**
     * @return int
     *
     */
    public int getDepth() {
        return depth_;
    }

    /**
     * @return java.lang.String
     *
     */
    public String getSrcTblDotNote() {
        return srcTblDotNote_;
    }

    /**
     * @return java.lang.String
     *
     */
    public String getSrcColumnNm() {
        return srcColumnNm_;
    }

    /**
     * @return java.util.List
     *
     */
    public List getConflictedTblNms() {
        return conflictedTblNms_;
    }

    /**
     * @param name
     *
     */
    public void setName(String name) {
        // Only logs an error; the name always comes from the wrapped info.
        LogUtil.logErr("TableFkInfo.setName() not supported");
    }

    /**
     * @return java.util.List
     *
     */
    public List getLeaves() {
        // HashMap order, so leaf order is not stable and positioning uses sortedSubInfos_ instead.
        return new ArrayList(leavesMap_.values());
    }

    /**
     * @param name
     * @return TableFkInfo
     *
     */
    public TableFkInfo getLeaf(String name) {
        return (TableFkInfo) leavesMap_.get(name);
    }

    /**
     * @return java.util.List
     *
     */
    public List getSubBranches() {
        return new ArrayList(subBranchesMap_.values());
    }

    /**
     * @param connectingTblNm
     * @return TableBranch
     *
     */
    public TableBranch getSubBranch(String connectingTblNm) {
        return (TableBranch) subBranchesMap_.get(connectingTblNm);
    }

    /**
     * @param tableFkInfo
     *
     */
    public void addLeaf(TableFkInfo tableFkInfo) {
        leavesMap_.put(tableFkInfo.getName(), tableFkInfo);
    }

    /**
     * @param tableBranch
     *
     */
    public void addSubBranch(TableBranch tableBranch) {
        subBranchesMap_.put(tableBranch.getName(), tableBranch);
    }

    /**
     * @param tblNms
     *
     */
    public void addConflictedTblNms(List tblNms) {
        // List.remove drops only the first occurrence of the source table name, so a repeat in
        // tblNms stays listed.
        conflictedTblNms_.addAll(tblNms);

        if (getSrcTblDotNote() != null) {
            conflictedTblNms_.remove(getSrcTblDotNote());
        }
    }

    /**
     * @return java.util.List
     *
     */
    public List getSubBranchNms() {
        // Depth-first names of every descendant branch; leaves are not included.
        List tblNms = new ArrayList();

        for (Iterator iter = getSubBranches().iterator(); iter.hasNext();) {
            TableBranch tableBranch = (TableBranch) iter.next();
            tblNms.add(tableBranch.getName());
            tblNms.addAll(tableBranch.getSubBranchNms());
        }
        return tblNms;
    }

    /**
     * @return java.util.List
     *
     */
    public List getSubBranchConflictNms() {
        // Gathers the conflicted names of all descendant branches, excluding this branch's own
        // list.
        List tblNms = new ArrayList();

        for (Iterator iter = getSubBranches().iterator(); iter.hasNext();) {
            TableBranch tableBranch = (TableBranch) iter.next();
            tblNms.addAll(tableBranch.getConflictedTblNms());
            tblNms.addAll(tableBranch.getSubBranchConflictNms());
        }
        return tblNms;
    }

    /**
     * @return java.util.List
     *
     */
    private List getBoundeds() {
        List boundeds = new ArrayList(getLeaves());
        boundeds.addAll(getSubBranches());
        return boundeds;
    }

    /**
     * @param connectingTblNm
     * @return java.lang.String
     *
     */
    public String getSubsSrcColumnNm(String connectingTblNm) {
        return tableFkInfo_.getSrcColumnNm(connectingTblNm);
    }

    /**
     * @return java.lang.String
     *
     */
    public String toString() {
        return toString("");
    }

    /**
     * @param parentStr
     * @return java.lang.String
     *
     */
    public String toString(String parentStr) {
        // Each line is prefixed with the ancestor path, each ancestor followed by "(BR)"; e.g. A
        // with leaf B and childless sub-branch C prints "A(LF)B" and "A(BR)C".
        String iStr = parentStr + getName();
        String brStr = iStr + "(BR)";

        StringBuffer stringBuf = new StringBuffer();
        List leaves = getLeaves();
        TableFkInfo tableFkInfo;

        if (getLeaves().isEmpty() && getSubBranches().isEmpty()) {
            stringBuf.append(iStr + "\n");
        }

        for (Iterator iter = leaves.iterator(); iter.hasNext();) {
            tableFkInfo = (TableFkInfo) iter.next();
            stringBuf.append(iStr + "(LF)" + tableFkInfo.getName() + "\n");
        }

        for (Iterator iter = getSubBranches().iterator(); iter.hasNext();) {
            TableBranch tableBranch = (TableBranch) iter.next();
            stringBuf.append(tableBranch.toString(brStr));
        }

        return stringBuf.toString();
    }

    public static final String EAST_STR = "East";
    public static final String WEST_STR = "West";

    /**
     * @param bounds
     *
     */
    public void setBounds(Rectangle bounds) {
        // Replaced by the next refreshSubInfoOrigins call.
        bounds_ = bounds;
    }

    /**
     * @return java.awt.Rectangle
     *
     */
    public Rectangle getBounds() {
        return bounds_;
    }

    /** 
     * @return java.awt.Point
     *
     */
    public java.awt.Point getOrigin() {
        // Delegates to the info, so branch and table share one origin.
        return tableFkInfo_.getOrigin();
    }
    /** 
     * @param origin
     *
     */
    public void setOrigin(java.awt.Point origin) {
        tableFkInfo_.setOrigin(origin);
    }
}
