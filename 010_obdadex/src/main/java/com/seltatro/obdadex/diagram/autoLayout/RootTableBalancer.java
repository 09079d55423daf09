package com.seltatro.obdadex.diagram.autoLayout;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the leaf tables that are parents of the root, stacks them in one column from the cluster
 * origin, and reports the size of that column.
 */
public class RootTableBalancer {
    private TableFkInfo rootInfo_;
    private List sortedInfos_;
    private List parentLeafInfos_;
    private Point clusterOrigin_;
    private Dimension size_;

    public RootTableBalancer() {
        sortedInfos_ = new ArrayList();
        parentLeafInfos_ = new ArrayList();
        size_ = new Dimension(0, 0);
    }

    /**
     * Recalculates immediately, so getSize and getParentLeafInfos reflect only the latest call.
     */
    public void refreshCalcs(TableFkInfo rootInfo, List sortedInfos, Point clusterOrigin) {
        rootInfo_ = rootInfo;
        sortedInfos_ = sortedInfos;
        clusterOrigin_ = clusterOrigin;
        calcMoveParentLeafs();
    }

    /**
     * @return java.awt.Dimension
     *
     */
    public Dimension getSize() {
        return size_;
    }

    /**
     * @return java.util.List
     *
     */
    public List getParentLeafInfos() {
        return new ArrayList(parentLeafInfos_);
    }

    private void calcMoveParentLeafs() {
        parentLeafInfos_ = new ArrayList();
        List parTblDotNotes = rootInfo_.getParTblDotNotes();
        int leafColWidth = 0;
        int totalWidth = 0;
        int totalHeight = 0;
        int y = clusterOrigin_.y;

        int x = clusterOrigin_.x;

        /*
            Find leaf table infos that point to root's parents

            Track the leafs origins
        */

        for (Iterator iter = sortedInfos_.iterator(); iter.hasNext();) {
            TableFkInfo tableFkInfo = (TableFkInfo) iter.next();

            /*
                if the table is a leaf, and it is a parent of root, size up
            */

            if (tableFkInfo.isLeaf() && parTblDotNotes.contains(tableFkInfo.getName())) {
                parentLeafInfos_.add(tableFkInfo);

                // up the column width

                leafColWidth = Math.max(leafColWidth, tableFkInfo.getBounds().width);

                // set the origin

                tableFkInfo.setOrigin(new Point(x, y));

                // move the y cursor down

                y += tableFkInfo.getBounds().height + CursorCtrl.LEAF_VERT_GAP;
            }
        }

        if (!parentLeafInfos_.isEmpty()) {
            // calculate new total width of this thing

            int lineGap = (parentLeafInfos_.size() -1) * 10;
            totalWidth = lineGap + leafColWidth+ StaggerCtrl.MIN_HORZ_TBL_GAP;
        }
        // With no matching leaves, the height is 0 and the width stays 0.
        totalHeight = y - clusterOrigin_.y;
        size_  = new Dimension(totalWidth, totalHeight);
    }
}
