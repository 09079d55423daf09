/*
 * Places loner table infos, returning a map from table name to origin Point. It offers two
 * strategies: columns filled down to a height ceiling, or a near-square box grid. Both work on a
 * sorted copy in TableFkInfo's natural order, so the caller's list is untouched. Tables are spaced
 * 15 apart vertically and 60 apart horizontally.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LonerSorter {
    // Attributes
    private int vGap_;
    private int hGap_;
    
    // Constructors
    public LonerSorter() {
        vGap_ = 15;
        hGap_ = 60;
    }

    // Public
    public Map getTablePositions(List lonerInfos, Point strtPosit, int yCeiling) {
        List lonersCopy = new ArrayList(lonerInfos);
        Collections.sort(lonersCopy);
        
        int maxWidth = 0;
        int y = strtPosit.y;
        int x = strtPosit.x;
        
        Map map = new HashMap();
        Point iPosit;
        Dimension iSize;
        
        TableFkInfo tableFkInfo;
        
        for (Iterator iter = lonersCopy.iterator(); iter.hasNext();) {
            tableFkInfo = (TableFkInfo) iter.next();
            iSize = tableFkInfo.getBounds().getSize();
            iPosit = new Point(x, y);
            map.put(tableFkInfo.getName(), iPosit);
            // maxWidth is the widest table placed so far in any column, not just the current one.
            maxWidth = Math.max(maxWidth, tableFkInfo.getBounds().getSize().width);
            
            y += iSize.height + vGap_;
            if (y >= yCeiling + strtPosit.y) {
                x += maxWidth + hGap_;
                y = strtPosit.y;
            }
        }
        
        return map;
    }
    
    /**
     * Row-major grid of side ceil(sqrt(n)); e.g. 5 loners give a 3x3 grid with cells 0-2 in row 0
     * and 3-4 in row 1, and each cell is spaced by its column width and row height plus the gaps.
     */
    public Map getTablePositionsBox(List lonerInfos, Point strtPosit) {
        List lonersCopy = new ArrayList(lonerInfos);
        int componentCount = lonersCopy.size();
        int x = strtPosit.x;
        int y = strtPosit.y;
        
        Collections.sort(lonersCopy);
        
        int sideCount = getBoxSideCount(lonersCopy);
        int[] colWidths = getColWidths(sideCount, lonersCopy);
        int[] rowHeights = getRowHeights(sideCount, lonersCopy);   
    
        Map map = new HashMap();
        Point iPosit;
        int index;
        TableFkInfo tableFkInfo;
        
        for (int i = 0; i < sideCount; i++) {
            for (int j = 0; j < sideCount; j++) {
                index = i * sideCount + j;
                // Cells past the last loner get no entry but still advance x by their column
                // width.
                if (index < componentCount) {
                    tableFkInfo = (TableFkInfo) lonersCopy.get(index);
                    iPosit = new Point(x, y);
                    map.put(tableFkInfo.getName(), iPosit);
                }
                x += colWidths[j] + hGap_;
            }    
            x = strtPosit.x;
            // An empty row still advances y by 0 plus vGap_.
            y += rowHeights[i] + vGap_;
        }
        
        return map;
    }
    
    // Private
    private int getBoxSideCount(List loners) {
        // Rounds the square root up, e.g. 10 loners give 3.16, which becomes 4; no loners give 0,
        // so the box loops never run and the map is empty.
        double sqt = Math.sqrt(loners.size());
        int sideCount = (int) sqt;
        
        if (sqt > sideCount) {
            sideCount++;
        }
        return sideCount;
    }
    
    private int[] getColWidths(int sideCount, List loners) {
        int componentCount = loners.size();
        int[] colWidths = new int[sideCount];
        int maxWidth;
        int index;
        TableFkInfo tableFkInfo;
        
        for (int i = 0; i < sideCount; i++) {
            maxWidth = 0;
            for (int j = 0; j < sideCount; j++) {
                // Column i holds indices i, side+i, 2*side+i...; a column with no tables gets
                // width 0.
                index = j * sideCount + i;
                if (index < componentCount) {
                    tableFkInfo = (TableFkInfo) loners.get(index);
                    maxWidth = Math.max(maxWidth, tableFkInfo.getBounds().width);
                }
            }
            colWidths[i] = maxWidth;
        }
        return colWidths;
    }
    
    private int[] getRowHeights(int sideCount, List loners) {
        int componentCount = loners.size();
        int[] rowHeights = new int[sideCount];
        int maxHeight;
        int index;
        TableFkInfo tableFkInfo;
        
        for (int i = 0; i < sideCount; i++) {
            maxHeight = 0;
            for (int j = 0; j < sideCount; j++) {
                // Row i holds indices i*side through i*side+side-1, matching the placement order.
                index = i * sideCount + j;                
                if (index < componentCount) {
                    tableFkInfo = (TableFkInfo) loners.get(index);
                    maxHeight = Math.max(maxHeight, tableFkInfo.getBounds().height);
                }
            }
            rowHeights[i] = maxHeight;
        }
        return rowHeights;
    }
}
