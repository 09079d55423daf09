package com.seltatro.obdadex.diagram.autoLayout;


import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Calculates stagger amounts and horizontal table gaps for TableFkInfo
 * objects in a TableBranch.
 */
public class StaggerCtrl {

    public static final int PARALLEL_LINE_GAP = 10;
    public static final int MIN_HORZ_TBL_GAP = 60;

    /*
     * Stagger tables going in the same direction by increasing
     * distances from the parent column edge.
     */
    public Map getStaggerAmounts(TableBranch branch, List sortedInfos) {
        Map staggerMap = new HashMap();
    	String branchTblNm = branch.getName();
        String lastSrcColumnNm = "";
        int staggerCount = 0;
        // Walk from the end so the last table in sorted order starts at stagger 0.
        for (int i = sortedInfos.size() - 1; i >= 0; i--) {
            TableFkInfo info = (TableFkInfo)sortedInfos.get(i);
            String tableNm = info.getName();
            String currentSrcColumnNm = "";
        	TableBranch subBranch = branch.getSubBranch(tableNm);
        	if (subBranch != null) {
        		currentSrcColumnNm = subBranch.getSrcColumnNm();
        	} else {
	            if (info.getParTblDotNotes().contains(branchTblNm)) {
	                currentSrcColumnNm = TableFkInfo.getParentLinkColNm(info.getParentFks().get(0));
	            }
	            // When the table is both parent and child of the branch table, the child key's
	            // column wins. Only the first key is read.
	            if (info.getChdTblDotNotes().contains(branchTblNm)) {
	                currentSrcColumnNm = TableFkInfo.getChildLinkColNm(info.getChildFks().get(0));
	            }
	        }
            // Consecutive tables on the same source column get 0, 10, 20 and so on. A different
            // column resets the count to 0.
            if (lastSrcColumnNm.equals(currentSrcColumnNm)) {
                staggerCount++;
            } else {
                staggerCount = 0;
            }
            lastSrcColumnNm = currentSrcColumnNm;
            staggerMap.put(tableNm, new Integer(staggerCount * PARALLEL_LINE_GAP));
        }
        return staggerMap;
    }
    
    /*
     * Returns the width between the tables depending on how
     * many parent links the branch table has.
     */
    public int getHorzTblGap(TableBranch branch) {
        int gap = MIN_HORZ_TBL_GAP;
        TableFkInfo tableFkInfo = branch.getTableFkInfo();
        int gapsNeeded = tableFkInfo.getParentFks().size() - 1; 
		int jointLength = tableFkInfo.getJointLength();
		// Example: jointLength 20 and 4 parent keys give 40 + 30 = 70, which beats the 60 minimum.
		// With no parent keys gapsNeeded is -1 and the minimum applies.
		int calcGap = (2 * jointLength) + (gapsNeeded * PARALLEL_LINE_GAP);
        if (calcGap > gap) {
            gap = calcGap;
        }
        return gap;
    }
    
}
