package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.coreclasses.element.ILayoutItem;
import com.seltatro.obdadex.object.ForeignKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Offsets sibling tables horizontally when several of them connect through the same column, so
 * their lines do not overlap.
 */
public class StaggerCtrl {
    public StaggerCtrl() {
    }

    /**
     * @param parentBranch
     * @param orderedSubInfos
     * @return java.util.Map
     *
     */
    public Map getStaggerAmounts(TableBranch parentBranch, List orderedSubInfos) {
        Map iStagger = new HashMap();

        int stagger = 0;
        String prevColNm = "";

        /*
            Go through the infos and map up staggerness
        */

        String columnNm;
        ILayoutItem layoutItem;
        TableFkInfo tableFkInfo;
        String tblDotNote;

        String parTblDotNote = parentBranch.getName();
        int index = orderedSubInfos.size()-1;

        // The list is walked from the end, so the last sibling gets stagger 0. Each run of
        // consecutive siblings sharing a column steps by 10 (0, 10, 20), and the count resets when
        // the column changes.
        for (; index >= 0; index--) {
            tableFkInfo = (TableFkInfo) orderedSubInfos.get(index);
            tblDotNote = tableFkInfo.getName();

            /*
                Get the column name that connects to the parent
            */

            columnNm = "";
            layoutItem = parentBranch.getSubBranch(tblDotNote);  // if a branch

            /*
                if a branch
            */

            if (layoutItem != null) {
                TableBranch subBranch = parentBranch.getSubBranch(tblDotNote);
                columnNm = subBranch.getSrcColumnNm();

                /*
                    if a leaf
                */
                
            } else {
                if (tableFkInfo.getParTblDotNotes().contains(parTblDotNote)) {
                    // Only the first foreign key is used. If the table is both a parent and a
                    // child of the branch, the child check below wins.
                    ForeignKey fk = (ForeignKey) tableFkInfo.getParentFks().get(0);
                    columnNm = fk.getParentLinkColNm();
                }
                
                if (tableFkInfo.getChdTblDotNotes().contains(parTblDotNote)) {
                    ForeignKey fk = (ForeignKey) tableFkInfo.getChildFks().get(0);
                    columnNm = fk.getChildLinkColNm();
                }
            }

            // if connection is on the same column, then up the stagger

            if (prevColNm.equals(columnNm)) {
                stagger++;
            } else {
                stagger = 0;
            }
            prevColNm = columnNm;

            // stagger info

            Integer staggerInt = new Integer(stagger * PARALLEL_LINE_GAP);
            iStagger.put(tblDotNote, staggerInt);
        }

        return iStagger;
    }

    /**
     * @param parentBranch
     * @return int
     *
     */
    public int getHorzTblGap(TableBranch parentBranch) {
        int horzGap = MIN_HORZ_TBL_GAP;

        /*
            get distance between the parent TableBranch to the parent of the infos
        */

        TableFkInfo parentInfo = parentBranch.getTableFkInfo();
        // This needs at least 10 per parent line beyond the first, plus two joint widths. For
        // example, 4 parents with a joint width of 8 give 30+16=46, which is below the minimum, so
        // 60 is used.
        int linesGap = (parentInfo.getParentFks().size() -1) * 10;
        int jointGap = 2 * parentInfo.getDiagram().getRenderConfig().getJointSize().width;
        int actualHorzGap = linesGap + jointGap;

        if (actualHorzGap > horzGap) {
            horzGap = actualHorzGap;
        }
        return horzGap;
    }

    // Attributes

    public static final int PARALLEL_LINE_GAP = 10;
    public static final int MIN_HORZ_TBL_GAP = 60;
}
