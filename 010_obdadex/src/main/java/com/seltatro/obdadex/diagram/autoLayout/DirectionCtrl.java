/*
 * Hands out alternating east and west directions to root branches, starting east; reset restarts
 * the sequence.
 */
package com.seltatro.obdadex.diagram.autoLayout;

public class DirectionCtrl {
    // Attributes
    private String nextRootBranchDir_;
    
    // Constructors
    public DirectionCtrl() {
        nextRootBranchDir_ = DEFAULT_DIR;
        
    }
    
    // Public
    public void reset() {
        nextRootBranchDir_ = DEFAULT_DIR;
    }
    
    /**
     * Non-root branches keep their own direction; three root calls give East, West, East.
     */
    public String calcItemDirection(TableBranch tableBranch) {
        String iDir = tableBranch.getDirection();        
        
        if (tableBranch.isRootTable()) {
            // table branch direction needs to be calculated, but nested
            // items need to ignore their direction
            iDir = nextRootBranchDir_;
            nextRootBranchDir_ = getOppositeDir(iDir);
        }
        
        return iDir;
    }
    
    public String getOppositeDir(String iDir) {
        // Any value other than exactly "East" yields "East".
        return (iDir.equals(EAST_STR))? WEST_STR : EAST_STR;
    }
   
    public static final String EAST_STR = "East";
    public static final String WEST_STR = "West";
    public static final String DEFAULT_DIR = EAST_STR;
}
